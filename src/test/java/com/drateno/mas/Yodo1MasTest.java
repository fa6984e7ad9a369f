package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.utils.Yodo1MasInitCacheUtil;
import com.drateno.stubs.server.MasConfigHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Yodo1Mas as the game calls it: init and its refusals, the age dialog, the privacy flags, UMP
 * for an existing user and the app coming back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = MasTestSupport.start();
    }

    @Test
    public void init_fromTheSavedConfig_answersOnce_andLoadsWaitingForItFail() {
        List<Yodo1MasError> loadErrors = new ArrayList<>();
        Yodo1MasInterstitialAd.getInstance().setAdListener(new InterstitialErrors(loadErrors));
        Yodo1MasInterstitialAd.getInstance().loadAd(activity);
        MasTestSupport.saveConfig(activity);

        MasTestSupport.InitResult result = MasTestSupport.init(activity);

        assertNull(result.error);
        assertEquals(Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.OTHER, result.configuration.getConsentFlowUserGeography());
        assertTrue(Yodo1Mas.getInstance().isInit());
        assertTrue(Yodo1Mas.getInstance().isAdsConfigured(Yodo1Mas.AdType.Native));
        assertFalse(Yodo1Mas.getInstance().isAdsConfigured(Yodo1Mas.AdType.Banner));
        // the load made before init ran once init was broadcast; no network maps to the Xiaomi adapter
        MasTestSupport.waitFor(() -> !loadErrors.isEmpty());
        assertEquals(-600001, loadErrors.get(0).getCode());

        MasTestSupport.InitResult second = new MasTestSupport.InitResult();
        Yodo1Mas.getInstance().init(activity, "mas-key", second);
        MasTestSupport.settle();
        assertEquals(0, second.calls);
    }

    @Test
    public void init_refusesNoActivity_noKey_andAnotherAppsConfig() {
        MasTestSupport.InitResult noActivity = new MasTestSupport.InitResult();
        Yodo1Mas.getInstance().init(null, "mas-key", noActivity);
        assertEquals(-400003, noActivity.error.getCode());

        MasTestSupport.InitResult noKey = new MasTestSupport.InitResult();
        Yodo1Mas.getInstance().init(activity, "", noKey);
        MasTestSupport.waitFor(() -> noKey.calls > 0);
        assertEquals(-400000, noKey.error.getCode());

        // in the GP area an unusable AppLovin key is refused
        android.os.Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("MAS_SDK_AREA", "");
        assertEquals(-400002, MasTestSupport.init(activity).error.getCode());
        meta.remove("MAS_SDK_AREA");

        // after a refusal the next init still answers
        Yodo1MasInitCacheUtil.updateInitConfigCache(activity, MasTestSupport.CONFIG.replace("com.drateno.ski", "com.other.game"));
        assertEquals(-400001, MasTestSupport.init(activity).error.getCode());
    }

    @Test
    public void ageDialog_choosesAnAge_keepsIt_andSetsThePrivacyFlags() {
        Yodo1Mas.getInstance().setAdBuildConfig(new Yodo1MasAdBuildConfig.Builder().enableUserPrivacyDialog(true)
                .userAgreementUrl("https://terms.example/").build());
        MasTestSupport.saveConfig(activity);
        MasTestSupport.InitResult result = new MasTestSupport.InitResult();
        Yodo1Mas.getInstance().init(activity, "mas-key", result);
        MasTestSupport.waitFor(() -> ageDialog() != null);

        Dialog dialog = ageDialog();
        View confirm = dialog.findViewById(com.drateno.mas.R.id.drateno_mas_dialog_uc_confirm);
        confirm.performClick();
        assertTrue("no age chosen yet: the dialog stays", dialog.isShowing());
        ((RangeSeekBar) dialog.findViewById(com.drateno.mas.R.id.drateno_mas_dialog_uc_seekbar)).setProgress(10);
        assertEquals("10", ((TextView) dialog.findViewById(com.drateno.mas.R.id.drateno_mas_dialog_uc_year)).getText().toString());
        confirm.performClick();
        MasTestSupport.waitFor(() -> result.calls > 0);

        assertFalse(dialog.isShowing());
        assertEquals(10, result.configuration.getUserAge());
        assertTrue(Yodo1Mas.getInstance().isCOPPAAgeRestricted());
        assertTrue(Yodo1Mas.getInstance().getPersonalizedState());
        assertEquals("10", Yodo1MasHelper.getInstance().getSharedPreferences(activity.getApplication()).getString("DRATENO_USER_AGE", null));
    }

    @Test
    public void umpForAnExistingUser_answersWithTheFirstGateThatStopsIt() {
        List<Integer> codes = new ArrayList<>();
        Yodo1Mas.getInstance().showUmpForExistingUser(activity, error -> codes.add(error.getCode()));
        MasTestSupport.saveConfig(activity);
        MasTestSupport.init(activity);
        Yodo1Mas.getInstance().showUmpForExistingUser(activity, error -> codes.add(error.getCode()));
        assertEquals(List.of(-500000, -700001), codes);
    }

    @Test
    public void umpInAGdprRegion_stopsAtTheMissingAdMobId() {
        MasConfigHandler.setRegion("DE", "Germany", true, false);
        Yodo1Mas.getInstance().setAdBuildConfig(new Yodo1MasAdBuildConfig.Builder().enableUserMessageingPlatform(true).build());
        MasTestSupport.saveConfig(activity);
        MasTestSupport.InitResult result = MasTestSupport.init(activity);
        assertEquals(Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR, result.configuration.getConsentFlowUserGeography());
        List<Integer> codes = new ArrayList<>();
        Yodo1Mas.getInstance().showUmpForExistingUser(activity, error -> codes.add(error.getCode()));
        assertEquals(List.of(-700002), codes);
    }

    @Test
    public void backInTheForeground_reachesTheAppStatusListener() {
        MasTestSupport.saveConfig(activity);
        MasTestSupport.init(activity);
        int[] calls = {0};
        Yodo1Mas.getInstance().setAppStatusListener(() -> calls[0]++);
        // the process goes to the background and comes back (what ProcessLifecycleOwner reports)
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.setCurrentState(Lifecycle.State.CREATED);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(1, calls[0]);
    }

    private static Dialog ageDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.drateno.mas.R.id.drateno_mas_dialog_uc_confirm) != null) {
                return dialog;
            }
        }
        return null;
    }

    static class InterstitialErrors implements Yodo1MasInterstitialAdListener {
        final List<Yodo1MasError> errors;

        InterstitialErrors(List<Yodo1MasError> errors) {
            this.errors = errors;
        }

        @Override
        public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
        }

        @Override
        public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            errors.add(error);
        }

        @Override
        public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            errors.add(error);
        }

        @Override
        public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
        }

        @Override
        public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
        }
    }
}
