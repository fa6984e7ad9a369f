/*
 * Reports the "4399mob" network by probing only its Drateno adapter. After super returns,
 * sdkStatus follows the Drateno helper's init flag and sdkVersion comes from Yodo1MasUtils, given
 * the m4399mob BuildConfig class name.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * Item for "4399mob". Only the Drateno adapter class is checked; the other three adapter names are
 * null, so they report None.
 */
public class Yodo1MasDebuggerIntegrationItem4399Mob extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Returns this subclass so that unparcelled items keep the 4399mob overrides.
     */
    public static final Creator<Yodo1MasDebuggerIntegrationItem4399Mob> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem4399Mob>() {
        @Override
        public Yodo1MasDebuggerIntegrationItem4399Mob createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItem4399Mob(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem4399Mob[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem4399Mob[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItem4399Mob(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "4399mob";
    }

    /**
     * The base constructor reads this name to probe the adapter class and its mediation version.
     */
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.m4399mob.Yodo1Mas4399MobAdapter";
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
     * Adds nothing to the base list, so only INTERNET is checked.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItem4399Mob(Context context) {
        super(context);

        // Status reflects whether the Drateno helper is initialized, not the network SDK.
        if (Yodo1MasHelper.getInstance().isInit()) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Uninitialized;
        }
        // Set after super returns; the base constructor leaves sdkVersion untouched.
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.m4399mob.BuildConfig");
    }
}
