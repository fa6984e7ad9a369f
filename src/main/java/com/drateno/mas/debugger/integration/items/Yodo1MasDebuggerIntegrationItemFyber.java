/*
 * Describes the DT Exchange network for the mediation debugger: adapter class names for all four
 * mediation platforms, display name and permissions. The Context constructor looks up
 * InneractiveAdManager by reflection. A missing class gives SdkStatus.Null. Otherwise the static
 * wasInitialized call sets the status and the static getVersion call sets sdkVersion, each in its
 * own try block. The Parcel constructor and CREATOR restore an item that was already probed.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFyber extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFyber>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFyber createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemFyber(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFyber[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFyber[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemFyber(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.fyber.Yodo1MasFyberAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.fyber.FyberMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.InneractiveMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.fyber.FyberAdapter";
    }

    @Override
    public String getNetworkName() {
        return "DT Exchange";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends ACCESS_NETWORK_STATE after whatever the superclass returns.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission(
                "ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemFyber(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            // forName throws when the SDK is absent, and the catch leaves klass null for the Null
            // branch.
            klass = Class.forName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
        } catch (Exception e) {
        }

        if (klass != null) {
            try {
                // wasInitialized is a static no-argument check. A null or false result gives
                // Uninitialized, and so does a reflection failure.
                Method wasInitialized = klass.getMethod("wasInitialized");
                Boolean initialized = (Boolean)wasInitialized.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }

            // Has its own try block, so it still runs after a failed status check. A failure here
            // leaves sdkVersion as the superclass constructor left it.
            try {
                Method getVersion = klass.getMethod("getVersion");
                this.sdkVersion = (String)getVersion.invoke(null);
            } catch (Exception e) {
            }
        } else {
            // With no SDK class found, neither the status check nor the version lookup runs.
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
