/*
 * Reports the Google Ad Manager integration to the mediation debugger. The Context constructor
 * probes the Google Mobile Ads SDK through reflection, so the app compiles and runs without it,
 * and fills the inherited sdkVersion and sdkStatus fields. The Parcel constructor and CREATOR
 * rebuild an item on the receiving side of a Parcel. permissions() extends the base list with one
 * entry, and the four adapter-name methods report which mediation layers have an adapter class for
 * this network.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class Yodo1MasDebuggerIntegrationItemGoogleAdManager extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Android looks up this static CREATOR field to unparcel the item; createFromParcel hands the
     * Parcel to the Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemGoogleAdManager>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemGoogleAdManager[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemGoogleAdManager[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "GoogleAdManager";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Adds to the list the superclass returns rather than building a new one, so the base
        // permissions come first.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList = super.permissions();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissionList;
    }

    public Yodo1MasDebuggerIntegrationItemGoogleAdManager(Context context) {
        super(context);

        Class<?> clazz = null;
        // Any lookup failure, such as the class being absent, is swallowed and leaves clazz null,
        // which gives the Null status.
        try {
            clazz = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Exception e) {
        }

        if (clazz != null) {
            try {
                // A null version makes toString throw, and the catch turns that into
                // Uninitialized. The chain below marks Initialized only when every step returns
                // non-null and the map entry keyed by the MobileAds class name reports a state
                // whose text is READY.
                this.sdkVersion = clazz.getMethod("getVersion").invoke(null).toString();
                Object initializationStatus = clazz.getMethod("getInitializationStatus").invoke(null);
                if (initializationStatus != null) {
                    Map<?, ?> map = (Map<?, ?>) initializationStatus.getClass().getMethod("getAdapterStatusMap").invoke(initializationStatus);
                    if (map != null) {
                        Object mediationAdapterClassName = map.get(clazz.getName());
                        if (mediationAdapterClassName != null) {
                            Object state = mediationAdapterClassName.getClass().getMethod("getInitializationState").invoke(mediationAdapterClassName);
                            if ("READY".equals(String.valueOf(state))) {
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
            } catch (Exception ex) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String adapterNameOfDrateno() {
        // Only an AppLovin adapter name is reported for this network. The Drateno, ironSource and
        // AdMob lookups return null.
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }
}
