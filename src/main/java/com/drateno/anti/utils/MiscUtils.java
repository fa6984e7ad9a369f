/*
 * Small stateless helpers for the certification screens: date formatting, copying text to the
 * clipboard, a digits-with-optional-decimal check and an MD5 hex digest.
 */
package com.drateno.anti.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.anti.view.Yodo1CertificationActivity;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public final class MiscUtils {
    
    public static String formatDate(Date date) {
        // A new formatter is built on each call; the pattern gives a zero-padded year, month and
        // day with no time part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
    
    public static void copyToClipboard(Yodo1CertificationActivity activity, String text) {
        ClipboardManager clipMana = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "user id" is only the clip's label; the copied content is the given text.
        ClipData data = ClipData.newPlainText("user id", text);
        clipMana.setPrimaryClip(data);
    }
    
    public static boolean isNumeric(final String str) {
        if (TextUtils.isEmpty(str))
            return false;
        final Pattern pattern = Pattern.compile("[0-9]*");
        String newS = str;
        // Only a dot after the first character takes this path. "12.5" has one dot and splits into
        // two parts, so it becomes "125" and matches. "12." splits into one part and "1.2.3" has
        // two dots, so both return false. A leading dot, as in ".5", skips this branch and then
        // fails the digit pattern.
        if (str.indexOf(".") > 0) {
            if (((str.indexOf(".")) != (str.lastIndexOf(".")))
                    || str.split("\\.").length != 2)
                return false;
            newS = str.replace(".", "");
        }
        // The pattern would also match an empty string, but empty input is rejected at the top.
        return pattern.matcher(newS).matches();
    }
    
    public static String md5(String str) {
        String md5 = new String();
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Bytes are signed, so -1 becomes 255. Values below 16 get a leading zero, so each
                // byte gives two hex digits and the result is 32 lowercase characters.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is the empty string if the MD5 algorithm is unavailable.
        return md5;
    }
}
