/*
 * Registers a new account by phone number, verification code and password. Text watchers check the
 * phone and password fields as the user types and write hints into one shared error line. Sending
 * a code disables its button and starts a once-a-second timer; each tick is handed to a
 * main-looper handler that redraws a countdown and re-enables the button at zero. Registering
 * re-checks every field, calls the user-center service, and on success stores the credentials and
 * passes the server reply on through the hosting activity. onDestroy stops the timer and clears
 * the handler so no tick reaches the views afterwards.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in view fields filled by initView. The countdown is shared by requestCode,
 * the timer thread and sendHandler.
 */
public class Yodo1RegistFragment extends Yodo1Fragment {

    private EditText et_username;

    private EditText et_password;

    private EditText et_code;

    private Button btn_sendcode;

    private ImageView iv_check_username;

    private ImageView iv_check_password;

    private TextView tv_error_title;

    /**
     * Created anew on each code request and cancelled either when the countdown reaches zero or in
     * onDestroy.
     */
    private Timer sendTimer;

    /**
     * Seconds left in the resend countdown. It is set to 60 in requestCode and only decremented on
     * the main thread inside sendHandler.
     */
    private int time;

    private Button btn_regist;

    /**
     * Brings timer ticks onto the main looper, because the TimerTask runs on the Timer's own
     * thread and must not touch views.
     */
    private Handler sendHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before sendHandler exists, but the handler is only used after a click, so
        // the order is safe for the listeners.
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_regist"), null);
        initView(view);

        sendHandler = new Handler(getActivity().getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Only message code 1 is handled; requestCode's TimerTask posts that code once per
                // second.
                if (msg.what == 1) {
                    // With time set to 60, ticks show 60s down to 1s. The tick after that sees 0,
                    // restores the plain label, re-enables the button and cancels the timer, so
                    // the wait is about 60 seconds.
                    if (time <= 0) {
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt"));
                        btn_sendcode.setEnabled(true);
                        sendTimer.cancel();
                    } else {
                        // The post-decrement shows the current value first, then counts down.
                        btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt") + "(" + (time--) + "s)");
                    }
                }
            }
        };
        return view;
    }

    private void initView(View view) {
        et_username = (EditText) view.findViewById(RR.id(getContext(), "drateno_regist_et_username"));
        et_password = (EditText) view.findViewById(RR.id(getContext(), "drateno_regist_et_password"));
        et_code = (EditText) view.findViewById(RR.id(getContext(), "drateno_account_regist_et_code"));
        btn_sendcode = (Button) view.findViewById(RR.id(getContext(), "drateno_account_regist_btn_sendcode"));
        btn_regist = (Button) view.findViewById(RR.id(getContext(), "drateno_account_regist_btn_reg"));
        iv_check_username = (ImageView) view.findViewById(RR.id(getContext(), "drateno_regist_check_username_icon"));
        iv_check_password = (ImageView) view.findViewById(RR.id(getContext(), "drateno_regist_check_password_icon"));
        tv_error_title = (TextView) view.findViewById(RR.id(getContext(), "drateno_regist_error_txt"));
        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRegist();
            }
        });

        et_username.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged, which afterTextChanged then
            // validates.
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                iv_check_username.setVisibility(View.VISIBLE);
                // Fewer than 11 characters is rejected without calling isMobile. Only longer input
                // goes through the phone-number check.
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
                } else {
                    boolean isMobile = YAppUtils.isMobile(temp.toString());
                    if(isMobile){
                        iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
                        // Clearing the shared error line here also removes any password hint that
                        // is still showing, because both watchers write to the same TextView.
                        tv_error_title.setText("");
                    }else{
                        iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                        tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
                    }
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                iv_check_password.setVisibility(View.VISIBLE);
                // Accepted password lengths run from 6 to 18 inclusive: 5 fails, 6 and 18 pass, 19
                // fails. requestRegist applies the same bounds.
                if (temp.length() < 6 || temp.length() > 18) {
                    iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
                } else {
                    iv_check_password.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
                    tv_error_title.setText("");
                }
            }
        });
    }

    private void requestCode() {
        // The value is a phone number despite the variable's name. If the field or its text is
        // null, the null reaches isMobile.
        String email = null;
        if (null != et_username && et_username.getText() != null) {
            email = et_username.getText().toString();
        }
        boolean isMobile = YAppUtils.isMobile(email);
        // An invalid number stops here, so no timer is started and no request is sent.
        if (!isMobile) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
            return;
        }

        // The button is disabled and the countdown started before the request goes out. The
        // callback only logs, so a failed send still leaves the button locked until the countdown
        // ends.
        btn_sendcode.setEnabled(false);
        sendTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (sendHandler != null) {
                    // Message.obtain reuses a pooled message whose target is sendHandler. The null
                    // check stops posting once onDestroy has cleared the handler.
                    Message message = Message.obtain(sendHandler, 1);
                    sendHandler.sendMessage(message);
                }
            }
        };
        time = 60;
        // A zero delay makes the first tick fire at once, so the button shows the 60s label right
        // away.
        sendTimer.schedule(task, 0, 1000);

        // The service arguments come from the app key, region and channel held by the two builder
        // singletons, plus fixed "1" and "+86" values.
        Yodo1OpsUserCenter.getInstance().userCenterGetVerificationCode(email,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                "1",
                "+86",
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                        YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                    }
                });
    }

    private void requestRegist() {
        String email = null;
        String password = null;
        String code = null;
        if (null != et_username && et_username.getText() != null) {
            email = et_username.getText().toString();
        }
        if (null != et_password && et_password.getText() != null) {
            password = et_password.getText().toString();
        }
        if (null != et_code && et_code.getText() != null) {
            code = et_code.getText().toString();
        }
        // Checks run in order: phone number, then code, then password length. Only the first
        // failure is written to the error line, and the request is sent only when all of them
        // pass.
        boolean isMobile = YAppUtils.isMobile(email);
        if (!isMobile) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
        }else if (TextUtils.isEmpty(code)){
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
        }else if (password == null || password.length() < 6 || password.length() > 18){
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
        } else {
            Yodo1OpsUserCenter.getInstance().userCenterGameUserRegisterForPhonenumber(
                    email, password, code,
                    Yodo1OPSBuilder.getInstance().getGameAppKey(),
                    Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                    Yodo1Builder.getInstance().getChannelCode(),
                    new Yodo1OpsCallback() {
                        @Override
                        public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                            YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                            // This local variable is set here but never read later in the
                            // callback.
                            Yodo1ResultCallback.ResultCode code = Yodo1ResultCallback.ResultCode.Failed;
                            if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                                // Credentials are read again from the fields when the callback
                                // runs, not from the values that were sent. The username goes to
                                // shared preferences and the password to a named file through
                                // SecureUtil.
                                YSharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
                                SecureUtil.saveNamed(getContext(), et_password.getText().toString(), "drateno_account_password.dat");
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_reg_suc"));
                                try {
                                    JSONObject jsonObj = new JSONObject(msg);
                                    // optInt returns 0 when error_code is missing, so a reply
                                    // without that key is handled the same as an explicit 0.
                                    int errorCode = jsonObj.optInt("error_code");
                                    if (errorCode == 0) {
                                        // The yid comes from a nested JSON object held as a string
                                        // under "data". It is stored, together with the raw reply,
                                        // in Yodo1LoginFragment's static fields before the
                                        // activity is told, with code 1.
                                        Yodo1LoginFragment.LoginYid = new JSONObject(jsonObj.optString("data")).optString("yid");
                                        Yodo1LoginFragment.LoginMsg = msg;
                                        activity.registCallback(1, msg);
                                    }
                                } catch (JSONException e) {
                                    YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                }
                            } else {
                                try {
                                    // The code is read as a string and parsed. A missing key gives
                                    // an empty string, which makes parseInt throw and drops into
                                    // the generic failure toast below.
                                    String errorCodeText = new JSONObject(msg).optString("error_code");
                                    int error_code = Integer.parseInt(errorCodeText);
                                    // Codes 1021 and 1026 each choose their own message resource.
                                    // Any other code falls back to the generic registration-failed
                                    // message.
                                    switch (error_code) {
                                        case 1021:
                                            showToast(RR.stringTo(getContext(), "drateno_string_account_msg_reg_failed_repeat"));
                                            break;
                                        case 1026:
                                            showToast(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
                                            break;
                                        default:
                                            showToast(RR.stringTo(getContext(), "drateno_string_account_msg_reg_failed"));
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(RR.stringTo(getContext(), "drateno_string_account_msg_reg_failed"));
                                }
                            }
                        }
                    });

        }
    }

    private void showToast(final String msg) {
        // Posting to the UI thread lets showToast be called from the service callbacks whatever
        // thread they run on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBack(Activity activity) {
        // Back navigation builds a new login fragment wired to the same activity and swaps it in
        // with the activity's changeFragment and selectView.
        Yodo1LoginFragment f = new Yodo1LoginFragment();
        f.setActivity(this.activity);
        this.activity.changeFragment(f, true);
        this.activity.selectView(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here stops further ticks if the fragment is destroyed
        // mid-countdown.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        // Removing queued messages and nulling the handler stops a pending tick from touching
        // views after destroy. The TimerTask's null check depends on this.
        sendHandler.removeCallbacksAndMessages(null);
        sendHandler = null;
    }
}
