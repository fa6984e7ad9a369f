package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for TopOn Hyperbid. Its SDK is found by class name; when the class is missing the
 * status is Null. Only its own adapter is listed.
 */
public class Yodo1MasDebuggerIntegrationItemTopOnHypberbid extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Context context) {
        super(context);
        Class clazz = null;
        try {
            // The class looked up sits under a different package name from the entry's name.
            // Loading it runs its static initializers.
            clazz = Class.forName("com.anythink.core.api.ATSDK");
        } catch (Exception e) {
            // SDK not integrated
        }
        // Presence alone gives Uninitialized, and absence gives Null. The real init state is never
        // read.
        sdkStatus = clazz != null ? SdkStatus.Uninitialized : SdkStatus.Null;
    }

    @Override
    public String getNetworkName() {
        return "TopOn Hyperbid";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter";
    }

    /**
     * A null here means this entry lists no adapter for that stack.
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
     * This creator restores the entry from a Parcel through the Parcel constructor below.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid[size];
        }
    };

    /**
     * The superclass reads the fields in the order it wrote them.
     */
    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Parcel in) {
        super(in);
    }
}
