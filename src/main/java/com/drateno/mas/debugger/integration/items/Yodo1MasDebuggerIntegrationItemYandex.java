/*
 * Describes Yandex for the mediation debugger. Loading the MobileAds class decides presence. If it
 * loads, the status follows Yodo1MasHelper's isInit() and the version comes from the static
 * getLibraryVersion(). A failed load gives SdkStatus.Null. Adapter names exist for Drateno,
 * AppLovin and ironSource but not AdMob, and CREATOR with the Parcel constructor lets the item be
 * parcelled.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;

/**
 * Does not override permissions(), so it inherits the superclass list unchanged.
 */
public class Yodo1MasDebuggerIntegrationItemYandex extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemYandex(Context context) {
        super(context);
        Class clazz = null;
        try {
            // When the class is missing the exception is dropped and clazz stays null.
            clazz = Class.forName("com.yandex.mobile.ads.common.MobileAds");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz != null) {
            try {
                // Presence of the class only gates this check; the value itself is the helper's
                // isInit(), not a Yandex SDK query.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                Method getLibraryVersion = clazz.getMethod("getLibraryVersion");
                // The status is already assigned at this point, so a failing lookup, invoke or
                // String cast leaves it as set and only skips the version.
                sdkVersion = (String) getLibraryVersion.invoke(null);
            } catch (Exception e) {
                // version unavailable; status is kept
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yandex.Yodo1MasYandexAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YandexMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.yandex.YandexAdapter";
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYandex createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYandex(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYandex[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYandex[size];
        }
    };

    /**
     * Only the superclass reads the Parcel; the class probe is skipped.
     */
    public Yodo1MasDebuggerIntegrationItemYandex(Parcel in) {
        super(in);
    }
}
