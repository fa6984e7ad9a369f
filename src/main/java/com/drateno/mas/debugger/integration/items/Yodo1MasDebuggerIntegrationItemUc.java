/*
 * Describes the uc network for the debugger without reflecting on the network's own SDK. The
 * status mirrors Yodo1MasHelper's isInit(). The version comes from passing the uc mediation
 * module's BuildConfig class name to Yodo1MasUtils.getNetworkSDKVersion. Only a Drateno adapter
 * name is given; the other mediators get null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemUc extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemUc(Context context) {
        super(context);

        // Nothing here checks whether the SDK is present, so this constructor yields only
        // Initialized or Uninitialized, never SdkStatus.Null.
        if (Yodo1MasHelper.getInstance().isInit()) {
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.uc.BuildConfig");
    }

    @Override
    public String getNetworkName() {
        return "uc";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.uc.Yodo1MasUcAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // No extra permissions beyond the superclass list.
        return super.permissions();
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUc> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemUc>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemUc createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemUc(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemUc[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemUc[size];
        }
    };

    /**
     * Restores via the superclass Parcel constructor; the helper check and the version lookup are
     * not rerun.
     */
    public Yodo1MasDebuggerIntegrationItemUc(Parcel in) {
        super(in);
    }
}
