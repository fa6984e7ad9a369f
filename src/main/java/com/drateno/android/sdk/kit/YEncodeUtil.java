package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests: MD5 of a text, SHA of the app's signing certificate.
 */
public class YEncodeUtil {

    /**
     * Writes two lower-case hex digits per byte, e.g. {0x0f, 0xa0} gives "0fa0". An empty array
     * gives "".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte into 0..255, so -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Any failure, such as an unknown algorithm name, is logged and yields an empty array. hex
     * then turns that into "", so callers get "" instead of an exception.
     */
    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            YLog.e("[YEncodeUtil]", e);
            return new byte[0];
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String MD5Encode(String text) {
        // String.valueOf makes a null text hash as the four characters "null" instead of throwing.
        return hex(digest("MD5", String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /** Lower-case hex SHA-256 of the text. */
    public static String getSHA(String text) {
        return hex(digest("SHA-256", String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
    }

    /** The app's first signing certificate as a hex string, or "" when there is none. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // toCharsString gives the certificate's bytes as hex text, not a digest of them.
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (Exception e) {
            YLog.e("[YEncodeUtil]", e);
            return "";
        }
    }

    /** Upper-case, colon separated SHA-1 of the app's signing certificate, or "" when there is none. */
    public static String sha(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            String hex = hex(digest("SHA-1", info.signatures[0].toByteArray())).toUpperCase();
            // Puts a colon after every pair except the last, e.g. "AB12CD" becomes "AB:12:CD".
            return hex.replaceAll("(..)(?!$)", "$1:");
        } catch (Exception e) {
            YLog.e("[YEncodeUtil]", e);
            return "";
        }
    }
}
