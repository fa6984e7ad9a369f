package com.drateno.bridge.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.unity.UnityYodo1Analytics;
import com.drateno.android.sdk.unity.UnityYodo1Notification;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.android.sdk.unity.UnityYodo1UserAccount;
import com.drateno.android.sdk.unity.UnityYodo1Utils;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.unity3d.player.UnityPlayer;

/**
 * The bridge between Unity and the SDK: the objects Unity calls, the messages Unity gets back,
 * and the lifecycle hooks of the general bridge for other plugins (none is registered here).
 */
public class Yodo1BridgeUtils {

    private static final String TAG = "[Yodo1BridgeUtils]";

    /**
     * One instance each, created when the class loads and shared by every caller.
     */
    private static final Yodo1SDKInterface gamesdk = new UnityYodo1SDK();
    private static final Yodo1PaymentInterface payment = new UnityYodo1Payment();
    private static final Yodo1UserAccountInterface account = new UnityYodo1UserAccount();
    private static final Yodo1AnalyticsInterface analytics = new UnityYodo1Analytics();
    private static final Yodo1NotificationInterface notification = new UnityYodo1Notification();
    private static final Yodo1UtilsInterface utils = new UnityYodo1Utils();

    public static Yodo1SDKInterface gamesdk() {
        return gamesdk;
    }

    public static Yodo1PaymentInterface payment() {
        return payment;
    }

    public static Yodo1UserAccountInterface account() {
        return account;
    }

    public static Yodo1AnalyticsInterface analytics() {
        return analytics;
    }

    public static Yodo1NotificationInterface notification() {
        return notification;
    }

    public static Yodo1UtilsInterface utils() {
        return utils;
    }

    public static void sendMessage(String objectName, String methodName, String message) {
        // Every message is logged at info level before it goes to Unity.
        YLog.i(TAG, "sendMessage, " + objectName + "." + methodName + ": " + message);
        // Unity calls methodName on the game object named objectName, with message as its only
        // argument.
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

    /**
     * This and the lifecycle hooks below do nothing, because no plugin is registered with this
     * bridge.
     */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityRestart(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityStopped(Activity activity) {
    }

    public static void onActivityDestroyed(Activity activity) {
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onActivityBackPress(Activity activity) {
    }
}
