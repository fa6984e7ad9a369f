/*
 * Forwards activity lifecycle events to every registered ad network adapter, but only for the
 * app's main activity; other activities are only logged. On creation it may first launch the
 * splash activity, then calls each adapter's onCreate. On resume it initializes the ad SDK with
 * the game app key, then calls onResume; pause and destroy are forwarded to the adapters as well.
 * The adapters come from AdvertAdapterFactory's shared map, so an adapter that initAdapters has
 * not yet created gets no callbacks.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.Map;

public class AdvertActivityObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * False for null; otherwise the fully qualified class name must exactly match the name
     * YSdkUtils reports for the main activity.
     */
    private boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.getClass().getName().equals(YSdkUtils.getMainClassName(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (!isMainActivity(activity)) {
            YLog.i("[Yodo1AdvertActivityObserver]", "onActivityCreated  " + activity.getClass().getSimpleName());
            return;
        }
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityCreated  " + activity.getClass().getSimpleName());
        // The splash switch comes from online config. When it is on, the splash activity is
        // started before the adapters get onCreate in this method.
        boolean platform_splash = YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityCreated, SplashAd switch = " + platform_splash);
        if (platform_splash) {
            activity.startActivity(new Intent(activity, Yodo1SplashAdActivity.class));
        }
        Map<String, AdapterAdvertBase> adapters = AdvertAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAdvertBase> entry : adapters.entrySet()) {
            AdapterAdvertBase advertBase = entry.getValue();
            // Null map entries are skipped here and in every other forwarding loop.
            if (advertBase != null) {
                advertBase.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!isMainActivity(activity)) {
            YLog.i("[Yodo1AdvertActivityObserver]", "onActivityResumed: " + activity.getClass().getSimpleName());
            return;
        }
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityResumed: " + activity.getClass().getSimpleName());

        // Runs on every resume of the main activity, not just the first, and is skipped when no
        // app key is set; the adapters get onResume either way.
        String gameAppkey = Yodo1Builder.getInstance().getGameAppkey();
        if (!TextUtils.isEmpty(gameAppkey)) {
            Yodo1Advert.initSDK(activity, gameAppkey);
        }
        Map<String, AdapterAdvertBase> adapters = AdvertAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAdvertBase> entry : adapters.entrySet()) {
            AdapterAdvertBase base = entry.getValue();
            if (base != null) {
                base.onResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!isMainActivity(activity)) {
            YLog.i("[Yodo1AdvertActivityObserver]", "onActivityPaused  " + activity.getClass().getSimpleName());
            return;
        }
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityPaused  " + activity.getClass().getSimpleName());
        Map<String, AdapterAdvertBase> adapters = AdvertAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAdvertBase> entry : adapters.entrySet()) {
            AdapterAdvertBase base = entry.getValue();
            if (base != null) {
                base.onPause(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stop is logged for the main activity but not forwarded to the adapters.
        if (!isMainActivity(activity)) {
            return;
        }
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityStopped  " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!isMainActivity(activity)) {
            YLog.i("[Yodo1AdvertActivityObserver]", "onActivityDestroyed  " + activity.getClass().getSimpleName());
            return;
        }
        YLog.i("[Yodo1AdvertActivityObserver]", "onActivityDestroyed  " + activity.getClass().getSimpleName());
        Map<String, AdapterAdvertBase> adapters = AdvertAdapterFactory.getInstance().getAdapters();
        for (Map.Entry<String, AdapterAdvertBase> entry : adapters.entrySet()) {
            AdapterAdvertBase base = entry.getValue();
            if (base != null) {
                base.onDestroy(activity);
            }
        }
    }
}
