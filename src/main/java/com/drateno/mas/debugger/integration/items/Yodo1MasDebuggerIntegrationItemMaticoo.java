package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for Maticoo. Its SDK is found by class name; when the class is missing the
 * status is Null. Only its own adapter is listed.
 */
public class Yodo1MasDebuggerIntegrationItemMaticoo extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemMaticoo(Context context) {
        super(context);
        Class clazz = null;
        try {
            // Class.forName also runs the class's static initializers. A missing class throws
            // ClassNotFoundException, which leaves clazz null.
            clazz = Class.forName("com.maticoo.sdk.core.MaticooAds");
        } catch (Exception e) {
            // SDK not integrated
        }
        // A present SDK only ever shows as Uninitialized, because this entry does not check its
        // init.
        sdkStatus = clazz != null ? SdkStatus.Uninitialized : SdkStatus.Null;
    }

    @Override
    public String getNetworkName() {
        return "Maticoo";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.maticoo.Yodo1MasMaticooAdapter";
    }

    /**
     * A null here means no adapter for this stack. Only adapterNameOfDrateno names one.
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
     * This creator lets the entry be sent in a Parcel, and it rebuilds the entry through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo[size];
        }
    };

    /**
     * The superclass reads every field, in the order it wrote them.
     */
    public Yodo1MasDebuggerIntegrationItemMaticoo(Parcel in) {
        super(in);
    }
}
