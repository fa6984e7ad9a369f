/*
 * Describes Meta Audience Network for the mediation debugger: adapter class names for all four
 * mediation platforms, display name, and the permissions list with two network permissions added.
 * The Context constructor probes com.facebook.ads.AudienceNetworkAds by reflection for sdkStatus.
 * It then reads sdkVersion from the SDK's BuildConfig in a step that runs whatever the probe
 * found. The Parcel constructor and CREATOR rebuild an already-probed item.
 */
package com.drateno.mas.debugger.integration.items;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemFacebook extends Yodo1MasDebuggerIntegrationItem {
    /**
     * Android calls CREATOR to recreate parceled items. Returning this subclass keeps the
     * Meta-specific overrides after unparceling.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemFacebook>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemFacebook(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemFacebook[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemFacebook[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemFacebook(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.facebook.Yodo1MasFacebookAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.facebook.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.FacebookMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.facebook.FacebookAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Meta Audience Network";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Builds on the superclass list, appending ACCESS_NETWORK_STATE and then
        // CHANGE_NETWORK_STATE in that order.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions = super.permissions();
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission(
                "ACCESS_NETWORK_STATE", Manifest.permission.ACCESS_NETWORK_STATE));
        permissions.add(new Yodo1MasDebuggerIntegrationItemPermission(
                "CHANGE_NETWORK_STATE", Manifest.permission.CHANGE_NETWORK_STATE));
        return permissions;
    }

    public Yodo1MasDebuggerIntegrationItemFacebook(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            // A missing class makes forName throw. The catch leaves klass null, which leads to
            // SdkStatus.Null.
            klass = Class.forName("com.facebook.ads.AudienceNetworkAds");
        } catch (Exception e) {
        }

        if (klass != null) {
            try {
                // This SDK's isInitialized takes the Context, which is passed as the only argument
                // to a static call with a null receiver.
                Method isInitialized = klass.getMethod("isInitialized", Context.class);
                Boolean initialized = (Boolean)isInitialized.invoke(null, context);
                // Boolean.TRUE.equals makes a null result count as Uninitialized instead of
                // throwing on unboxing.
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

        // This line sits outside the if/else, so the version lookup runs even when
        // AudienceNetworkAds was not found. The inherited getSDKVersion helper is given the SDK's
        // BuildConfig class and its VERSION_NAME field.
        this.sdkVersion = getSDKVersion("com.facebook.ads.BuildConfig", "VERSION_NAME");
    }
}
