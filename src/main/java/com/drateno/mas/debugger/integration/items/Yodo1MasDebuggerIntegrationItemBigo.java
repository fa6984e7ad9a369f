/*
 * Describes the Bigo Ads network for the mediation debugger: adapter class names, display name and
 * SDK state. The Context constructor looks up sg.bigo.ads.BigoAdSdk by reflection and sets
 * sdkStatus to Null when the class is absent. Otherwise it sets the status from the static
 * isInitialized call, then reads the version from the static getSDKVersionName. These two lookups
 * sit in separate try blocks, so one failing does not stop the other. The Parcel constructor and
 * CREATOR rebuild an already-probed item.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemBigo extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBigo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBigo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemBigo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemBigo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemBigo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemBigo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemBigo(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.bigo.Yodo1MasBigoAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // Returns null, so no AdMob adapter class name is given for Bigo Ads.
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.BigoAdsMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.bigo.BigoAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Bigo Ads";
    }

    public Yodo1MasDebuggerIntegrationItemBigo(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            klass = Class.forName("sg.bigo.ads.BigoAdSdk");
        } catch (Exception e) {
        }

        if (klass != null) {
            try {
                Method isInitialized = klass.getMethod("isInitialized");
                // Static call, so the receiver is null. A null result fails the
                // Boolean.TRUE.equals check and counts as Uninitialized.
                Boolean initialized = (Boolean)isInitialized.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // Reached when isInitialized is missing or throws. The version lookup below still
                // runs because it has its own try block.
                this.sdkStatus = SdkStatus.Uninitialized;
            }

            // Version failures are ignored, leaving sdkVersion at its inherited value.
            try {
                Method getSDKVersionName = klass.getMethod("getSDKVersionName");
                // getSDKVersionName is static and invoked with a null receiver, and its result is
                // cast to String.
                this.sdkVersion = (String)getSDKVersionName.invoke(null);
            } catch (Exception e) {
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
