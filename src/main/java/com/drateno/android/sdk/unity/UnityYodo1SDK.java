/*
 * Forwards the SDK interface called by the bridge to Yodo1Game, covering application and activity
 * lifecycle events, privacy flags and initialisation. Most activity events pass the given activity
 * through, but a few use the one held by Yodo1Builder instead. share and showUserConsent store the
 * reply target in UnityFlag.UnitySend and report their result as JSON through unitySendMessage,
 * which UnityYodo1Payment also uses to answer.
 */
package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1SDK implements Yodo1SDKInterface {

    @Override
    public boolean getDoNotSell() {
        return Yodo1Game.getDoNotSell();
    }

    @Override
    public String getSDKVersion() {
        return Yodo1Game.getSDKVersion();
    }

    @Override
    public boolean getTagForUnderAgeOfConsent() {
        return Yodo1Game.getTagForUnderAgeOfConsent();
    }

    @Override
    public boolean getUserConsent() {
        return Yodo1Game.getUserConsent();
    }

    @Override
    public void initSDK(String appKey) {
        // Initialisation uses the activity held by Yodo1Builder, not one passed in by the caller.
        Yodo1Game.initSDK(Yodo1Builder.getInstance().getActivity(), appKey);
    }

    @Override
    public void initSDK(String appKey, String channel) {
        Yodo1Game.initSDK(Yodo1Builder.getInstance().getActivity(), appKey, channel);
    }

    @Override
    public void initWithConfig(String appKey) {
        Yodo1Game.initWithConfig(Yodo1Builder.getInstance().getActivity(), appKey);
    }

    @Override
    public void onActivityBackPress(Activity activity) {
        Yodo1Game.onBackPressed(activity);
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        Yodo1Game.onActivityConfigChange(activity, newConfig);
    }

    /**
     * Registers the payment and account listeners before Yodo1Game.onCreate, so they are in place
     * for any results produced during creation; notifications need the activity that it sets.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        UnityYodo1Payment.init();
        UnityYodo1UserAccount.init();
        Yodo1Game.onCreate(activity);
        UnityYodo1Notification.init();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Yodo1Game.onDestroy(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        // Forwards the activity held by Yodo1Builder rather than the activity argument; permission
        // results and activity results below do the same.
        Yodo1Game.onNewIntent(Yodo1Builder.getInstance().getActivity(), intent);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Yodo1Game.onPause(activity);
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Yodo1Game.onRequestPermissionsResult(Yodo1Builder.getInstance().getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        Yodo1Game.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int request, int result, Intent data) {
        Yodo1Game.onActivityResult(Yodo1Builder.getInstance().getActivity(), request, result, data);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Yodo1Game.onResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The third argument to Yodo1Game.onActivitySaveInstanceState is always null here.
        Yodo1Game.onActivitySaveInstanceState(activity, outState, null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Yodo1Game.onStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Yodo1Game.onStop(activity);
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context context) {
        Yodo1Game.attachBaseContextApplication(application, context);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Yodo1Game.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        Yodo1Game.onCreateApplication(application);
    }

    @Override
    public void onApplicationOnLowMemory(Application application) {
        Yodo1Game.onLowMemoryApplication(application);
    }

    @Override
    public void onApplicationOnTerminate(Application application) {
    }

    @Override
    public void onApplicationOnTrimMemory(Application application, int level) {
        Yodo1Game.onTrimMemoryApplication(application, level);
    }

    @Override
    public void setDebug(boolean enableLog) {
        Yodo1Game.setDebug(enableLog);
    }

    @Override
    public void setDoNotSell(boolean enableLog) {
        Yodo1Game.setDoNotSell(enableLog);
    }

    @Override
    public void setTagForUnderAgeOfConsent(boolean enableLog) {
        Yodo1Game.setTagForUnderAgeOfConsent(enableLog);
    }

    @Override
    public void setUserConsent(boolean enableLog) {
        Yodo1Game.setUserConsent(enableLog);
    }

    @Override
    public void share(String objectName, String methodName, String jsonStr) {
        // The target is stored first, because the share callback below reports to it.
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);

        ChannelShareInfo info = new ChannelShareInfo();
        try {
            // If jsonStr is null or not valid JSON, the constructor throws, no setter runs, and
            // info is still shared with whatever defaults ChannelShareInfo has.
            JSONObject jo = new JSONObject(jsonStr);
            info.setShareChannel(jo.optInt("snsType"));
            // isSharePic is true only when the image path names a file that exists on the device;
            // the same path is passed to setImgPath either way.
            info.setIsSharePic(new File(jo.optString("image")).exists());
            info.setIsShareMoments(false);
            // composite defaults to true when absent. The optional strings below default to null
            // rather than an empty string, so missing keys reach the share info as null.
            info.setNeedCompositeImg(jo.optBoolean("composite", true));
            info.setIconName(jo.optString("gameLogo", null));
            info.setQrShareLogo(jo.optString("qrLogo", null));
            info.setQrText(jo.optString("qrText", null));
            info.setShareTitle(jo.optString("title", null));
            info.setShareDesc(jo.optString("desc", null));
            info.setImgPath(jo.optString("image", null));
            info.setShareText(jo.optString("text", null));
            info.setShareUrl(jo.optString("url", null));
            YLog.i("UnityYodo1SDK", "share info.");
        } catch (Exception e) {
            YLog.i("UnityYodo1SDK", e);
        }

        Yodo1Game.share(Yodo1Builder.getInstance().getActivity(), info, new Yodo1ShareCallback() {
            @Override
            public void onResult(int i, String msg, Yodo1SNSType snsType) {
                // The reply carries the share kind, the code i and, when snsType is non-null, its
                // value.
                unitySendMessage(convertShareToJsonStr(UnityFlag.FLAG_SHARE, i, snsType));
            }
        });
    }

    @Override
    public void showUserConsent(String objectName, String methodName) {
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        Yodo1Game.showUserConsent(new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean accept, int age, int childAgeLimit, String termsLink, String termsVersion, String policyLink, String policyVersion, String childPolicyLink, String childPolicyVersion) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A non-positive age is not stored on the user, but it still feeds both
                    // thresholds below: age 0 makes isCoppaChild true, and also isGdprChild
                    // whenever childAgeLimit is positive.
                    if (age > 0) {
                        Yodo1OpsUser.getInstance().getUser().setAge(age);
                    }
                    // The COPPA threshold is fixed at 13. The other threshold comes from childAgeLimit.
                    // For example, age 14 with childAgeLimit 16 gives isCoppaChild false and
                    // isGdprChild true.
                    boolean isCoppaChild = age < 13;
                    boolean isGdprChild = age < childAgeLimit;

                    // The flags are applied to Yodo1Game before the reply is built, so they take
                    // effect even if building the JSON throws.
                    Yodo1Game.setTagForUnderAgeOfConsent(isCoppaChild);
                    Yodo1Game.setDoNotSell(isGdprChild);
                    // Consent is always the opposite of isGdprChild, so a user under childAgeLimit
                    // is never marked as consenting here.
                    if (isGdprChild) {
                        Yodo1Game.setUserConsent(false);
                    } else {
                        Yodo1Game.setUserConsent(true);
                    }
                    jsonObject.put("resulType", UnityFlag.FLAG_PRIVATE);
                    jsonObject.put("accept", accept);
                    // When not accepted, the reported age is 100, while the flags still use the
                    // real age: accept false with age 10 sends age 100 yet isCoppaChild true.
                    jsonObject.put("age", accept ? age : 100);
                    jsonObject.put("isCoppaChild", isCoppaChild);
                    jsonObject.put("isGdprChild", isGdprChild);

                    unitySendMessage(jsonObject.toString());
                } catch (JSONException e) {
                    YLog.i("UnityYodo1SDK", e);
                }
            }
        });
    }

    /**
     * Sends to the target last stored in UnityFlag.UnitySend, so results from overlapping requests
     * all go to the target of the latest call that set one.
     */
    public static void unitySendMessage(String string) {
        Yodo1BridgeUtils.sendMessage(UnityFlag.UnitySend.getObject(), UnityFlag.UnitySend.getMethod(), string);
    }

    /**
     * Sends to an explicit target without changing the stored one.
     */
    public static void unitySendMessage(String objectName, String methodName, String string) {
        Yodo1BridgeUtils.sendMessage(objectName, methodName, string);
    }

    /**
     * snsType is left out when null; a JSONException here still returns whatever was put before
     * it.
     */
    private static String convertShareToJsonStr(int statusCode, int status, Yodo1SNSType snsType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("resulType", statusCode);
            jo.put("code", status);
            if (snsType != null) {
                jo.put("snsType", snsType.getValue());
            }
        } catch (JSONException e) {
            YLog.i("UnityYodo1SDK", e);
        }

        return jo.toString();
    }
}
