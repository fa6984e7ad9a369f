/*
 * Reports the ironSource integration to the mediation debugger. The Context constructor uses class
 * presence to choose between Null and a status taken from the shared helper. It then reads the
 * version through IronSourceUtils by reflection. The Parcel constructor and CREATOR rebuild an
 * item from a Parcel, and the AppLovin adapter name depends on the privacy singleton's COPPA flag
 * at call time.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemIronSource extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable requires; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemIronSource>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemIronSource(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemIronSource[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemIronSource[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemIronSource(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "IronSource";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // The base permissions come first, then ACCESS_NETWORK_STATE is appended.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList = super.permissions();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissionList;
    }

    public Yodo1MasDebuggerIntegrationItemIronSource(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.ironsource.mediationsdk.IronSource");
        }catch (Exception e){}

        if (clazz != null){
            // When present, the status follows the Drateno helper's init state, not ironSource's
            // own.
            if (Yodo1MasHelper.getInstance().isInit()){
                this.sdkStatus = SdkStatus.Initialized;
            } else {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        }else {
            this.sdkStatus = SdkStatus.Null;
        }
        // clazz is reused for a second class. The version is read even when IronSource itself was
        // not found, and any failure is swallowed, leaving sdkVersion unchanged.
        try {
            clazz = Class.forName("com.ironsource.mediationsdk.utils.IronSourceUtils");
            this.sdkVersion = (String)clazz.getMethod("getSDKVersion").invoke(null);
        }catch (Exception e){}

    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.ironsource.Yodo1MasIronSourceAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // The flag is checked on every call, so the result can change if the COPPA setting changes
        // between calls. When the user is age-restricted, the method returns null.
        if (Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted()){
            Yodo1MasLog.d(TAG, " The coppaValue is true, will return adapterNameOfApplovin null");
            return null;
        }
        return "com.applovin.mediation.adapters.IronSourceMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        // No ironSource adapter name is reported for the ironSource network itself.
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.ironsource.IronSourceMediationAdapter";
    }
}
