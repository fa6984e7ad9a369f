package com.drateno.plugin.dmp;

import android.content.Context;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sabre.Yodo1SabreSDK;

/**
 * Starts the DMP side: ThinkingData through YTrack, and Sabre with the game key. Both ignore a
 * second start.
 */
public class DmpPlugin {

    private static DmpPlugin instance;

    private DmpPlugin() {
    }

    public static DmpPlugin getInstance() {
        if (instance == null) {
            instance = new DmpPlugin();
        }
        return instance;
    }

    public void initSdk(Context context) {
        // YTrack starts first. Sabre then gets the game app key that Yodo1Builder holds.
        YTrack.init(context);
        Yodo1SabreSDK.getInstance().initWithAppKey(context, Yodo1Builder.getInstance().getGameAppkey());
    }
}
