package com.drateno.android.sdk.kit;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory for the life of the game's activity.
 */
public class YCacheUtils {

    private static final YCacheUtils instance = new YCacheUtils();

    /**
     * Plain HashMap, so every access must go through the synchronized methods. get answers null
     * both for a missing key and for a stored null.
     */
    private final Map<String, String> cache = new HashMap<>();

    public static YCacheUtils getInstance() {
        return instance;
    }

    public synchronized void put(String key, String value) {
        cache.put(key, value);
    }

    public synchronized String get(String key) {
        return cache.get(key);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
