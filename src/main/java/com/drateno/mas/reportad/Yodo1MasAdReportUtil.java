package com.drateno.mas.reportad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Yodo1MasAdReportUtil {

    public static String getOSPlatform() {
        return "Android";
    }

    /**
     * "wifi", "mobile", another network's type name, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager counts as no network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // A connected network with no type name gives "unknown"; other names are lower-cased, so
        // WIFI becomes wifi.
        return info.getTypeName() != null ? info.getTypeName().toLowerCase() : "unknown";
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros that BigInteger drops, so the hash is always 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure gives an empty string instead of an exception.
            return "";
        }
    }
}
