/*
 * Runs phone-number registration. Live watchers mark the phone and password fields valid or not,
 * and the send-code button requests a verification code and then counts down 60 seconds. The
 * countdown comes from a background Timer that posts message 1 to a main-looper Handler; the
 * handler rewrites the button text and re-enables the button at zero. The register button submits
 * phone, password and code. A successful registration stores the credentials, switches the host to
 * tab 0 and reports through the account helper's register-view callback, while failures map error
 * codes to toasts. onDestroy stops the timer and clears the handler.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.utils.PolicyUrls;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends AccountBaseFragment {

	private final String logTag = "[Yodo1LoginFragment]";
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText codeInput;
	private ImageView usernameIcon;
	private ImageView passwordIcon;
	/**
	 * Both watchers and both submit checks write here, so whichever check ran last decides the
	 * message shown.
	 */
	private TextView errorText;
	private CheckBox privacyCheckBox;

	private Button sendCodeButton;
	private Button registerButton;
	/**
	 * A new Timer is created on each accepted send-code tap. The send button stays disabled until
	 * the handler cancels this timer at zero, so only one countdown runs at a time.
	 */
	private Timer timer;
	/**
	 * Set at tap time on the main thread and lowered only inside the main-looper handler, so the
	 * timer thread never touches it.
	 */
	private int countdownSeconds;
	/**
	 * Built in onCreateView. onDestroy sets it to null, and the timer task checks for that before
	 * posting.
	 */
	private Handler handler;
	/**
	 * Blocks a second register request while one is pending. The register callback clears it
	 * whatever the result.
	 */
	private boolean registering = false;

	private void initViews(View view) {
		usernameInput = (EditText) view.findViewById(RR.id(accountActivity, "drateno_regist_et_username"));
		passwordInput = (EditText) view.findViewById(RR.id(accountActivity, "drateno_regist_et_password"));
		codeInput = (EditText) view.findViewById(RR.id(accountActivity, "drateno_account_regist_et_code"));
		sendCodeButton = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_regist_btn_sendcode"));
		registerButton = (Button) view.findViewById(RR.id(accountActivity, "drateno_account_regist_btn_reg"));

		usernameIcon = (ImageView) view.findViewById(RR.id(accountActivity, "drateno_regist_check_username_icon"));
		passwordIcon = (ImageView) view.findViewById(RR.id(accountActivity, "drateno_regist_check_password_icon"));
		errorText = (TextView) view.findViewById(RR.id(accountActivity, "drateno_regist_error_txt"));
		privacyCheckBox = (CheckBox) view.findViewById(RR.id(accountActivity, "drateno_login_privacy_check"));
		TextView privacyText = (TextView) view.findViewById(RR.id(accountActivity, "drateno_login_privacy"));

		SpannableString privacySpanText = new SpannableString(Html.fromHtml("《隐私政策》、"));
		ClickableSpan clickableSpanPri = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Yodo1GameUtils.openWebPage(PolicyUrls.getPrivacyUrl(accountActivity), "{}");
			}
		};
		// The consent sentence matches the login page: the first two spans stop one character
		// short, so their trailing separators stay unlinked.
		privacySpanText.setSpan(clickableSpanPri, 0, privacySpanText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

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
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());

		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerificationCode();
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRegister();
			}
		});

		usernameInput.addTextChangedListener(new TextWatcher() {
			private CharSequence text = "";
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Keeps the content as it was before the edit, and afterTextChanged tests this
				// captured value.
				text = charSequence;
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				usernameIcon.setVisibility(View.VISIBLE);
				// Fewer than 11 characters is marked invalid without calling isMobile. At 11 or
				// more, isMobile decides the icon and the message.
				if (text.length() >= 11) {
					if (YAppUtils.isMobile(text.toString())) {
						usernameIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_succ"));
						errorText.setText("");
					} else {
						usernameIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_error"));
						errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
					}
				} else {
					usernameIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_error"));
					errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
				}
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			private CharSequence text = "";
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				text = charSequence;
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				passwordIcon.setVisibility(View.VISIBLE);
				// The valid range is 6 to 18 characters inclusive, the same bounds doRegister
				// enforces. For example, 5 or 19 characters get the error icon, and 6 or 18 get
				// the success icon.
				if (text.length() >= 6 && text.length() <= 18) {
					passwordIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_succ"));
					errorText.setText("");
				} else {
					passwordIcon.setBackgroundResource(RR.drawable(accountActivity, "drateno_account_check_error"));
					errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_password"));
				}
			}
		});
	}

	private void sendVerificationCode() {
		String phone = null;
		if (usernameInput != null && usernameInput.getText() != null) {
			phone = usernameInput.getText().toString();
		}
		// Phone format and consent are checked before any timer starts, so a rejected tap leaves
		// the button enabled.
		if (!YAppUtils.isMobile(phone)) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
			return;
		}
		if (!privacyCheckBox.isChecked()) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_privacy"));
			return;
		}
		// Disabling the button here keeps a second Timer from being created until the countdown
		// re-enables it.
		sendCodeButton.setEnabled(false);
		//timer
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread, so it only posts message 1 and all view
				// changes happen in the main-looper handler. The null check stops posting once
				// onDestroy has cleared the handler.
				if (handler != null) {
					Message msg = Message.obtain(handler, 1);
					handler.sendMessage(msg);
				}
			}
		};
		// With delay 0 and period 1000 ms, the first tick is immediate and shows 60, and each
		// later tick shows one less, reaching 1 after 59 seconds. The tick at 60 seconds finds 0,
		// restores the button and cancels the timer.
		countdownSeconds = 60;
		timer.schedule(timerTask, 0, 1000);

		//进行网络请求
		UserCenterApi.getInstance().getVerificationCode(phone, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), "1", "+86", new Yodo1OpsCallback() {
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.i(logTag, "userCenterGetVerificationCode, resultCode = " + resultCode + ", msg = " + msg);
				if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
					YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
				}
			}
		});
	}

	private void doRegister() {
		if (registering) {
			return;
		}

		String username = null;
		if (usernameInput != null && usernameInput.getText() != null) {
			username = usernameInput.getText().toString();
		}

		String password = null;
		if (passwordInput != null && passwordInput.getText() != null) {
			password = passwordInput.getText().toString();
		}

		String code = null;
		if (codeInput != null && codeInput.getText() != null) {
			code = codeInput.getText().toString();
		}

		// Checks run phone, then code, then password, and only the first failure is written to
		// errorText. The privacy box is checked after these and uses a toast instead.
		if (!YAppUtils.isMobile(username)) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_phonenumber"));
			return;
		} else if (TextUtils.isEmpty(code)) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_code"));
			return;
		} else if (password == null || password.length() < 6 || password.length() > 18) {
			errorText.setText(RR.stringTo(accountActivity, "drateno_string_account_msg_password"));
			return;
		}

		if (!privacyCheckBox.isChecked()) {
			YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_privacy"));
			return;
		}

		// Set only after every check passes, so invalid input never locks the button.
		registering = true;

		if (registerButton != null) {
			registerButton.setEnabled(false);
			registerButton.setText(RR.stringTo(accountActivity, "drateno_string_account_regist_loading_txt"));
		}
		//注册流程
		UserCenterApi.getInstance().register(username, password, code, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(),
				new Yodo1OpsCallback() {
					@Override
					public void onResult(ResultCode resultCode, String msg) {
						YLog.i(logTag, "register, resultCode = " + resultCode + ", msg = " + msg);
						registering = false;
						if (registerButton != null) {
							registerButton.setEnabled(true);
							registerButton.setText(RR.stringTo(accountActivity, "drateno_string_account_regist_txt"));
						}

						if (resultCode == ResultCode.Success) {
							//保存采集设备信息次数
							YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
							// Writes the same preference key and file that LoginFragment restores,
							// so the login page opens filled in with the new account.
							YSharedPreferences.put(accountActivity, "drateno_account_username", usernameInput.getText().toString());
							SecureUtil.saveNamed(accountActivity, passwordInput.getText().toString(), "drateno_account_password.dat");
							privacyCheckBox.setChecked(true);
							YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_reg_suc"));

							try {
								// On Success, msg is parsed as JSON. Only error_code 0 switches to
								// tab 0 and fires the helper callback with result 1 and the raw
								// msg. If msg is not JSON, the parse-error toast is shown instead.
								JSONObject data = new JSONObject(msg);
								if (data.optInt("error_code") == 0) {
									accountActivity.switchTab(0);
									Yodo1AccountHelper.getInstance().callbackForYodo1RegisterView(1, msg);
								}
							} catch (JSONException e) {
								YToastUtils.showToast(accountActivity, "数据解析异常，请重试");
								YLog.i(logTag, e);
							}

						} else {
							try {
								JSONObject object = new JSONObject(msg);
								// error_code is read as a string and then parsed. If it is
								// missing, optString gives an empty string and parseInt throws,
								// and the catch shows the generic failure toast. 1021 and 1026 get
								// specific messages; any other code gets the generic one.
								int error_code = Integer.parseInt(object.optString("error_code"));
								String msgDisplay;
								switch (error_code) {
									case 1021:
										msgDisplay = RR.stringTo(accountActivity, "drateno_string_account_msg_reg_failed_repeat");
										break;
									case 1026:
										msgDisplay = RR.stringTo(accountActivity, "drateno_string_account_msg_code");
										break;
									default:
										msgDisplay = RR.stringTo(accountActivity, "drateno_string_account_msg_reg_failed");
										break;
								}
								YToastUtils.showToast(accountActivity, msgDisplay);
							} catch (Exception e) {
								YLog.i(logTag, e);
								YToastUtils.showToast(accountActivity, RR.stringTo(accountActivity, "drateno_string_account_msg_reg_failed"));
							}
						}
					}
				});
	}

	@Override
	public void onBack(Activity activity) {
		// Back builds a fresh LoginFragment and gives it the host before showing it, because its
		// views resolve resources through that host.
		AccountBaseFragment loginFragment = new LoginFragment();
		loginFragment.setAccountActivity(accountActivity);
		accountActivity.showFragment(loginFragment, true);

		accountActivity.switchTab(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RR.layout(accountActivity, "drateno_games_layout_regist"), null);
		this.initViews(view);

		final String s = RR.stringTo(accountActivity, "drateno_string_account_sendcode_s");

		// Bound to the main looper, so messages posted from the timer thread are handled on the
		// thread that may change views.
		handler = new Handler(accountActivity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1: // 重置button内容
						if (countdownSeconds <= 0) {
							sendCodeButton.setText(RR.stringTo(accountActivity, "drateno_string_account_sendcode_again_txt"));
							sendCodeButton.setEnabled(true);
							timer.cancel();
						} else {
							// countdownSeconds-- shows the current value, then lowers it for the
							// next tick. s is the string resource read once above.
							String txt = RR.stringTo(accountActivity, "drateno_string_account_sendcode_again_txt") + "(" + countdownSeconds-- + s + ")";
							sendCodeButton.setText(txt);
						}
						break;
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// After the timer is cancelled, this drops any ticks already queued. Nulling the handler
		// makes a later task run post nothing.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
