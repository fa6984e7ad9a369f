/*
 * Reports the Honor ad network integration to the mediation debugger. The Context constructor uses
 * reflection on the HnAds singleton to set sdkStatus, then sets sdkVersion. The Parcel constructor
 * and CREATOR rebuild an item from a Parcel, and permissions() adds nothing to the base list.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemHonor extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable requires; it routes unparcelling to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHonor> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHonor>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemHonor createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemHonor(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemHonor[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemHonor[size];
        }
    };

    /**
     * Runs no SDK probing; restoring the fields is left to the superclass Parcel constructor.
     */
    public Yodo1MasDebuggerIntegrationItemHonor(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "honor";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItemHonor(Context context) {
        super(context);

        Class<?> clazz = null;
        // A missing class is swallowed, so clazz stays null and the status becomes Null.
        try {
            clazz = Class.forName("com.hihonor.adsdk.base.HnAds");
        } catch (Exception e) {
        }

        if (clazz != null) {
            try {
                // If get() returns null, the next call throws and the item is Uninitialized. A
                // null or false isInitialized result also gives Uninitialized, since only
                // Boolean.TRUE passes the check.
                Object ads = clazz.getMethod("get").invoke(null);
                Boolean isInitialized = (Boolean) ads.getClass().getMethod("isInitialized").invoke(ads);
                if (Boolean.TRUE.equals(isInitialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception ex) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }

        // The version comes from the Drateno Honor adapter's BuildConfig, not the Honor SDK. It is
        // read whether or not HnAds was found.
        this.sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.honor.BuildConfig");
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.honor.Yodo1MasHonorAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Only a Drateno adapter name exists for this network. The AppLovin, ironSource and AdMob
        // lookups return null.
        return null;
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
