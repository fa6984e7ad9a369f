/*
 * Static helpers that read package and manifest meta-data through PackageManager, parse init
 * config JSON with Gson, probe adapter classes by reflection, and divide doubles with a zero
 * guard. The area, SDK type, main class and AdMob ID checks all go through the String overload of
 * getMetaData. PackageManager is queried again on every call, and nothing is cached. Most failures
 * are turned into defaults such as null, "", -1 or false instead of being thrown.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ErrorLogger;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;

public class Yodo1MasUtils {
    private static final String TAG = "";

    /**
     * A zero divisor returns 0 instead of Infinity or NaN. new BigDecimal(double) uses the exact
     * binary value, so 0.1 becomes 0.1000000000000000055511…. The quotient is computed to 34
     * significant digits and then rounded back to a double; for example, 1 / 3 gives
     * 0.3333333333333333.
     */
    public static double divisionForDouble(double a, double b) {
        if (b == 0) {
            return 0;
        }
        double c;

        try {
            BigDecimal a1 = new BigDecimal(a);
            BigDecimal b1 = new BigDecimal(b);
            c = a1.divide(b1, MathContext.DECIMAL128).doubleValue();
        } catch (ArithmeticException e) {
            c = 0;
            e.printStackTrace();
        }

        return c;
    }

    /**
     * The assets file is read only when isAssets and isMulti are both true, and its name is
     * configName plus ".json". Its content replaces json only when it is non-empty, so a missing
     * or empty file falls back to the json argument.
     */
    public static Yodo1MasInitData formatInitDataFromJson(Context context, String json, boolean isAssets, boolean isMulti, String configName) {
        if (isAssets && isMulti) {
            StringBuilder stringBuilder = new StringBuilder();
            String path = "";
            if (TextUtils.isEmpty(configName)) {
                path += "";
            } else {
                path += configName + ".json";
            }

            try {
                BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
                String line;
                // Lines are joined without separators, which JSON parsing tolerates because
                // newlines are only whitespace between tokens.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                Yodo1MasLog.d(TAG, "formatInitDataFromJson: config file name: "+path+" error: "+e.getMessage());
            }

            // use the config file content only when it is not empty
            if (!TextUtils.isEmpty(stringBuilder)) {
                json = stringBuilder.toString();
            }
        }
        Yodo1MasInitData data;
        try {
            // The anonymous TypeToken subclass captures the target type for Gson. Any parse
            // exception is logged through ErrorLogger, and null is returned instead.
            data = new Gson().fromJson(json, new TypeToken<Yodo1MasInitData>() {
            }.getType());
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("formatInitDataFromJson error: "), TAG);
            return null;
        }

        return data;
    }

    /**
     * A null context returns null here, unlike getMetaData's "" default, which applies only when
     * the context exists but the key is absent.
     */
    public static String getAdmobId(Context context) {
        if (context == null) {
            return null;
        }
        String metaId_sdk = "com.google.android.gms.ads.APPLICATION_ID";
        return Yodo1MasUtils.getMetaData(context, metaId_sdk, "");
    }

    /**
     * Any failure returns "", including a null context or a label that is not a String (which
     * fails the cast).
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();

            appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * A null versionName is normalised so that callers always receive a non-null String when the
     * package is found.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;

            if (TextUtils.isEmpty(version)) {
                version = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * -1 signals that the version code could not be read; the int versionCode field is used
     * directly.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getMainClassName(Context context) {
        return getMetaData(context, "DRATENO_MAIN_CLASS", null);
    }

    /**
     * Boolean overload: a failed package lookup, missing meta-data or a missing key all yield
     * defaultValue.
     */
    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null || info.metaData == null) {
            return defaultValue;
        }

        return info.metaData.getBoolean(key, defaultValue);
    }

    /**
     * Reads the static SDK_VERSION_NAME field by reflection. A missing class or field, a
     * non-static field, or a non-String value all return null, and an empty version is also
     * reported as null.
     */
    public static String getNetworkSDKVersion(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField("SDK_VERSION_NAME");
            field.setAccessible(true);
            String sdkVer = (String) field.get(null);
            return TextUtils.isEmpty(sdkVer) ? null : sdkVer;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        try {
            return context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkType(Context context) {
        if(Yodo1MasUtils.isAreaGP(context)) {
            return getMetaData(context, "MAS_SDK_TYPE", "");
        } else {
            return getMetaData(context, "MAS_SDK_TYPE", "");
        }
    }

    public static String getSdkTypeDisplayName(Context context) {
        if(Yodo1MasUtils.isAreaGP(context)) {
            return getMetaData(context, "MAS_SDK_TYPE_DISPLAY_NAME", "");
        } else {
            return getMetaData(context, "MAS_SDK_TYPE_DISPLAY_NAME", "");
        }
    }

    public static String getSdkVersion() {
        return "4.17.1";
    }

    /**
     * A null context or a missing MAS_SDK_AREA key gives null from getMetaData, and
     * TextUtils.equals then compares it without throwing.
     */
    public static boolean isAreaGP(Context context) {
        return TextUtils.equals("", Yodo1MasUtils.getMetaData(context, "MAS_SDK_AREA", null));
    }

    public static boolean isCustomType(Context context){
        String type = getSdkType(context);
        if (isAreaGP(context)) {
            if (!TextUtils.isEmpty(type) && type.equals("")) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(type) && type.equals("")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDebug(Context context) {
        return getMetaData(context, "", false);
    }

    /**
     * Uses a substring match, so any SDK type containing "family" anywhere counts; an empty or
     * absent type returns false.
     */
    public static boolean isFamilySdk(Context context) {
        String type = Yodo1MasUtils.getSdkType(context);
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        if (type.contains("family")) {
            return true;
        }

        return false;
    }

    /**
     * Only a class that loads, instantiates through its no-arg constructor and extends
     * Yodo1MasAdapterBase counts as present. The constructor runs as a side effect of the check.
     */
    public static boolean isNetworkExist(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        String pkg = "" + className;
        Object adapter = null;
        try {
            // If loading or instantiation fails, adapter stays null, and instanceof then yields
            // false.
            adapter = Class.forName(pkg).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // adapter is not bundled, treated as missing
        }

        if (adapter instanceof Yodo1MasAdapterBase) {
            return true;
        }
        return false;
    }

    /**
     * String overload: a null context, a failed lookup or a missing key returns defaultValue.
     * Callers such as isAreaGP rely on a null default to tell an absent key apart.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info == null || info.metaData == null) {
            return defaultValue;
        }

        return info.metaData.getString(key, defaultValue);
    }
}
