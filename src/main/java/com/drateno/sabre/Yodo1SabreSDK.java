package com.drateno.sabre;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sabre.model.Yodo1SabreInitializationOptions;
import com.drateno.sabre.utils.Yodo1SabreJSONUtils;
import com.drateno.sabre.utils.Yodo1SabrePropertiesUtil;
import com.drateno.sabre.utils.Yodo1SabreSHA1Util;
import com.drateno.sabre.utils.Yodo1SabreUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sabre SDK main class, used for initializing and managing the SDK
 * Provides analytics tools for developers
 */
public class Yodo1SabreSDK {
    private static final String TAG = "Yodo1SabreSDK";

    /**
     * Lazily created and shared by every caller; double-checked locking in getInstance() relies on
     * this being volatile.
     */
    private static volatile Yodo1SabreSDK helper;
    private boolean isInitialized = false;
    private String appSessionId;

    /**
     * Created on first use and then kept for the lifetime of this instance, so every event in one
     * process run carries the same session id.
     */
    private String getAppSessionId() {
        if (appSessionId == null) {
            appSessionId = UUID.randomUUID().toString();
        }
        return appSessionId;
    }

    /**
     * Adds app_session_id to the common properties. These become super properties, while the plain
     * common properties are written as user properties.
     */
    private JSONObject getCommonEventProperties(Context context, String appKey) {
        JSONObject superProperties = getCommonProperties(context, appKey);
        try {
            superProperties.put("app_session_id", getAppSessionId());
        } catch (Exception exception) {
            Yodo1SabreLog.d(TAG, "Failed to get the common event properties, the exception: " + exception.getMessage());
        }

        return superProperties;
    }

    /**
     * Any exception stops filling in the remaining keys and is only logged, so the caller may get
     * a partly filled object but never null.
     */
    private JSONObject getCommonProperties(Context context, String appKey) {
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("gamekey", appKey);
            superProperties.put("sdk_version", Yodo1SabreUtil.getSdkVersion());
            String channelCodeString = Yodo1SabreUtil.getMappingPublishChannelName(Yodo1SabrePropertiesUtil.getPublishChannelCode(context));
            // publish_channel is left out entirely when the mapped channel name is empty.
            if (!TextUtils.isEmpty(channelCodeString)) {
                superProperties.put("publish_channel", channelCodeString);
            }
            superProperties.put("signature_sha1", Yodo1SabreSHA1Util.getSHA1(context));
        } catch (Exception exception) {
            Yodo1SabreLog.d(TAG, "Failed to get the super properties, the exception: " + exception.getMessage());
        }

        return superProperties;
    }

    /**
     * Get a singleton instance of Sabre SDK
     *
     * @return Yodo1SabreSDK instance
     */
    public static Yodo1SabreSDK getInstance() {
        if (helper == null) {
            synchronized (Yodo1SabreSDK.class) {
                if (helper == null) {
                    helper = new Yodo1SabreSDK();
                }
            }
        }
        return helper;
    }

    /**
     * Get the device ID
     *
     * @return Device ID, or an empty string if SDK is not initialized
     */
    public String getDeviceId() {
        // Returns "" until initialization has succeeded, even though the analytics instance may
        // already exist.
        if (!isInitialized) {
            return "";
        }

        return Yodo1SabreDataAnalytics.getInstance().getDeviceId();
    }

    /**
     * Get the SDK version number
     *
     * @return SDK version number, or an empty string if SDK is not initialized
     */
    public String getSdkVersion() {
        if (!isInitialized) {
            return "";
        }

        return Yodo1SabreUtil.getSdkVersion();
    }


    /**
     * Initialize the Sabre SDK by Yodo1SabreInitializationOptions. It's necessary before most other API usags.
     *
     * @param app     The context; initialization is skipped when null
     * @param options The initialization options
     */
    public void initWithAppKey(Context app, Yodo1SabreInitializationOptions options) {
        // Argument checks run before the isInitialized check, so invalid arguments are logged even
        // after a successful init.
        if (app == null) {
            Yodo1SabreLog.w(TAG, "Failed to initialize Sabre SDK with null context");
            return;
        }

        if (options == null) {
            Yodo1SabreLog.w(TAG, "Failed to initialize Sabre SDK with null options");
            return;
        }

        String appKey = options.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            Yodo1SabreLog.w(TAG, "Failed to initialize Sabre SDK with invalid app key");
            return;
        }

        // A second valid call is silently ignored; options from later calls, including verbose
        // logging, never apply.
        if (isInitialized) {
            return;
        }

        if (null != options.getAppSecret()) {
            Yodo1SabreLog.d(TAG, "The AppSecret is set");
        }

        if (null != options.getExtraParameters()) {
            Yodo1SabreLog.d(TAG, "The ExtraParameters size is : " + options.getExtraParameters().size());
        }

        // Set before any further SDK work so that the rest of initialization logs at the requested
        // level.
        Yodo1SabreLog.enableDebugLog(options.isEnableVerboseLogging());

        Context context = app;

        // The analytics instance must be initialized before super or user properties are set on
        // it.
        Yodo1SabreDataAnalytics.getInstance().init(context);
        Yodo1SabreDataAnalytics.getInstance().setSuperProperties(getCommonEventProperties(context, appKey));
        Yodo1SabreDataAnalytics.getInstance().userSet(getCommonProperties(context, appKey));
        Yodo1SabreDataAnalytics.getInstance().enableAutoTrack();
        // This is the only place that creates the user manager with a Context. login,
        // setUserProfile and the revenue methods call getInstance() without one, which throws
        // until this has run.
        Yodo1SabreUserManager.getInstance(context).userSetInstallDuration();
        // Set only after all setup above, and before sdk_init is tracked, so public methods stay
        // no-ops until setup finishes.
        isInitialized = true;
        Yodo1SabreDataAnalytics.getInstance().trackEvent("sdk_init", new JSONObject());

        Yodo1SabreLog.d(TAG, "Sabre SDK initialized successfully");
    }

    /**
     * Initialize the Sabre SDK with a simple api. It's necessary before most other API usags.
     * It simply calls {@link #initWithAppKey(Context, Yodo1SabreInitializationOptions)} method.
     *
     * @param app    The context; initialization is skipped when null
     * @param appKey Drateno game KEY, can be used to distinguish the product to which the output data belongs
     */
    public void initWithAppKey(Context app, String appKey) {
        if (app == null || TextUtils.isEmpty(appKey)) {
            Yodo1SabreLog.w(TAG, "Failed to initialize Sabre SDK with invalid context or app key ");
            return;
        }
        // Verbose logging comes from Yodo1SabreUtil.getEnableDebugLogValue(app) rather than from
        // the caller.
        initWithAppKey(app, new Yodo1SabreInitializationOptions.Builder().appKey(appKey).enableVerboseLogging(Yodo1SabreUtil.getEnableDebugLogValue(app)).build());
    }

    /**
     * Is the SDK initialized
     *
     * @return Yes if the SDK has been initialized, otherwise no
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Log in and set the account ID for the current user
     *
     * @param accountId The account ID for the current user, effective only if it has at least 6 characters
     */
    public void login(String accountId) {
        if (!isInitialized) {
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            Yodo1SabreLog.w(TAG, "login method the accountId is null or empty ");
            return;
        }

        // Ids shorter than 6 characters are rejected, e.g. "12345" is dropped and "123456" is
        // accepted.
        if (accountId.length() < 6) {
            Yodo1SabreLog.w(TAG, "login method the accountId is too short ");
            return;
        }

        Yodo1SabreDataAnalytics.getInstance().login(accountId);
        // Login timestamps are recorded only after the analytics login call, so they belong to the
        // new account.
        Yodo1SabreUserManager.getInstance().userSetLoginProperties();
    }

    /**
     * Log out the current user
     */
    public void logout() {
        if (!isInitialized) {
            return;
        }

        Yodo1SabreDataAnalytics.getInstance().logout();
    }

    /**
     * Collect the setting of the common attributes of users
     *
     * @param data User common attributes
     */
    public void setUserProfile(JSONObject data) {
        if (!isInitialized) {
            return;
        }

        if (null == data || 0 == data.length()) {
            Yodo1SabreLog.w(TAG, "setUserProfile method the setUserProfile is null or empty ");
            return;
        }

        // The same data is written both as user properties and as super properties attached to
        // later events.
        Yodo1SabreUserManager.getInstance().userSetProfile(data);
        Yodo1SabreDataAnalytics.getInstance().setSuperProperties(data);
    }

    /**
     * Collect the information of the Ad revenue
     *
     * @param adRevenue collect the information of the Ad revenue
     */
    public void trackAdRevenue(JSONObject adRevenue) {
        if (!isInitialized) {
            return;
        }

        if (null == adRevenue || 0 == adRevenue.length()) {
            Yodo1SabreLog.w(TAG, "trackAdRevenue method the adRevenue is null or empty ");
            return;
        }

        // Any required field that is missing or unusable ends the method with no event and no log.
        // Required fields are format, revenue, currency, mediation and network; placement and
        // custom data are optional.
        try {
            String adFormatKey = "adType";
            JSONObject eventProperties = new JSONObject();

            // Each field is looked up under its snake_case key and, failing that, under the
            // camelCase key.
            String adFormatValue = Yodo1SabreJSONUtils.getValueFromJson(adRevenue, "ad_format", adFormatKey);
            if (TextUtils.isEmpty(adFormatValue)) {
                return;
            }
            // Branches are tried in order on a lower-cased substring; "rewarded interstitial" is
            // tried before "rewarded" and "interstitial", which it contains.
            String adFormatValueLowerCase = adFormatValue.toLowerCase();
            if (adFormatValueLowerCase.contains("rewarded interstitial") || adFormatValueLowerCase.contains("rewardedinterstitial")) {
                adFormatValue = "rewarded interstitial";
            } else if (adFormatValueLowerCase.contains("rewarded") || adFormatValueLowerCase.contains("video")) {
                adFormatValue = "rewarded";
            } else if (adFormatValueLowerCase.contains("interstitial")) {
                adFormatValue = "interstitial";
            } else if (adFormatValueLowerCase.contains("app open") || adFormatValueLowerCase.contains("appopen")) {
                adFormatValue = "app open";
            } else if (adFormatValueLowerCase.contains("banner")) {
                adFormatValue = "banner";
            } else if (adFormatValueLowerCase.contains("native")) {
                adFormatValue = "native";
            } else {
                return;
            }
            eventProperties.put("ad_format", adFormatValue);

            String adRevenueKey = "revenue";
            // A missing or non-numeric revenue reads as -1 and is dropped. A revenue of 0 is
            // accepted.
            double adRevenueValue = adRevenue.optDouble(adRevenueKey, -1);
            if (adRevenueValue < 0) {
                return;
            }
            eventProperties.put("revenue", Yodo1SabreUtil.decimalNumber(adRevenueValue));

            String adCurrencyKey = "currency";
            String currency = adRevenue.optString(adCurrencyKey, null);
            if (TextUtils.isEmpty(currency)) {
                return;
            }
            eventProperties.put("currency", currency);

            String adMediationKey = "adMediation";
            String adMediationValue = Yodo1SabreJSONUtils.getValueFromJson(adRevenue, "ad_mediation", adMediationKey);
            if (TextUtils.isEmpty(adMediationValue)) {
                return;
            }
            eventProperties.put("ad_mediation", adMediationValue);

            String adNetworkKey = "adNetworkName";
            String adNetworkValue = Yodo1SabreJSONUtils.getValueFromJson(adRevenue, "ad_network", adNetworkKey);
            if (TextUtils.isEmpty(adNetworkValue)) {
                return;
            }
            eventProperties.put("ad_network", adNetworkValue);

            String adPlacementKey = "adPlacement";
            String adPlacementValue = Yodo1SabreJSONUtils.getValueFromJson(adRevenue, "ad_placement", adPlacementKey);
            if (!TextUtils.isEmpty(adPlacementValue)) {
                eventProperties.put("ad_placement", adPlacementValue);
            }

            String customDataKey = "customData";
            String customDataValue = Yodo1SabreJSONUtils.getValueFromJson(adRevenue, "custom_data", customDataKey);
            if (!TextUtils.isEmpty(customDataValue)) {
                eventProperties.put("custom_data", customDataValue);
            }

            // Only rewarded, interstitial and app open increment a per-user counter. Banner and
            // native are tracked as events but not counted.
            switch (adFormatValue) {
                case "rewarded":
                    Yodo1SabreUserManager.getInstance().userAddRewardedAdTimes(1);
                    break;
                case "interstitial":
                    Yodo1SabreUserManager.getInstance().userAddInterstitialAdTimes(1);
                    break;
                case "app open":
                    Yodo1SabreUserManager.getInstance().userAddAppOpenAdTimes(1);
                    break;
            }

            Yodo1SabreDataAnalytics.getInstance().trackEvent("ad_revenue", eventProperties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "trackAdRevenue error: " + e.getMessage());
        }
    }

    /**
     * Collect the information of the In App Purchase revenue
     *
     * @param inAppRevenue collect the information of the In App Purchase revenue
     */
    public void trackInAppRevenue(Yodo1SabreInAppRevenue inAppRevenue) {
        if (!isInitialized) {
            return;
        }

        if (null == inAppRevenue || !inAppRevenue.isValid()) {
            Yodo1SabreLog.w(TAG, "trackInAppRevenue method the inAppRevenue is null or invalid ");
            return;
        }

        // Pay user properties are updated before the in_app_revenue event is tracked.
        Yodo1SabreUserManager.getInstance().userSetsPayProperties(inAppRevenue.getRevenue(), inAppRevenue.getCurrency());
        Yodo1SabreDataAnalytics.getInstance().trackEvent("in_app_revenue", inAppRevenue.toJson());
    }
}
