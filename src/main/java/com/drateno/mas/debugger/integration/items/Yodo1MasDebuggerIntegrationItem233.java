/*
 * Reports the "233" network by probing only its Drateno adapter. sdkStatus is set from the Drateno
 * helper's init flag, and sdkVersion is read by reflection from a BuildConfig VERSION_NAME field
 * with every "v" removed.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.util.ArrayList;

/**
 * Item for "233". Only the Drateno adapter is checked; the other adapter names are null, so they
 * report None.
 */
public class Yodo1MasDebuggerIntegrationItem233 extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Returns this subclass, so an unparcelled item keeps the 233 name and adapter overrides.
     */
    public static final Creator<Yodo1MasDebuggerIntegrationItem233> CREATOR = new Creator<Yodo1MasDebuggerIntegrationItem233>() {
        @Override
        public Yodo1MasDebuggerIntegrationItem233 createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItem233(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItem233[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItem233[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItem233(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "233";
    }

    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.ly233.Yodo1Mas233Adapter";
    }

    public String adapterNameOfAdMob() {
        return null;
    }

    public String adapterNameOfApplovin() {
        return null;
    }

    public String adapterNameOfIronSource() {
        return null;
    }

    /**
     * Adds nothing to the base list, so only INTERNET is checked against the manifest.
     */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItem233(Context context) {
        super(context);

        // Status mirrors the Drateno helper's init state, not any state of the network SDK itself.
        if (Yodo1MasHelper.getInstance().isInit()) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Uninitialized;
        }
        // When this class is absent, buildConfigClass stays null and sdkVersion stays null.
        Class<?> buildConfigClass = null;
        try {
            buildConfigClass = Class.forName("com.meta.android.mpg.cm.BuildConfig");
        } catch (Exception ignored) {
        }

        try {
            if (buildConfigClass != null) {
                // The static field is read without setAccessible, so a non-public field throws;
                // the empty catch then leaves sdkVersion null.
                sdkVersion = (String) buildConfigClass.getDeclaredField("VERSION_NAME").get(buildConfigClass);
                // String.replace removes every "v", not just a leading one; for example, "v1.2.3"
                // becomes "1.2.3".
                if (!TextUtils.isEmpty(sdkVersion) && sdkVersion.contains("v")) {
                    sdkVersion = sdkVersion.replace("v","");
                }
            }
        } catch (Exception e) {

        }
    }
}
