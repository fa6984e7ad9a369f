/*
 * Reports the Huawei ad network integration to the mediation debugger. The Context constructor
 * sets sdkStatus from the shared helper singleton. If HwAds can be loaded, it also reads the
 * static getSDKVersion through reflection. The Parcel constructor and CREATOR rebuild an item from
 * a Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemHuawei extends Yodo1MasDebuggerIntegrationItem {

    /**
     * Static CREATOR field that Parcelable requires; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHuawei> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemHuawei>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemHuawei createFromParcel(Parcel source) {
            return new Yodo1MasDebuggerIntegrationItemHuawei(source);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemHuawei[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemHuawei[size];
        }
    };

    /**
     * Does no SDK probing; restoring state is left to the superclass.
     */
    public Yodo1MasDebuggerIntegrationItemHuawei(Parcel in) {
        super(in);
    }

    @Override
    public String getNetworkName() {
        return "huawei";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItemHuawei(Context context) {
        super(context);

        // The status follows the Drateno helper's init state, not the Huawei SDK. So this item is
        // never Null, even when HwAds is absent.
        if (Yodo1MasHelper.getInstance().isInit()) {
            this.sdkStatus = SdkStatus.Initialized;
        } else {
            this.sdkStatus = SdkStatus.Uninitialized;
        }

        Class<?> clazz = null;
        try {
            // A failure to load the class is swallowed, and the version is then never read.
            clazz = Class.forName("com.huawei.hms.ads.HwAds");
        } catch (Exception e) {
        }

        if (clazz != null) {
            // Any failure here is ignored, including a non-String return that fails the cast, and
            // sdkVersion keeps the value it had before this block.
            try {
                Method method = clazz.getMethod("getSDKVersion");
                this.sdkVersion = (String) method.invoke(null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String adapterNameOfDrateno() {
        // Only a Drateno adapter name exists here. The other three lookups return null.
        return "com.drateno.mas.mediation.huawei.Yodo1MasHuaweiAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }
}
