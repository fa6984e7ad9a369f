package com.drateno.android.dmp;

/**
 * The game account that the older analytics API (Yodo1AnalyticsHelper) hands to the adapters.
 */
public class Yodo1DMPAccount {
}
