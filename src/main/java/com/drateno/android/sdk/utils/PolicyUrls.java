/*
 * Resolves policy page URLs and adds query parameters to them. Each getter tries a link saved in
 * shared preferences under a UIHelper key, then a basic config property, then a built-in address
 * chosen by whether the current locale is Chinese in China. appendUrlParams adds SDK, app, game,
 * channel and collected-info parameters. decodeUnicodeEscapes turns backslash-u escape sequences
 * back into characters.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.UIHelper;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolicyUrls {

    public static String getChildPrivacyUrl(Context context){
        String privacyUrl = YSharedPreferences.getString(context , UIHelper.childPolicyLinkKey);
        if(TextUtils.isEmpty(privacyUrl)){
            privacyUrl = YPropertiesUtils.getInstance().getBasicConfigValue(
                    "CHANNEL_CHILDPRIVACY_URL");
        }
        // Only language zh with country CN selects the first default; zh_TW or en_CN fall through
        // to the second branch.
        if (TextUtils.isEmpty(privacyUrl)) {
            if (Locale.CHINESE.getLanguage().equals(
                    LocaleUtils.getCurrentLocale(context).getLanguage())
                    && LocaleUtils.getCurrentLocale(context).getCountry().equals("CN")) {
                privacyUrl = "https://policy.sdkvendor.example/publishing/cn/children-privacy-protection-guidelines.html";
            } else {
                privacyUrl = "https://policy.sdkvendor.example/publishing/cn/children-privacy-protection-guidelines.html";
            }
        }
        return privacyUrl;
    }

    public static String appendUrlParams(Context context,String baseUrl) {
        Uri uri = null;
        try {
            // Any exception in this block, including one from parsing, is caught below, and none
            // of the parameters added so far are kept.
            uri = Uri.parse(baseUrl);
            String urlPath = uri.getPath();
            Uri.Builder uriBuilder = uri.buildUpon();

            // Each parameter is added only when its name does not appear in the URL's path
            // component; the query string is not consulted by these checks.
            if (!urlPath.contains("sdkVersion"))
                uriBuilder.appendQueryParameter("sdkVersion", YSdkUtils.getSdkVersion(context));

            if (!urlPath.contains("appVersion"))
                uriBuilder.appendQueryParameter("appVersion", String.valueOf(YAppUtils.getVersionCode(context)));

            if (!urlPath.contains("gameKey"))
                uriBuilder.appendQueryParameter("gameKey", Yodo1Builder.getInstance().getGameAppkey());

            // The channel code is read once and reused for the channel-specific check further
            // down.
            String channelCode = YSdkUtils.getChannelCode(context);
            if (!urlPath.contains("channelCode"))
                uriBuilder.appendQueryParameter("channelCode", channelCode);

            String counts = YDeviceUtils.getInfoCollectCount(context);
            // The counts and contents parameters are omitted when the collected value is empty, so
            // only non-empty info is sent.
            if (!urlPath.contains("counts") && !TextUtils.isEmpty(counts)) {
                YLog.d("personal info counts: " + counts);
                uriBuilder.appendQueryParameter("counts", counts);
            }

            String contents = YDeviceUtils.getInfoCollectValues(context);
            if (!urlPath.contains("contents") && !TextUtils.isEmpty(contents)) {
                YLog.d("personal info contents: " + contents);
                uriBuilder.appendQueryParameter("contents", contents);
            }

            // One specific channel code also gets show_user_fields, a JSON object setting name,
            // id_number and phone to 1.
            if ("Drateno".equals(channelCode)) {
                uriBuilder.appendQueryParameter("show_user_fields", "{\"name\":1,\"id_number\":1,\"phone\":1}");
            }

            uri = uriBuilder.build();
        } catch (Exception e) {

            YLog.i("appendUrlParam", e);
        }
        // If building failed after parsing, the parsed base URI is returned without new
        // parameters; if parsing itself failed, the baseUrl is returned as given.
        return uri != null ? uri.toString() : baseUrl;
    }

    public static String decodeUnicodeEscapes(String urlStr) {
        // Group 1 captures the whole escape and group 2 its four hex digits.
        String regex = "(\\\\u(\\p{XDigit}{4}))";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(urlStr);

        while (matcher.find()) {
            char unicodeChar = (char)Integer.parseInt(matcher.group(2), 16);

            urlStr = urlStr.replace(matcher.group(1), "" + unicodeChar);
        }

        return urlStr;
    }

    public static String getPrivacyUrl(Context context) {
        // Same lookup order as the child privacy URL: saved link, then the CHANNEL_PRIVACY_URL
        // config value, then a locale-based default.
        String privacyUrl = YSharedPreferences.getString(context , UIHelper.policyLinkKey);
        if(TextUtils.isEmpty(privacyUrl)){
            privacyUrl = YPropertiesUtils.getInstance().getBasicConfigValue(
                    "CHANNEL_PRIVACY_URL");
        }
        if (TextUtils.isEmpty(privacyUrl)) {
            if (Locale.CHINESE.getLanguage().equals(
                    LocaleUtils.getCurrentLocale(context).getLanguage())
                    && LocaleUtils.getCurrentLocale(context).getCountry().equals("CN")) {
                privacyUrl = "https://policy.sdkvendor.example/publishing/cn/privacy-policy.html";
            } else {
                privacyUrl = "https://policy.sdkvendor.example/publishing/en/privacy.html";
            }
        }
        return privacyUrl;
    }

    public static String getUserTermsUrl(Context context){
        // Terms of service use the same three-step lookup with the CHANNEL_USER_URL config key; a
        // zh_CN locale selects the first default and all other locales select the second.
        String userTermsUrl = YSharedPreferences.getString(context , UIHelper.termsLinkKey);
        if(TextUtils.isEmpty(userTermsUrl)){
            userTermsUrl = YPropertiesUtils.getInstance().getBasicConfigValue(
                    "CHANNEL_USER_URL");
        }
        if(TextUtils.isEmpty(userTermsUrl)){
            if(Locale.CHINESE.getLanguage().equals(LocaleUtils.getCurrentLocale(context).getLanguage())
                    && LocaleUtils.getCurrentLocale(context).getCountry().equals("CN") ){
                userTermsUrl = "https://policy.sdkvendor.example/publishing/cn/terms-of-service.html";
            }else{
                userTermsUrl = "https://policy.sdkvendor.example/publishing/en/terms-of-service.html";
            }
        }
        return userTermsUrl;
   }
}
