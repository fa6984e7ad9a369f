/*
 * Describes the Pangle ad network for the mediation debugger. The Context constructor probes for
 * the Pangle SDK entry class by reflection and records three things: whether the class is present,
 * whether its static isInitSuccess() reports true, and its version string. The overrides supply
 * the display name, the adapter class each mediator uses and the extra manifest permissions to
 * check. The Parcel constructor and CREATOR let an instance cross a Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemPangle extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemPangle(Context context) {
        super(context);
        Class clazz = null;
        try {
            // Class.forName throws when the class is not on the classpath. The exception is
            // swallowed, so clazz stays null and the else branch sets SdkStatus.Null.
            clazz = Class.forName("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz != null) {
            try {
                Method isInitSuccess = clazz.getMethod("isInitSuccess");
                // The method is static, so the receiver is null. Boolean.TRUE.equals counts a null
                // or non-Boolean result as not initialized.
                Object ret = isInitSuccess.invoke(null);
                if (Boolean.TRUE.equals(ret)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                Method getSDKVersion = clazz.getMethod("getSDKVersion");
                // This runs after the status is set. If the lookup, the invoke or the String cast
                // throws, the catch replaces even an Initialized status with Uninitialized, and
                // sdkVersion is not assigned.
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
        return "Pangle";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.pangle.Yodo1MasPangleAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.ByteDanceMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.pangle.PangleMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.pangle.PangleAdapter";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends Pangle's two permissions to whatever list the superclass returns, so a base list
        // of n entries comes back with n + 2.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission("WAKE_LOCK", "android.permission.WAKE_LOCK"));
        return permissions;
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPangle>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPangle createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPangle(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPangle[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPangle[size];
        }
    };

    /**
     * Restores from a Parcel through the superclass only; the reflection probe is not repeated.
     */
    public Yodo1MasDebuggerIntegrationItemPangle(Parcel in) {
        super(in);
    }
}
