/*
 * Builds the account login screen. It inflates the layout and wires buttons for password login,
 * guest (device) login, guest conversion, password recovery and third-party sign-in, then fills in
 * saved credentials. Each path ends in one of two ways: it reports to the hosting activity through
 * activity.callback with a status number and the raw server message, or it switches the activity
 * to another view with selectView. A successful device or password login also stores the yid and
 * reply in the static LoginYid and LoginMsg fields. Guest button visibility comes from static
 * state on the account activity, read once while the view is built.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.usercenter.Yodo1OpsUserCenter;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.SecureUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by the account activity; every listener and server callback talks back to it
 * through the inherited activity field, using showToast, callback and selectView.
 */
public class Yodo1LoginFragment extends Yodo1Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is looked up by resource name through RR, not a generated id. Inflating with
        // a null root means the root element's layout_* parameters are not applied against any
        // parent.
        View view = inflater.inflate(RR.layout(getActivity(), "drateno_games_layout_login"), null);
        // The view must be fully wired before it is returned, because initView also sets
        // visibility and restores saved text.
        this.initView(view);
        return view;
    }

    /**
     * Widget references are bound in initView and stay null until onCreateView has run; the server
     * callbacks read et_username and et_password again when a reply arrives.
     */
    private EditText et_username;
    private EditText et_password;
    private Button btn_login;
    private Button btn_regist;
    private Button btn_getback;
    private ImageButton btn_third_qq;     // qq
    private ImageButton btn_third_wechat; // 微信
    private ImageButton btn_third_sina;   // 新浪
    private Button btn_guestlogin;        // 游客登陆
    private Button btn_guestconvert;      // 游客转正
    private Button btn_guestloginbig;     // 游客登陆
    private TextView tv_guestname;        // 游客名字

    /**
     * Static, so the values outlive this fragment and are shared by all instances. They stay empty
     * until a device login or a password login succeeds with error_code 0; third-party login does
     * not set them.
     */
    public static String LoginYid = "";  // 登陆后的yid
    public static String LoginMsg = "";  // 登陆后的消息

    /**
     * Order matters here: views are found first, checkThirdPartyLogin then needs the three
     * third-party buttons to be bound, listeners are attached, saved credentials are restored, and
     * guest visibility is set last.
     */
    private void initView(View view) {
        // 用户名密码
        this.et_username = view.findViewById(RR.id(getContext(), "drateno_login_et_username"));
        this.et_password = view.findViewById(RR.id(getContext(), "drateno_login_et_password"));

        // 功能按钮
        this.btn_login = view.findViewById(RR.id(getContext(), "drateno_account_login_btn"));
        this.btn_guestlogin = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_btn"));
        this.btn_guestconvert = view.findViewById(RR.id(getContext(), "drateno_account_guestconvert_btn"));
        this.btn_guestloginbig = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_big_btn"));
        this.tv_guestname = view.findViewById(RR.id(getContext(), "drateno_account_guestlogin_txt"));
        this.btn_getback = view.findViewById(RR.id(getContext(), "drateno_account_getback_btn"));

        // 第三方登陆
        this.btn_third_qq = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_qq"));
        this.btn_third_wechat = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_wechat"));
        this.btn_third_sina = view.findViewById(RR.id(getContext(), "drateno_account_btn_third_sina"));

        // 显示已启用的登录类型
        this.checkThirdPartyLogin();

        // Captured so the anonymous listeners and server callbacks can reach this fragment's
        // fields and inherited activity.
        final Yodo1LoginFragment that = this;

        // 游客登陆
        this.btn_guestlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The small guest button reuses the device id saved by an earlier guest login and
                // falls back to the current device id only when none is stored. Passing false
                // skips the convert prompt after success.
                String deviceId = YSharedPreferences.getString(
                        that.getContext(), "drateno_account_guest_device_id");
                if (TextUtils.isEmpty(deviceId)){
                    deviceId = Yodo1GameUtils.getDeviceId(that.getContext());
                }
                that.deviceLogin(deviceId, false);
            }
        });

        // 游客登陆
        this.btn_guestloginbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big guest button always uses the current device id and passes true, so a
                // successful login first shows the dialog offering to convert the guest account.
                String deviceId = Yodo1GameUtils.getDeviceId(that.getContext());
                that.deviceLogin(deviceId, true);
            }
        });

        // 游客转换
        this.btn_guestconvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.deviceConvert();
            }
        });

        // QQ 登陆
        this.btn_third_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.loginByThirdParty("QQ");
            }
        });

        // 微信登陆
        this.btn_third_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.loginByThirdParty("WECHAT");
            }
        });

        // 新浪登陆
        this.btn_third_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.loginByThirdParty("SINA");
            }
        });

        // 登录
        this.btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.login();
            }
        });
        // 取回密码
        this.btn_getback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the hosting activity to its view index 2; what that index shows is
                // decided by the activity.
                that.activity.selectView(2);
            }
        });

        // 从缓存里面读取用户名和密码
        String save_username = YSharedPreferences.getString(this.getContext(), "drateno_account_username");
        // Both values are written by the success callback in login(). An empty or missing value
        // leaves the field as the layout defined it.
        String save_password = SecureUtil.loadNamed(this.getContext(), "drateno_account_password.dat");
        if (!TextUtils.isEmpty(save_username)) {
            this.et_username.setText(save_username);
        }
        if (!TextUtils.isEmpty(save_password)) {
            this.et_password.setText(save_password);
        }

        // deviceID 不为空时显示游客登录
        if (!TextUtils.isEmpty(Yodo1AccountActivity.deviceId)) {
            // 是否为已经转正，是: 隐藏，否: 显示
            if (Yodo1AccountActivity.isGuestConvert){
                // When the guest account has already been converted, all guest controls are
                // hidden, whether or not a device id is known.
                this.btn_guestloginbig.setVisibility(View.GONE);
                this.btn_guestlogin.setVisibility(View.GONE);
                this.btn_guestconvert.setVisibility(View.GONE);
                this.tv_guestname.setVisibility(View.GONE);
            } else {
                // Known device id, not converted: the guest name derived from that id is shown
                // along with the small guest button and the convert button, and the big button is
                // hidden. With no device id and no conversion, no branch runs and the layout
                // defaults stay.
                this.tv_guestname.setText(Yodo1AccountActivity.getGuestName(Yodo1AccountActivity.deviceId));
                this.btn_guestloginbig.setVisibility(View.GONE);
                this.btn_guestlogin.setVisibility(View.VISIBLE);
                this.btn_guestconvert.setVisibility(View.VISIBLE);
            }
        } else {
            // 是否为已经转正，是: 隐藏
            if (Yodo1AccountActivity.isGuestConvert){
                this.btn_guestloginbig.setVisibility(View.GONE);
                this.btn_guestlogin.setVisibility(View.GONE);
                this.btn_guestconvert.setVisibility(View.GONE);
                this.tv_guestname.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a loading dialog and then asks the user center to log in by device id, using the app
     * key, region code and channel code from the builders. The callback hides the dialog before
     * anything else, so every outcome closes it. isFirst only decides whether the convert prompt
     * appears after success.
     */
    private void deviceLogin(final String deviceId, final boolean isFirst){
        YLog.i("device login begin ...");
        final Yodo1LoginFragment that = this;
        UIUtils.showLoadingDialog(this.getActivity());
        Yodo1OpsUserCenter.getInstance().userCenterDeviceLogin(
                deviceId,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                new Yodo1OpsCallback() {
                    @Override
                    public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                        UIUtils.hideLoadingDialog();
                        // 请求成功
                        if (code == Yodo1OpsCallback.ResultCode.Success){
                            try {
                                JSONObject jsonObj = new JSONObject(msg);
                                int errorCode = jsonObj.optInt("error_code");

                                // 结果判定
                                if (errorCode == 0){

                                    // The data member is read with optString and parsed again, so
                                    // it works whether the server sends a nested object or a
                                    // JSON-encoded string. A missing data member gives an empty
                                    // string, which throws and is reported as a failed login.
                                    JSONObject jsonData = new JSONObject(jsonObj.optString("data"));
                                    LoginYid = jsonData.optString("yid");
                                    String uid = jsonData.optString("uid");

                                    that.LoginMsg = msg;

                                    // 存入缓存
                                    YSharedPreferences.put(that.getContext(),"drateno_account_guest_device_id", deviceId);
                                    YSharedPreferences.put(that.getContext(),"drateno_account_guest_isconvert", false);
                                    Yodo1AccountHelper.getInstance().setGuest(true);
                                    Yodo1AccountActivity.guestUid = uid;
                                    Yodo1AccountActivity.deviceId = deviceId;

                                    // On the first guest login a modal dialog is shown. Confirm
                                    // dismisses it and opens the convert view without calling
                                    // back. Cancel shows the success toast and calls back with 1
                                    // and the server message.
                                    if (isFirst){
                                        final View view = LayoutInflater.from(that.getContext())
                                                .inflate(RR.layout(that.getContext(), "drateno_games_layout_dialog_guest"), null, false);
                                        final Dialog dialog = new Dialog(that.getContext(), RR.style(that.getContext(),
                                                "Yodo1Dialog"));
                                        dialog.setContentView(view);

                                        TextView titleView = view.findViewById(RR.id(that.getContext(),
                                                "drateno_dialog_guest_title"));
                                        Button btn_confirm = view.findViewById(RR.id(that.getContext(),
                                                "drateno_dialog_guest_confirm"));
                                        Button btn_cancel = view.findViewById(RR.id(that.getContext(),
                                                "drateno_dialog_guest_cancel"));

                                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                that.deviceConvert();
                                            }
                                        });

                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                that.activity.showToast(RR.stringTo(that.getContext(),
                                                        "drateno_string_account_msg_login_suc"));
                                                dialog.dismiss();
                                                that.activity.callback(1, msg);
                                            }
                                        });

                                        // Non-cancelable, so back or an outside tap cannot close
                                        // the dialog; the user must choose one of the two buttons,
                                        // and one of them always leads on to conversion or to the
                                        // callback.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    } else  {
                                        // 登录成功
                                        that.activity.showToast(RR.stringTo(that.getContext(),
                                                "drateno_string_account_msg_login_suc"));

                                        that.activity.callback(1, msg);
                                    }

                                }
                                // 登录失败
                                else{
                                    // A reply with a non-zero error_code shows a failure toast and
                                    // calls back with 0 and the raw message, so the caller can
                                    // read the server's reason.
                                    that.activity.showToast(RR.stringTo(that.getContext(),
                                            "drateno_string_account_msg_login_failed"));

                                    that.activity.callback(0, msg);
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be parsed is handled like a rejected login,
                                // with a failure toast and callback 0.
                                YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                                that.activity.showToast(RR.stringTo(that.getContext(), "drateno_string_account_msg_login_failed"));
                                that.activity.callback(0, msg);
                            }
                        }
                        // 登录失败
                        else{
                            // Transport-level failures take the same path as a non-zero
                            // error_code.
                            that.activity.showToast(RR.stringTo(that.getContext(),
                                    "drateno_string_account_msg_login_failed"));
                            that.activity.callback(0, msg);

                        }
                    }
                });
    }

    private void deviceConvert(){
        // Switches the hosting activity to view index 4. Both the convert button and the confirm
        // button of the first-login dialog lead here.
        activity.selectView(4);
    }

    // 检测启用的第三方
    private void checkThirdPartyLogin(){

        // Each provider is enabled by a basic config value. Only the exact string "true" shows its
        // button; null, "TRUE" or any other value hides it, because "true".equals tolerates null.
        String str_used_wechat = YPropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_wechat");
        String str_used_qq = YPropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_qq");
        String str_used_sina = YPropertiesUtils.getInstance().getBasicConfigValue("thirdlogin_import_sina");

        if ("true".equals(str_used_wechat)) {
            btn_third_wechat.setVisibility(View.VISIBLE);
        } else {
            btn_third_wechat.setVisibility(View.GONE);
        }

        if ("true".equals(str_used_sina)) {
            btn_third_sina.setVisibility(View.VISIBLE);
        } else {
            btn_third_sina.setVisibility(View.GONE);
        }

        if ("true".equals(str_used_qq)) {
            btn_third_qq.setVisibility(View.VISIBLE);
        } else {
            btn_third_qq.setVisibility(View.GONE);
        }
    }

    /**
     * Reads and checks the two fields, then sends a username and password login. The loading
     * dialog is shown only after all early returns, so a rejected input never leaves it on screen.
     */
    private void login() {
        YLog.i("login begin ...");
        final Yodo1LoginFragment that = this;

        String username = "";
        if (this.et_username != null && this.et_username.getText() != null) {
            username = this.et_username.getText().toString();
        } else {
            Toast.makeText(this.getContext(), RR.stringTo(this.getActivity(), "drateno_string_account_msg_notnull"),
                    Toast.LENGTH_LONG).show();
            return;
        }

        String password = "";
        if (this.et_password != null && this.et_password.getText() != null) {
            password = this.et_password.getText().toString();
        } else {
            Toast.makeText(this.getContext(), RR.stringTo(this.getActivity(), "drateno_string_account_msg_notnull"),
                    Toast.LENGTH_LONG).show();
            return;
        }

        //用户名密码为空
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        // Built before the request is sent and run when the reply arrives. It hides the loading
        // dialog first so that every outcome closes it.
        final Yodo1OpsCallback callback = new Yodo1OpsCallback() {
            @Override
            public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                UIUtils.hideLoadingDialog();
                YLog.i("login, code = " + code + ", msg = " + msg);
                if (code == Yodo1OpsCallback.ResultCode.Success) {
                    // Credentials are saved from the fields as they are when the reply arrives,
                    // not from the strings that were sent, and they are restored into the fields
                    // by initView next time.
                    YSharedPreferences.put(
                            that.getContext(),
                            "drateno_account_username",
                            that.et_username.getText().toString());
                    SecureUtil.saveNamed(
                            that.getContext(),
                            that.et_password.getText().toString(),
                            "drateno_account_password.dat");

                    that.activity.showToast(RR.stringTo(that.getContext(),
                            "drateno_string_account_msg_login_suc"));

                    try {
                        JSONObject jsonObj = new JSONObject(msg);
                        int errorCode = jsonObj.optInt("error_code");

                        // 结果判定
                        if (errorCode == 0){
                            JSONObject jsonData = new JSONObject(jsonObj.optString("data"));

                            String isRealName = jsonData.optString("isRealName");
                            String isOLRealName = jsonData.optString("isOLRealName");
                            YLog.d("login  是否完成实名制: " + isRealName);
                            YLog.d("login  是否完成联网实名制: " + isOLRealName);

                            that.LoginYid = jsonData.optString("yid");
                            that.LoginMsg = msg;

                            that.activity.callback(1, msg);
                        }
                    } catch (JSONException e) {
                        YLog.d("json解析异常 " + e.getMessage() + "   " + e.getCause());
                    }

                } else {
                    try {
                        // error_code is read as a string and parsed, so 1011 selects the
                        // account-specific message. Any other number, a missing code (parseInt of
                        // "" throws), or a non-JSON body ends in the generic failure toast through
                        // the catch.
                        String errorCodeStr = new JSONObject(msg).optString("error_code");
                        int error_code = Integer.parseInt(errorCodeStr);
                        switch (error_code){
                            case 1011:
                                that.activity.showToast(RR.stringTo(that.getContext(),
                                        "drateno_string_account_msg_login_failed_account"));
                                break;
                            default:
                                that.activity.showToast(RR.stringTo(that.getContext(),
                                        "drateno_string_account_msg_login_failed"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        that.activity.showToast(RR.stringTo(that.getContext(),
                                "drateno_string_account_msg_login_failed"));
                    }
                }
            }
        };

        // Shown here, after validation, and hidden by the callback above.
        UIUtils.showLoadingDialog(this.getActivity());
        Yodo1OpsUserCenter.getInstance().userCenterGameUserLogin(username, password,
                Yodo1OPSBuilder.getInstance().getGameAppKey(),
                Yodo1OPSBuilder.getInstance().getGameRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                callback);
    }

    /**
     * Hands the whole third-party flow to the account helper, with the hosting activity and a
     * provider type string. No loading dialog is shown. On Success the callback runs first and the
     * toast follows; other result codes only reach the log.
     */
    private void loginByThirdParty(String type) {
        final Yodo1LoginFragment that = this;

        Yodo1AccountHelper.getInstance().loginByThirdparty(this.activity, type, new Yodo1OpsCallback() {
            @Override
            public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                YLog.i("login, code = " + code + ", msg = " + msg);
                if (code == Yodo1OpsCallback.ResultCode.Success) {
                    that.activity.callback(1, msg);
                    that.activity.showToast(RR.stringTo(that.getContext(), "drateno_string_account_msg_login_suc"));
                }
            }
        });
    }

    @Override
    public void onBack(Activity activity) {
        // Back navigation reports status 2 with an empty message through the inherited activity
        // field, not through the method's activity parameter.
        this.activity.callback(2, "");
    }
}
