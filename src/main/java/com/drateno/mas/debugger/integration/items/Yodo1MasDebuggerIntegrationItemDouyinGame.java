/*
 * Reports the Douyin game SDK to the mediation debugger. The Context constructor checks that
 * GBCommonSDK exists, creates an instance and asks its getService for the IAdService object. The
 * result of isAdAvailable on that object decides between Initialized and Uninitialized; a missing
 * class gives SdkStatus.Null. The version comes from Yodo1MasUtils rather than the SDK. The Parcel
 * constructor and CREATOR rebuild an already-probed item.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemDouyinGame extends Yodo1MasDebuggerIntegrationItem {
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemDouyinGame(Parcel in) {
        super(in);
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.douyingame.Yodo1MasDouyinGameAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // This and the next two overrides return null, so only the Drateno adapter is named for
        // this network.
        return null;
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
    public String getNetworkName() {
        return "douyingame";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Returns the superclass's list unchanged, so no extra permissions are added.
        return super.permissions();
    }

    public Yodo1MasDebuggerIntegrationItemDouyinGame(Context context) {
        super(context);

        Class<?> klass = null;
        try {
            klass = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
        } catch (Exception e) {
            // A missing SDK class is logged with a stack trace. klass stays null, and the status
            // becomes SdkStatus.Null below.
            e.printStackTrace();
        }

        if (klass != null) {
            try {
                Class gbCommonSDKClass = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
                Class iAdServiceClass = Class.forName("com.bytedance.ttgame.tob.optional.ad.api.IAdService");

                // newInstance needs an accessible no-argument constructor on GBCommonSDK. If it
                // throws, the catch below sets Uninitialized.
                Object gbCommonSDK = gbCommonSDKClass.newInstance();
                Object iAdService = null;
                Method getServiceMethod = gbCommonSDKClass.getMethod("getService", Class.class);
                // getService is called with the IAdService class object. isAdAvailable is then
                // invoked on whatever object it returns, through the interface's Method.
                iAdService = getServiceMethod.invoke(gbCommonSDK, iAdServiceClass);

                Method isAdAvailableMethod = iAdServiceClass.getMethod("isAdAvailable");
                Boolean result = (Boolean) isAdAvailableMethod.invoke(iAdService);
                // Only a true answer from isAdAvailable counts as Initialized; false gives
                // Uninitialized.
                if (result) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing IAdService class or method, is logged
                // and reported as Uninitialized rather than Null, because GBCommonSDK itself was
                // found.
                e.printStackTrace();
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }

        // The version comes from the Drateno adapter's BuildConfig, not from the SDK. It is read
        // whether or not the SDK is present.
        this.sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.douyingame.BuildConfig");
    }
}
