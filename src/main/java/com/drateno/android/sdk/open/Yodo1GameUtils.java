package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YCacheUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.utils.LocaleUtils;
import com.drateno.android.sdk.utils.PolicyUrls;
import com.drateno.android.sdk.view.Yodo1WebActivity;

import org.json.JSONObject;

/**
 * Device, app and policy information for the game, and the pages it opens.
 */
public class Yodo1GameUtils {

    private static final String TAG = "[Yodo1GameUtils]";

    private static Context context() {
        // Prefers the current activity and falls back to the application. Started from the
        // application, an intent needs FLAG_ACTIVITY_NEW_TASK, which is added below.
        Activity activity = Yodo1Builder.getInstance().getActivity();
        return activity != null ? activity : Yodo1Builder.getInstance().getApplication();
    }

    public static String getDeviceId(Context context) {
        return YDeviceUtils.getDeviceId(context);
    }

    public static String getVersionName() {
        return YAppUtils.getVersionName(context());
    }

    public static String getCountryCode() {
        return YDeviceUtils.getCountryCode(context());
    }

    public static String getPublishChannelCode() {
        return Yodo1Builder.getInstance().getPublishChannelCode();
    }

    public static String getUserId() {
        // Passes the stored activity as is, which is null until onCreate has set one.
        return Yodo1PayHelper.getInstance().getUserId(Yodo1Builder.getInstance().getActivity());
    }

    public static String getConfigParameter(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }

    public static String getPolicyLink() {
        return PolicyUrls.getPrivacyUrl(context());
    }

    public static String getTermsLink() {
        return PolicyUrls.getUserTermsUrl(context());
    }

    public static String getChildPrivacy() {
        return PolicyUrls.getChildPrivacyUrl(context());
    }

    public static void saveToNativeRuntime(String key, String value) {
        YCacheUtils.getInstance().put(key, value);
    }

    public static String getNativeRuntime(String key) {
        return YCacheUtils.getInstance().get(key);
    }

    public static void setLocalLanguage(Activity activity, String language) {
        // The language is saved before the locale changes, so the stored choice remains even if
        // updateLocale throws.
        YSharedPreferences.put(activity, "Yodo1LocalLanguage", language);
        LocaleUtils.updateLocale(activity, language);
    }

    public static void openReviewPage() {
        Context context = context();
        // A market: URL does not start with "http", so it goes to ACTION_VIEW and the store app.
        // With no app to handle it, the start fails and is only logged.
        openWebPage("market://details?id=" + context.getPackageName());
    }

    public static void openWebPage(String url) {
        openWebPage(url, null);
    }

    /**
     * An http(s) page opens in Yodo1WebActivity; options is JSON with the string options
     * isDialog, hideActionBar and isCloseTouchOutSide, anything else (a title) is ignored. Other
     * schemes go to the app that handles them.
     */
    public static void openWebPage(String url, String options) {
        YLog.i(TAG, "openWebPage, url: " + url + ", options: " + options);
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = context();
        Intent intent;
        // This is a prefix check, so http, https and any scheme beginning with "http" all open in
        // Yodo1WebActivity.
        if (url.startsWith("http")) {
            intent = new Intent(context, Yodo1WebActivity.class);
            intent.putExtra("url", url);
            JSONObject json = null;
            try {
                // A null or malformed options string throws here and leaves json null, so the page
                // opens with no option extras.
                json = new JSONObject(options);
            } catch (Exception e) {
                YLog.i(TAG, "openWebPage, no options: " + options);
            }
            if (json != null) {
                // optString returns "" for a missing key, so all three extras are present whenever
                // options parse.
                intent.putExtra("isDialog", json.optString("isDialog"));
                intent.putExtra("hideActionBar", json.optString("hideActionBar"));
                intent.putExtra("isCloseTouchOutSide", json.optString("isCloseTouchOutSide"));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            YLog.e(TAG, "openWebPage, no app for " + url + ": " + e);
        }
    }
}
