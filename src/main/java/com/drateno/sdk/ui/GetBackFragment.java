/*
 * Runs a password-reset screen for phone accounts: the user enters a phone number, requests a
 * verification code, then submits that code with a new password. onCreateView inflates the layout,
 * wires the buttons and field watchers through bindViews, and creates the main-thread handler that
 * the resend countdown depends on. sendVerificationCode starts a Timer whose ticks are passed to
 * that handler, and the two share countdownSeconds to drive the send button's label.
 * submitNewPassword checks the inputs locally, calls UserCenterApi, and on success stores the
 * credentials and switches the host activity to tab 0.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetBackFragment extends AccountBaseFragment {
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText codeEditText;

    private Button sendCodeButton;

    private ImageView phoneStatusIcon;
    private ImageView passwordStatusIcon;

    private TextView errorText;

    /**
     * A new Timer is created for each send request; it is cancelled by the handler when the
     * countdown reaches zero, and again in onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Seconds left before the send button is enabled again; it is set in sendVerificationCode and
     * decremented only inside handleMessage on the main thread.
     */
    private int countdownSeconds;
    /**
     * Bound to the main looper in onCreateView, so it must exist before sendVerificationCode
     * schedules ticks that post to it; onDestroy sets it to null.
     */
    private Handler handler;

    /**
     * Resolves each widget by resource name through RR with the host activity, so ids are looked
     * up at run time rather than through generated constants. The modify button stays a local
     * because only its click listener needs it.
     */
    private void bindViews(View view) {
        this.phoneEditText = (EditText) view.findViewById(RR.id(this.activity, "drateno_getback_et_username"));
        this.passwordEditText = (EditText) view.findViewById(RR.id(this.activity, "drateno_getback_et_password"));
        this.codeEditText = (EditText) view.findViewById(RR.id(this.activity, "drateno_account_getback_et_code"));

        this.sendCodeButton = (Button) view.findViewById(RR.id(this.activity, "drateno_account_getback_btn_sendcode"));
        Button modifyButton = (Button) view.findViewById(RR.id(this.activity, "drateno_account_getback_btn_modify"));

        this.phoneStatusIcon = (ImageView) view.findViewById(RR.id(this.activity, "drateno_getback_check_username_icon"));
        this.passwordStatusIcon = (ImageView) view.findViewById(RR.id(this.activity, "drateno_getback_check_password_icon"));

        this.errorText = (TextView) view.findViewById(RR.id(this.activity, "drateno_getback_error_txt"));

        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetBackFragment.this.sendVerificationCode();
            }
        });

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetBackFragment.this.submitNewPassword();
            }
        });

        // Each watcher shows its status icon after every edit and writes the shared errorText, so
        // the field edited last decides which message errorText shows.
        this.phoneEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GetBackFragment.this.phoneStatusIcon.setVisibility(View.VISIBLE);

                if (lastText.length() < 11 || !YAppUtils.isMobile(lastText.toString())) {
                    GetBackFragment.this.phoneStatusIcon.setBackgroundResource(RR.drawable(GetBackFragment.this.activity, "drateno_account_check_error"));
                    GetBackFragment.this.errorText.setText(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_msg_phonenumber"));
                } else {
                    GetBackFragment.this.phoneStatusIcon.setBackgroundResource(RR.drawable(GetBackFragment.this.activity, "drateno_account_check_succ"));
                    GetBackFragment.this.errorText.setText("");
                }
            }
        });

        this.passwordEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GetBackFragment.this.passwordStatusIcon.setVisibility(View.VISIBLE);

                // The 6 to 18 character bounds match the length check in submitNewPassword.
                if (lastText.length() < 6 || this.lastText.length() > 18) {
                    GetBackFragment.this.passwordStatusIcon.setBackgroundResource(RR.drawable(GetBackFragment.this.activity, "drateno_account_check_error"));
                    GetBackFragment.this.errorText.setText(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_msg_password"));
                } else {
                    GetBackFragment.this.passwordStatusIcon.setBackgroundResource(RR.drawable(GetBackFragment.this.activity, "drateno_account_check_succ"));
                    GetBackFragment.this.errorText.setText("");
                }
            }
        });
    }

    /**
     * An invalid number shows a toast and clears the field, and nothing else starts. Otherwise the
     * button is disabled and the countdown begins before the request is sent, so the countdown
     * runs whether or not the request succeeds; the callback only logs and records a count on
     * success.
     */
    private void sendVerificationCode() {
        String phone = null;
        if (this.phoneEditText != null && this.phoneEditText.getText() != null)
            phone = this.phoneEditText.getText().toString();

        if (!YAppUtils.isMobile(phone)) {
            YToastUtils.showToast(this.activity, RR.stringTo(this.activity, "drateno_string_account_msg_phonenumber"));

            this.phoneEditText.setText("");
            return;
        }

        this.sendCodeButton.setEnabled(false);

        // The button stays disabled while a countdown runs, so another Timer is created only after
        // the handler has enabled it again.
        this.countdownTimer = new Timer();

        // ticks once per second to drive the resend countdown on the main thread
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // what = 1 is the only case handleMessage acts on.
                message.what = 1;

                GetBackFragment.this.handler.sendMessage(message);
            }
        };

        // Set before scheduling because the first tick fires with no delay.
        this.countdownSeconds = 60;

        // With a delay of 0 and a period of 1000 ms, the tick at 0 s shows 60, the tick at 59 s
        // shows 1, and the tick at 60 s sees 0 and ends the countdown.
        this.countdownTimer.schedule(task, 0L, 1000L);

        UserCenterApi.getInstance().getVerificationCode(phone, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), YSdkUtils.getChannelCode(this.activity), "2", "+86", new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("drateno getback, verificationCode, msg = " + msg);

                if (resultCode == ResultCode.Success) {
                    YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");
                }
            }
        });
    }

    private void showToast(String text) {
        YToastUtils.showToast(this.activity, text);
    }

    /**
     * Checks run in the order phone, code, password. The first failure writes its message to
     * errorText and returns, so only one message shows at a time. For example, a valid phone, an
     * empty code and a 4-character password show only the code message.
     */
    private void submitNewPassword() {
        String phone = null;
        if (this.phoneEditText != null && this.phoneEditText.getText() != null) {
            phone = this.phoneEditText.getText().toString();
        }
        String password = null;
        if (this.passwordEditText != null && this.passwordEditText.getText() != null) {
            password = this.passwordEditText.getText().toString();
        }
        String code = null;
        if (this.codeEditText != null && this.codeEditText.getText() != null) {
            code = this.codeEditText.getText().toString();
        }

        if (!YAppUtils.isMobile(phone)) {
            this.errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_phonenumber"));

            return;
        }

        if (TextUtils.isEmpty(code)) {
            this.errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_code"));

            return;
        }

        // Bounds are inclusive: 5 characters fail, 6 and 18 pass, and 19 fail.
        if (password == null || password.length() < 6 || password.length() > 18) {
            this.errorText.setText(RR.stringTo(this.activity, "drateno_string_account_msg_password"));

            return;
        }

        UserCenterApi.getInstance().updatePassword(phone, password, code, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);

                if (resultCode == ResultCode.Success) {
                    YDeviceUtils.saveInfoCollectCount(getActivity(), "phone");

                    // The fields are read again when the response arrives, so the values saved are
                    // whatever the fields hold at that moment. The username goes into shared
                    // preferences under its key, and the password is stored through SecureUtil
                    // under the named file.
                    YSharedPreferences.put(GetBackFragment.this.activity, "drateno_account_username", GetBackFragment.this.phoneEditText.getText().toString());
                    SecureUtil.saveNamed(GetBackFragment.this.activity, GetBackFragment.this.passwordEditText.getText().toString(), "drateno_account_password.dat");

                    showToast(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_msg_modify_suc"));
                    // Tab 0 of the host activity is shown after a successful reset.
                    GetBackFragment.this.activity.switchTab(0);
                } else {
                    try {
                        // optString returns an empty string when error_code is absent, and
                        // parseInt then throws. Any parse failure, including msg that is not JSON,
                        // is caught and printed, and no toast appears.
                        int error_code = Integer.parseInt(new JSONObject(msg).optString("error_code"));
                        // error_code 1026 gets the verification-code message; every other code
                        // gets the generic failure message.
                        if (error_code == 1026)
                            showToast(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_msg_code"));
                        else {
                            showToast(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_msg_modify_failed"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The override has an empty body, so this fragment adds no back-press behaviour of its own.
     */
    @Override
    public void handleBackPressed(Activity activity) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent and returned as the fragment's view.
        View view = inflater.inflate(RR.layout(this.activity, "drateno_games_layout_getback"), null);

        bindViews(view);

        // Resolved once and captured by the handler, which appends it after the seconds value
        // inside the parentheses.
        final String stringText = RR.stringTo(this.activity, "drateno_string_account_sendcode_s");

        this.handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Zero or below ends the countdown: the label is reset, the button is
                        // enabled so the user can request again, and the timer is cancelled so no
                        // more ticks arrive.
                        if (GetBackFragment.this.countdownSeconds <= 0) {
                            GetBackFragment.this.sendCodeButton.setText(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_sendcode_again_txt"));
                            GetBackFragment.this.sendCodeButton.setEnabled(true);
                            GetBackFragment.this.countdownTimer.cancel();
                        } else {
                            // The post-decrement shows the current value and then lowers it, so
                            // the label reads "(60…", then "(59…", down to "(1…".
                            GetBackFragment.this.sendCodeButton.setText(RR.stringTo(GetBackFragment.this.activity, "drateno_string_account_sendcode_again_txt") + "(" + GetBackFragment.this.countdownSeconds-- + stringText + ")");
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

        // The timer is cancelled before the handler is cleared, so no further ticks are scheduled
        // to post to it.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }

        this.handler = null;
    }
}
