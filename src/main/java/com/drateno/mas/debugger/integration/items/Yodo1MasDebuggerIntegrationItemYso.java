package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for Yso Network. Its SDK is found by class name; when the class is missing the
 * status is Null. Only its own adapter is listed.
 */
public class Yodo1MasDebuggerIntegrationItemYso extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemYso(Context context) {
        super(context);
        Class clazz = null;
        try {
            // A found class is initialized here. A missing class leaves clazz null, which gives
            // Null status.
            clazz = Class.forName("com.ysocorp.ysonetwork.YsoNetwork");
        } catch (Exception e) {
            // SDK not integrated
        }
        // This entry reports at most Uninitialized, because init is not checked.
        sdkStatus = clazz != null ? SdkStatus.Uninitialized : SdkStatus.Null;
    }

    @Override
    public String getNetworkName() {
        return "Yso Network";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yso.Yodo1MasYsoAdapter";
    }

    /**
     * A null here means no adapter for this stack. Only the Drateno-side adapter is named.
     */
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

    /**
     * This creator lets the entry cross a Parcel and rebuilds it with the Parcel constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYso createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYso(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYso[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYso[size];
        }
    };

    /**
     * Parcel reading is done entirely by the superclass.
     */
    public Yodo1MasDebuggerIntegrationItemYso(Parcel in) {
        super(in);
    }
}
