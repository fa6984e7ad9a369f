/*
 * Fans out analytics calls and activity and application lifecycle callbacks to every non-null
 * adapter held by Yodo1AnalyticsAdapterFactory, and gates the game on a genuine-channel check.
 * Each public forwarding method reads the factory's adapter map afresh and calls the matching
 * adapter method in map iteration order, skipping null values. verifyGenuineChannel combines the
 * emulator probe with a package-name and signing-hash comparison against an online config entry.
 * On success it stores the activity in Yodo1Builder, and setPrivacy, onValidateInAppPurchase,
 * onEventUA and onEvent later pass that stored activity to the adapters. onActivityCreate runs the
 * check before forwarding, and both create hooks start the DMP plugin.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.PolicyUrls;
import com.drateno.android.sdk.view.ConfirmDialog;
import com.drateno.plugin.dmp.DmpPlugin;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Lazily created shared instance; getInstance is synchronized, so concurrent first calls build
     * only one.
     */
    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * Returns true when packageInfo is null, so a missing or unparsable config entry never fails
     * this check. Otherwise the running package name must equal the channelPackageName basic
     * config value, and when a non-empty "sha-1" is present, YEncodeUtil.sha(activity) must equal
     * it as well. Example: {"sha-1":""} with matching package names passes; {"sha-1":"AB"} with
     * matching names but a different computed hash fails.
     */
    private boolean checkPackageValid(Activity activity, JSONObject packageInfo) {
        boolean check = true;
        if (packageInfo != null) {
            String publicKey = packageInfo.optString("sha-1");
            String packageName = YPropertiesUtils.getInstance().getBasicConfigValue("channelPackageName");
            String gamePackage = YAppUtils.getPackageName(activity);
            // An absent or empty sha-1 value reduces the check to the package name comparison
            // alone.
            if (TextUtils.isEmpty(publicKey)) {
                check = TextUtils.equals(gamePackage, packageName) ? true : false;
            } else {
                check = TextUtils.equals(gamePackage, packageName)
                        && TextUtils.equals(YEncodeUtil.sha(activity), publicKey)
                        ? true : false;
            }
        }
        return check;
    }

    //判断是否为模拟器
    private boolean isEmulator(Activity activity) {
        // All conditions are OR-ed, so a single matching build property is enough to return true.
        // The telephony lookup comes last and runs only when none of the Build checks matched,
        // because || short-circuits; it matches when the network operator name equals "android",
        // ignoring case.
        String FINGERPRINT = Build.FINGERPRINT;
        String MODEL = Build.MODEL;
        return FINGERPRINT.startsWith("generic") || FINGERPRINT.toLowerCase().contains("vbox")
                || MODEL.contains("google_sdk") || MODEL.contains("Emulator") || MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic")
                && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkOperatorName().equalsIgnoreCase("android");
    }

    /**
     * Merges the identifier maps of all non-null adapters into one new map. An adapter that
     * returns null adds nothing. When two adapters report the same key, the adapter iterated later
     * replaces the earlier value. With no adapters the result is an empty map, never null.
     */
    public Map<String, String> getDeviceIdentifiers(boolean ignoreSetting) {
        Map<String, String> ids = new HashMap<>();
        YLog.i("[Yodo1AnalyticsHelper]", "getDeviceIdentifiers call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            Map<String, String> tempIds = entry.getValue().getDeviceIdentifiers(ignoreSetting);
            if (tempIds != null) {
                ids.putAll(tempIds);
            }
        }
        return ids;
    }

    public void verifyGenuineChannel(final Activity activity) {
        // An empty value or a JSON parse error leaves packageInfo null, which checkPackageValid
        // treats as valid, so only the emulator probe can then fail the check.
        String content = YOnlineConfigUtils.getYodo1OnlineConfigParams("sdk_verify_package_info");
        JSONObject packageInfo = null;
        if (!TextUtils.isEmpty(content))
            try {
                packageInfo = new JSONObject(content);
            } catch (Exception e) {
                YLog.i("[Yodo1AnalyticsHelper]", "sdk_verify_package_info set wrong.");
            }
        // Only a passing check stores the activity in Yodo1Builder; on failure nothing is stored
        // and the dialog below is shown instead.
        if (!isEmulator(activity) && checkPackageValid(activity, packageInfo)) {
            Yodo1Builder.getInstance().setActivity(activity);
        } else {
            // Copied to a final local so the click listener below can read it.
            final JSONObject storeInfo = packageInfo;
            String tip = PolicyUrls.decodeUnicodeEscapes("\\u975e\\u6b63\\u7248\\u5546\\u5e97\\u6e38\\u620f\\u5305\\uff0c\\u8bf7\\u4e0b\\u8f7d\\u6b63\\u7248\\u6e38\\u620f\\u5305");
            new ConfirmDialog(activity)
                    .setMessage(tip)
                    .setFirstButtonRes(RR.string(activity, "drateno_string_agree"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Falls back to the default store page when no package info was parsed
                            // or it has no zh_store_link entry.
                            String link = storeInfo != null ? storeInfo.optString("zh_store_link", "https://games.example/cn/mobile_game/") : "https://games.example/cn/mobile_game/";
                            Yodo1GameUtils.openWebPage(link);
                        }
                    })
                    .setThirdButtonRes(RR.string(activity, "drateno_string_disagree"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining closes the activity that ran the check.
                            activity.finish();
                        }
                    }).show();
        }
    }

    /**
     * Passes the result unchanged to each non-null adapter; nothing is returned or combined.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityNewIntent(activity, intent);
        }
    }

    /**
     * Adapters receive onApplicationCreate before the DMP start below, whether or not the privacy
     * flag is set.
     */
    public void onApplicationCreate(Application application) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onApplicationCreate(application);
        }
        // The DMP SDK is started at application create only after the splash privacy dialog was
        // agreed to; otherwise it waits for onActivityCreate.
        if (YSharedPreferences.getBoolean(application, "YODO1Splash_PRIVACY_DIALOG_AGREED")) {
            DmpPlugin.getInstance().initSdk(application);
        }
    }

    /**
     * Each adapter receives the same info and payload references, in the factory map's iteration
     * order.
     */
    public void onPurchase(Context context, ChannelPayInfo info, Map<String, String> payload) {
        YLog.i("[Yodo1AnalyticsHelper]", "onPurchase call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            // This loop and onEventUA also guard against a null entry; the other loops check only
            // the value.
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            entry.getValue().onPurchase(context, info, payload);
        }
    }

    /**
     * impressionRevenue and the ad identifiers are passed through as given, with no conversion or
     * rounding here.
     */
    public void onAdRevenue(Context context, String network, String impressionId,
                                    double impressionRevenue, String appId, String adsId,
                                    String adsType, Map<String, String> payload) {
        YLog.i("[Yodo1AnalyticsHelper]", "onAdRevenue call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onAdRevenue(context,network, impressionId,
                    impressionRevenue, appId, adsId, adsType, payload);
        }
    }
    
    public void userSet(Context context, HashMap<String, Object> properties, boolean ignoreSetting) {
        YLog.i("[Yodo1AnalyticsHelper]", "userSet call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().userSet(context,properties, ignoreSetting);
        }
    }

    /**
     * The activity passed to each adapter is whatever Yodo1Builder currently holds rather than an
     * argument. It is stored by verifyGenuineChannel only when the check passes, and by
     * CoreHelper.initWithActivity unconditionally.
     */
    public void setPrivacy(YPrivacy privacy) {
        YLog.i("[Yodo1AnalyticsHelper]", " setPrivacy call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().setPrivacy(privacy, Yodo1Builder.getInstance().getActivity());
        }
    }

    public void login(User user) {
        YLog.i("[Yodo1AnalyticsHelper]", "login call ..."); 
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().login(user);
        }
    }

    /**
     * As in setPrivacy, the activity comes from Yodo1Builder; productId, receipt, signature,
     * payType and extra are forwarded untouched.
     */
    public void onValidateInAppPurchase(String productId, String transactionIdentifier,
                                                String receipt, String signature, String payType,
                                                HashMap<String, String> extra) {
        YLog.i("[Yodo1AnalyticsHelper]", "onValidateInAppPurchase call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onValidateInAppPurchase(Yodo1Builder.getInstance().getActivity(),
                    productId, transactionIdentifier, receipt, signature, payType, extra);
        }
    }

    public void onEventUA(String eventName, HashMap<String, Object> extra) {
        YLog.i("[Yodo1AnalyticsHelper]", "onEventUA call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters()
                .entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            entry.getValue().onEventUA(Yodo1Builder.getInstance().getActivity(), eventName, extra);
        }
    }

    /**
     * ignoreISOCCheck is passed straight to each adapter; this helper does no filtering of its
     * own.
     */
    public void onEvent(String eventName, HashMap<String, Object> extra, boolean ignoreISOCCheck) {
        YLog.i("[Yodo1AnalyticsHelper]", "event call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance().getAdapters()
                .entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onEvent(Yodo1Builder.getInstance().getActivity(), eventName, extra, ignoreISOCCheck);
        }
    }

    /**
     * Calls the adapters' two-argument login overload, not the login(User) one used above.
     */
    public void loginWithAccount(String accountID, boolean anonymous) {
        YLog.i("[Yodo1AnalyticsHelper]", "login call ..."); 
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory
                .getInstance().getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().login(accountID, anonymous);
        }
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onSplashNewIntent(activity, intent);
        }
    }

    public void logout(boolean ignoreISOCCheck) {
        YLog.i("[Yodo1AnalyticsHelper]", "logout call ...");
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().logout(ignoreISOCCheck);
        }
    }

    /**
     * verifyGenuineChannel runs first, but a failed check only shows a dialog. The adapters still
     * receive onActivityCreate afterwards.
     */
    public void onActivityCreate(final Activity activity) {
        verifyGenuineChannel(activity);
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityCreate(activity);
        }
        // Starts the DMP SDK on every activity create, without the privacy flag check used in
        // onApplicationCreate.
        DmpPlugin.getInstance().initSdk(activity);
    }

    public void onActivityDestroy(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityDestroy(activity);
        }
    }

    /**
     * Among the lifecycle forwarders, only this one logs, at verbose level, naming the paused
     * activity class.
     */
    public void onActivityPause(Activity activity) {
        YLog.v("[Yodo1AnalyticsHelper]", "onActivityPaused " + activity.getClass().getSimpleName());
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityPause(activity);
        }
    }

    public void onActivityRestart(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityRestart(activity);
        }
    }

    public void onActivityResume(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityResume(activity);
        }
    }

    public void onActivityStart(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityStart(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onActivityStop(activity);
        }
    }

    /**
     * Reached from CoreHelper.initWithActivity, right after that method stores the activity in
     * Yodo1Builder.
     */
    public void onSplashOnCreate(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onSplashOnCreate(activity);
        }
    }

    /**
     * Reached from CoreHelper.onSplashRestart, after the pay helper's compat restart handling.
     */
    public void onSplashRestart(Activity activity) {
        for (Map.Entry<String, AdapterAnalyzeBase> entry : Yodo1AnalyticsAdapterFactory.getInstance()
                .getAdapters().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().onSplashRestart(activity);
        }
    }

}
