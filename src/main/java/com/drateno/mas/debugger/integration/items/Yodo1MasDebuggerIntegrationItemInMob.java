/*
 * Reports the InMobi integration to the mediation debugger. The Context constructor queries the
 * InMobiSdk class by reflection for its init flag and version, and sets the inherited sdkStatus
 * and sdkVersion. The Parcel constructor and CREATOR rebuild an item from a Parcel. permissions()
 * appends three network and Wi-Fi entries to the base list, and all four adapter-name methods
 * return a class name.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemInMob extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable needs; it routes to the Parcel constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemInMob>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemInMob createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemInMob(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemInMob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemInMob[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemInMob(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "InMob";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Entries are appended after the superclass's list, in this order.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList = super.permissions();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("CHANGE_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE"));
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE"));
        return permissionList;
    }

    public Yodo1MasDebuggerIntegrationItemInMob(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // A missing class leaves clazz null, which maps to the Null status.
            clazz = Class.forName("com.inmobi.sdk.InMobiSdk");
        } catch (Exception e) {
        }

        if (clazz != null) {
            try {
                // Only Boolean.TRUE counts as initialized; a null or false result gives
                // Uninitialized.
                Boolean isInitialized = (Boolean) clazz.getMethod("isSDKInitialized").invoke(null);
                if (Boolean.TRUE.equals(isInitialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
                // The version is read after the status. If this call throws, the catch replaces an
                // Initialized status with Uninitialized, and sdkVersion keeps its earlier value.
                this.sdkVersion = (String) clazz.getMethod("getVersion").invoke(null);
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InMobiMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.inmobi.InMobiAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.inmobi.InMobiAdapter";
    }
}
