package com.drateno.advert.helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the tester that the ads run in test mode.
 */
public class Yodo1TestHelper {

    public static void showTestWindow(Activity activity) {
        // Call this on the main thread, because Toast needs a looper thread to show.
        Toast.makeText(activity, "Ads test mode", Toast.LENGTH_LONG).show();
    }
}
