/*
 * Maps stored language codes to Locale objects and applies them to Android resources. The chosen
 * code lives in shared preferences under "Yodo1LocalLanguage". applySavedLanguage pushes it into
 * the application's resources through updateLocale. On API 24 and later, applyLocaleConfig instead
 * returns a new context built from a copied configuration. getCurrentLocale reads the active
 * locale; it is the fallback for unknown codes and the baseline that isLanguageChanged compares
 * against.
 */
package com.drateno.android.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;

public class LocaleUtils {


    public static Locale getLocaleForCode(Context context, String code) {

        Locale locale;
        // Some codes map to a language-only locale and others to language plus country: "zh" gives
        // zh_CN, "zh-hant" zh_TW, "de" de_DE and "fr" fr_FR. Matching is case-sensitive, so a code
        // such as "EN" falls to the current locale.
        switch (code) {
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-hant":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "de":
                locale = Locale.GERMANY;
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "it":
                locale = Locale.ITALIAN;
                break;
            case "ja":
                locale = Locale.JAPANESE;
                break;
            case "ko":
                locale = Locale.KOREAN;
                break;
            case "es":
                locale = new Locale("es");
                break;
            case "tr":
                locale = new Locale("tr");
                break;
            case "ru":
                locale = new Locale("ru");
                break;
            case "pt":
                locale = new Locale("pt");
                break;
            case "in":
                locale = new Locale("in");
                break;

            case "ar":
                locale = new Locale("ar");
                break;

            default: // 未知语言使用当前语言
                locale = getCurrentLocale(context);
                break;
        }
        return locale;
    }

    public static void applySavedLanguage(Application base) {
        // A missing or empty preference leaves the resources untouched.
        String userLocal = YSharedPreferences.getString(base, "Yodo1LocalLanguage");
        YLog.i("Yodo1LocalLanguage","userLocal:"+userLocal);
        if (!TextUtils.isEmpty(userLocal)) {
            YLog.i("Yodo1LocalLanguage","onCreate ...userLocal : "+userLocal);
            updateLocale(base, userLocal);
        }
    }

    /**
     * On API 24 and later, returns a context configured with the saved locale for the caller to
     * use; before that, the context itself.
     */
    public static Context applyLocaleConfig(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return wrapContextWithLocale(context);
        }
        return context;
    }

    public static Locale getCurrentLocale(Context context) {
        Locale locale;
        int sdkInt = Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        // On API 24 and later, the first entry of the locale list is the highest-priority locale;
        // older versions expose only the single config.locale field.
        if (sdkInt >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        YLog.i("Yodo1LocalLanguage","getCurrentLocale:"+locale.getLanguage());
        return locale;


    }

    public static boolean isLanguageChanged(Context context, String lang) {
        if(TextUtils.isEmpty(lang)){
            return false;
        }
        Locale currentLocale = getCurrentLocale(context);
        // Only the language part is compared, so a region difference is not a change; and because
        // the raw code is compared, "zh-hant" against the language "zh" counts as changed.
        return !currentLocale.getLanguage().equals(lang);
    }

    private static Context wrapContextWithLocale(Context context) {

        String userLocal = YSharedPreferences.getString(context, "Yodo1LocalLanguage");

        Context wrapContext = context;
        if (!TextUtils.isEmpty(userLocal)) {
            Locale userLocale = getLocaleForCode(context, userLocal);
            if (userLocale != null) {
                Configuration config = new Configuration(context.getResources().getConfiguration());
                // This changes a copy of the Configuration before creating the new context from it.
                config.setLocale(userLocale);
                config.setLocales(new LocaleList(userLocale));
                // The original context's resources keep their locale; only the returned context
                // resolves resources in the saved language.
                wrapContext = context.createConfigurationContext(config);

            }
        }
        return wrapContext;
    }

    public static void updateLocale(Context context,String lang){
        Locale locale = LocaleUtils.getLocaleForCode(context, lang);
        // The locale is resolved before the check, but the check compares the raw code string, not
        // that locale.
        boolean isChanged = LocaleUtils.isLanguageChanged(context, lang);
        if(isChanged) {
            // This also changes the JVM default locale for the whole process, affecting formatting
            // done with the default Locale elsewhere.
            Locale.setDefault(locale);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // The Resources' own Configuration object is modified and written back through
            // updateConfiguration, so the change applies in place to this Resources instance.
            conf.setLocale(locale);
            res.updateConfiguration(conf, dm);
            YLog.i("Yodo1LocalLanguage","updateLocale:"+locale.getLanguage());
        }
    }
}
