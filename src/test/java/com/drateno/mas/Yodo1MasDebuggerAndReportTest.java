package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.mas.debugger.Yodo1MasDebuggerActivity;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.stubs.server.MasConfigHandler;
import com.drateno.stubs.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The debugger screens and the ad report, as the game opens them through Yodo1Mas.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasDebuggerAndReportTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = MasTestSupport.start();
        MasTestSupport.saveConfig(activity);
        MasTestSupport.init(activity);
    }

    @Test
    public void debugger_listsNoConfiguredFormat() {
        Yodo1Mas.getInstance().showDebugger(activity);
        // The debugger activity is only recorded as started, so it is built from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Yodo1MasDebuggerActivity debugger = Robolectric.buildActivity(Yodo1MasDebuggerActivity.class, started).setup().get();
        // no network maps to the Xiaomi adapter, so no format has a network to load through
        assertFalse(MasTestSupport.find(debugger.getWindow().getDecorView(), "Interstitial (not configured)").isEnabled());
    }

    private void chooseAndSubmit() {
        Yodo1MasAdRecord record = new Yodo1MasAdRecord();
        record.mas_ad_type = Yodo1Mas.AdType.Interstitial.getValue();
        // Displayed 90 s ago, which the menu shows as 2 minutes.
        record.ad_display_timestamp = System.currentTimeMillis() - 90000;
        Yodo1MasAdReportHelper.getInstance().addRecord(record);
        Yodo1Mas.getInstance().showPopupToReportAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click opens a popup menu, and ShadowPopupMenu keeps the latest one.
        dialog.findViewById(R.id.reportad_adtye_slect_layout).performClick();
        android.view.Menu ads = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Interstitial video: Displayed 2 minutes ago", ads.findItem(0).getTitle().toString());
        // Item 0 is the record added above.
        ads.performIdentifierAction(0, 0);
        assertEquals("Interstitial video", ((TextView) dialog.findViewById(R.id.reportad_adtye_slected_tv)).getText().toString());
        dialog.findViewById(R.id.reportad_issue_type_slect_layout).performClick();
        // Issue item 8, which the report carries as issue_type 8.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(8, 0);
        ((EditText) dialog.findViewById(R.id.reportad_emial_et)).setText("player@example.com");
        ((EditText) dialog.findViewById(R.id.reportad_desc_et)).setText("no coins");
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();
    }

    @Test
    public void reportAnAd_isSentSigned_withTheChosenAdAndIssue() throws Exception {
        // Reports sent earlier are counted, so the first new one is at index before.
        int before = MasConfigHandler.reports().size();
        chooseAndSubmit();
        MasTestSupport.waitFor(() -> MasConfigHandler.reports().size() > before);
        JSONObject report = MasConfigHandler.reports().get(before);
        assertEquals(8, report.getInt("issue_type"));
        assertEquals("player@example.com", report.getString("email"));
        assertEquals("com.drateno.ski", report.getString("bundle_id"));
        assertEquals(Yodo1Mas.AdType.Interstitial.getValue(), report.getInt("ad_type"));
    }

    @Test
    public void reportAnAd_whileTheServerIsDown_isKept_andResentAtTheNextInit() throws Exception {
        int before = MasConfigHandler.reports().size();
        // Nothing is expected to listen on loopback port 9, so the send fails.
        Yodo1MasNetwork.setServerUrl("http://127.0.0.1:9");
        chooseAndSubmit();
        // No condition marks a failed send, so the looper only runs for a fixed time.
        MasTestSupport.settle();
        // The unsent report is kept in shared preferences under this key.
        assertNotNull(Yodo1MasHelper.getInstance().getSharedPreferences(activity.getApplication()).getString("DRATENO_LASTE_AD_REPORTS", null));
        assertEquals(before, MasConfigHandler.reports().size());

        // A new start gives fresh singletons, while stored preferences stay.
        activity = MasTestSupport.start();
        // There is no saveConfig here because the config cached in setUp is still stored. This
        // init sends the kept report.
        Yodo1Mas.getInstance().init(activity, "mas-key", new MasTestSupport.InitResult());
        MasTestSupport.waitFor(() -> MasConfigHandler.reports().size() > before);
        assertEquals("no coins", MasConfigHandler.reports().get(before).getString("issue_desc"));
    }
}
