/*
 * Reports the "4399" network by probing only its Drateno adapter. sdkStatus is set from the
 * Drateno helper's init flag after super returns, and sdkVersion is asked of Yodo1MasUtils for the
 * adapter module's BuildConfig class.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * Item for "4399". Only the Drateno adapter class is checked; the AdMob, AppLovin and IronSource
 * names are null, so those report None.
 */
public class Yodo1MasDebuggerIntegrationItem4399 extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Returns this subclass so that unparcelled items keep the 4399 overrides.
     */
    public static final Creator<Yodo1MasDebuggerIntegrationItem4399> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem4399>() {
        @Override
        public Yodo1MasDebuggerIntegrationItem4399 createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItem4399(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem4399[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem4399[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItem4399(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "4399";
    }

    /**
     * The base constructor loads, instantiates and casts this class to decide Pass or Null and to
     * read getMediationVersion.
     */
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.m4399.Yodo1Mas4399Adapter";
    }

    public String adapterNameOfAdMob() {
        return null;
    }

    public String adapterNameOfApplovin() {
        return null;
    }

    public String adapterNameOfIronSource() {
        return null;
    }

    /**
     * Adds nothing to the base list, so the manifest check covers only INTERNET.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItem4399(Context context) {
        super(context);

        // Status reflects whether the Drateno helper is initialized, not the network SDK.
        if (Yodo1MasHelper.getInstance().isInit()) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Uninitialized;
        }
        // Assigned after super returns; the base constructor never writes sdkVersion, so this
        // value is the only one it gets.
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.m4399.BuildConfig");
    }
}
