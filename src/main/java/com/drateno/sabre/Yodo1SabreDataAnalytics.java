package com.drateno.sabre;

import android.content.Context;

import com.drateno.android.sdk.YTrack;

import org.json.JSONObject;

/**
 * Sabre's data side, over the ThinkingData wrapper YTrack, so Sabre's events and user properties
 * go the same way as the SDK's own.
 */
public class Yodo1SabreDataAnalytics {

    private static final String TAG = "Yodo1SabreDataAnalytics";
    private static Yodo1SabreDataAnalytics instance;
    /**
     * Null until init runs. getFirstInstallTime then catches the failure and answers the current
     * time.
     */
    private Context context;

    private Yodo1SabreDataAnalytics() {
    }

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized Yodo1SabreDataAnalytics getInstance() {
        if (instance == null) {
            instance = new Yodo1SabreDataAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so no activity is held past its life.
        this.context = context.getApplicationContext();
        YTrack.init(this.context);
    }

    public void setSuperProperties(JSONObject properties) {
        YTrack.setSuperProperties(properties);
    }

    public void userSet(JSONObject properties) {
        YTrack.profileSet(properties);
    }

    public void userSetOnce(JSONObject properties) {
        YTrack.profileSetOnce(properties);
    }

    public void userAdd(JSONObject properties) {
        YTrack.profileAdd(properties);
    }

    /**
     * YTrack.init already turns ThinkingData's auto tracking on.
     */
    public void enableAutoTrack() {
        Yodo1SabreLog.d(TAG, "auto track is on");
    }

    public void trackEvent(String eventName, JSONObject properties) {
        YTrack.track(eventName, properties);
    }

    public void login(String accountId) {
        YTrack.login(accountId);
    }

    public void logout() {
        YTrack.loginOut();
    }

    public String getDeviceId() {
        return YTrack.getDeviceId();
    }

    public long getFirstInstallTime() {
        try {
            // firstInstallTime is in epoch milliseconds.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            Yodo1SabreLog.d(TAG, "getFirstInstallTime error: " + e.getMessage());
            // Falling back to now makes the app look freshly installed, so a day difference from
            // it to now is 0.
            return System.currentTimeMillis();
        }
    }
}
