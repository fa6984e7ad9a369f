package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.entity.AdvertType;
import com.drateno.android.sdk.kit.YLog;

/**
 * Collects the load and show errors of the ad networks. Their upload server is not known here,
 * so they are logged.
 */
public class Yodo1ErrorUpdataHelper {
    private static final String TAG = "[Yodo1ErrorUpdataHelper]";
    private static Yodo1ErrorUpdataHelper instance;
    private String gameAppKey;

    /**
     * Created lazily. The class lock ensures that concurrent first calls share one instance.
     */
    public static synchronized Yodo1ErrorUpdataHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1ErrorUpdataHelper();
        }
        return instance;
    }

    public void updata(Activity activity, String gameAppKey) {
        // Until this runs, ErrorCollection logs "appKey: null".
        this.gameAppKey = gameAppKey;
    }

    public void ErrorCollection(Activity activity, String advertCode, int loadType, int errorCode, String errorMessage, AdvertType advertType) {
        YLog.i(TAG, "appKey: " + gameAppKey + ", " + advertType + " [" + advertCode + "] loadType: " + loadType + ", errorCode: " + errorCode + ", message: " + errorMessage);
    }
}
