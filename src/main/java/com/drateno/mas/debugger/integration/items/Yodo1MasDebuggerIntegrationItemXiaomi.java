/*
 * Describes the xiaomi network for the debugger with no reflection on the network's SDK. The
 * status follows Yodo1MasHelper's isInit(). The version is obtained by handing the xiaomi
 * mediation module's BuildConfig class name to Yodo1MasUtils.getNetworkSDKVersion. Only Drateno
 * names an adapter; the AppLovin, AdMob and ironSource methods return null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemXiaomi extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemXiaomi(Context context) {
        super(context);
        // Status is always Initialized or Uninitialized from this constructor; absence of the SDK
        // is not detected.
        if (Yodo1MasHelper.getInstance().isInit()) {
            sdkStatus = SdkStatus.Initialized;
        } else {
            sdkStatus = SdkStatus.Uninitialized;
        }
        sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.xiaomi.BuildConfig");
    }

    @Override
    public String getNetworkName() {
        return "xiaomi";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.xiaomi.Yodo1MasXiaomiAdapter";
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
        // No permissions beyond those the superclass returns.
        return super.permissions();
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemXiaomi> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemXiaomi>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemXiaomi createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemXiaomi(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemXiaomi[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemXiaomi[size];
        }
    };

    /**
     * Parcel restore goes entirely through the superclass; isInit() is not consulted again.
     */
    public Yodo1MasDebuggerIntegrationItemXiaomi(Parcel in) {
        super(in);
    }
}
