package com.drateno.sdk.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

/**
 * Base of the share adapters that Yodo1ShareAdapterFactory loads by name ("ShareAdapter" + code):
 * sharing, screen recording and the lifecycle hooks ShareHelper forwards. The defaults share
 * nothing and record nothing.
 */
public abstract class ShareAdapterBase {

    /**
     * The factory loads "ShareAdapter" + this code, so "AndroidSystem" loads
     * ShareAdapterAndroidSystem. A new code needs a class of that name.
     */
    public abstract String getShareCode();

    /**
     * Whether this adapter shows its own share choice (see ShareHelper.share).
     */
    public boolean hasShowShare() {
        return false;
    }

    /**
     * By default showShare goes straight to shareTo with Yodo1SNSTypeAll.
     */
    public void showShare(Activity activity, ChannelShareInfo info, Yodo1ShareCallback callback) {
        shareTo(activity, Yodo1SNSType.Yodo1SNSTypeAll, info, callback);
    }

    /**
     * By default this reports failure (code 2) at once. An adapter that shares must override it.
     */
    public void shareTo(Activity activity, Yodo1SNSType type, ChannelShareInfo info, Yodo1ShareCallback callback) {
        if (callback != null) {
            callback.onResult(2, getShareCode() + " does not share " + type, type);
        }
    }

    public void onApplicationCreate(Application application) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public void initRecord(Activity activity, String key) {
    }

    public void setRecordType(Activity activity, int type) {
    }

    /**
     * By default recording is unsupported and never running, and the record calls do nothing.
     */
    public boolean isRecordSupport(Activity activity) {
        return false;
    }

    public boolean isRecording(Activity activity) {
        return false;
    }

    public void showRecord(Activity activity) {
    }

    public void startRecord(Activity activity) {
    }

    public void stopRecord(Activity activity) {
    }
}
