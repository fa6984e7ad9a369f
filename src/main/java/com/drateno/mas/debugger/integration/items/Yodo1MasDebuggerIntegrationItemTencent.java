/*
 * Describes the Tencent network for the debugger. Presence is detected by reflectively loading the
 * Tencent SDKStatus class. When that class exists, the status comes from Yodo1MasHelper's isInit()
 * rather than from the Tencent SDK, and the version comes from its static
 * getIntegrationSDKVersion(). The Parcel constructor and CREATOR support passing an instance
 * through a Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Debugger entry for Tencent. Only Drateno mediation lists an adapter for it; the other mediators
 * return null.
 */
public class Yodo1MasDebuggerIntegrationItemTencent extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemTencent(Context context) {
        super(context);
        Class clazz = null;
        try {
            // A failed load leaves clazz null, which maps to SdkStatus.Null below.
            clazz = Class.forName("com.qq.e.comm.managers.status.SDKStatus");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz != null) {
            try {
                // This is the helper's own isInit() flag, the same check the uc, vivo, xiaomi and
                // Yandex items use, not a query of the Tencent SDK.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                Method getSDKVersion = clazz.getMethod("getIntegrationSDKVersion");
                // If the lookup, the invoke or the String cast throws, the catch overrides the
                // status set above with Uninitialized.
                sdkVersion = (String) getSDKVersion.invoke(null);
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

    }

    @Override
    public String getNetworkName() {
        return "Tencent";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.tencent.Yodo1MasTencentAdapter";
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
        // Adds nothing beyond the superclass list.
        return super.permissions();
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTencent> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTencent>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTencent createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTencent(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTencent[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTencent[size];
        }
    };

    /**
     * Rebuilds from a Parcel via the superclass without rerunning the class probe or the helper
     * check.
     */
    public Yodo1MasDebuggerIntegrationItemTencent(Parcel in) {
        super(in);
    }
}
