/*
 * Runs a real-name verification screen that collects a name and an ID number, checks them locally,
 * and submits them to the user-center API for the current account. Tapping confirm first makes
 * sure LoginFragment's static LoginYid holds an account id, logging in by device when it is empty,
 * and then runs verified(). verified() checks the fields in order and stops at the first failure,
 * highlighting the row and showing error text. It also counts submissions in shared preferences,
 * so a fourth counted attempt closes the flow. A successful response closes the host activity with
 * result 1 and stores a verified flag.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.utils.RegexUtils;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.sdk.ui.AccountBaseFragment;
import com.drateno.sdk.ui.LoginFragment;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through the inherited activity field, whose finishWithResult ends the flow with 1 on
 * success or 0 after too many attempts.
 */
public class Yodo1VerifiedFragment extends AccountBaseFragment {
    private ImageButton ib_verified_cancel;

    private EditText et_username;

    private EditText et_idcard;

    private ImageButton ib_idcard_clear;

    private ImageButton ib_name_clear;

    private RelativeLayout rel_username;

    private RelativeLayout rel_idcard;

    private Button btn_confrim;

    private TextView tv_error;

    private Handler sendHandler;

    private int time;

    private Timer sendTimer;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_verified"), null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ib_verified_cancel = (ImageButton) view.findViewById(RR.id(getContext(), "drateno_btn_verified_cancel"));
        et_username = (EditText) view.findViewById(RR.id(getContext(), "drateno_layout_verified_username"));
        et_idcard = (EditText) view.findViewById(RR.id(getContext(), "drateno_layout_verified_idcard"));
        rel_username = (RelativeLayout) view.findViewById(RR.id(getContext(), "drateno_layout_rel_verified_username"));
        rel_idcard = (RelativeLayout) view.findViewById(RR.id(getContext(), "drateno_layout_rel_verified_idcard"));
        tv_error = (TextView) view.findViewById(RR.id(getContext(), "drateno_layout_verified_errortxt"));
        ib_idcard_clear = (ImageButton) view.findViewById(RR.id(getContext(), "drateno_layout_verified_idcard_clear"));
        ib_name_clear = (ImageButton) view.findViewById(RR.id(getContext(), "drateno_layout_verified_name_clear"));
        btn_confrim = (Button) view.findViewById(RR.id(getContext(), "drateno_layout_verified_confrim"));
        // The name clear button is hidden while typing and shown again when focus leaves. Leaving
        // focus also clears the error text and restores the normal background that a failed check
        // in verified() may have switched to the select drawable.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ib_name_clear.setVisibility(View.GONE);
                    YLog.d("et_username获取焦点");
                } else {
                    YLog.d("et_username失去焦点");
                    tv_error.setText("");
                    ib_name_clear.setVisibility(View.VISIBLE);
                    rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_normal")));
                }
            }
        });

        // The ID field reacts only to focus loss. It never hides its clear button; it only shows
        // it and resets the error text and row background.
        et_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    YLog.d("et_idcard获取焦点");
                } else {
                    YLog.d("et_idcard失去焦点");
                    tv_error.setText("");
                    ib_idcard_clear.setVisibility(View.VISIBLE);
                    rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_normal")));
                }
            }
        });
        btn_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginYid is a static field shared with LoginFragment. When it is empty there is
                // no account id to verify against, so one is fetched by device login before
                // verified() runs.
                if (TextUtils.isEmpty(LoginFragment.LoginYid)){
                    Yodo1AccountHelper.getInstance().loginByDevice(activity, new Yodo1OpsCallback() {
                        @Override
                        public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                            YLog.d("Login msg : "+ msg);
                            if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                                try {
                                    JSONObject jsonObj = new JSONObject(msg);
                                    // optInt returns 0 when error_code is absent, so a response
                                    // without that key is treated as success.
                                    int errorCode = jsonObj.optInt("error_code");
                                    if (errorCode == 0) {
                                        // The data field holds a JSON object as a string and must
                                        // be parsed again to read yid. Storing it in the static
                                        // lets later taps skip the login.
                                        LoginFragment.LoginYid = new JSONObject(jsonObj.optString("data")).optString("yid");
                                        verified();
                                    } else {
                                        // A nonzero error_code is only logged. No toast is shown
                                        // and verified() is not called, so the screen stays as it
                                        // was.
                                        YLog.d("设备登录数据异常 "+msg);
                                    }
                                } catch (JSONException e) {
                                    YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                }
                            } else {
                                // A failed login shows the failure toast and never reaches
                                // verified().
                                YToastUtils.showToast(activity, RR.stringTo(getContext(), "drateno_string_account_verified_failed"));
                            }
                        }
                    });
                }else{
                    verified();
                }
            }
        });
        // Each clear button only empties its text. The error text and highlighted background stay
        // until that field loses focus.
        ib_idcard_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_idcard.setText("");
            }
        });

        ib_name_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_username.setText("");
            }
        });
    }

    /**
     * Validates the inputs, updates the attempt counter, and sends the verification request. Every
     * local check returns before the counter is touched, so invalid input never uses up an
     * attempt.
     */
    private void verified() {
        String username = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(getContext(), "drateno_string_account_verified_name_error"));
            return;
        }
        // Empty, non-Chinese and too-short names all show the same name error text.
        boolean isChineses = RegexUtils.checkChinese(username);
        if (!isChineses) {
            rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_name_error"));
            return;
        }

        // length() counts UTF-16 chars, so a one-character name is rejected here.
        int nameNum = username.length();
        if (nameNum < 2) {
            rel_username.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_name_error"));
            return;
        }

        String idcode = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcode)) {
            rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_idcard_error"));
            return;
        }

        // A failed ID check highlights the ID row instead of the name row, using its own error
        // text.
        boolean isIdCard = RegexUtils.checkIdCard(idcode);
        if (!isIdCard) {
            rel_idcard.setBackground(activity.getResources().getDrawable(RR.drawable(activity, "drateno_verified_input_select")));
            tv_error.setText(RR.stringTo(activity, "drateno_string_account_verified_idcard_error"));
            return;
        }

        // A stored count of 0 marks the first counted attempt in a cycle, so the start time is
        // recorded only then.
        int num = YSharedPreferences.getInt(activity, "drateno_account_nameverified_num");
        if (num == 0) {
            YSharedPreferences.put(activity, "drateno_account_nameverified_time", System.currentTimeMillis());
        }

        // Too many attempts: reset the counter and give up
        if (num > 2) {
            YSharedPreferences.put(activity, "drateno_account_nameverified_num", 0);
            activity.finishWithResult(0, LoginFragment.LoginMsg);
            YToastUtils.showToast(activity, RR.stringTo(activity, "drateno_string_account_verified_timeout"));
            return;
        }
        // The count goes up before the request and whatever its result. Trace: the stored values
        // 0, 1 and 2 become 1, 2 and 3 and each sends a request. At 3 the existing branch above
        // resets the count to 0 and finishes without sending.
        YSharedPreferences.put(activity, "drateno_account_nameverified_num", ++num);
        String signintype = "";
        // The sign-in type is "online" only when the online config flag is on; otherwise an empty
        // string is sent.
        boolean isNameVerified = YOnlineConfigUtils.isTrunOnRealNameVerified();
        if (isNameVerified){
            signintype = "online";
        }
        // The loading dialog is hidden first thing in the callback, on every outcome.
        UIUtils.showLoadingDialog(getActivity());
        UserCenterApi.getInstance().verifiedUserInfo(LoginFragment.LoginYid,
                signintype,
                "1",
                idcode, username,

                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
                        UIUtils.hideLoadingDialog();
                        YLog.d("verifiedUserInfo, code = " + resultCode + ", msg = " + msg);
                        if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                            try {
                                JSONObject jsonObj = new JSONObject(msg);
                                int errorCode = jsonObj.optInt("error_code");
                                // A nonzero error_code in a successful response leaves the screen
                                // open with no toast, though the attempt is already counted.
                                if (errorCode == 0) {
                                    // Result 1 marks success, unlike the 0 passed when attempts
                                    // run out. The verified flag is written right after this call.
                                    activity.finishWithResult(1, LoginFragment.LoginMsg);
                                    YSharedPreferences.put(getContext(), "drateno_account_nameverified", true);
                                    YToastUtils.showToast(activity, RR.stringTo(getContext(), "drateno_string_account_verified_success"));
                                }
                            } catch (JSONException e) {
                                YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                // A response that isn't valid JSON shows the same failure toast as
                                // a failed result code.
                                YToastUtils.showToast(activity, RR.stringTo(getContext(), "drateno_string_account_verified_failed"));
                            }
                        } else {
                            YToastUtils.showToast(activity, RR.stringTo(getContext(), "drateno_string_account_verified_failed"));
                        }
                    }
                });
    }

    /**
     * Left empty, so back presses routed to this fragment do nothing here.
     */
    @Override
    public void onBack(Activity activity) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
