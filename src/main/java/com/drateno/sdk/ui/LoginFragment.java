/*
 * Shows the account sign-in page: it restores a remembered username, password and privacy consent,
 * checks the inputs, and sends them to UserCenterApi.login. A loading dialog is shown while the
 * request runs. A success answer with error_code 0 closes the host activity with result 1 and the
 * full answer JSON. A failure shows a toast and leaves the page open. Backing out closes the host
 * with result 2 and an empty string.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.utils.PolicyUrls;
import com.drateno.android.sdk.view.UIUtils;

import org.json.JSONObject;

public class LoginFragment extends AccountBaseFragment {

	private final String logTag = "[Yodo1LoginFragment]";

	/** The last login answer and its yid, for the guest conversion and real-name pages. */
	public static String LoginMsg;
	public static String LoginYid;

	private EditText usernameInput;
	private EditText passwordInput;
	private CheckBox privacyCheckBox;

	/**
	 * Finds each view by resource name through RR and wires the listeners. The saved values are
	 * filled in last, so the username watcher is already registered when they are set.
	 */
	private void initViews(View view) {
		usernameInput = (EditText) view.findViewById(RR.id(accountActivity, "drateno_login_et_username"));
		passwordInput = (EditText) view.findViewById(RR.id(accountActivity, "drateno_login_et_password"));
		privacyCheckBox = (CheckBox) view.findViewById(RR.id(accountActivity, "drateno_login_privacy_check"));
		Button loginBtn = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_login_btn"));
		Button gerBackBtn = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_getback_btn"));
		TextView privacyText = (TextView) view.findViewById(RR.id(accountActivity, "drateno_login_privacy"));

		// The span stops one character short of the end so the trailing separator stays plain
		// text: this string has 7 characters, and the span runs from 0 to 6 (end exclusive),
		// covering only the bracketed title.
		SpannableString privacySpanText = new SpannableString(Html.fromHtml("《隐私政策》、"));
		ClickableSpan clickableSpanPri = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getPrivacyUrl(accountActivity), "{}");
			}
		};
		privacySpanText.setSpan(clickableSpanPri, 0, privacySpanText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Same pattern: 11 characters with a span from 0 to 10, so the trailing joining character
		// is left unlinked.
		SpannableString childPrivacySpanText = new SpannableString(Html.fromHtml("《儿童隐私保护指引》和"));
		ClickableSpan clickableSpanCPri = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getChildPrivacyUrl(accountActivity), "{}");
			}
		};
		childPrivacySpanText.setSpan(clickableSpanCPri, 0, childPrivacySpanText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString userProtocolSpanText = new SpannableString(Html.fromHtml("《用户协议》"));
		ClickableSpan clickableSpanPro = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getUserTermsUrl(accountActivity), "{}");
			}
		};
		userProtocolSpanText.setSpan(clickableSpanPro, 0, userProtocolSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("我已详细阅读并同意").append(privacySpanText).append(childPrivacySpanText).append(userProtocolSpanText);
		privacyText.setText(builder);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpans. Without it the
		// spans render but do not respond.
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());

		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any edit to the username wipes the password, so a remembered password is not
				// sent under a different name. Setting the saved username in the restore step also
				// fires this watcher, so the saved password has to be filled after the username.
				if (passwordInput != null) {
					passwordInput.setText("");
				}
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doLogin();
			}
		});

		gerBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountActivity.switchTab(2);
			}
		});

		// Reads back the preference key and file that the login success path writes, and that
		// RegisterFragment also writes after a successful registration.
		String username = YSharedPreferences.getString(accountActivity, "drateno_account_username");
		String password = SecureUtil.loadNamed(accountActivity, "drateno_account_password.dat");

		boolean privacy = YSharedPreferences.getBoolean(accountActivity, "drateno_account_privacy");
		if (!TextUtils.isEmpty(username)) usernameInput.setText(username);
		if (!TextUtils.isEmpty(password)) passwordInput.setText(password);
		privacyCheckBox.setChecked(privacy);
	}

	/**
	 * Checks the username, then the password, then the privacy box. Only the first failure shows a
	 * toast before returning, so a request goes out only when all three pass.
	 */
	private void doLogin() {
		YLog.i(logTag, "login begin ...");

		String username = null;
		if (usernameInput != null && usernameInput.getText() != null) {
			username = usernameInput.getText().toString();
		}
		if (TextUtils.isEmpty(username)) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_notnull"));
			return;
		}

		// A username that is not a mobile number is only logged, not rejected.
		if (!YAppUtils.isMobile(username)) {
			YLog.d(logTag, "使用非手机号登录,userName:" + username);
		}
		String password = null;
		if (passwordInput != null && passwordInput.getText() != null) {
			password = passwordInput.getText().toString();
		}
		if (TextUtils.isEmpty(password)) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_notnull"));
			return;
		}

		if (!privacyCheckBox.isChecked()) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_privacy"));
			return;
		}

		// Both callbacks dismiss this dialog as their first step, so every answer path closes it.
		UIUtils.showLoadingDialog(accountActivity);
		//进行登录
		UserCenterApi.getInstance().login(username, password, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(),
				new HttpYodo1Listener() {
					@Override
					public void onSuccess(int code, String msg, JSONObject obj) {
						UIUtils.dismissLoadingDialog(accountActivity);

						YLog.i(logTag, "login onSuccess, code:" + code + " msg:" + msg);
						YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");

						// Credentials and consent are written on every onSuccess call, before
						// error_code is read. The values come from the fields at answer time, not
						// from the locals that were sent.
						YSharedPreferences.put(accountActivity, "drateno_account_username", usernameInput.getText().toString());
						SecureUtil.saveNamed(accountActivity, passwordInput.getText().toString(), "drateno_account_password.dat");
						YSharedPreferences.put(accountActivity, "drateno_account_privacy", true);
						try {
							// Only error_code 0 closes the page. Any other code leaves it open
							// without a toast, because this branch has no else.
							if (obj.optInt("error_code") == 0) {
								YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_login_suc"));
								// When data is absent, optString gives an empty string and new
								// JSONObject throws. The exception lands in the catch below, so
								// finishWithResult is skipped.
								JSONObject data = new JSONObject(obj.optString("data"));
								YLog.i(logTag, "login是否完成实名制: " + data.optString("isRealName") + " login  是否完成联网实名制: " + data.optString("isOLRealName"));
								accountActivity.finishWithResult(1, obj.toString());
							}
						} catch (Exception e) {
							YLog.i(logTag, e);
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						UIUtils.dismissLoadingDialog(accountActivity);
						YLog.i(logTag, "login onFailure, code:" + code + " msg:" + msg);

						try {
							// Code 1011 gets its own account-failure message. Every other code,
							// and any exception while building that toast, falls back to the
							// generic failure message.
							if (code == 1011) {
								YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_login_failed_account"));
							} else {
								YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_login_failed"));
							}
						} catch (Exception e) {
							YLog.i(logTag, "login onFailure", e);
							YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_login_failed"));
						}
					}
				});
	}

	@Override
	public void onBack(Activity activity) {
		// Result 2 with an empty payload marks a dismissed login, as opposed to result 1 on
		// success.
		accountActivity.finishWithResult(2, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RR.layout(accountActivity, "drateno_games_layout_login"), null);
		initViews(view);
		return view;
	}
}
