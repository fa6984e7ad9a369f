package com.drateno.anti.manager;

import android.os.SystemClock;

import java.util.Date;

public final class TimeClock {

    /**
     * The value is epoch milliseconds and is 0 until a sync happens.
     */
    public static long serverTime = 0;
    public static long elapsedBase = 0;
    public static boolean synced = false;

    /**
     * Set at init: the device time and elapsedRealtime used until the first server sync.
     */
    public static boolean needSync = false;
    public static long baseTime = 0;
    public static long baseElapsedTime = 0;

    public static Date getServerDate() {
        return currentServerTime();
    }

    /**
     * The server time now: the synced time plus the time elapsed since, or the base time until
     * the first sync.
     */
    public static Date currentServerTime() {
        if (synced) {
            return new Date(serverTime + SystemClock.elapsedRealtime() - elapsedBase);
        }
        return new Date(baseTime + SystemClock.elapsedRealtime() - baseElapsedTime);
    }
}
