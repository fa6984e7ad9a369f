/*
 * Describes the BidMachine network for the mediation debugger: its adapter class names, its
 * display name and, when built from a Context, the SDK state read by reflection. The Context
 * constructor looks up io.bidmachine.BidMachine. A missing class gives SdkStatus.Null; otherwise a
 * static isInitialized call chooses Initialized or Uninitialized. The Parcel constructor and
 * CREATOR restore an item that was already probed.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemBidMachine extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemBidMachine(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.bidmachine.Yodo1MasBidMachineAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // Returns null, so no AdMob adapter class name is given for BidMachine.
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.BidMachineMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.bidmachine.BidMachineAdapter";
    }

    @Override
    public String getNetworkName() {
        return "BidMachine";
    }

    public Yodo1MasDebuggerIntegrationItemBidMachine(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            klass = Class.forName("io.bidmachine.BidMachine");
        } catch (Exception e) {
        }

        if (klass != null) {
            try {
                Method isInitialized = klass.getMethod("isInitialized");
                // isInitialized is static, hence the null receiver. A null result and a false
                // result both give Uninitialized.
                Boolean initialized = (Boolean)isInitialized.invoke(null);
                if (Boolean.TRUE.equals(initialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }

            // Runs after the status try block, so the version is still read when the isInitialized
            // call failed. The inherited getSDKVersion helper gets the class name and the name of
            // its VERSION field.
            this.sdkVersion = getSDKVersion("io.bidmachine.BidMachine", "VERSION");
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
