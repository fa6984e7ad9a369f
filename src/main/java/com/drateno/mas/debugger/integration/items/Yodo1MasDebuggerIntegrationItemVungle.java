/*
 * Describes Liftoff Monetize for the debugger, detected through the VungleAds class. The status
 * comes from that class's static isInitialized() when the class loads, and is Null otherwise. The
 * version is read separately through the inherited getSDKVersion helper, using the SDK's
 * BuildConfig class and its VERSION_NAME field. The overrides supply the adapter names for all
 * four mediators and one extra permission, and CREATOR with the Parcel constructor supports
 * parcelling.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemVungle extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemVungle(Context context) {
        super(context);
        Class clazz = null;
        try {
            // A load failure is ignored, leaving clazz null for the Null branch below.
            clazz = Class.forName("com.vungle.ads.VungleAds");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz != null) {
            try {
                Method initialized = clazz.getMethod("isInitialized");
                // Static call with a null receiver; only an actual Boolean true counts as
                // initialized.
                Object ret = initialized.invoke(null);
                if (Boolean.TRUE.equals(ret)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // This try covers only the status check. Unlike the Pangle and Unity Ads items, a
                // version failure cannot change the status here.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
        // Sits outside both branches, so the version lookup runs even when the class was not
        // found, and its result is assigned in every case.
        sdkVersion = getSDKVersion("com.vungle.ads.BuildConfig", "VERSION_NAME");
    }

    @Override
    public String getNetworkName() {
        return "Liftoff Monetize";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.vungle.Yodo1MasVungleAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.VungleMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.vungle.mediation.VungleAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.vungle.VungleAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        // Appends one entry, so a base list of n becomes n + 1.
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissions;
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemVungle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemVungle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemVungle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemVungle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemVungle[size];
        }
    };

    /**
     * Restores through the superclass without reprobing the SDK.
     */
    public Yodo1MasDebuggerIntegrationItemVungle(Parcel in) {
        super(in);
    }
}
