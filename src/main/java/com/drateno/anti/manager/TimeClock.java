package com.drateno.anti.manager;

import java.util.Date;

public final class TimeClock {

    /**
     * The value is epoch milliseconds and is 0 until a sync happens.
     */
    public static long serverTime = 0;
    public static long elapsedBase = 0;
    public static boolean synced = false;

    public static Date getServerDate() {
        return new Date(serverTime);
    }
}
