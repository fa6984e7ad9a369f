/*
 * Reports the Oppo ad network integration to the mediation debugger. The Context constructor takes
 * sdkStatus from the shared helper. If MobAdManager loads, it then reads the version from that
 * class's singleton through reflection. The Parcel constructor and CREATOR rebuild an item from a
 * Parcel, and permissions() returns the base list unchanged.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemOppo extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable requires; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemOppo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemOppo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemOppo createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemOppo(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemOppo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemOppo[size];
        }
    };

    /**
     * Does no SDK probing; restoring state is left to the superclass.
     */
    public Yodo1MasDebuggerIntegrationItemOppo(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "oppo";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItemOppo(Context context) {
        super(context);

        // The status follows the Drateno helper's init state, not the Oppo SDK. This item is never
        // Null.
        if (Yodo1MasHelper.getInstance().isInit()) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Uninitialized;
        }

        Class<?> clazz = null;
        try {
            // A load failure is swallowed, and the version is then left unread.
            clazz = Class.forName("com.heytap.msp.mobad.api.MobAdManager");
        } catch (Exception e) {
        }

        if (clazz != null) {
            try {
                // A null singleton, a missing method or a non-String result throws into the empty
                // catch, leaving sdkVersion as it was.
                Object mobAdManager = clazz.getMethod("getInstance").invoke(null);
                this.sdkVersion = (String) mobAdManager.getClass().getMethod("getSdkVerName").invoke(mobAdManager);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String adapterNameOfDrateno() {
        // Only a Drateno adapter name exists here. The AppLovin, ironSource and AdMob lookups return
        // null.
        return "com.drateno.mas.mediation.oppo.Yodo1MasOppoAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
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
