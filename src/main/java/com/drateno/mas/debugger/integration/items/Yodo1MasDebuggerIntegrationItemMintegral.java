/*
 * Reports the Mintegral integration to the mediation debugger. The Context constructor reaches the
 * MBridge SDK object through MBridgeSDKFactory by reflection to set sdkStatus, then sets
 * sdkVersion. The Parcel constructor and CREATOR rebuild an item from a Parcel. permissions()
 * appends one entry to the base list, and all four adapter-name methods return a class name.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemMintegral extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable requires; unparcelling goes through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMintegral>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemMintegral(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMintegral[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMintegral[size];
        }
    };

    /**
     * Runs no SDK probing; restoring the fields is left to the superclass.
     */
    public Yodo1MasDebuggerIntegrationItemMintegral(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "Mintegral";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // The base permissions come first, then ACCESS_NETWORK_STATE.
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList = super.permissions();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissionList;
    }

    public Yodo1MasDebuggerIntegrationItemMintegral(Context context) {
        super(context);

        Class<?> clazz = null;
        try {
            // If the factory class cannot be loaded, the catch leaves clazz null and the status is
            // Null.
            clazz = Class.forName("com.mbridge.msdk.out.MBridgeSDKFactory");
        }catch (Exception e){}

        if (clazz != null){
            try {
                // A null SDK object makes the getStatus lookup throw, which gives Uninitialized.
                // Initialized needs a status whose text is exactly COMPLETED; any other value, or
                // null, gives Uninitialized.
                Object mBridgeSDK = clazz.getMethod("getMBridgeSDK").invoke(null);
                Object status = mBridgeSDK.getClass().getMethod("getStatus").invoke(mBridgeSDK);
                if (status != null && "COMPLETED".equals(status.toString())){
                    this.sdkStatus = SdkStatus.Initialized;
                }else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e){
                this.sdkStatus = SdkStatus.Uninitialized;
            }

        }else {
            this.sdkStatus = SdkStatus.Null;
        }
        this.sdkVersion = getSDKVersion("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
        // sdkVersion ends up holding the Drateno Mintegral adapter's BuildConfig version, or null if
        // none is found. When it starts with "MAL_", every "MAL_" is removed: "MAL_16.5.1" becomes
        // "16.5.1".
        String version = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.mintegral.BuildConfig");
        this.sdkVersion = version;
        // The null check keeps startsWith from throwing when getNetworkSDKVersion returns null.
        if (version != null && version.startsWith("MAL_")){
            this.sdkVersion = this.sdkVersion.replace("MAL_", "");
        }
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.mintegral.Yodo1MasMintegralAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MintegralMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.mintegral.MintegralAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.mintegral.MintegralMediationAdapter";
    }
}
