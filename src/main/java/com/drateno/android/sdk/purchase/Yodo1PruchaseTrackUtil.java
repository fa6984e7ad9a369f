package com.drateno.android.sdk.purchase;

public class Yodo1PruchaseTrackUtil {

    public static long getDurationMilliseconds(long startMillis) {
        // This uses the wall clock, so a clock change between start and now can skew the result or
        // make it negative.
        return System.currentTimeMillis() - startMillis;
    }
}
