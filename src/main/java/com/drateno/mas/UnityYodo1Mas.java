package com.drateno.mas;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Unity bridge of the MAS ads SDK: Unity calls these static methods (AndroidJavaClass), and
 * every result comes back as one JSON message to the game object and method given in init:
 * {"flag": "init"|"ad", "type": AdType value, "code": event code, "message": ...}. Event codes:
 * 1001 opened, 1002 closed, 1003 loaded, 1004 load failed, 1005 display failed, 2001 reward
 * earned, 2002 revenue.
 */
public class UnityYodo1Mas {
    private static final String TAG = "[UnityYodo1Mas]";
    /**
     * Set only by init. Until then send drops every message.
     */
    private static String objectName;
    private static String methodName;
    /**
     * Views keyed by the caller's id. Each id keeps its view until destroyBannerAd or
     * removeNativeAd.
     */
    private static final Map<String, Yodo1MasBannerAdView> banners = new HashMap<>();
    private static final Map<String, Yodo1MasNativeAdView> nativeAds = new HashMap<>();

    /**
     * Where a native ad is placed: position 0 means at (x, y); otherwise a bitmask (1 left,
     * 2 centre, 4 right; 8 top, 16 centre, 32 bottom) with offsets.
     */
    public static class NativeAdConfig {
        public int width;
        public int height;
        /**
         * Example: 2|32 = 34 places the ad bottom centre; 0 uses x and y instead.
         */
        public int position;
        public int x;
        public int y;
        public int offsetX;
        public int offsetY;
    }

    private static Activity activity() {
        return Yodo1Builder.getInstance().getActivity();
    }

    private static void send(JSONObject json) {
        // With no target game object, the message is dropped without any log.
        if (!TextUtils.isEmpty(objectName)) {
            Yodo1BridgeUtils.sendMessage(objectName, methodName, json.toString());
        }
    }

    static void sendEvent(Yodo1Mas.AdType type, int code, String message) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged; whatever was put so far is still sent.
        try {
            json.put("flag", "ad");
            json.put("type", type.getValue());
            json.put("code", code);
            // When message is null there is no message key at all.
            if (message != null) {
                json.put("message", message);
            }
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, e.getMessage());
        }
        send(json);
    }

    static void sendRevenue(Yodo1Mas.AdType type, Yodo1MasAdValue value) {
        // The message is revenue and currency joined by a space: 0.002 and USD give "0.002 USD".
        // There is no message when value is null.
        sendEvent(type, 2002, value != null ? value.getRevenue() + " " + value.getCurrency() : null);
    }

    private static void sendEvent(Yodo1Mas.AdType type, String id, int code, String message) {
        // The id comes first so Unity can tell views apart. "b1" with "3 timeout" gives "b1 3
        // timeout"; with null it gives just "b1".
        sendEvent(type, code, id + (message != null ? " " + message : ""));
    }

    private static String errorMessage(Yodo1MasError error) {
        // Code, then message, e.g. "3 timeout"; null when there is no error.
        return error != null ? error.getCode() + " " + error.getMessage() : null;
    }

    public static void init(final String appKey, String gameObject, String callbackMethod) {
        // The target is stored before the SDK init starts, so the init result can already reach
        // Unity.
        objectName = gameObject;
        methodName = callbackMethod;
        Yodo1Mas.getInstance().init(activity(), appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                sendInit(true, null);
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                sendInit(false, error);
            }
        });
    }

    private static void sendInit(boolean successful, Yodo1MasError error) {
        JSONObject json = new JSONObject();
        try {
            // Init messages carry success instead of type. code and message appear only on
            // failure.
            json.put("flag", "init");
            json.put("success", successful);
            if (error != null) {
                json.put("code", error.getCode());
                json.put("message", error.getMessage());
            }
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, e.getMessage());
        }
        send(json);
    }

    /**
     * The build config as JSON: enableUserPrivacyDialog, userAgreementUrl, privacyPolicyUrl,
     * storeCode and, when set, enableUserMessageingPlatform.
     */
    public static void setAdBuildConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            // Missing keys fall back to false for the flag and null for the strings.
            Yodo1MasAdBuildConfig.Builder builder = new Yodo1MasAdBuildConfig.Builder()
                    .enableUserPrivacyDialog(json.optBoolean("enableUserPrivacyDialog"))
                    .userAgreementUrl(json.optString("userAgreementUrl", null))
                    .privacyPolicyUrl(json.optString("privacyPolicyUrl", null))
                    .storeCode(json.optString("storeCode", null));
            // Set only when the key is present, so an absent key leaves the builder's default.
            if (json.has("enableUserMessageingPlatform")) {
                builder.enableUserMessageingPlatform(json.optBoolean("enableUserMessageingPlatform"));
            }
            Yodo1Mas.getInstance().setAdBuildConfig(builder.build());
        } catch (JSONException e) {
            // On invalid JSON the error is logged and no config is applied.
            Yodo1MasLog.e(TAG, "setAdBuildConfig: " + e.getMessage());
        }
    }

    public static boolean isInitialized() {
        return Yodo1Mas.getInstance().isInit();
    }

    public static void setCOPPA(boolean ageRestricted) {
        Yodo1Mas.getInstance().setCOPPA(ageRestricted);
    }

    public static void setGDPR(boolean consent) {
        Yodo1Mas.getInstance().setGDPR(consent);
    }

    public static void setCCPA(boolean doNotSell) {
        Yodo1Mas.getInstance().setCCPA(doNotSell);
    }

    public static void setPersonalizedState(boolean disablePersonal) {
        Yodo1Mas.getInstance().setPersonalizedState(disablePersonal);
    }

    public static void setUserIdentifier(String identifier) {
        Yodo1Mas.getInstance().setUserIdentifier(identifier);
    }

    public static void showDebugger() {
        Yodo1Mas.getInstance().showDebugger(activity());
    }

    public static void showPopupToReportAd() {
        Yodo1Mas.getInstance().showPopupToReportAd(activity());
    }

    public static void showUmpForExistingUser() {
        Yodo1Mas.getInstance().showUmpForExistingUser(activity(), error -> {
            JSONObject json = new JSONObject();
            try {
                // A ump message without code means no error was reported.
                json.put("flag", "ump");
                if (error != null) {
                    json.put("code", error.getCode());
                    json.put("message", error.getMessage());
                }
            } catch (JSONException e) {
                Yodo1MasLog.e(TAG, e.getMessage());
            }
            send(json);
        });
    }

    // ---- interstitial

    private static final Yodo1MasInterstitialAdListener interstitialListener = new Yodo1MasInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
            sendEvent(Yodo1Mas.AdType.Interstitial, 1003, null);
        }

        @Override
        public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.Interstitial, 1004, errorMessage(error));
        }

        @Override
        public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.Interstitial, 1005, errorMessage(error));
        }

        @Override
        public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
            sendEvent(Yodo1Mas.AdType.Interstitial, 1001, null);
        }

        @Override
        public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
            sendEvent(Yodo1Mas.AdType.Interstitial, 1002, null);
        }
    };

    public static void loadInterstitialAd() {
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        // The ad is a shared instance. Listeners are set before loadAd on every load, so the load
        // events reach them.
        ad.setAdListener(interstitialListener);
        ad.setAdRevenueListener((interstitialAd, value) -> sendRevenue(Yodo1Mas.AdType.Interstitial, value));
        ad.loadAd(activity());
    }

    public static boolean isInterstitialAdLoaded() {
        return Yodo1MasInterstitialAd.getInstance().isLoaded();
    }

    public static void showInterstitialAd(String placement, String customData) {
        Yodo1MasInterstitialAd.getInstance().showAd(activity(), placement, customData);
    }

    // ---- rewarded video

    private static final Yodo1MasRewardAdListener rewardListener = new Yodo1MasRewardAdListener() {
        @Override
        public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
            sendEvent(Yodo1Mas.AdType.Reward, 1003, null);
        }

        @Override
        public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.Reward, 1004, errorMessage(error));
        }

        @Override
        public void onRewardAdOpened(Yodo1MasRewardAd ad) {
            sendEvent(Yodo1Mas.AdType.Reward, 1001, null);
        }

        @Override
        public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.Reward, 1005, errorMessage(error));
        }

        @Override
        public void onRewardAdClosed(Yodo1MasRewardAd ad) {
            sendEvent(Yodo1Mas.AdType.Reward, 1002, null);
        }

        @Override
        public void onRewardAdEarned(Yodo1MasRewardAd ad) {
            // Earning a reward has its own code, 2001, sent apart from 1002 closed.
            sendEvent(Yodo1Mas.AdType.Reward, 2001, null);
        }
    };

    public static void loadRewardAd() {
        Yodo1MasRewardAd ad = Yodo1MasRewardAd.getInstance();
        ad.setAdListener(rewardListener);
        ad.setAdRevenueListener((rewardAd, value) -> sendRevenue(Yodo1Mas.AdType.Reward, value));
        ad.loadAd(activity());
    }

    public static boolean isRewardAdLoaded() {
        return Yodo1MasRewardAd.getInstance().isLoaded();
    }

    public static void showRewardAd(String placement, String customData) {
        Yodo1MasRewardAd.getInstance().showAd(activity(), placement, customData);
    }

    // ---- app open

    private static final Yodo1MasAppOpenAdListener appOpenListener = new Yodo1MasAppOpenAdListener() {
        @Override
        public void onAppOpenAdLoaded(Yodo1MasAppOpenAd ad) {
            sendEvent(Yodo1Mas.AdType.AppOpen, 1003, null);
        }

        @Override
        public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.AppOpen, 1004, errorMessage(error));
        }

        @Override
        public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
            sendEvent(Yodo1Mas.AdType.AppOpen, 1005, errorMessage(error));
        }

        @Override
        public void onAppOpenAdOpened(Yodo1MasAppOpenAd ad) {
            sendEvent(Yodo1Mas.AdType.AppOpen, 1001, null);
        }

        @Override
        public void onAppOpenAdClosed(Yodo1MasAppOpenAd ad) {
            sendEvent(Yodo1Mas.AdType.AppOpen, 1002, null);
        }
    };

    public static void loadAppOpenAd() {
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.setAdListener(appOpenListener);
        ad.setAdRevenueListener((appOpenAd, value) -> sendRevenue(Yodo1Mas.AdType.AppOpen, value));
        ad.loadAd(activity());
    }

    public static boolean isAppOpenAdLoaded() {
        return Yodo1MasAppOpenAd.getInstance().isLoaded();
    }

    public static void showAppOpenAd(String placement, String customData) {
        Yodo1MasAppOpenAd.getInstance().showAd(activity(), placement, customData);
    }

    // ---- banner: one view per id, placed by the position bitmask (1 left, 2 centre, 4 right;
    // 8 top, 16 centre, 32 bottom) and offsets; size is Yodo1MasBannerAdSize.getValue()

    public static void loadBannerAd(final String id, final int size, final int position, final int offsetX, final int offsetY) {
        // Views are created and attached on the UI thread. Each id gets one view, reused on later
        // loads.
        final Activity activity = activity();
        activity.runOnUiThread(() -> {
            Yodo1MasBannerAdView view = banners.get(id);
            if (view == null) {
                view = new Yodo1MasBannerAdView(activity);
                // The listener is attached once, when the view is created, and always reports this
                // id.
                view.setAdListener(new Yodo1MasBannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView) {
                        sendEvent(Yodo1Mas.AdType.Banner, id, 1003, null);
                    }

                    @Override
                    public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                        sendEvent(Yodo1Mas.AdType.Banner, id, 1004, errorMessage(error));
                    }

                    @Override
                    public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView) {
                        sendEvent(Yodo1Mas.AdType.Banner, id, 1001, null);
                    }

                    @Override
                    public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error) {
                        sendEvent(Yodo1Mas.AdType.Banner, id, 1005, errorMessage(error));
                    }

                    @Override
                    public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView) {
                        sendEvent(Yodo1Mas.AdType.Banner, id, 1002, null);
                    }
                });
                // Revenue goes through sendRevenue, so banner revenue messages carry no id.
                view.setAdRevenueListener((bannerAdView, value) -> sendRevenue(Yodo1Mas.AdType.Banner, value));
                banners.put(id, view);
            }
            // Picks the size whose getValue equals size. With no match the view keeps its current
            // size.
            for (Yodo1MasBannerAdSize adSize : Yodo1MasBannerAdSize.values()) {
                if (adSize.getValue() == size) {
                    view.setAdSize(adSize);
                }
            }
            // Placed by the bitmask, e.g. 34 (2|32) is bottom centre, then shifted by the offsets.
            Yodo1MasBannerUtil.addBannerView(activity, view, position, offsetX, offsetY);
            // Every call places and loads again, including for an existing view.
            view.loadAd();
        });
    }

    public static void showBannerAd(String id) {
        setBannerVisibility(id, android.view.View.VISIBLE);
    }

    public static void hideBannerAd(String id) {
        setBannerVisibility(id, android.view.View.GONE);
    }

    private static void setBannerVisibility(String id, int visibility) {
        // Unknown or destroyed ids are ignored.
        Yodo1MasBannerAdView view = banners.get(id);
        if (view != null) {
            activity().runOnUiThread(() -> view.setVisibility(visibility));
        }
    }

    public static void destroyBannerAd(String id) {
        // The id is removed from the map first. Later show or hide calls for it do nothing, and a
        // new load creates a fresh view.
        Yodo1MasBannerAdView view = banners.remove(id);
        if (view != null) {
            activity().runOnUiThread(() -> {
                view.destroy();
                Yodo1MasBannerUtil.removeBannerView(view);
            });
        }
    }

    public static int getBannerWidth(int size) {
        // size is the same value passed to loadBannerAd.
        return Yodo1MasBannerUtil.getBannerWidth(size);
    }

    public static int getBannerHeight(int size) {
        return Yodo1MasBannerUtil.getBannerHeight(size);
    }

    public static int getBannerWidthInPixels(int size) {
        return Yodo1MasBannerUtil.getBannerWidthInPixels(size);
    }

    public static int getBannerHeightInPixels(int size) {
        return Yodo1MasBannerUtil.getBannerHeightInPixels(size);
    }

    // ---- native: one view per id, placed with a NativeAdConfig given as JSON

    public static void loadNativeAd(final String id, String config) {
        // Parsed before going to the UI thread. Missing keys become 0, so a config with no
        // position places the ad at (x, y).
        final NativeAdConfig nativeAdConfig = new NativeAdConfig();
        try {
            JSONObject json = new JSONObject(config);
            nativeAdConfig.width = json.optInt("width");
            nativeAdConfig.height = json.optInt("height");
            nativeAdConfig.position = json.optInt("position");
            nativeAdConfig.x = json.optInt("x");
            nativeAdConfig.y = json.optInt("y");
            nativeAdConfig.offsetX = json.optInt("offsetX");
            nativeAdConfig.offsetY = json.optInt("offsetY");
        } catch (JSONException e) {
            // On invalid JSON nothing is loaded and Unity gets no event.
            Yodo1MasLog.e(TAG, "loadNativeAd: " + e.getMessage());
            return;
        }
        final Activity activity = activity();
        activity.runOnUiThread(() -> {
            Yodo1MasNativeAdView view = nativeAds.get(id);
            if (view == null) {
                view = new Yodo1MasNativeAdView(activity);
                // Native ads report only load results, with no open or close events.
                view.setAdListener(new Yodo1MasNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView) {
                        sendEvent(Yodo1Mas.AdType.Native, id, 1003, null);
                    }

                    @Override
                    public void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, Yodo1MasError error) {
                        sendEvent(Yodo1Mas.AdType.Native, id, 1004, errorMessage(error));
                    }
                });
                // As with banners, native revenue messages carry no id.
                view.setAdRevenueListener((nativeAdView, value) -> sendRevenue(Yodo1Mas.AdType.Native, value));
                nativeAds.put(id, view);
            }
            Yodo1MasNativeUtil.addNativeView(activity, view, nativeAdConfig);
            view.loadAd();
        });
    }

    public static void removeNativeAd(String id) {
        // As with destroyBannerAd, the id leaves the map before the view is torn down.
        Yodo1MasNativeAdView view = nativeAds.remove(id);
        if (view != null) {
            activity().runOnUiThread(() -> {
                Yodo1MasNativeUtil.removeNativeView(view);
                view.destroy();
            });
        }
    }
}
