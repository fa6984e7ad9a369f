package com.drateno.android.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state.
 */
public class YNetWorkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        // getActiveNetworkInfo answers null when no network is active, which the callers treat as
        // not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getConnectedType(context) == 1;
    }

    /** 1 for wifi, 0 for a mobile network, -1 when not connected. */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Every connected type other than wifi, not only mobile, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    /** The SIM operator's name, or "" when there is none. */
    public static String getCellularOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both give "".
        return manager == null || manager.getSimOperatorName() == null ? "" : manager.getSimOperatorName();
    }
}
