/*
 * Describes Unity Ads for the mediation debugger. The Context constructor loads the UnityAds class
 * reflectively, then calls its static isInitialized() and getVersion() to fill the status and the
 * version. A missing class gives SdkStatus.Null. The overrides give the display name, an adapter
 * class name for each of the four mediators and one extra permission. The Parcel constructor and
 * CREATOR let the item be parcelled.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemUnityAds extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemUnityAds(Context context) {
        super(context);
        Class clazz = null;
        try {
            // A missing class throws here; the exception is ignored so that clazz stays null.
            clazz = Class.forName("com.unity3d.ads.UnityAds");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz != null) {
            try {
                Method initialized = clazz.getMethod("isInitialized");
                // Invoked with a null receiver because the method is static. A null or non-Boolean
                // return falls to Uninitialized.
                Object ret = initialized.invoke(null);
                if (Boolean.TRUE.equals(ret)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                Method getVersion = clazz.getMethod("getVersion");
                // This shares the try with the status check, so a failing getVersion call or
                // String cast turns an Initialized status into Uninitialized.
                sdkVersion = (String) getVersion.invoke(null);
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Unity Ads";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.unityads.Yodo1MasUnityAdsAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.UnityAdsMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.unity.UnityAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.unityads.UnityAdsAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Adds one permission to the superclass list: n entries become n + 1.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUnityAds>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemUnityAds[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemUnityAds[size];
        }
    };

    /**
     * Only the superclass reads the Parcel; no reflection happens on this path.
     */
    public Yodo1MasDebuggerIntegrationItemUnityAds(Parcel in) {
        super(in);
    }
}
