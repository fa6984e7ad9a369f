/*
 * Reads a text file from the app's assets into one string, for callers that need the whole
 * contents at once.
 */
package com.drateno.anti.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class AssetsFileUtils {
    
    public static String loadAssets(Context context, String file){
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(file));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String line;
            // readLine strips line terminators and nothing adds them back, so a two-line file
            // "a\nb" comes back as "ab".
            while((line = bufReader.readLine()) != null)
                result.append(line);
            YLog.i("[Yodo1AntiAddiction][AssetsFileUtils]loadAssets, file: " + file + ", result: " + result);
            return result.toString();
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction][AssetsFileUtils]", e.getMessage());
        }
        // Any failure, such as a missing asset, is logged and yields the empty string rather than
        // an exception.
        return "";
    }
}
