package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for the Drateno house-ad kit, which ships in this build; like the xiaomi entry,
 * its status follows Yodo1MasHelper's init.
 */
public class Yodo1MasDebuggerIntegrationItemDrateno extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Unlike the other entries, this one can report Initialized. That follows Yodo1MasHelper's
     * init, not any init of the kit itself.
     */
    public Yodo1MasDebuggerIntegrationItemDrateno(Context context) {
        super(context);
        Class clazz = null;
        try {
            // Class.forName also runs the class's static initializers. Only Exceptions are caught,
            // and a missing class gives ClassNotFoundException.
            clazz = Class.forName("com.drateno.mas.mediation.drateno.kit.Yodo1VideoAds");
        } catch (Exception e) {
            // SDK not integrated
        }
        if (clazz == null) {
            sdkStatus = SdkStatus.Null;
        } else {
            // The helper is read once, when the entry is built, so a later init is not reflected.
            sdkStatus = com.drateno.mas.helper.Yodo1MasHelper.getInstance().isInit() ? SdkStatus.Initialized : SdkStatus.Uninitialized;
        }
    }

    @Override
    public String getNetworkName() {
        return "Drateno";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.drateno.Yodo1MasDratenoAdapter";
    }

    /**
     * A null here means no adapter is listed for that mediation stack.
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
     * This creator lets the entry pass through a Parcel. It only rebuilds the entry through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDrateno>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDrateno(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDrateno[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDrateno[size];
        }
    };

    /**
     * Reading is left entirely to the superclass, so the fields come back in the order it wrote
     * them.
     */
    public Yodo1MasDebuggerIntegrationItemDrateno(Parcel in) {
        super(in);
    }
}
