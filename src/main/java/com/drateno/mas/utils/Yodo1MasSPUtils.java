package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * Values kept in the MAS preferences file. A null context falls back to the application the
 * helper was started with.
 */
public class Yodo1MasSPUtils {
    private final SharedPreferences preferences;

    private Yodo1MasSPUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Builds a new wrapper on every call; all of them share the same preferences file.
     */
    public static Yodo1MasSPUtils getInstance(Context context) {
        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        // The context's application context must be an Application, or the cast throws.
        return new Yodo1MasSPUtils(helper.getSharedPreferences(context != null ? (android.app.Application) context.getApplicationContext() : helper.getApplication()));
    }

    /**
     * True for a stored key of any type.
     */
    public boolean checkWithKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Reading a key stored with another type throws ClassCastException, so each key must keep one
     * type.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
