package com.drateno.mas;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasInitCacheUtil;
import com.drateno.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers of the MAS tests: the app started from its manifest with the server stand-in, the
 * MAS singletons cleared between tests, and an ad config as the init server would have answered
 * it on an earlier start (kept by Yodo1MasInitCacheUtil).
 */
class MasTestSupport {
    /**
     * bundle_id has to be the test app's own, since a config naming another bundle is refused with
     * -400001. Every format goes through xiaomi only, and there is no banner entry, so banners
     * count as not configured.
     */
    static final String CONFIG = "{\"bundle_id\":\"com.drateno.ski\",\"test_mode\":0,\"cn_store_on\":false,"
            + "\"init_config\":{\"mediation_list\":[],\"ad_network_list\":[{\"ad_network_name\":\"xiaomi\",\"ad_network_app_id\":\"mi-app\",\"ad_network_app_key\":\"\"}]},"
            + "\"ad_network_config\":{"
            + "\"interstitial\":" + advert("inter-a", 1, "inter-b", 5, "null") + ","
            + "\"reward\":" + advert("reward-a", 2, "reward-b", 0, "{\"capping_day_limit\":0,\"pacing_frequency\":0}") + ","
            + "\"openads\":" + advert("open-a", 1, "open-b", 0, "{\"capping_day_limit\":0,\"pacing_frequency\":0}") + ","
            + "\"nativeads\":" + advert("native-a", 1, "native-b", 0, "null") + "}}";

    static ActivityController<Yodo1Activity> controller;

    /**
     * Builds one format's config as a single xiaomi waterfall with two placements. times is
     * spliced in as raw JSON, so "null" gives a JSON null, and a double price prints as 1.0.
     */
    private static String advert(String unitA, double priceA, String unitB, double priceB, String times) {
        return "{\"mediation_list\":[],\"fallback_waterfall\":[{\"network\":\"xiaomi\",\"network_app_id\":\"mi-app\",\"network_app_key\":\"\","
                + "\"placements\":[{\"network_code\":\"" + unitA + "\",\"business_id\":\"\",\"price\":" + priceA + ",\"price_type\":\"waterfall\"},"
                + "{\"network_code\":\"" + unitB + "\",\"business_id\":\"\",\"price\":" + priceB + ",\"price_type\":\"waterfall\"}]}],"
                + "\"times_setting\":" + times + "}";
    }

    /** Clears the MAS singletons, starts the app and the server stand-in; returns the main activity. */
    static Activity start() throws Exception {
        // a helper of an earlier start in this test goes with its process
        Field helperField = Yodo1MasHelper.class.getDeclaredField("helper");
        helperField.setAccessible(true);
        Object old = helperField.get(null);
        // Unregistered before the field is cleared, because the earlier helper's callback stays on
        // the same Application and would still get the new activity's events.
        if (old != null) {
            Field callbacks = Yodo1MasHelper.class.getDeclaredField("lifecycleCallback");
            callbacks.setAccessible(true);
            org.robolectric.RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(
                    (android.app.Application.ActivityLifecycleCallbacks) callbacks.get(old));
        }
        // Each entry is a class name and a static field, split at the last dot. They are nulled
        // before the activity is built, so its setup makes new instances. A renamed field makes
        // start() throw.
        for (String name : new String[]{"com.drateno.mas.helper.Yodo1MasHelper.helper", "com.drateno.mas.helper.Yodo1MasPrivacy.instance",
                "com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper.instance", "com.drateno.mas.helper.Yodo1MasRegionDetailHelper.instance",
                "com.drateno.mas.impl.ump.Yodo1MasUmpHelper.instance", "com.drateno.mas.banner.Yodo1MasBannerHelper.helper",
                "com.drateno.mas.reportad.Yodo1MasAdReportHelper.instance"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        StubServer.start();
        // Every start answers region CN. A test that wants another region calls setRegion after
        // start() and before init.
        com.drateno.stubs.server.MasConfigHandler.setRegion("CN", "China", false, false);
        controller = Robolectric.buildActivity(Yodo1Activity.class).setup();
        return controller.get();
    }

    /** The config the init server answered on an earlier start. */
    static void saveConfig(Activity activity) {
        // Must run before init, which reads this cache.
        Yodo1MasInitCacheUtil.updateInitConfigCache(activity, CONFIG);
    }

    /**
     * Runs the main looper, 100 ms of its clock a step, until the condition holds (network
     * answers come on other threads); gives up after 500 steps.
     */
    static void waitFor(BooleanSupplier condition) {
        // At most 500 steps, which is 50 s of looper clock and about 10 s of real time. Giving up
        // does not fail here; the caller's assert does.
        for (int step = 0; step < 500 && !condition.getAsBoolean(); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Runs what the last step posted, so callbacks queued just as the condition held still
        // run.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for 3 s of its clock. */
    static void settle() {
        // Runs 30 steps of 100 ms with no real sleep, so answers from other threads may not have
        // arrived yet.
        for (int step = 0; step < 30; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The view showing the given text, searched from root down; null if none does. */
    static android.view.View find(android.view.View root, String text) {
        // Uses contentEquals because getText may return a CharSequence that is not a String. The
        // root is checked before its children, depth first.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An InitListener that keeps what it was told. */
    static class InitResult implements Yodo1Mas.InitListener {
        Yodo1MasSdkConfiguration configuration;
        com.drateno.mas.error.Yodo1MasError error;
        /**
         * Counts both callbacks. Tests wait on calls > 0, and check for 0 to show that no answer
         * came.
         */
        int calls;

        @Override
        public void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
            this.configuration = configuration;
            calls++;
        }

        @Override
        public void onMasInitFailed(com.drateno.mas.error.Yodo1MasError error) {
            this.error = error;
            calls++;
        }
    }

    /** Inits with an app key from the saved config and waits for the answer. */
    static InitResult init(Activity activity) {
        InitResult result = new InitResult();
        Yodo1Mas.getInstance().init(activity, "mas-key", result);
        // If no answer comes in time, calls is 0 and both fields stay null.
        waitFor(() -> result.calls > 0);
        return result;
    }
}
