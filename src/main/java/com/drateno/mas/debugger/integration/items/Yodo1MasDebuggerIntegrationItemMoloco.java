package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Debugger entry for Moloco. Its SDK is found by class name; when the class is missing the
 * status is Null. Only its own adapter is listed.
 */
public class Yodo1MasDebuggerIntegrationItemMoloco extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemMoloco(Context context) {
        super(context);
        Class clazz = null;
        try {
            // Looking up the class runs its static initializers when it is found. When it is
            // absent, clazz stays null.
            clazz = Class.forName("com.moloco.sdk.publisher.Moloco");
        } catch (Exception e) {
            // SDK not integrated
        }
        // This entry never reports Initialized. Presence of the class is all it checks.
        sdkStatus = clazz != null ? SdkStatus.Uninitialized : SdkStatus.Null;
    }

    @Override
    public String getNetworkName() {
        return "Moloco";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.moloco.Yodo1MasMolocoAdapter";
    }

    /**
     * A null here means no adapter under this stack.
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
     * This creator rebuilds the entry from a Parcel, so it can travel in an Intent or Bundle.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMoloco(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMoloco[size];
        }
    };

    /**
     * Field reading is left to the superclass constructor.
     */
    public Yodo1MasDebuggerIntegrationItemMoloco(Parcel in) {
        super(in);
    }
}
