/*
 * Reports the CSJ SDK to the mediation debugger. The Context constructor loads
 * com.bytedance.sdk.openadsdk.TTAdSdk by reflection and sets sdkStatus from its static
 * isInitSuccess call. In a separate step it asks the static getAdManager for a manager object,
 * whose getSDKVersion supplies sdkVersion. The Parcel constructor and CREATOR rebuild an item that
 * was already probed.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Debugger entry for CSJ. Only the Drateno adapter is named; the other mediation adapter names are
 * null.
 */
public class Yodo1MasDebuggerIntegrationItemCsj extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemCsj> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemCsj>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemCsj createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemCsj(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemCsj[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemCsj[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemCsj(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.csj.Yodo1MasCsjAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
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
    public String getNetworkName() {
        return "CSJ";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Returns the superclass's list unchanged, so CSJ adds no permissions of its own.
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItemCsj(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            klass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
        }

        if (klass != null) {
            try {
                Method isInitSuccess = klass.getMethod("isInitSuccess");
                // isInitSuccess is this SDK's readiness check, called statically. A null or false
                // result gives Uninitialized.
                Boolean initialized = (Boolean)isInitSuccess.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }

        // The version lookup is separate from the status check, so a failed isInitSuccess call
        // does not stop it. It is skipped only when the SDK class was not found or the manager is
        // null, and any reflection failure here leaves sdkVersion untouched.
        Object tTAdManager = null;
        try {
            if (klass != null) {
                Method getAdManager = klass.getMethod("getAdManager");
                tTAdManager = getAdManager.invoke(null);
                if (tTAdManager != null) {
                    // getSDKVersion is looked up on the manager's runtime class, because
                    // getAdManager returns the manager only as an Object.
                    Method getSDKVersion = tTAdManager.getClass().getMethod("getSDKVersion");
                    this.sdkVersion = (String)getSDKVersion.invoke(tTAdManager);
                }
            }
        } catch (Exception e) {
        }
    }
}
