/*
 * Abstract base for one mediation network. It holds the init config, the current activity and one
 * AdId list per ad type. It builds per-ad-type adapter objects by reflection from the classes a
 * subclass names. initSDK must run first: it stores the activity, context, config and callback.
 * isInitSDK also needs the init flag, which this class only ever clears. Each factory copies the
 * network's code, versions, name and max flag onto the new adapter, and returns null when no class
 * is given or construction fails.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class Yodo1MasAdapterBase implements Yodo1MasAdapterLifecycle {

    /**
     * Constant key names for banner arguments; this class does not read them.
     */
    public static final String KEY_ARGUMENT_BANNER_ALIGN = "arg_banner_align";
    public static final String KEY_ARGUMENT_BANNER_OFFSET = "arg_banner_offset";
    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    public String mediationName;
    public String nativeAdSize;

    private static final long DELAYED_TIME = 30000;

    /**
     * Not set true anywhere in this class; resetAds clears it.
     */
    protected boolean init;

    protected Activity currentActivity;
    protected Context applicationContext;
    protected Config initConfig;
    protected InitCallback initCallback;

    /**
     * The banner, native and rewarded-interstitial factories pass their list objects into adapter
     * constructors. The other three ad types are built from a single AdId.
     */
    public final List<AdId> rewardAdIds = new ArrayList<>();
    public final List<AdId> interstitialAdIds = new ArrayList<>();
    public final List<AdId> bannerAdIds = new ArrayList<>();
    public final List<AdId> nativeAdIds = new ArrayList<>();
    public final List<AdId> rewardedInterstitialAdIds = new ArrayList<>();
    public final List<AdId> appOpenAdIds = new ArrayList<>();

    /**
     * Identifies one placement. When compareTo runs, object must be a Yodo1MasNetworkPlacement,
     * because its price is read by casting.
     */
    public static class AdId implements Comparable<AdId> {
        public String networkName;
        public String appId;
        public String appKey;
        public String adId;
        public Object object;
        public String businessId;

        public AdId(String networkName, String adId, Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
        }

        public AdId(String networkName, String appId, String appKey, String adId, Object object, String businessId) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
            this.appId = appId;
            this.appKey = appKey;
            this.businessId = businessId;
        }

        /**
         * Sort order: a null argument returns -1 (this sorts first). An argument whose network is
         * APPLOVIN or ADMOB always sorts before this one. Otherwise placements sort by price,
         * highest first. An AdId without a placement object sorts before one that has it.
         */
        @Override
        public int compareTo(AdId value) {
            if (value == null) {
                return -1;
            }
            if (!TextUtils.isEmpty(value.networkName) && (value.networkName.equals("APPLOVIN") || value.networkName.equals("ADMOB"))) {
                return 1;
            } else if (object != null && value.object != null) {
                // Arguments are swapped for descending price. Example: this price 2.0 and value
                // price 5.0 gives compare(5.0, 2.0) = 1, so the 5.0 entry comes first.
                return Double.compare(((Yodo1MasNetworkPlacement) value.object).price, ((Yodo1MasNetworkPlacement) object).price);
            } else if (object == null && value.object != null) {
                return -1;
            } else if (object != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Each xAdapterClass result drives the matching factory below. Returning null means the
     * factory returns null for that ad type.
     */
    public abstract Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass();

    public abstract Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass();

    public abstract Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass();

    public abstract Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass();

    public abstract Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass();

    public abstract Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass();

    /**
     * Copied onto every adapter the factories create.
     */
    public boolean isMax() {
        return false;
    }

    public abstract String getAdvertCode();

    public abstract String getMediationVersion();

    public abstract String getSDKVersion();

    public static class Config {
        public String name;
        public String appId;
        public String appKey;
        public Yodo1MasInitMediationAdapterInfo amazon;

        public Config(String name, String appId, String appKey, Yodo1MasInitMediationAdapterInfo amazon) {
            this.name = name;
            this.appId = appId;
            this.appKey = appKey;
            this.amazon = amazon;
        }
    }

    public interface InitCallback {

        void onAdapterInitSuccessful(String mediation);

        void onAdapterInitFailed(String mediation, Yodo1MasError error);
    }

    /**
     * Defaults to null, and that value is copied to created adapters unless a subclass overrides
     * it.
     */
    public String networkName() {
        return null;
    }

    /**
     * Needs a non-null activity, since its application context is read at once. The init flag is
     * not set here.
     */
    public void initSDK(Activity activity, Config initConfig, InitCallback callback) {
        currentActivity = activity;
        applicationContext = currentActivity.getApplicationContext();
        this.initConfig = initConfig;
        this.initCallback = callback;
        Yodo1MasLog.d(TAG, "call method: initSDK");
    }

    public void updatePrivacy() {
        Yodo1MasLog.d(TAG, "call method: updatePrivacy");
    }

    /**
     * Both the stored context and the init flag must be present, so resetAds alone is enough to
     * make this false.
     */
    public boolean isInitSDK() {
        return applicationContext != null && init;
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        Yodo1MasLog.d(TAG, "call method: onActivityCreate");
    }

    public void onActivityStart(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStart");
    }

    /**
     * Replacing the stored activity on resume keeps getCurrentActivity and hasActivity pointing at
     * the foreground screen.
     */
    public void onActivityResume(Activity activity) {
        currentActivity = activity;
        Yodo1MasLog.d(TAG, "call method: onActivityResume");
    }

    public void onActivityPause(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityPause");
    }

    public void onActivityStop(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStop");
    }

    public void onActivityDestroy(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityDestroy");
    }

    /**
     * Only logs in this class.
     */
    public void destory(Context context) {
        Yodo1MasLog.d(TAG, "call method: destory");
    }

    /**
     * Clears only the flag; the stored context, activity and config are kept.
     */
    public void resetAds() {
        init = false;
    }

    public enum AdvertState {
        NONE, LOADING, LOADED;
    }

    /**
     * The status set used by the interstitial adapters; AdvertState is a smaller three-value set.
     */
    public enum AdvertStatus {
        NONE, LOADING, LOADED, OPENED, ERROR
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * False both when no activity was stored and when the stored one is already destroyed.
     */
    public boolean hasActivity() {
        return currentActivity != null && !currentActivity.isDestroyed();
    }

    /**
     * The adapter class must have a public constructor taking one AdId. Any exception, from
     * lookup, construction or the setup lines, is printed and gives null.
     */
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        Class<? extends Yodo1MasRewardAdapterBase> clazz = rewardAdapterClass();
        Yodo1MasRewardAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasRewardAdapterBase> constructor = clazz.getConstructor(AdId.class);
                adapter = constructor.newInstance(adId);
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        Class<? extends Yodo1MasInterstitialAdapterBase> clazz = interstitialAdapterClass();
        Yodo1MasInterstitialAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasInterstitialAdapterBase> constructor = clazz.getConstructor(AdId.class);
                adapter = constructor.newInstance(adId);
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    /**
     * Built from the whole rewardedInterstitialAdIds list rather than one AdId, so the class needs
     * a public constructor taking a List.
     */
    public Yodo1MasRewardedInterstitialAdapterBase getRewardedInterstitialAdapter() {
        Class<? extends Yodo1MasRewardedInterstitialAdapterBase> clazz = rewardedInterstitialAdapterClass();
        Yodo1MasRewardedInterstitialAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasRewardedInterstitialAdapterBase> constructor = clazz.getConstructor(List.class);
                adapter = constructor.newInstance(rewardedInterstitialAdIds);
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        Class<? extends Yodo1MasAppOpenAdapterBase> clazz = appOpenAdapterClass();
        Yodo1MasAppOpenAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasAppOpenAdapterBase> constructor = clazz.getConstructor(AdId.class);
                adapter = constructor.newInstance(adId);
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    /**
     * The only factory that also sets relateAdapter, which links the banner adapter back to this
     * network adapter.
     */
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        Class<? extends Yodo1MasBannerAdapterBase> clazz = bannerAdapterClass();
        Yodo1MasBannerAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasBannerAdapterBase> constructor = clazz.getConstructor(List.class);
                adapter = constructor.newInstance(bannerAdIds);
                adapter.relateAdapter = this;
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    /**
     * Like the banner factory, it uses a List constructor, here with nativeAdIds.
     */
    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        Class<? extends Yodo1MasNativeAdapterBase> clazz = nativeAdapterClass();
        Yodo1MasNativeAdapterBase adapter = null;
        if (null != clazz) {
            try {
                Constructor<? extends Yodo1MasNativeAdapterBase> constructor = clazz.getConstructor(List.class);
                adapter = constructor.newInstance(nativeAdIds);
                adapter.advertCode = getAdvertCode();
                adapter.sdkVersion = getSDKVersion();
                adapter.networkName = networkName();
                adapter.mediationVersion = getMediationVersion();
                adapter.isMax = isMax();
            } catch (Exception e) {
                e.printStackTrace();
                adapter = null;
            }
        }
        return adapter;
    }

    /**
     * Does nothing by default.
     */
    public void updateUserIdentifier(String userId) {
    }
}
