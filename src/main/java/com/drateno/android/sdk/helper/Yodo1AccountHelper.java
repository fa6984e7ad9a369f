/*
 * Central account entry point: a singleton created on first use that starts logins, keeps the
 * logged-in user in the shared Yodo1OpsUser, and passes cloud save, achievement and leaderboard
 * calls to the account adapter of the current channel. loginWithType checks the request and posts
 * a LoginRunnable, which calls loginByPayChannel, loginByDrateno or loginByDevice. The channel
 * flow trades the channel SDK's credentials for a user-center login through opsLogin. Results
 * reach LoginCallback, which saves the user through saveUserInfoForOps and calls the registered
 * Yodo1AccountListener. The static loginType records the path that started last and gates logout
 * and the achievement and leaderboard calls. setAccountListener has to be called first, or
 * loginWithType does nothing.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.constants.Yodo1ErrorCode;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.plugin.dmp.Yodo1ThinkingData;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AccountHelper {

    /**
     * The login path that started most recently, shared by all callbacks. It is set when a path
     * starts, not when it succeeds, and logout never clears it.
     */
    static LoginType loginType;
    public static Yodo1AccountHelper instance;
    /**
     * Receives every login, switch, logout and register result; while it is null those results are
     * dropped and loginWithType refuses to start.
     */
    Yodo1AccountListener accountListener;
    boolean isGuest;

    private Yodo1AccountHelper() {
        super();
    }

    public static Yodo1AccountHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AccountHelper();
        }
        return instance;
    }

    /**
     * Sends an sdk_login_usercenter event: status 1 is "success", 0 is "fail" and any other value
     * is "cancel". The message is left out when it is null or empty.
     */
    public void trackUserCenterLogin(final int status, final int errorCode, final String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("usercenter_login_status", status == 1 ? "success" : (status == 0 ? "fail" : "cancel"));
            json.put("usercenter_error_code", errorCode);
            if (!TextUtils.isEmpty(errorMsg))
                json.put("usercenter_error_message", errorMsg);
            YTrack.track("sdk_login_usercenter", json);
        } catch (JSONException e) {
            YLog.i("[Yodo1AccountHelper]", e);
        }
    }

    /**
     * The status mapping differs from trackUserCenterLogin: here 0 is "cancel", 1 is "success" and
     * anything else is "fail". That is why the channel callbacks pass 0 for a user cancel and 2
     * for a failure.
     */
    public void trackChannelLogin(final int status, final int errorCode, final String errorMsg, final String sdkVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_login_status", status == 0 ? "cancel" : (status == 1 ? "success" : "fail"));
            json.put("channel_error_code", errorCode);
            if (!TextUtils.isEmpty(errorMsg))
                json.put("channel_error_message", errorMsg);
            json.put("channel_sdk_version", sdkVersion);
            YTrack.track("sdk_login_channel", json);
        } catch (JSONException e) {
            YLog.i("[Yodo1AccountHelper]", e);
        }
    }

    public void callbackForYodo1RegisterView(int code, String msg) {
        YLog.i("[Yodo1AccountHelper]", "callbackForYodo1RegisterView, call." + "code:" + code + " msg:" + msg);
        // 1注册成功，2取消注册，其它为失败
        Yodo1ResultCallback.ResultCode resultCode;
        switch (code) {
            case 1:
                resultCode = Yodo1ResultCallback.ResultCode.Success;
                break;
            case 2:
                resultCode = Yodo1ResultCallback.ResultCode.Cancel;
                break;

            default:
                resultCode = Yodo1ResultCallback.ResultCode.Failed;
                break;
        }
        // The second argument is always 0.
        if (accountListener != null) {
            accountListener.onRegist(resultCode, 0);
        }
    }

    /**
     * Merges the set fields of the game's user into the stored ops user and then hands the merged
     * user to the channel adapter; a null user changes nothing.
     */
    public void submitUser(Activity activity, User user) {
        YLog.i("[Yodo1AccountHelper]", " submitUser, call ...");

        if (user == null) {
            YLog.i("[Yodo1AccountHelper]", "submitUser warning  >>>>>  User is null !");
            return;
        }

        /** 设置各种属性 **/
        String playerId = user.getPlayerId();
        int gender = user.getGender();
        int age = user.getAge();
        int level = user.getLevel();
        String nickName = user.getNickName();
        String gameServerId = user.getGameServerId();
        int partyid = user.getPartyid();
        String partyname = user.getPartyname();
        int partyroleid = user.getPartyroleid();
        String partyrolename = user.getPartyrolename();
        int power = user.getPower();
        String type = user.getType();
        String roleCTime = user.getRoleCTime();

        // A playerId is taken only if it contains at least one digit: "p7" is stored, while "abc"
        // is ignored and the old id stays.
        if (!TextUtils.isEmpty(playerId) && containsDigit(playerId)) {
            getOpsUser().getUser().setPlayerId(playerId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            getOpsUser().getUser().setNickName(nickName);
        }
        // Zero or negative numbers count as not set and keep the stored value; gender is skipped
        // only when it is exactly 0, so a negative gender is stored.
        if (level > 0) {
            getOpsUser().getUser().setLevel(level);
        }
        if (age > 0) {
            getOpsUser().getUser().setAge(age);
        }

        if (gender != 0) {
            getOpsUser().getUser().setGender(gender);
        }
        if (!TextUtils.isEmpty(gameServerId)) {
            getOpsUser().getUser().setGameServerId(gameServerId);
        }
        if (partyid > 0) {
            getOpsUser().getUser().setPartyid(partyid);
        }
        if (!TextUtils.isEmpty(partyname)) {
            getOpsUser().getUser().setPartyname(partyname);
        }
        if (partyroleid > 0) {
            getOpsUser().getUser().setPartyroleid(partyroleid);
        }
        if (!TextUtils.isEmpty(partyrolename)) {
            getOpsUser().getUser().setPartyrolename(partyrolename);
        }
        if (power > 0) {
            getOpsUser().getUser().setPower(power);
        }
        if (!TextUtils.isEmpty(type)) {
            getOpsUser().getUser().setType(type);
        }
        if (!TextUtils.isEmpty(roleCTime)) {
            getOpsUser().getUser().setRoleCTime(roleCTime);
        }

        // The adapter is found by the activity's channel code; when none is registered, the merged
        // user is only kept locally.
        String channelCode = YSdkUtils.getChannelCode(activity);
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        if (channelAdapter != null) {
            AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
            accountAdapterBase.submitUser(activity, getOpsUser().getUser());
        }

    }

    /**
     * Logs in through the channel SDK and then trades the SDK's three credential strings for a
     * user-center login. Every outcome reaches listener, which is a LoginCallback when
     * LoginRunnable makes the call.
     */
    void loginByPayChannel(final Activity activity, final boolean isChange, String extra, final HttpYodo1Listener listener) {
        String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.i("[Yodo1AccountHelper]", "loginByPayChannel call isChange=" + isChange + ",channelCode=" + channelCode + ",extra=" + extra);
        final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        if (channelAdapter != null) {
            // hasSupport looks up the adapter by Yodo1Builder's channel code, not by the
            // activity's channel code used above; the two are assumed to match.
            boolean hasSupport = hasSupport();
            // Only this branch sets loginType to Channel. A channel without account support falls
            // back to device login, which sets Device instead.
            if (hasSupport) {
                loginType = LoginType.Channel;
                AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
                accountAdapterBase.login(activity, isChange, extra, new ChannelSDKLoginCallback() {
                    @Override
                    public void onLogin(final String arg1, final String arg2, final String arg3) {
                        YLog.i("[Yodo1AccountHelper]", channelCode + "渠道登陆成功,arg1=" + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3);
                        // The mode starts from YSdkUtils.getSdkMode() and is replaced by the pay
                        // adapter's mode when that is not empty. Without a pay adapter, the
                        // exchange still runs with that mode and version "1".
                        String sdkMode = YSdkUtils.getSdkMode();
                        String channelVersion = "1";
                        PayAdapterBase payAdapter = channelAdapter.getPayAdapter();
                        if (payAdapter != null) {
                            String model = payAdapter.getSdkMode(activity);
                            sdkMode = TextUtils.isEmpty(model) ? sdkMode : model;

                            channelVersion = payAdapter.getChannelVersion(activity);
                            if (TextUtils.isEmpty(channelVersion)) {
                                channelVersion = "1";
                            }
                        }
                        // track 渠道登录成功
                        trackChannelLogin(1, 0, null, channelAdapter.getSDKVersion());
                        // 请求渠道登录到Yodo1登录的数据转(渠道登录接口请求)
                        UserCenterApi.getInstance().opsLogin(arg1, arg2, arg3, sdkMode, channelVersion, //
                                Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), channelCode, new HttpYodo1Listener() {
                                    @Override
                                    public void onFailure(int yodo1ErrorCode, String msg) {
                                        // Same handling as ChannelForwardListener: any user-center
                                        // failure becomes ACCOUNT_ERROR_OPS_ERROR and any success
                                        // becomes code 0.
                                        listener.onFailure(Yodo1ErrorCode.ACCOUNT_ERROR_OPS_ERROR, msg);
                                    }

                                    @Override
                                    public void onSuccess(int yodo1ErrorCode, String msg, JSONObject msgJson) {
                                        listener.onSuccess(0, msg, msgJson);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(final int status, final int errorCode, final String msg) {
                        YLog.i("[Yodo1AccountHelper]", channelCode + "渠道登陆失败! errorCode = " + status + ", msg = " + msg);
                        // Status 101 from the channel SDK falls back to device login with the same
                        // listener, so the caller receives the device login's result instead.
                        if (status == 101) {
                            YLog.i("[Yodo1AccountHelper]", "101转为设备登录 ... ");
                            loginByDevice(activity, listener);
                        } else {
                            // Status 1 is a user cancel: the listener gets code 2, which
                            // LoginCallback maps to Cancel, and the channel event is tracked as
                            // "cancel". Any other status gives code 0 and a "fail" event.
                            if (status == 1) {
                                listener.onFailure(2, msg);
                                // track 渠道登录取消或失败
                                trackChannelLogin(0, errorCode, msg, channelAdapter.getSDKVersion());
                            } else {
                                listener.onFailure(0, msg);
                                trackChannelLogin(2, errorCode, msg, channelAdapter.getSDKVersion());
                            }
                        }
                    }
                });
            } else {
                YLog.i("[Yodo1AccountHelper]", "该渠道不支持登录，改为设备登录, hasSupport = " + hasSupport + ", channelCode=" + channelCode);
                loginByDevice(activity, listener);
            }
        } else {
            String msg = "登录错误! ChannelCode为" + channelCode + "的相关SDK没有引入！";
            YLog.e("[Yodo1AccountHelper]", msg);
            // Code 3 tells the listener that no adapter is registered for the activity's channel
            // code; loginType keeps its earlier value.
            listener.onFailure(3, msg);
        }
    }

    void loginByDevice(Context c, HttpYodo1Listener listener) {
        YLog.i("[Yodo1AccountHelper]", " loginByDevice, call ...");
        // Set before the request so the callback reports Device. This also holds when a channel
        // path falls back here after status 101 or missing support.
        loginType = LoginType.Device;
        UserCenterApi.getInstance().deviceLogin(Yodo1GameUtils.getDeviceId(c), //
                Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), YSdkUtils.getPublishCode(c), listener);
    }

    /**
     * Device login for the account pages: only the user-centre request, the answer goes to the page.
     */
    public void loginByDevice(Activity activity, Yodo1OpsCallback callback) {
        // Unlike the overload above, this one leaves loginType as it was and sends the answer
        // straight to the page's callback.
        UserCenterApi.getInstance().deviceLogin(Yodo1GameUtils.getDeviceId(activity), //
                Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), YSdkUtils.getPublishCode(activity), callback);
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Matches when any character of text is a digit, so "ab3" gives true and "abc" false; the
     * pattern is compiled again on each call.
     */
    private boolean containsDigit(String text) {
        Pattern pattern = Pattern.compile(".*\\d.*");
        return pattern.matcher(text).matches();
    }

    /**
     * Login through the adapter registered as "Drateno". Its result is passed on directly with no
     * user-center exchange.
     */
    final void loginByDrateno(final Activity activity, final boolean isChange, final String extra, final HttpYodo1Listener listener) {
        final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter("Drateno");
        // Set before the support check, so loginType stays Drateno even when the adapter is
        // missing and the call fails with code 3.
        loginType = LoginType.Drateno;
        if (channelAdapter != null && channelAdapter.getAccountAdapter().hasSupport()) {
            AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
            accountAdapterBase.login(activity, isChange, extra, new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String arg1, String arg2, String arg3) {
                    YLog.i("[Yodo1AccountHelper]", "Yodo1渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                    // The first credential string is parsed as the user-center answer itself. If
                    // it is not valid JSON, json stays null: saveUserInfoForOps then saves nothing
                    // and returns false, and LoginCallback still reports success.
                    JSONObject json = null;
                    try {
                        json = new JSONObject(arg1);
                    } catch (JSONException e) {
                        YLog.i("[Yodo1AccountHelper]", e);
                    }
                    listener.onSuccess(0, "", json);
                }

                @Override
                public void onFailed(int yodo1ErrorCode, int channelCode, String msg) {
                    YLog.i("[Yodo1AccountHelper]", " loginByDrateno! onFailed = " + yodo1ErrorCode + ", msg = " + msg);
                    // Status 1 is a cancel and becomes code 2, and every other status becomes code
                    // 0. Unlike the pay-channel path, status 101 gets no device fallback here and
                    // no channel event is tracked.
                    if (yodo1ErrorCode == 1)
                        listener.onFailure(2, msg);
                    else
                        listener.onFailure(0, msg);
                }
            });
        } else {
            // 失败提示
            String msg = "登录错误! ChannelCode为Yodo1的相关SDK没有引入！或者不支持！";
            YLog.e("[Yodo1AccountHelper]", msg);
            // Code 3 means the Drateno adapter is missing or has no account support.
            listener.onFailure(3, msg);
        }
    }

    public void saveToCloud(Context context, String key, String value) {
        YLog.i("[Yodo1AccountHelper]", " saveToCloud call ...");
        // With no adapter registered for the context's channel code, nothing is saved and only a
        // log line is written.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(context));
        if (channelAdapter != null) {
            AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
            accountAdapterBase.saveToCloud(context, key, value);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(context));
        }
    }

    public void loadFromCloud(Context context, String key, final Yodo1ResultCallback resultCallback) {
        YLog.i("[Yodo1AccountHelper]", " loadToCloud call ...");
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(context));
        if (channelAdapter != null) {
            AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
            accountAdapterBase.loadToCloud(context, key, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int status, int code, String msg) {
                    YLog.i("[Yodo1AccountHelper]", " loadToCloud callback, status = " + status + ", errorCode = " + code + ", params = " + msg);
                    // Adapter status 1 is Success, and any other status is Failed, a cancel
                    // included; msg is passed on unchanged.
                    ResultCode arg = ResultCode.Failed;
                    if (status == 1)
                        arg = ResultCode.Success;
                    if (resultCallback != null) {
                        resultCallback.onResult(arg, msg);
                    }
                }
            });
        } else {
            // With no adapter, resultCallback is never called, so a caller waiting on it gets no
            // answer.
            YLog.i("[Yodo1AccountHelper]", " 不能从云端获取数据  该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(context));
        }
    }

    public void setAccountListener(Yodo1AccountListener accountListener) {
        YLog.i("[Yodo1AccountHelper]", "setAccountListener, call ...");
        // Replaces any earlier listener; passing null stops all account callbacks.
        this.accountListener = accountListener;
    }

    /**
     * Logs in before a purchase when the channel's pay adapter asks for it, and otherwise falls
     * back to device login. The result goes both to resultCallback and, as a plain login with
     * isChange false, to the account listener.
     */
    public void loginBeforePay(Activity activity, String extra, Yodo1ResultCallback resultCallback) {
        String channelCode = YSdkUtils.getChannelCode(activity);
        // Looked up once and reused by the result listener below for the adapter's loginCallback.
        final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        YLog.i("[Yodo1AccountHelper]", "loginBeforePay call channelCode=" + channelCode + ",extra=" + extra);
        // Works like LoginCallback with isChange fixed to false, but also answers resultCallback.
        // It reads the static loginType when the answer arrives: Channel for a channel login,
        // Device after a fallback.
        final HttpYodo1Listener resultListener = new HttpYodo1Listener() {
            @Override
            public void onSuccess(int yodo1ErrorCode, String msg, JSONObject json) {
                YLog.i("[Yodo1AccountHelper]", " loginBeforePay, onSuccess, code = " + yodo1ErrorCode + ", msg = " + msg);
                boolean hasOtherDispose = saveUserInfoForOps(activity, loginType, json);
                Yodo1ThinkingData.getInstance().setOpsUser(getOpsUser());
                if (!hasOtherDispose) {
                    // Unlike LoginCallback, only Channel logins go through the adapter's
                    // loginCallback and the user-center success tracking; Drateno is not handled
                    // here.
                    if (loginType == LoginType.Channel) {
                        if (channelAdapter != null) {
                            AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
                            if (accountAdapterBase.loginCallback(activity, false, extra, yodo1ErrorCode, msg)) {
                                YLog.i("[Yodo1AccountHelper]", " 注意, 在调用账号回调前被adapter中断!");
                                return;
                            }
                        }
                        trackUserCenterLogin(1, yodo1ErrorCode, msg);
                    }
                    // resultCallback hears of the success before the account listener does.
                    resultCallback.onResult(ResultCode.Success, msg);

                    if (accountListener != null) {
                        accountListener.onLogin(loginType, ResultCode.Success, yodo1ErrorCode);
                    }
                } else {
                    YLog.i("[Yodo1AccountHelper]", " 注意, 在保存用户信息时被adapter中断!");
                }
            }

            @Override
            public void onFailure(int yodo1ErrorCode, String msg) {
                YLog.i("[Yodo1AccountHelper]", " loginBeforePay, onFailure, resultCode = " + yodo1ErrorCode + ", msg = " + msg);
                // Cancels are reported to both callbacks as Failed as well, because no code is
                // mapped to Cancel here.
                getOpsUser().setUser(null);
                resultCallback.onResult(ResultCode.Failed, msg);

                if (accountListener != null) {
                    accountListener.onLogin(loginType, ResultCode.Failed, yodo1ErrorCode);
                }

                if (loginType == LoginType.Channel) {
                    trackUserCenterLogin(0, yodo1ErrorCode, msg);
                }
            }
        };

        if (channelAdapter != null) {
            final PayAdapterBase payAdapter = channelAdapter.getPayAdapter();
            boolean hasSupport = hasSupport();
            // A channel login runs only when the account adapter supports it and the pay adapter
            // reports needLogin. Otherwise device login is used, even for a channel that supports
            // accounts.
            if (hasSupport && payAdapter.needLogin(activity)) {
                loginType = LoginType.Channel;
                AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
                final String finalchannelCode = channelCode;
                final String finalExtra = extra;
                accountAdapterBase.login(activity, false, finalExtra, new ChannelSDKLoginCallback() {
                    @Override
                    public void onLogin(final String arg1, final String arg2, final String arg3) {
                        YLog.i("[Yodo1AccountHelper]", finalchannelCode + "渠道登陆成功, arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3);
                        String sdkMode = YSdkUtils.getSdkMode();
                        String model = payAdapter.getSdkMode(activity);
                        sdkMode = TextUtils.isEmpty(model) ? sdkMode : model;

                        String channelVersion = payAdapter.getChannelVersion(activity);
                        channelVersion = TextUtils.isEmpty(channelVersion) ? "1" : channelVersion;
                        // track 渠道登录成功
                        trackChannelLogin(1, 0, null, channelAdapter.getSDKVersion());
                        // 请求渠道登录到Yodo1登录的数据转(渠道登录接口请求)
                        UserCenterApi.getInstance().opsLogin(arg1, arg2, arg3, sdkMode, channelVersion, //
                                Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), finalchannelCode, new HttpYodo1Listener() {
                                    @Override
                                    public void onFailure(int yodo1ErrorCode, String msg) {
                                        resultListener.onFailure(Yodo1ErrorCode.ACCOUNT_ERROR_OPS_ERROR, msg);
                                    }

                                    @Override
                                    public void onSuccess(int yodo1ErrorCode, String msg, JSONObject msgJson) {
                                        resultListener.onSuccess(0, msg, msgJson);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(final int channelCode, final int errorCode, final String msg) {
                        YLog.i("[Yodo1AccountHelper]", finalchannelCode + "渠道登陆失败! errorCode = " + channelCode + ", msg = " + msg);
                        if (channelCode == 101) {
                            YLog.i("[Yodo1AccountHelper]", "101转为设备登录 ... ");
                            // Same fallback and status mapping as loginByPayChannel: 101 goes to
                            // device login, 1 becomes code 2 and a "cancel" event, anything else
                            // becomes code 0 and a "fail" event.
                            loginByDevice(activity, resultListener);
                        } else {
                            if (channelCode == 1) {
                                resultListener.onFailure(2, msg);
                                // track 渠道登录取消或失败
                                trackChannelLogin(0, errorCode, msg, channelAdapter.getSDKVersion());
                            } else {
                                resultListener.onFailure(0, msg);
                                trackChannelLogin(2, errorCode, msg, channelAdapter.getSDKVersion());
                            }
                        }
                    }
                });
            } else {
                YLog.i("[Yodo1AccountHelper]", "该渠道不支持登录，改为设备登录, hasSupport = false, channelCode=" + channelCode);
                loginByDevice(activity, resultListener);
            }
        } else {
            String msg = "登录错误! ChannelCode为" + channelCode + "的相关SDK没有引入！";
            YLog.e("[Yodo1AccountHelper]", msg);
            // Code 3 when no adapter is registered; through resultListener the account listener is
            // also told of a failed login.
            resultListener.onFailure(3, msg);
        }
    }

    public void loginWithType(final Activity activity, final boolean isChange, final LoginType type, final String extra) {
        YLog.i("[Yodo1AccountHelper]", " login, call ...");
        final String channelCode = YSdkUtils.getChannelCode(activity);
        YLog.i("[Yodo1AccountHelper]", " login, isChange = " + isChange + ", loginType = " + type + ", extra = " + extra + " channelCode:" + channelCode);
        // Without a listener the request stops after a log line, since there is nowhere to report
        // the result.
        if (accountListener == null) {
            YLog.e("[Yodo1AccountHelper]", "检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
            return;
        }

        // A null type fails at once, reporting type null and code 0 on whichever callback matches
        // isChange.
        if (type == null) {
            YLog.i("[Yodo1AccountHelper]", " 检测到LoginType传递错误! 请传递正确的类型。当前loginType=null");
            if (isChange) {
                accountListener.onSwitchAccount(null, ResultCode.Failed, 0);
            } else {
                accountListener.onLogin(null, ResultCode.Failed, 0);
            }
            return;
        } else {
            if (isChange) {
                if (!getOpsUser().isLogin()) {
                    YLog.i("[Yodo1AccountHelper]", " 用户没有登陆, 不能进行账号切换");
                    // Error code 12 means no user is logged in, the same code logout uses.
                    accountListener.onSwitchAccount(type, ResultCode.Failed, Yodo1ErrorCode.ACCOUNT_ERROR_NO_LOGIN);
                    return;
                } else if (type != loginType) {
                    YLog.i("[Yodo1AccountHelper]", " 本次账号切换至的渠道与上次不同, 执行异平台处理逻辑");
                    logout(activity);
                    loginWithType(activity, false, type, extra);
                    return;
                }
            }
        }

        // Plain logins and switches to the same type both reach this point. The login itself runs
        // later on the UI thread, so this method returns before any callback.
        activity.runOnUiThread(new LoginRunnable(this, activity, channelCode, isChange, extra, type));
    }

    /**
     * isChange：是否进行账号切换(true:切换账号,false:登陆)
     * channel:整形，详见LoginType类型
     * extra：附加参数
     */
    public void login(Activity activity, boolean isChange, int channel, String extra) {
        YLog.i("[Yodo1AccountHelper]", "login1, call ...");
        // The number is turned into a LoginType by LoginType.getEntry; loginWithType reports a
        // null result as a failed login.
        LoginType type = LoginType.getEntry(channel);
        loginWithType(activity, isChange, type, extra);
    }

    /**
     * 账号登陆接口
     * isChange：是否进行账号切换(true:切换账号,false:登陆)
     * account：用于服务端登录的token
     * password：用于服务端登录的uid
     * extra：附加参数
     */
    public void loginOps(Activity activity, boolean isChange, String account, String password, String extra) {
        YLog.i("[Yodo1AccountHelper]", " loginOps1, call ...");
        YLog.i("[Yodo1AccountHelper]", " loginOps1, isChange:" + isChange + " token:" + (TextUtils.isEmpty(account) ? account : "***") + " uid:" + password + " extra:" + extra);
        // Unlike loginWithType, a missing listener is only logged and the login still runs; the
        // user is then saved without any callback.
        if (accountListener == null) {
            YLog.i("Yodo1Account, 检测到没有设置回调函数，请调用setAccountListener传递有效的回调函数才能收到回调!");
        }
        // account is sent as the token and password as the uid.
        activity.runOnUiThread(new LoginOpsRunnable(this, activity, isChange, account, password, extra));
    }

    public void logout(Activity activity) {
        YLog.i("[Yodo1AccountHelper]", " logout, call, isLogin = " + getOpsUser().isLogin());
        // Both a stored logged-in user and a recorded login path are needed; otherwise the
        // listener gets Failed with ACCOUNT_ERROR_NO_LOGIN.
        if (!getOpsUser().isLogin() || loginType == null) {
            YLog.i("[Yodo1AccountHelper]", " 登出异常, 检测到当前没有登录的用户!");
            if (accountListener != null) {
                accountListener.onLogout(ResultCode.Failed, Yodo1ErrorCode.ACCOUNT_ERROR_NO_LOGIN);
            }
            return;
        }
        YLog.i("[Yodo1AccountHelper]", " logout, playerId == " + getOpsUser().getUser().getPlayerId() + ", loginType = " + loginType);
        // Channel logins are logged out through the adapter, and the user is cleared only when it
        // reports status 1. With no adapter registered, nothing happens and the listener is not
        // called.
        if (loginType == LoginType.Channel) {
            ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
            if (channelAdapter != null) {
                AccountAdapterBase accountAdapterBase = channelAdapter.getAccountAdapter();
                accountAdapterBase.logout(activity, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int status, int errorCode, String params) {
                        YLog.i("[Yodo1AccountHelper]", " logout channel, callback, channelCode = " + status + ", errorCode = " + errorCode + ", params = " + params);
                        ResultCode arg = ResultCode.Failed;
                        switch (status) {
                            case 1:
                                arg = ResultCode.Success;
                                getOpsUser().setUser(null);
                                Yodo1Analytics.logout(true);
                                break;
                            // Status 2 is a cancel and keeps the user logged in.
                            case 2:
                                arg = ResultCode.Cancel;
                                break;
                            default:
                                arg = ResultCode.Failed;
                                break;
                        }
                        if (accountListener != null) {
                            accountListener.onLogout(arg, errorCode);
                        }
                    }
                });
            }
        } else {
            // Device and Drateno logins are logged out locally at once and reported with code 0.
            YLog.i("[Yodo1AccountHelper]", " logout device ...");
            getOpsUser().setUser(null);
            if (accountListener != null) {
                accountListener.onLogout(ResultCode.Success, 0);
            }
            Yodo1Analytics.logout(true);
        }
    }

    /**
     * 判断是否存在账号模块(true:存在,false:不存在)
     */
    public boolean hasSupport() {
        YLog.i("[Yodo1AccountHelper]", " hasSupport, call ...");
        // The adapter is found by Yodo1Builder's configured channel code, not by an activity's
        // channel code; the result is false when none is registered.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapter != null) {
            return channelAdapter.getAccountAdapter().hasSupport();
        }
        return false;
    }

    public Yodo1OpsUser getOpsUser() {
        // All user state lives in the Yodo1OpsUser singleton, so this helper, the callbacks and
        // the adapters all see the same user.
        return Yodo1OpsUser.getInstance();
    }

    /**
     * 用户登陆账号的信息
     */
    public boolean saveUserInfoForOps(Activity activity, LoginType loginType, JSONObject msgJson) {

        YLog.i("[Yodo1AccountHelper]", "saveUserInfoForOps, loginType = " + loginType + ", hasMsg = " + (msgJson != null));
        // Returning false means the callers go on to notify their listener, so a missing answer or
        // login type still leads to a success report.
        if (msgJson == null || loginType == null) {
            return false;
        }
        try {
            // The user-center answer holds the user as a JSON string under "data"; a missing or
            // empty "data" saves nothing and returns false.
            String msg = msgJson.optString("data");
            if (!TextUtils.isEmpty(msg)) {
                msgJson = new JSONObject(msg);

                String uid = msgJson.optString("uid");
                String token = msgJson.optString("token");
                // optInt returns 0 for a missing field, so only an explicit 1 marks a new user or
                // a test user below.
                int isNewUser = msgJson.optInt("isnewuser");
                int testUser = msgJson.optInt("test_user");
                String yid = msgJson.optString("yid");

                // 用户信息对象
                User user = getOpsUser().getUser();
                // yid is written even when empty, while uid and token overwrite stored values only
                // when present. The from-field below is the activity's channel code for Channel
                // logins and the login type's own channel code otherwise.
                user.setYid(yid);
                if (!TextUtils.isEmpty(uid)) {
                    user.setOpsUid(uid);

                    // 是否登录, 为true说明为Yodo1账号已登录(设备登录也会返回true)
                    user.setIsLogin(true);
                }

                // token
                if (!TextUtils.isEmpty(token)) {
                    user.setOpsToken(token);
                }

                // 是否新用户
                user.setIsNewUser(isNewUser == 1 ? true : false);
                // 是否测试用户
                user.setTestUser(testUser == 1 ? true : false);

                // 登录渠道
                user.setFrom(loginType == LoginType.Channel ? YSdkUtils.getChannelCode(activity) : loginType.getChannelCode());

                // 附加字段, 交给adapter处理
                String extra = msgJson.optString("extra");

                // 统计登录
                Yodo1Analytics.login(user);

                // The adapter of the activity's channel decides the result: true from
                // saveLoginUserInfo makes the callers stop before they notify their listener. With
                // no adapter, the user is still saved and false is returned.
                ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
                if (channelAdapterBase != null) {
                    AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
                    if (accountAdapterBase != null) {
                        return accountAdapterBase.saveLoginUserInfo(activity, user, extra);
                    } else {
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as "data" not being valid JSON, is logged and reported as false;
            // fields set before the failure stay set.
            YLog.i("[Yodo1AccountHelper]", e);
        }
        return false;
    }

    /**
     * 判断该账号是否可以使用平台功能(true:可以,false:不可以)
     */
    public boolean isLoginByChannel(Context c) {
        YLog.i("[Yodo1AccountHelper]", " isLoginByChannel call ...");
        String channelCode = YSdkUtils.getChannelCode(c);
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        if (channelAdapter != null) {
            // Asks the channel SDK directly, without looking at the stored ops user.
            return channelAdapter.getAccountAdapter().isLoggin(c);
        } else {
            return false;
        }
    }

    /**
     * 解锁成就
     */
    public boolean achievementsUnlock(Activity activity, String achievementId, int giveUpSteps) {
        YLog.i("[Yodo1AccountHelper]", " achievementsUnlock call ...");
        // All the leaderboard and achievement calls need a logged-in user who came in through a
        // channel login; device and Drateno logins always return false.
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 解锁成就之前必须要先登录!");
            return false;
        }
        if (loginType != LoginType.Channel) {
            return false;
        }

        // Like every gated call below, it finds the adapter by the activity's channel code and
        // returns false after a log line when none is registered.
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            return channelAdapterBase.getAccountAdapter().achievementsUnlock(activity, achievementId, giveUpSteps);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }

    /**
     * 获取成就进度
     */
    public boolean getAchievementSteps(Activity activity, final Yodo1ResultCallback resultCallback) {
        YLog.i("[Yodo1AccountHelper]", " getAchievementSteps call ...");
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 获取成就进度之前必须要先登录!");
            return false;
        }
        if (loginType != LoginType.Channel) {
            return false;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            // Returns the adapter's boolean at once. The outcome comes later through
            // resultCallback: Success for adapter status 1 and Failed for anything else.
            return channelAdapterBase.getAccountAdapter().getAchievementSteps(activity, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int status, int errorCode, String msg) {
                    YLog.i("[Yodo1AccountHelper]", " getAchievementSteps callback, status = " + status + ", errorCode = " + errorCode + ", params = " + msg);
                    ResultCode arg = ResultCode.Failed;
                    if (status == 1) {
                        arg = ResultCode.Success;
                    }
                    if (resultCallback != null) {
                        resultCallback.onResult(arg, msg);
                    }
                }
            });
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }

    /**
     * 上传积分
     */
    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        YLog.i("[Yodo1AccountHelper]", " updateScore call ...");
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 上传积分之前必须要先登录!");
            return false;
        }

        if (loginType != LoginType.Channel) {
            return false;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            // leaderboardId and score go to the adapter unchanged; this method checks neither
            // value.
            return channelAdapterBase.getAccountAdapter().updateScore(activity, leaderboardId, score);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }

    /**
     * 打开成就页面
     */
    public boolean achievementsOpen(Activity activity) {
        YLog.i("[Yodo1AccountHelper]", " achievementsOpen call ...");
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 打开成就页面之前必须要先登录!");
            return false;
        }
        if (loginType != LoginType.Channel) {
            return false;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            // The adapter opens its own achievements page; the boolean is the adapter's answer.
            return channelAdapterBase.getAccountAdapter().achievementsOpen(activity);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }

    public boolean openLeaderboards(Activity activity) {
        YLog.i("[Yodo1AccountHelper]", " openLeaderboards call ...");
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 打开排行榜功能必须要先登录!");
            return false;
        }
        // Same login and Channel checks as the achievement calls, so after a device or Drateno
        // login this returns false without asking any adapter.
        if (loginType != LoginType.Channel) {
            return false;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            return channelAdapterBase.getAccountAdapter().openLeaderboards(activity);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }

    /**
     * 打开某个榜单页面
     */
    public boolean openAssignLeaderboards(Activity activity, String leaderboardId) {
        YLog.i("[Yodo1AccountHelper]", " openAssignLeaderboards call ...");
        if (loginType == null || !getOpsUser().isLogin()) {
            YLog.i("[Yodo1AccountHelper]", " 错误, 打开排行榜功能必须要先登录!");
            return false;
        }
        if (loginType != LoginType.Channel) {
            return false;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(YSdkUtils.getChannelCode(activity));
        if (channelAdapterBase != null) {
            // leaderboardId is passed on unchanged, with no check here for a null or empty id.
            return channelAdapterBase.getAccountAdapter().openAssignLeaderboards(activity, leaderboardId);
        } else {
            YLog.i("[Yodo1AccountHelper]", " 该渠道没有引入, ChannelCode = " + YSdkUtils.getChannelCode(activity));
            return false;
        }
    }
}
