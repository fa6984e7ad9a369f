/*
 * Describes the AppLovin network for the mediation debugger. It supplies the adapter class name
 * for each mediation platform, the display name and the permissions list. When built from a
 * Context, it probes the AppLovin SDK by reflection to fill sdkStatus and sdkVersion. The Parcel
 * constructor rebuilds an already-probed item through the superclass, and CREATOR lets Android
 * recreate it as this subclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemApplovin extends Yodo1MasDebuggerIntegrationItem {
    /**
     * Android calls CREATOR to rebuild parceled items. Returning this subclass keeps the
     * AppLovin-specific overrides after the item crosses a Parcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemApplovin> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemApplovin>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemApplovin(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemApplovin[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemApplovin[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemApplovin(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.applovin.Yodo1MasAppLovinAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.applovin.mediation.ApplovinAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        // Returns null, so no adapter class name is given for AppLovin under its own mediation
        // platform.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.applovin.AppLovinAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Applovin";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Appends to the list built by the superclass, so the base permissions come first and
        // ACCESS_NETWORK_STATE comes last.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission(
                "ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemApplovin(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            // Class.forName throws when the AppLovin SDK is not on the classpath. The catch leaves
            // klass null, which the else branch below maps to SdkStatus.Null.
            klass = Class.forName("com.applovin.sdk.AppLovinSdk");
        } catch (Exception e) {
        }

        if (klass != null) {
            Object appLovinSdk = null;
            try {
                // getInstance takes the Context and is invoked statically, with a null receiver.
                // isInitialized is then called on the instance it returns.
                Method getInstance = klass.getMethod("getInstance", Context.class);
                appLovinSdk = getInstance.invoke(null, context);
                Method isInitialized = klass.getMethod("isInitialized");
                Boolean initialized = (Boolean)isInitialized.invoke(appLovinSdk);
                // Comparing through Boolean.TRUE.equals treats a null result as not initialized
                // instead of failing on unboxing.
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }

                Field versionField = klass.getField("VERSION");
                this.sdkVersion = (String)versionField.get(klass);
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
