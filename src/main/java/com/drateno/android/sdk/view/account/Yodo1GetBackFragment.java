/*
 * Lets a user reset an account password by phone number: it inflates a layout, wires a send-code
 * button, a modify button and two live field validators, and calls a user-center service. Sending
 * a code checks the number, disables the send button and starts a 60-second countdown. A Timer
 * thread posts messages to a main-looper Handler, which rewrites the button label. Submitting
 * checks phone, code and password in that order, then requests the update, and on success stores
 * the credentials locally. The validators and checks share one error label, and onDestroy cancels
 * the countdown timer.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Yodo1GetBackFragment extends Yodo1Fragment {

    private EditText et_username;
    private EditText et_password;
    private EditText et_code;
    private Button btn_sendcode;
    private Button btn_regist;
    private ImageView iv_check_username;
    private ImageView iv_check_password;
    private TextView tv_error_title;
    /**
     * Runs on the main looper so the countdown can touch the button, since the Timer thread cannot
     * safely change views itself.
     */
    private Handler sendHandler;
    /**
     * A new instance is created on each send; the handler cancels it when the countdown reaches
     * zero, and onDestroy cancels it if the fragment goes away first.
     */
    private Timer sendTimer;
    /**
     * Seconds left in the countdown; set to 60 in requestCode and decremented on each handler
     * tick.
     */
    private int time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here; the caller attaches the
        // returned view.
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_getback"), null);
        initView(view);

        // Counts down the resend button label once per timer tick
        sendHandler = new Handler(getActivity().getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        // Post-decrement shows the value before lowering it: the first tick shows
                        // (60s) and leaves 59. The label counts 60 down to 1, and the 61st tick,
                        // about 60 seconds after the send, finds 0 and takes the other branch.
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt") + "(" + (time--) + "s)");
                    }
                }
            }
        };

        return view;
    }

    private void initView(View view) {
        et_username = view.findViewById(RR.id(getContext(), "drateno_getback_et_username"));
        et_password = view.findViewById(RR.id(getContext(), "drateno_getback_et_password"));
        et_code = view.findViewById(RR.id(getContext(), "drateno_account_getback_et_code"));
        btn_sendcode = view.findViewById(RR.id(getContext(), "drateno_account_getback_btn_sendcode"));
        btn_regist = view.findViewById(RR.id(getContext(), "drateno_account_getback_btn_modify"));
        iv_check_username = view.findViewById(RR.id(getContext(), "drateno_getback_check_username_icon"));
        iv_check_password = view.findViewById(RR.id(getContext(), "drateno_getback_check_password_icon"));
        tv_error_title = view.findViewById(RR.id(getContext(), "drateno_getback_error_txt"));

        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestModify();
            }
        });

        et_username.addTextChangedListener(new TextWatcher() {

            // Set in beforeTextChanged and read in afterTextChanged, which decides the icon and
            // message from this value.
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                iv_check_username.setVisibility(View.VISIBLE);
                // Values shorter than 11 characters fail at once, without the mobile check; from
                // 11 on, the result of YAppUtils.isMobile picks the icon.
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
                } else {
                    boolean isMobile = YAppUtils.isMobile(temp.toString());
                    if (isMobile) {
                        iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
                        // Both watchers write the same error label, so a passing edit in one field
                        // clears a message left by the other.
                        tv_error_title.setText("");
                    } else {
                        iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                        tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
                    }
                }
            }

        });
        et_password.addTextChangedListener(new TextWatcher() {

            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                iv_check_password.setVisibility(View.VISIBLE);
                // The range is inclusive: lengths 6 and 18 pass, while 5 or 19 show the password
                // message. requestModify applies the same bounds.
                if (temp.length() >= 6 && temp.length() <= 18) {
                    iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
                    tv_error_title.setText("");
                } else {
                    iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
                }
            }

        });
    }

    private void requestModify() {
        String username = null;
        String password = null;
        String code = null;
        if (et_username != null && et_username.getText() != null) {
            username = et_username.getText().toString();
        }
        if (et_password != null && et_password.getText() != null) {
            password = et_password.getText().toString();
        }
        if (et_code != null && et_code.getText() != null) {
            code = et_code.getText().toString();
        }
        // Checks stop at the first failure, which sets the error label and returns before any
        // request. A bad phone number is reported even when the code and password are also wrong.
        boolean isMobile = YAppUtils.isMobile(username);
        if (!isMobile) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
            return;
        } else if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
            return;
        } else {
            if (password == null || password.length() < 6 || password.length() > 18) {
                tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
                return;
            }
        }

        // The app key and region code come from the OPS builder singleton, and the channel code
        // from the SDK builder; the verification-code request reads them the same way.
        Yodo1OpsUserCenter.getInstance().userCenterUpdatePwd(username, password, code, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("drateno, getBack, updatePwd, resultCode = " + resultCode + ", msg = " + msg);
                Yodo1ResultCallback.ResultCode code = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    // Reads the text fields again when the callback runs, not the locals captured
                    // at submit, so edits made while the request is pending are the ones saved.
                    YSharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
                    // The new password goes to a named file through SecureUtil, while the username
                    // goes to shared preferences.
                    SecureUtil.saveNamed(getContext(), et_password.getText().toString(), "drateno_account_password.dat");
                    showToast(RR.stringTo(getContext(), "drateno_string_account_msg_modify_suc"));
                    // Uses the activity field inherited from the superclass to switch the host to
                    // view index 0.
                    activity.selectView(0);
                } else {
                    try {
                        // The failure message must be JSON with a numeric error_code. optString
                        // yields an empty string when the key is absent, which parseInt rejects.
                        // That exception, like invalid JSON, lands in the catch, so only a stack
                        // trace is printed and no toast appears.
                        String errorCodeStr = new JSONObject(msg).optString("error_code");
                        int errorCode = Integer.parseInt(errorCodeStr);
                        switch (errorCode) {
                            // Rejected verification code
                            case 1026:
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
                                break;
                            default:
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_modify_failed"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showToast(final String msg) {
        // Posts through runOnUiThread so the toast can be requested from a service callback,
        // whatever thread that callback runs on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        getContext(),
                        msg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Back presses need no action from this screen, so the override is empty.
     */
    @Override
    public void onBack(Activity activity) {

    }

    private void requestCode() {

        String phoneNumber = null;
        if (et_username != null && et_username.getText() != null) {
            phoneNumber = et_username.getText().toString();
        }

        // Unlike the submit path, an invalid number here is reported by a toast rather than the
        // error label. The field is also cleared, and no countdown or request starts.
        boolean isMobile = YAppUtils.isMobile(phoneNumber);
        if (!isMobile) {
            Toast.makeText(
                    getContext(),
                    RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"),
                    Toast.LENGTH_LONG).show();
            et_username.setText("");
            return;
        }

        // The button stays disabled until the countdown ends, so a second tap cannot start a
        // second timer while one is running.
        btn_sendcode.setEnabled(false);
        sendTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                sendHandler.sendMessage(message);
            }
        };
        // The counter is set just before scheduling; the first tick fires with no delay.
        time = 60;
        // A 0 ms delay with a 1000 ms period gives one message per second, starting at once.
        sendTimer.schedule(timerTask, 0, 1000);

        // The countdown is already running before this request is sent, and the callback only
        // logs, so the button re-enables after about a minute whether the request succeeded or
        // failed.
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(phoneNumber, Yodo1OPSBuilder.getInstance().getGameAppKey(), Yodo1OPSBuilder.getInstance().getGameRegionCode(), Yodo1Builder.getInstance().getChannelCode(), "2", "+86", new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("drateno getback, verificationCode, msg = " + msg);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks after the fragment is destroyed; the null check covers a
        // fragment where no code was ever sent.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        sendHandler = null;
    }
}
