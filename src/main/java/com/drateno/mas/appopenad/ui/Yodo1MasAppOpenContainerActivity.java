package com.drateno.mas.appopenad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.appopenad.Yodo1MasBroadcastAdAction;
import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * Hosts the app-open ad outside the GP area: it shows the ad that Yodo1MasAppOpenAd picked and
 * finishes when the ad is closed or fails to show.
 */
public class Yodo1MasAppOpenContainerActivity extends Activity {

    /**
     * Comparing with == works because enum constants come back as the same instance after
     * serialization.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object action = intent.getSerializableExtra("adAction");
            if (action == Yodo1MasBroadcastAdAction.AD_CLOSED || action == Yodo1MasBroadcastAdAction.AD_SHOW_FAIL) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1MasAppOpenAd appOpenAd = Yodo1MasAppOpenAd.getInstance();
        // This uses a sensor orientation, so the screen may flip 180 degrees but never switches
        // between portrait and landscape.
        setRequestedOrientation(appOpenAd.getOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The receiver is registered before showing, so a close or show-fail broadcast sent during
        // the show call still finishes the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Yodo1MasHelper.ACTION_APPOPENAD_CALLBACK));
        Yodo1MasAppOpenAdapterBase adapter = appOpenAd.getCurrentAppOpenAdapter();
        // With no ad picked, the activity closes at once, and onDestroy still removes the
        // receiver.
        if (adapter == null) {
            finish();
            return;
        }
        adapter.showAppOpenAdvertFromActivity(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
