/*
 * Runs the user-consent flow and forwards more-games, community, BBS, feedback and exit requests
 * to the UI adapter of the current channel. showUserConsent fetches license settings through
 * getOnlineUserConsent and compares them with the age and versions stored in shared preferences.
 * With no stored age it shows the age dialog, with a changed version it shows the agreement
 * dialog, and otherwise it reports acceptance at once. Both dialogs build a message with three red
 * underlined links. On confirm they store the accepted versions and call the user callback with
 * true.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.LocaleUtils;
import com.drateno.android.sdk.utils.PolicyUrls;
import com.drateno.android.sdk.view.ExitDialog;
import com.drateno.android.sdk.view.seekbar.OnRangeChangedListener;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created once and reused. All consent state lives in shared preferences under the keys below, not
 * in the instance.
 */
public class UIHelper {
	private static UIHelper instance;
	/**
	 * Shared-preference keys. The age is stored as its decimal string. The three link keys are
	 * written each time the server reports the switch on. The three version keys are written only
	 * when the user accepts, or when no stored version differs.
	 */
	public static String ageKey = "drateno_usercontent_age";
	public static String termsVersionKey = "drateno_terms_version";
	public static String termsLinkKey = "drateno_terms_link";
	public static String policyVersionKey = "drateno_policy_version";
	public static String policyLinkKey = "drateno_policy_link";
	public static String childPolicyVersionKey = "drateno_childpolicy_version";
	public static String childPolicyLinkKey = "drateno_childpolicy_link";

	private UIHelper() {

	}

	/**
	 * Created on the first call and returned on every later call; the private constructor leaves
	 * no other way to get an instance.
	 */
	public static UIHelper getInstance() {
		if (instance == null) {
			instance = new UIHelper();
		}
		return instance;
	}

	/**
	 * Shows the non-cancelable agreement dialog for a user whose age is already stored. Confirm
	 * stores the three versions and reports true with the given values; refuse hands everything to
	 * RefuseClickListener. Package-private so ConfirmExitListener can reopen it.
	 */
	final void showAgreementDialog(Context context,
								   final int age, final int childAgeLimit,
								   final String termsLink, final String termsVersion,
								   final String policyLink, final String policyVersion,
								   final String childPolicyLink, final String childPolicyVersion,
								   final Yodo1UserContentCallback userCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		View dialogView = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_games_dialog_agreement"), null);
		final TextView tvPrompt = (TextView) dialogView.findViewById(RR.id(context, "drateno_dialog_agree_prompt"));
		final Button btConfrim = (Button) dialogView.findViewById(RR.id(context, "drateno_dialog_agree_confrim"));
		final Button btRefuse = (Button) dialogView.findViewById(RR.id(context, "drateno_dialog_agree_refuse"));
		final Dialog dialog = builder.create();
		// The layout is placed on the window only after show(). If show() throws, the method
		// returns before any button is wired, so userCallback is never called.
		try {
			dialog.show();
			dialog.getWindow().setContentView(dialogView);
			dialog.getWindow().setGravity(Gravity.CENTER);
		} catch (Exception e) {
			YLog.e("[Yodo1UIHelper]","dialog can't show,activiy not exist.");
			return;
		}
		btConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Storing the versions is what stops showUserConsent asking again, because next
				// time the stored versions equal the server's.
				YSharedPreferences.put(context, termsVersionKey, termsVersion);
				YSharedPreferences.put(context, policyVersionKey, policyVersion);
				YSharedPreferences.put(context, childPolicyVersionKey, childPolicyVersion);
				if (userCallback != null) {
					userCallback.onResult(true, age, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion);
				}
			}
		});

		// The refuse listener gets this helper and every argument so that the same agreement can
		// be shown again after the confirm message.
		btRefuse.setOnClickListener(new RefuseClickListener(this,dialog,context,age,childAgeLimit,termsLink,termsVersion,policyLink,policyVersion,childPolicyLink,childPolicyVersion,userCallback));

		// The message must contain the term phrase, then the child-privacy phrase, then the
		// privacy phrase, with text after the last one. Each phrase is trimmed first, and split
		// treats it as a regular expression.
		String content = RR.stringTo(context, "drateno_string_uc_msg");

		String term = RR.stringTo(context, "drateno_string_protocol_term").trim();
		String childPrivacy = RR.stringTo(context, "drateno_string_protocol_childprivacy").trim();
		String privacy = RR.stringTo(context, "drateno_string_protocol_privacy").trim();

		// Example: for the message "A T B C D P E" with phrases T, C and P, the parts are start "A
		// ", first " B ", second " D " and end " E".
		String[] temps = content.split(term);
		String start = temps[0];
		temps = temps[1].split(childPrivacy);
		String first = temps[0];
		temps = temps[1].split(privacy);
		String second = temps[0];
		String end = temps[1];
		// Rebuilt as start + term + first + childPrivacy + second + privacy + end; only the
		// three phrases are clickable.
		tvPrompt.setText(start);

		SpannableString ssTerm = new SpannableString(term);
		// Each link opens the URL that PolicyUrls gives for this context, not the link passed in,
		// with an empty JSON object as the second argument.
		ssTerm.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getUserTermsUrl(context),"{}");
			}

			// setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
			// turned back on after it.
			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrompt.append(ssTerm);
		tvPrompt.append(new SpannableString(first));

		SpannableString ssPrivacy = new SpannableString(childPrivacy);
		ssPrivacy.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getChildPrivacyUrl(context),"{}");
			}

			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrompt.append(ssPrivacy);
		tvPrompt.append(new SpannableString(second));

		SpannableString ssPolicy = new SpannableString(privacy);
		ssPolicy.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getPrivacyUrl(context),"{}");
			}

			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrompt.append(ssPolicy);
		tvPrompt.append(new SpannableString(end));
		// Needed for the ClickableSpans to receive taps; without a movement method the links are
		// drawn but do nothing.
		tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
		// Consumes long presses so the text view's own long-press handling does not run on the
		// linked message.
		tvPrompt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * Shows the age dialog for a user with no stored age. Confirm is refused with a toast while
	 * the shown age is "0". Otherwise it stores the age string and the three versions and reports
	 * true with the chosen age.
	 */
	private void showUserContentDialog(Context context, final int childAgeLimit, final String termsLink, final String termsVersion,
									   final String policyLink, final String policyVersion,
									   final String childPolicyLink, final String childPolicyVersion, final Yodo1UserContentCallback userCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_games_dialog_usercontent"), null);
		final TextView tvYear = (TextView) dialogView.findViewById(RR.id(context, "drateno_dialog_uc_year"));
		final TextView tvMsg = (TextView) dialogView.findViewById(RR.id(context, "drateno_dialog_uc_msg"));
		Button btConfrim = (Button) dialogView.findViewById(RR.id(context, "drateno_dialog_uc_confrim"));
		final Dialog dialog = builder.create();
		// As in showAgreementDialog, show() throws if the activity is gone; the method then
		// returns with no callback.
		try {
			dialog.show();
			dialog.getWindow().setContentView(dialogView);
			dialog.getWindow().setGravity(Gravity.CENTER);
		} catch (Exception e) {
			YLog.e("[Yodo1UIHelper]","dialog can't show,activiy not exist.");
			return;
		}
		// Set after show() here, while the agreement dialog sets it on the builder. Either way
		// back cannot close the dialog, so confirm is the only way out.
		dialog.setCancelable(false);
		RangeSeekBar rsbar = (RangeSeekBar) dialogView.findViewById(RR.id(context, "drateno_dialog_uc_seekbar"));
		btConfrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearStr = tvYear.getText().toString();
				// "0" is both the starting text and the mark for no age chosen. A thumb value that
				// rounds to 0, such as 0.4, is refused the same way.
				if (yearStr.equals("0")) {
					YToastUtils.showToast(context, RR.stringTo(context, "drateno_string_uc_selecTage"));
				} else {
					dialog.dismiss();
					// Parsed from the same text that is stored, so the stored string and the
					// reported int agree; the text only ever holds "0" or a Math.round result.
					int age = Integer.parseInt(tvYear.getText().toString());
					YSharedPreferences.put(context, ageKey, tvYear.getText().toString());
					YSharedPreferences.put(context, termsVersionKey, termsVersion);
					YSharedPreferences.put(context, policyVersionKey, policyVersion);
					YSharedPreferences.put(context, childPolicyVersionKey, childPolicyVersion);
					if (userCallback != null) {
						userCallback.onResult(true, age, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion);
					}
				}
			}
		});
		// Set before the range listener is attached, so the confirm check starts in the no-age
		// state.
		tvYear.setText("0");
		rsbar.setOnRangeChangedListener(new OnRangeChangedListener() {

			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
				// Only the left thumb is used, and Math.round maps 12.6 to 13 and 12.4 to 12.
				tvYear.setText(Math.round(leftValue) + "");
			}

			@Override
			public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

			}

			@Override
			public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

			}

		});

		// Same split and rebuild as in showAgreementDialog, with the same requirement on the
		// message.
		String content = RR.stringTo(context, "drateno_string_uc_msg");
		String term = RR.stringTo(context, "drateno_string_protocol_term").trim();
		String childPrivacy = RR.stringTo(context, "drateno_string_protocol_childprivacy").trim();
		String privacy = RR.stringTo(context, "drateno_string_protocol_privacy").trim();

		String[] temps = content.split(term);
		String start = temps[0];
		temps = temps[1].split(childPrivacy);
		String first = temps[0];
		temps = temps[1].split(privacy);
		String second = temps[0];
		String end = temps[1];
		tvMsg.setText(start);

		SpannableString ssTerm = new SpannableString(term);
		ssTerm.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getUserTermsUrl(context),"{}");
			}

			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.append(ssTerm);
		tvMsg.append(new SpannableString(first));

		SpannableString ssPrivacy = new SpannableString(childPrivacy);
		ssPrivacy.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getChildPrivacyUrl(context),"{}");
			}

			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.append(ssPrivacy);
		tvMsg.append(new SpannableString(second));

		SpannableString ssPolicy = new SpannableString(privacy);
		ssPolicy.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getPrivacyUrl(context),"{}");
			}

			public void updateDrawState(TextPaint ds) {

				ds.setColor(Color.RED);

				ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);

				ds.setAntiAlias(true);
			}

		}, 0, ssPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.append(ssPolicy);
		tvMsg.append(new SpannableString(end));
		tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
		tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * 精彩游戏
	 */
	public void openMoreGame(final Activity activity) {
		YLog.i("[Yodo1UIHelper]", " moreGame call ...");
		// Posted to the UI thread. A missing channel adapter is treated like a missing UI
		// adapter.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
				UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
				// With no UI adapter the request does nothing and nothing is reported.
				if (uiAdapter != null) {
					uiAdapter.moreGame(activity);
				}
			}
		});
	}

	/**
	 * 退出游戏弹窗
	 */
	public void exitGame(final Activity activity, final ChannelSDKPayCallback payCallback) {
		YLog.i("[Yodo1UIHelper]", "exit call.activity:" + activity + " callback:" + payCallback);
		// Uses the channel UI adapter's exit when it exists. It falls back to ExitDialog when the
		// channel adapter or its UI adapter is missing, and logStr names which one. The channel
		// code here comes from YSdkUtils for the activity, not from the builder as in the other
		// methods.
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				String channelCode = YSdkUtils.getChannelCode(activity);
				ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
				String logStr = "channelAdapter is null.";
				if (channelAdapter != null){
					UIAdapterBase uiAdapterBase = channelAdapter.getUIAdapter();
					if (uiAdapterBase != null){
						try {
							uiAdapterBase.exit(activity,new ChannelSDKPayCallback() {
								@Override
								public void onResult(int status, int code, String msg) {
									YLog.i("[Yodo1UIHelper]", " exit callback, status = " + status + ", errorCode = " + code + ", params = " + msg);
									// Maps the adapter status: 1 stays 1, and any other value,
									// such as 0 or 3, becomes 2. The code and message are replaced
									// by 0 and "".
									payCallback.onResult(status==1?1:2, 0, "");
								}
							});
						}catch (Exception e){
							// A throwing adapter is only logged. The return below still runs, so
							// no ExitDialog is shown and payCallback is not called.
							YLog.e("[Yodo1UIHelper]", e);
						}
						return;
					}
					logStr = "uiAdapterBase is null.";
				}

				YLog.i("[Yodo1UIHelper]", logStr);
				ExitDialog.show(activity,payCallback);
			}
		};
		//保证在UI线程中运行
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Already on the main thread, so it runs now and the adapter call or dialog happens
			// before exitGame returns.
			run.run();
		} else {
			activity.runOnUiThread(run);
		}
	}

	/**
	 * 用户内容 在线配置
	 */
	public void getOnlineUserConsent(final Yodo1UserContentCallback callback) {
		// Posts a signed request for the license settings and reports them through callback. The
		// reported age is always 0. The result is false on failure or an empty license list, and
		// otherwise the server's open_switch.
		String configUrl = Yodo1OnlineConfig.getInstance().getOnlineConfigUrl() + "/config/userLicense/getInfo";
		JSONObject params = new JSONObject();
		final Context context = Yodo1Builder.getInstance().getActivity();
		String gameAppkey = Yodo1Builder.getInstance().getGameAppkey();
		try {
			String timestamp = System.currentTimeMillis() + "";
			// The sign is the MD5 of the app key, SDK version, publish code, timestamp and a fixed
			// trailing string, in that order. The timestamp in it is the same one sent as a
			// parameter.
			String sign = YEncodeUtil.MD5Encode(gameAppkey + YSdkUtils.getSdkVersion(context)
					+ YSdkUtils.getPublishCode(context) + timestamp + "SIGN_SALT_PLACEHOLDER");
			params.put("game_appkey", gameAppkey);
			params.put("game_version", YAppUtils.getVersionName(context));
			params.put("channel_code", YSdkUtils.getPublishCode(context));
			params.put("sdk_version", YSdkUtils.getSdkVersion(context));
			params.put("sdk_type", YSdkUtils.getSdkType(context));
			params.put("timestamp", timestamp);
			params.put("sign", sign);
		} catch (JSONException e) {
			// Only logged; the request is still posted with whichever parameters were put before
			// the exception.
			YLog.i("[Yodo1UIHelper]","getOnlineUserConsent", e);
		}

		Yodo1HttpManage.getInstance().post(configUrl, params, new HttpYodo1Listener() {

			@Override
			public void onFailure(int statusCode, String resultDesr) {
				// On failure the URLs come from PolicyUrls and every version is null, with result
				// false, so showUserConsent shows no dialog.
				String userTerms = PolicyUrls.getUserTermsUrl(context);
				String privacy = PolicyUrls.getPrivacyUrl(context);
				String childPrivacy = PolicyUrls.getChildPrivacyUrl(context);
				callback.onResult(false, 0, 0, userTerms, null, privacy, null, childPrivacy, null);
			}

			@Override
			public void onSuccess(int statusCode, String resultDesr, JSONObject jsonObject) {
				JSONObject dataObj = jsonObject.optJSONObject("data");
				// Missing fields read as 0 and false through optInt and optBoolean.
				int childAgeLimit = dataObj.optInt("child_age_limit");
				boolean openSwitch = dataObj.optBoolean("open_switch");
				JSONArray licenseInfoArr = dataObj.optJSONArray("license_info");

				String userTermsUrl = "";
				String termsVersion = "";
				String policyUrl = "";
				String policyVersion = "";
				String childPolicyUrl = "";
				String childPolicyVersion = "";
				// Entries are matched by license_name. Other names are ignored, and a later entry
				// with the same name overwrites an earlier one. Each link is chosen by the current
				// language code with "default" as fallback: with links {"fr": A, "default": B}, a
				// French locale gets A and any other locale gets B.
				for (int i = 0; i < licenseInfoArr.length(); i++) {
					JSONObject license = null;
					try {
						license = licenseInfoArr.getJSONObject(i);
					} catch (Exception e) {
						YLog.i("[Yodo1UIHelper]", "getOnlineUserConsent", e);
					}
					if (license != null) {
						String licenseType = license.optString("license_name");
						if (licenseType.equals("default")) {
							termsVersion = license.optString("license_version");
							JSONObject links = license.optJSONObject("links");
							String languageCode = LocaleUtils.getCurrentLocale(context).getLanguage();
							userTermsUrl = links.optString(languageCode);
							if (TextUtils.isEmpty(userTermsUrl)) {
								userTermsUrl = links.optString("default");
							}
						}
						if (licenseType.equals("privacy")) {
							policyVersion = license.optString("license_version");
							JSONObject links = license.optJSONObject("links");
							String languageCode = LocaleUtils.getCurrentLocale(context).getLanguage();
							policyUrl = links.optString(languageCode);
							if (TextUtils.isEmpty(policyUrl)) {
								policyUrl = links.optString("default");
							}
						}
						if (licenseType.equals("childPrivacy")) {
							childPolicyVersion = license.optString("license_version");
							JSONObject links = license.optJSONObject("links");
							String languageCode = LocaleUtils.getCurrentLocale(context).getLanguage();
							childPolicyUrl = links.optString(languageCode);
							if (TextUtils.isEmpty(childPolicyUrl)) {
								childPolicyUrl = links.optString("default");
							}
						}
					}
				}

				// An empty list reports false with every value null, unlike onFailure, which
				// supplies the PolicyUrls links.
				if (licenseInfoArr.length() == 0) {
					callback.onResult(false, 0, 0, null, null, null, null, null, null);
				} else {
					callback.onResult(openSwitch, 0, childAgeLimit, userTermsUrl, termsVersion, policyUrl, policyVersion, childPolicyUrl, childPolicyVersion);
				}
			}
		});
	}

	/**
	 * 社区
	 */
	public void openCommunity(final Activity activity, final ChannelSDKPayCallback callback) {
		YLog.i("[Yodo1UIHelper]", " openCommunity call ...");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
				UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
				if (uiAdapter != null) {
					uiAdapter.openCommunity(activity, callback);
				}
			}
		});
	}


	/**
	 * 用户内容弹窗
	 */
	public void showUserConsent(final Yodo1UserContentCallback userCallback) {
		YLog.i("[Yodo1UIHelper]", "showUserConsent.");
		// The decision runs inside the online callback, so no dialog is shown until the request
		// ends.
		getOnlineUserConsent(new Yodo1UserContentCallback() {
			@Override
			public void onResult(boolean result, int age, int childAgeLimit, String termsLink, String termsVersion, String policyLink, String policyVersion, String childPolicyLink, String childPolicyVersion) {
				YLog.i("[Yodo1UIHelper]", "showUserConsent getOnlineUserConsent done.openSwitch:" + result);
				Activity activity = Yodo1Builder.getInstance().getActivity();
				// Read from the builder's activity, which is also the context the dialogs are
				// shown in.
				String localAge = YSharedPreferences.getString(activity,ageKey);
				String localTermsVersion = YSharedPreferences.getString(activity,termsVersionKey);
				String localPolicyVersion = YSharedPreferences.getString(activity,policyVersionKey);
				String localChildPolicyVersion = YSharedPreferences.getString(activity,childPolicyVersionKey);

				YLog.i("[Yodo1UIHelper]", "showUserConsent,localAge:" + localAge
						+" localTermsVer:" + localTermsVersion + " localPrivacyVer:" + localPolicyVersion
						+ " localChildVer:" + localChildPolicyVersion);

				// The fresh links are saved before the checks below, which use the local versions
				// read above. The new versions are saved only once the user has agreed to them, so
				// the agreement dialog is asked again until then.
				if (result) {
 					YSharedPreferences.put(activity, termsLinkKey, termsLink);
					YSharedPreferences.put(activity, policyLinkKey, policyLink);
					YSharedPreferences.put(activity, childPolicyLinkKey, childPolicyLink);

					// No stored age means the age dialog asks for it and stores it together with
					// the versions.
					if (TextUtils.isEmpty(localAge)) {
						showUserContentDialog(activity, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion, userCallback);
					} else {
						// The stored age replaces the 0 reported by getOnlineUserConsent.
						age = Integer.parseInt(localAge);
						// An empty stored version counts as a match, so only a stored version that
						// differs brings up the agreement dialog. Stored terms "1" with server "2"
						// shows it; stored "" with server "2" does not.
						if( (!TextUtils.isEmpty(localTermsVersion) && !TextUtils.equals(localTermsVersion,termsVersion))
								|| (!TextUtils.isEmpty(localPolicyVersion) && !TextUtils.equals(localPolicyVersion,policyVersion))
								|| (!TextUtils.isEmpty(localChildPolicyVersion) && !TextUtils.equals(localChildPolicyVersion,childPolicyVersion))){
							showAgreementDialog(activity, age, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion, userCallback);
						}else{
							// Nothing changed, so the server's versions are stored, filling any
							// that were empty, and acceptance is reported with no dialog.
							YSharedPreferences.put(activity, termsVersionKey, termsVersion);
							YSharedPreferences.put(activity, policyVersionKey, policyVersion);
							YSharedPreferences.put(activity, childPolicyVersionKey, childPolicyVersion);
							if (userCallback != null) {
								userCallback.onResult(true, age, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion);
							}
						}
					}
				} else {
					if (userCallback != null) {
						// With the switch off or the request failed, false is reported with age
						// 100 and no dialog. Nothing is written to preferences on this path.
						userCallback.onResult(false, 100, childAgeLimit, termsLink, termsVersion, policyLink, policyVersion, childPolicyLink, childPolicyVersion);
					}
				}
			}
		});
	}

	/**
	 * 有无社区
	 */
	public boolean hasCommunity() {
		YLog.i("[Yodo1UIHelper]", " hasCommunity call ...");
		// Runs on the calling thread, with no UI-thread posting.
		ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
		if (uiAdapter != null) {
			return uiAdapter.hasCommunity();
		}

		// False also when the channel has no adapter at all.
		return false;
	}

	/**
	 * BBS
	 */
	public boolean openBBS(final Activity activity) {
		YLog.i("[Yodo1UIHelper]", " hasCommunity call ...");
		ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance()
				.getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
		if (uiAdapter != null) {
			uiAdapter.openBBS(activity);
		}
		// Returns false whether or not an adapter was found and asked to open the BBS.
		return false;
	}

	/**
	 * 有无更多游戏
	 */
	public boolean hasMoreGame() {
		YLog.i("[Yodo1UIHelper]", " hasMoreGame call ...");
		ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
		if (uiAdapter != null) {
			return uiAdapter.hasMoreGame();
		}

		// False when there is no channel adapter or UI adapter.
		return false;
	}

	/**
	 * 反馈
	 */
	public boolean openFeedback(final Activity activity) {
		YLog.i("[Yodo1UIHelper]", " openFeedback call ...");
		ChannelAdapterBase channelSDKAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		UIAdapterBase uiAdapter = channelSDKAdapter == null ? null : channelSDKAdapter.getUIAdapter();
		if (uiAdapter != null) {
			uiAdapter.openFeedback(activity);
		}
		// Returns false in every case, as openBBS does.
		return false;
	}

}
