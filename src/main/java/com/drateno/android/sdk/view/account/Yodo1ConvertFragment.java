/*
 * Lets a guest player turn the guest account into a phone-number account by entering a phone
 * number, a password and an SMS verification code, with format checks shown as they type. Tapping
 * send asks the user center for a code and starts a once-per-second countdown: a Timer posts
 * messages to a main-thread Handler, which relabels the button and later re-enables it. Tapping
 * register validates the fields. If the account activity holds no guest uid in its static state,
 * it first logs in by device, then calls the conversion endpoint. The outcome is stored in shared
 * preferences and the account helper and reported through toasts.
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

import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.sdk.ui.AccountBaseFragment;
import com.drateno.sdk.ui.LoginFragment;
import com.drateno.sdk.ui.Yodo1AccountActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1ConvertFragment extends AccountBaseFragment {

    private TextView tv_gusetname;
    private EditText et_username, et_password, et_code;
    private Button btn_sendcode, btn_regist;
    private ImageView iv_check_username, iv_check_password;
    private TextView tv_error_title;

    /**
     * Replaced on each send request. It is cancelled either by the handler when the countdown
     * reaches zero or in onDestroy.
     */
    private Timer sendTimer;
    private Handler sendHandler;
    /**
     * Seconds left in the resend countdown. The timer thread only posts messages, and this value
     * is read and decremented only on the main thread inside the handler.
     */
    private int time;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_convert"), null);
        initView(view);

        // The handler is bound to the main looper, so the timer thread can drive button updates.
        // Only message 1 is handled, and it is one countdown tick.
        sendHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // With time set to 60, the tick at 0s shows 60 and leaves 59. The tick at
                        // 59s shows 1 and leaves 0. The tick at 60s takes this branch, restores
                        // the label, re-enables the button and stops the timer.
                        if (time <= 0) {
                            btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt"));
                            btn_sendcode.setEnabled(true);
                            sendTimer.cancel();
                        } else {
                            // The post-decrement shows the current value before lowering it, so
                            // the label counts 60, 59, …, 1.
                            btn_sendcode.setText(RR.stringTo(getContext(), "drateno_string_account_sendcode_again_txt") + "(" + time-- + "s)");
                        }
                        break;
                }
            }
        };

        return view;
    }

    private void initView(View view) {
        tv_gusetname = (TextView) view.findViewById(RR.id(getContext(), "drateno_convert_username_txt"));
        et_username = (EditText) view.findViewById(RR.id(getContext(), "drateno_convert_et_username"));
        et_password = (EditText) view.findViewById(RR.id(getContext(), "drateno_convert_et_password"));
        et_code = (EditText) view.findViewById(RR.id(getContext(), "drateno_convert_regist_et_code"));

        btn_sendcode = (Button) view.findViewById(RR.id(getContext(), "drateno_convert_regist_btn_sendcode"));
        btn_regist = (Button) view.findViewById(RR.id(getContext(), "drateno_convert_regist_btn_reg"));
        iv_check_username = (ImageView) view.findViewById(RR.id(getContext(), "drateno_convert_check_username_icon"));
        iv_check_password = (ImageView) view.findViewById(RR.id(getContext(), "drateno_convert_check_password_icon"));
        tv_error_title = (TextView) view.findViewById(RR.id(getContext(), "drateno_convert_error_txt"));

        // The guest name comes from the device id held statically by the account activity.
        tv_gusetname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));

        btn_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });
        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRegist();
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {
            // Holds the text captured in beforeTextChanged. That text, not the editable passed to
            // afterTextChanged, is what gets validated.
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
                // This watcher and the password watcher write to the same error line, so whichever
                // field changed last decides the message shown.
                iv_check_username.setVisibility(View.VISIBLE);
                // Anything shorter than 11 characters is rejected before the mobile check runs.
                // For example, a 10-digit entry shows the error icon and the phone-number message.
                if (temp.length() < 11) {
                    iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_error"));
                    tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
                } else {
                    boolean flag = YAppUtils.isMobile(temp.toString());
                    if (flag) {
                        iv_check_username.setBackgroundResource(RR.drawable(getContext(), "drateno_account_check_succ"));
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
                // The accepted length is 6 to 18 inclusive. 5 or 19 characters fail, 6 or 18 pass.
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

    /**
     * Validates the phone number and disables the send button. It then starts the 60-second
     * countdown and requests the code. The countdown starts whether or not the request later
     * succeeds, and the callback only logs the result.
     */
    private void requestCode() {
        //检查手机号格式
        String phoneNumber = null;
        if (et_username != null && et_username.getText() != null) {
            phoneNumber = et_username.getText().toString();
        }
        // On failure the button stays enabled and no timer is created.
        if (!YAppUtils.isMobile(phoneNumber)) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
            return;
        }

        // Disabling the button here keeps a second tap from starting another timer while one is
        // running. The handler re-enables it once the countdown ends.
        btn_sendcode.setEnabled(false);

        sendTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (sendHandler != null) {
                    Message message = Message.obtain(sendHandler, 1);
                    sendHandler.sendMessage(message);
                }
            }
        };
        time = 60;
        // A delay of 0 makes the first tick fire at once, so the label changes as soon as the
        // button is tapped.
        sendTimer.schedule(task, 0, 1000);

        // Passes the game's app key, region code and channel code from the builder, along with
        // fixed literal arguments, to the user center's verification-code request.
        UserCenterApi.getInstance().getVerificationCode(phoneNumber, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), "3", "+86", new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
            }
        });
    }

    private void deviceLogin(String deviceID) {
    }

    /**
     * Reads the three fields and checks them in a fixed order: phone, then code, then password.
     * Only the first failing check's message is shown, and nothing is sent while any check fails.
     */
    private void requestRegist() {
        String phoneNumber = null;
        String password = null;
        String code = null;
        if (et_username != null && et_username.getText() != null) {
            phoneNumber = et_username.getText().toString();
        }
        if (et_password != null && et_password.getText() != null) {
            password = et_password.getText().toString();
        }

        if (et_code != null && et_code.getText() != null) {
            code = et_code.getText().toString();
        }

        boolean checkPhone = YAppUtils.isMobile(phoneNumber);
        if (!checkPhone) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_phonenumber"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
            return;
        }
        // The password range is checked again here, because the watcher only shows an icon and
        // does not block submission.
        if (password == null || password.length() < 6 || password.length() > 18) {
            tv_error_title.setText(RR.stringTo(getContext(), "drateno_string_account_msg_password"));
            return;
        }

        // Without a guest uid, conversion cannot be called directly. A device login must first
        // obtain one, and conversion then continues from that login's callback.
        if (TextUtils.isEmpty(Yodo1AccountActivity.guestUid)) {
            YLog.i("convert, not login, device login begin ...");

            // A stored guest device id is preferred. The device id from the game utilities is only
            // a fallback when none is stored.
            String deviceID = YSharedPreferences.getString(getContext(), "drateno_account_guest_device_id");
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = Yodo1GameUtils.getDeviceId(getContext());
            }

            // The local variables are reassigned above, so they are not effectively final and
            // cannot be captured by the anonymous callback. These copies can be.
            String finalDeviceID = deviceID;
            String finalPhoneNumber = phoneNumber;
            String finalPassword = password;
            String finalCode = code;

            UserCenterApi.getInstance().deviceLogin(finalDeviceID, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
                @Override
                public void onResult(ResultCode resultCode, String msg) {
                    UIUtils.hideLoadingDialog();
                    if (resultCode == ResultCode.Success) {
                        try {
                            JSONObject jsonObj = new JSONObject(msg);
                            // A transport-level Success is not enough. The response body must also
                            // carry error_code 0, and a missing error_code also reads as 0.
                            int errorCode = jsonObj.optInt("error_code");
                            if (errorCode == 0) {
                                JSONObject jsonData = new JSONObject(jsonObj.optString("data"));
                                String yid = jsonData.optString("yid");
                                String uid = jsonData.optString("uid");

                                // Publishes the login result to the login fragment's static
                                // fields, where other screens can read it.
                                LoginFragment.LoginYid = yid;
                                LoginFragment.LoginMsg = msg;

                                // Records this device as an unconverted guest before conversion is
                                // attempted. If conversion later fails, the guest state stays
                                // saved.
                                YSharedPreferences.put(getContext(), "drateno_account_guest_device_id", finalDeviceID);
                                YSharedPreferences.put(getContext(), "drateno_account_guest_isconvert", false);
                                Yodo1AccountHelper.getInstance().setGuest(true);

                                // Sets the activity's static uid and device id first, so the
                                // conversion call and any later retry use the fresh values. A
                                // retry will take the else branch and skip device login.
                                Yodo1AccountActivity.guestUid = uid;
                                Yodo1AccountActivity.deviceId = finalDeviceID;
                                convert(Yodo1AccountActivity.guestUid, Yodo1AccountActivity.deviceId, finalPhoneNumber, finalPassword, finalCode);
                            } else {
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
                            }
                        } catch (JSONException e) {
                            YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                            showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
                        }
                    } else {
                        showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
                    }
                }
            });
        } else {
            convert(Yodo1AccountActivity.guestUid, Yodo1AccountActivity.deviceId, phoneNumber, password, code);
        }
    }

    /**
     * Sends the conversion request. The success branch persists the new credentials and clears
     * guest state; the failure branch maps the server's error code to a toast.
     */
    private void convert(String uid, String deviceID, String phoneNumber, String password, String code) {
        UserCenterApi.getInstance().convertForPhonenumber(uid, deviceID, phoneNumber, password, code, Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode resultCode, String msg) {
                YLog.i("regist, resultCode = " + resultCode + ", msg = " + msg);
                Yodo1ResultCallback.ResultCode code = Yodo1ResultCallback.ResultCode.Failed;
                if (resultCode == ResultCode.Success) {
                    // Username and password are read again from the input fields rather than taken
                    // from the parameters, so edits made while the request was in flight would be
                    // the ones saved.
                    YSharedPreferences.put(getContext(), "drateno_account_username", et_username.getText().toString());
                    SecureUtil.saveNamed(getContext(), et_password.getText().toString(), "drateno_account_password.dat");
                    YSharedPreferences.put(getContext(), "drateno_account_guest_isconvert", true);
                    // Clearing the stored device id means a later conversion flow will fall back
                    // to the device id from the game utilities.
                    YSharedPreferences.put(getContext(), "drateno_account_guest_device_id", "");
                    Yodo1AccountHelper.getInstance().setGuest(false);

                    showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_suc"));

                    activity.switchTab(3);

                    // Tells the account helper's register-view callback that registration
                    // succeeded, passing the raw server message.
                    Yodo1AccountHelper.getInstance().callbackForYodo1RegisterView(1, msg);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // error_code is read as a string and then parsed. If it is missing,
                        // optString gives "" and parseInt throws. The catch below turns that into
                        // the generic failure toast, as it does for a body that is not JSON.
                        String errorCode_var = jsonObject.optString("error_code");
                        int error_code = Integer.parseInt(errorCode_var);
                        switch (error_code) {
                            case 1021:
                                // 手机号已经存在
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed_repeat"));
                                break;
                            case 1026:
                                // 验证码无效
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_code"));
                                break;
                            default:
                                showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(RR.stringTo(getContext(), "drateno_string_account_msg_convert_failed"));
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. It relies on getActivity() being
     * non-null when called.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBack(Activity activity) {
        LoginFragment f = new LoginFragment();
        f.setAccountActivity(this.activity);
        this.activity.showFragment(f, true);
        this.activity.switchTab(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from being scheduled.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        // Dropping queued ticks keeps a pending message from touching views after destruction.
        // Setting the handler to null makes a TimerTask that is already running skip posting,
        // because of its null check.
        sendHandler.removeCallbacksAndMessages(null);
        sendHandler = null;
    }
}
