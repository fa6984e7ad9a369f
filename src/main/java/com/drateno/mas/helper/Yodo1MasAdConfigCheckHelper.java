package com.drateno.mas.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.utils.Yodo1MasInitCacheUtil;

/**
 * Applies a newer ad config: the server's answer is cached after init (Yodo1MasInitCacheUtil),
 * and when it differs from the config in use, the adapters are reset and built again from it. A
 * reset waits while a full-screen ad is on screen.
 */
public class Yodo1MasAdConfigCheckHelper {
    private static final String TAG = "[Yodo1MasAdConfigCheckHelper]";
    private static Yodo1MasAdConfigCheckHelper instance;
    private String adConfig;
    /**
     * Set only while a newer config waits for a full-screen ad to end; resetAdsAfterAdShowEnd
     * clears it.
     */
    private boolean waitingForReset;

    public static Yodo1MasAdConfigCheckHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasAdConfigCheckHelper();
        }
        return instance;
    }

    public void saveAdConfig(String adConfig) {
        this.adConfig = adConfig;
    }

    public boolean isWaitingForRest() {
        return waitingForReset;
    }

    public void checkTheNewAdConfig(Activity activity, String reason) {
        String newConfig = Yodo1MasInitCacheUtil.readInitConfigCache(activity);
        // An empty cache, or the same string as the config in use, changes nothing.
        if (TextUtils.isEmpty(newConfig) || TextUtils.equals(newConfig, adConfig)) {
            return;
        }
        Yodo1MasLog.d(TAG, "a new ad config is there, checked at" + reason);
        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            waitingForReset = true;
            return;
        }
        resetAds(activity, newConfig);
    }

    public void resetAdsAfterAdShowEnd(Activity activity) {
        // The flag is cleared and the cache read again, so the latest cached config is applied
        // rather than the one seen when waiting began.
        waitingForReset = false;
        String newConfig = Yodo1MasInitCacheUtil.readInitConfigCache(activity);
        if (!TextUtils.isEmpty(newConfig) && !TextUtils.equals(newConfig, adConfig)) {
            resetAds(activity, newConfig);
        }
    }

    private void resetAds(Activity activity, String newConfig) {
        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        // Saved first, so a check during the rebuild compares against the new string.
        saveAdConfig(newConfig);
        helper.resetAllAdsAdapters();
        helper.dealWithGetAdConfigResponse(activity, newConfig, false, false, null, helper.getPackageName(activity));
    }
}
