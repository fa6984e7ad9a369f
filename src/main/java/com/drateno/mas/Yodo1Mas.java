package com.drateno.mas;

import android.app.Activity;
import android.content.Intent;

import com.drateno.mas.debugger.Yodo1MasDebuggerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.impl.ump.Yodo1MasUmpHelper;
import com.drateno.mas.privacy.ump.OnUmpCompletedListener;
import com.drateno.mas.reportad.Yodo1MasAdReportDialogHelper;

/**
 * The public entry of the MAS ads SDK that the game calls: init, privacy, configuration, the ad
 * report and the debugger. Ads are loaded and shown through Yodo1MasInterstitialAd,
 * Yodo1MasRewardAd, Yodo1MasAppOpenAd, Yodo1MasBannerAdView and Yodo1MasNativeAdView.
 */
public class Yodo1Mas {
    /**
     * This singleton is created eagerly. Every method forwards to another singleton, so this class
     * holds no state of its own.
     */
    private static final Yodo1Mas instance = new Yodo1Mas();

    /**
     * The int values 1 to 6 are what Yodo1MasAdAdapterBase stores as mas_ad_type in the ad report,
     * where 0 stands for no type.
     */
    public enum AdType {
        Reward("Reward", 1),
        Interstitial("Interstitial", 2),
        Banner("Banner", 3),
        Native("Native", 4),
        RewardedInterstitial("RewardedInterstitial", 5),
        AppOpen("AppOpen", 6);

        private final String name;
        private final int value;

        AdType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type whose getName() is the given name, null for any other name.
         */
        public static AdType getAdType(String name) {
            // The match is exact and case-sensitive: "Reward" gives Reward but "reward" gives
            // null. A null name also gives null, since equals is called on the constant's own
            // name.
            for (AdType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Both success callbacks have empty defaults, so a listener only has to implement
     * onMasInitFailed.
     */
    public interface InitListener {
        default void onMasInitSuccessful() {
        }

        default void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
        }

        void onMasInitFailed(Yodo1MasError error);
    }

    public interface AppStatusListener {
        void onApplicationEnterForeground();
    }

    public static Yodo1Mas getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey, InitListener listener) {
        Yodo1MasHelper.getInstance().initSDK(activity, appKey, listener);
    }

    /**
     * The same init, reported to analytics as the new API.
     */
    public void initMas(Activity activity, String appKey, InitListener listener) {
        // The flag is set before initSDK so it is already in place when init runs. Nothing here
        // resets it, so a later plain init call still carries it.
        Yodo1MasHelper.getInstance().isUseNewApi = true;
        Yodo1MasHelper.getInstance().initSDK(activity, appKey, listener);
    }

    public boolean isInit() {
        return Yodo1MasHelper.getInstance().isInit();
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        Yodo1MasHelper.getInstance().setAdBuildConfig(config);
    }

    public Yodo1MasSdkConfiguration getConfiguration() {
        return Yodo1MasHelper.getInstance().getConfiguration();
    }

    public void setCOPPA(boolean ageRestricted) {
        Yodo1MasHelper.getInstance().setCOPPA(ageRestricted);
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
    }

    public void setGDPR(boolean consent) {
        Yodo1MasHelper.getInstance().setGDPR(consent);
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasHelper.getInstance().isGDPRUserConsent();
    }

    public void setCCPA(boolean doNotSell) {
        Yodo1MasHelper.getInstance().setCCPA(doNotSell);
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasHelper.getInstance().isCCPADoNotSell();
    }

    public void setPersonalizedState(boolean disablePersonal) {
        Yodo1MasHelper.getInstance().setPersonalizedState(disablePersonal);
    }

    public boolean getPersonalizedState() {
        return Yodo1MasHelper.getInstance().getPersonalizedState();
    }

    public void setUserIdentifier(String identifier) {
        Yodo1MasHelper.getInstance().setUserIdentifier(identifier);
    }

    public String getUserIdentifier() {
        return Yodo1MasHelper.getInstance().getUserIdentifier();
    }

    public String getSdkVersion() {
        return Yodo1MasHelper.getInstance().getSdkVersion();
    }

    public void setDebug(boolean debug) {
        Yodo1MasHelper.getInstance().setDebug(debug);
    }

    public boolean isAdsConfigured(AdType adType) {
        return Yodo1MasHelper.getInstance().isAdsConfigured(adType);
    }

    public void setAppStatusListener(AppStatusListener listener) {
        Yodo1MasHelper.getInstance().setAppStatusListener(listener);
    }

    public void showPopupToReportAd(Activity activity) {
        Yodo1MasAdReportDialogHelper.getInstance().showPopupToReportAd(activity);
    }

    public void showUmpForExistingUser(Activity activity, OnUmpCompletedListener listener) {
        Yodo1MasUmpHelper.getInstance().showUmpForExistingUser(activity, listener);
    }

    public void showDebugger(Activity activity) {
        // Opens the debugger as a new activity on top of the given one. A null activity throws
        // here.
        activity.startActivity(new Intent(activity, Yodo1MasDebuggerActivity.class));
    }
}
