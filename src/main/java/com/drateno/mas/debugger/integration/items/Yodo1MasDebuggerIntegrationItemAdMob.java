/*
 * Reports the AdMob network. The base constructor probes the Drateno, AppLovin and IronSource
 * adapter names and checks INTERNET and ACCESS_NETWORK_STATE against the manifest. Afterwards this
 * constructor loads the MobileAds class by reflection. It reads the SDK version, then walks from
 * the initialization status to the adapter status map to decide sdkStatus.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * AdMob item. It checks the Drateno, AppLovin and IronSource adapters for AdMob. adapterNameOfAdMob
 * is null, so that adapter reports None.
 */
public class Yodo1MasDebuggerIntegrationItemAdMob extends Yodo1MasDebuggerIntegrationItem {

    public static final Creator<Yodo1MasDebuggerIntegrationItemAdMob> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItemAdMob>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemAdMob createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemAdMob(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemAdMob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemAdMob[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemAdMob(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Google AdMob";
    }

    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.admob.Yodo1MasAdMobAdapter";
    }

    public String adapterNameOfAdMob() {
        return null;
    }

    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.GoogleMediationAdapter";
    }

    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.admob.AdMobAdapter";
    }

    /**
     * Appends ACCESS_NETWORK_STATE after the base INTERNET entry; the base constructor calls this,
     * so both are checked against the manifest.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> list = super.permissions();

        Yodo1MasDebuggerIntegrationItemPermission accessNetworkState = new Yodo1MasDebuggerIntegrationItemPermission(
                "ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE);
        list.add(accessNetworkState);
        return list;
    }

    public Yodo1MasDebuggerIntegrationItemAdMob(Context context) {
        super(context);

        // AdMob
        Class<?> adMobClass = null;
        try {
            adMobClass = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception ignored) {

        }
        // A missing MobileAds class gives sdkStatus Null and leaves sdkVersion null.
        if (adMobClass != null) {
            try {
                Method getVersion = adMobClass.getMethod("getVersion");
                Object versionInfo = getVersion.invoke(null);
                // If getVersion returns null, toString throws; the catch then sets Uninitialized
                // with sdkVersion still null.
                sdkVersion = versionInfo.toString();

                Method getInitializationStatus = adMobClass.getMethod("getInitializationStatus");
                Object initializationStatus = getInitializationStatus.invoke(null);
                if (initializationStatus != null) {
                    Method getAdapterStatusMap = initializationStatus.getClass().getMethod("getAdapterStatusMap");
                    // The map is keyed by adapter class name, and the entry looked up is the one
                    // for the MobileAds class name.
                    Map<String, Object> map = (Map<String, Object>) getAdapterStatusMap.invoke(initializationStatus);
                    if (map != null) {
                        Object admobStatus = map.get(adMobClass.getName());
                        if (admobStatus != null) {
                            Method getInitializationState = admobStatus.getClass().getMethod("getInitializationState");
                            Object initializationState = getInitializationState.invoke(admobStatus);
                            // String.valueOf turns a null state into "null", so only a state whose
                            // string form is exactly "READY" gives Initialized; for example,
                            // "NOT_READY" gives Uninitialized.
                            if ("READY".equals(String.valueOf(initializationState))) {
                                this.sdkStatus = SdkStatus.Initialized;
                            } else {
                                this.sdkStatus = SdkStatus.Uninitialized;
                            }
                        } else {
                            this.sdkStatus = SdkStatus.Uninitialized;
                        }
                    } else {
                        this.sdkStatus = SdkStatus.Uninitialized;
                    }
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // The class exists here, so any reflective failure maps to Uninitialized rather
                // than Null.
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
