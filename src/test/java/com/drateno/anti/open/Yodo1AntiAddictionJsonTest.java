package com.drateno.anti.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent.EventAction;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.PlayTimeKeeper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.view.CertificationTipsDialog;
import com.drateno.anti.view.fragment.BackStackFragment;
import com.drateno.anti.view.fragment.ErrorFragment;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.stubs.server.AntiAddictionHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The anti-addiction jobs as Unity calls them through {@link Yodo1AntiAddictionJson}, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AntiAddictionJsonTest extends AntiTestBase {

    /**
     * The tests expect ADULT to certify at age 36 and MINOR at 12; MALFORMED is refused by the
     * screen.
     */
    static final String ADULT = "110101199003071233";
    static final String MINOR = "110101201405014565";
    static final String MALFORMED = "110101201405014566";

    @Test
    public void initStartsTheModulesOwnSystem() throws Exception {
        // -1 before anyone is certified.
        assertEquals(-1, anti.getAge());
        JSONObject result = init();
        assertTrue(result.getBoolean("state"));
        assertEquals("初始化防沉迷系统成功", result.getString("content"));
        // Init turns play-time reporting on.
        assertTrue(Yodo1AntiAddictionHelper.getInstance().looperService.needReport);
    }

    @Test
    public void anAdultIsCertifiedOnceAndThenResumes() throws Exception {
        init();
        assertEquals(EventAction.ResumeGame.value(), certify("张三", ADULT).getInt("event_action"));
        assertEquals(36, anti.getAge());
        assertFalse(anti.IsGuestUser());

        // A second verify for the certified account answers at once with ResumeGame and starts no
        // certification screen.
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        assertEquals(EventAction.ResumeGame.value(), reply(8003).getInt("event_action"));
        assertNull(CertificationScreen.next(activity()));
    }

    @Test
    public void aPlayerWhoHasNotSignedInIsCertifiedThroughTheDeviceLogin() throws Exception {
        // Cleared after startApp signed a user in, so init runs with no user.
        Yodo1OpsUser.getInstance().setUser(null);
        init();
        assertEquals(EventAction.ResumeGame.value(), certify("张三", ADULT).getInt("event_action"));
        assertEquals(36, anti.getAge());
    }

    @Test
    public void theScreenRefusesEmptyAndMalformedInputAndPassesAMinor() throws Exception {
        init();
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        CertificationScreen screen = CertificationScreen.open(this);
        screen.click("drateno_anti_default_btn_certify");

        // An empty ID number is refused on the screen with a toast.
        screen.submit("李四", "");
        assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());

        screen.submit("李四", MALFORMED);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CertificationTipsDialog);
        CertificationTipsDialog dialog = (CertificationTipsDialog) ShadowDialog.getLatestDialog();
        // One malformed submit leaves 2 of 3 tries.
        assertEquals("姓名或身份证号有误，还可以尝试 2 次。", dialog.contentView.getText().toString());
        // Dismissed so the next submit reaches the screen.
        dialog.okButton.performClick();

        screen.submit("李四", MINOR);
        assertEquals(EventAction.ResumeGame.value(), reply(8003).getInt("event_action"));
        assertEquals(12, anti.getAge());
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void usedUpTriesLeadToTheErrorScreenWithHelp() throws Exception {
        init();
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        CertificationScreen screen = CertificationScreen.open(this);
        screen.click("drateno_anti_default_btn_certify");
        // Three malformed submits count the tries down 2, 1, 0; tries copies i because the lambda
        // needs an effectively final value.
        for (int i = 0; i < 3; i++) {
            screen.submit("李四", MALFORMED);
            int tries = i;
            waitUntil(() -> UserDataManager.getInstance().getUserData().getRetryTimes() == 2 - tries);
        }
        // After the last try the error fragment replaces the input; the tips dialog shows over it.
        waitUntil(() -> screen.activity.currentFragment instanceof ErrorFragment && screen.activity.currentFragment.getView() != null);
        CertificationTipsDialog dialog = (CertificationTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("认证次数已用完", dialog.titleView.getText().toString());

        screen.click("drateno_anti_tv_help");
        assertTrue(screen.activity.currentFragment instanceof BackStackFragment);
        String help = ((TextView) screen.view("drateno_anti_help_tv_content")).getText().toString();
        assertTrue(help.startsWith("support@drateno.example"));
        screen.view("drateno_anti_help_btn_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(help, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back leaves help for the error fragment, whose exit answers EndGame.
        screen.view("realname_btn_back").performClick();
        waitUntil(() -> screen.view("drateno_anti_error_btn_exit") != null);
        screen.view("drateno_anti_error_btn_exit").performClick();
        assertEquals(EventAction.EndGame.value(), reply(8003).getInt("event_action"));
    }

    @Test
    public void aMinorIsWarnedBeforeThePlayTimeLimitAndStoppedAtIt() throws Exception {
        // Type 1 with 5400 - 2 = 5398 s already played: 2 s short of 5400, so the warning and then
        // the stop both arrive, each with 11001.
        AntiAddictionHandler.setPlayedTime(yid, 1, 5400 - 2);
        init();
        certify("李四", MINOR);

        JSONObject warning = reply(8002);
        assertEquals(EventAction.ResumeGame.value(), warning.getInt("event_action"));
        assertEquals(11001, warning.getInt("event_code"));
        assertEquals("您今日的游戏时间还剩不到10分钟。", warning.getString("content"));
        JSONObject stop = reply(8002);
        assertEquals(EventAction.EndGame.value(), stop.getInt("event_action"));
        assertEquals(11001, stop.getInt("event_code"));
        assertEquals("您今日的游戏时间已用完，请注意休息。", stop.getString("content"));
    }

    @Test
    public void aMinorIsStoppedOutsideTheAllowedHours() throws Exception {
        // A time outside the allowed hours stops the minor with 12001.
        AntiAddictionHandler.setTime("2026-12-14 22:30");
        init();
        certify("李四", MINOR);

        JSONObject stop = reply(8002);
        assertEquals(EventAction.EndGame.value(), stop.getInt("event_action"));
        assertEquals(12001, stop.getInt("event_code"));
        assertEquals("提示", stop.getString("title"));
    }

    @Test
    public void aGuestPlaysUntilTheGuestLimit() throws Exception {
        // A type 2 record already at 3600 s, so the guest is stopped right after choosing to play
        // as guest.
        AntiAddictionHandler.setPlayedTime(yid, 2, 3600);
        init();
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        CertificationScreen screen = CertificationScreen.open(this);
        screen.view("drateno_anti_default_btn_guest").performClick();
        assertEquals(EventAction.ResumeGame.value(), reply(8003).getInt("event_action"));
        assertTrue(anti.IsGuestUser());

        JSONObject stop = reply(8002);
        assertEquals(EventAction.EndGame.value(), stop.getInt("event_action"));
        assertEquals(11011, stop.getInt("event_code"));
    }

    @Test
    public void playedTimeIsReportedAndKeptAcrossRestarts() throws Exception {
        AntiAddictionHandler.setPlayedTime(yid, 1, 100);
        init();
        certify("李四", MINOR);
        waitUntil(() -> PlayTimeKeeper.instance.getTotalPlayedTime() >= 102);
        Yodo1AntiAddictionHelper.getInstance().looperService.lastServerSyncTime = 0;
        waitUntil(() -> AntiAddictionHandler.playedTime(yid, 1) >= 102);

        // Stopped first, so the played time read next is the one kept at stop.
        main.pause().stop();
        int played = PlayTimeKeeper.instance.getTotalPlayedTime();
        stopLoop();
        // The singletons are dropped but the database is kept, so the restart has only the stored
        // rows; one row matches the account prefix.
        Yodo1AntiAddictionHelper.instance = null;
        UserDataManager.instance = null;
        PlayTimeKeeper.instance = null;
        assertEquals(1, AntiDatabase.getInstance().query("select * from AntiUserPlayTime where playerId like ?",
                new String[]{"account-" + yid + "%"}).size());
        main = Robolectric.buildActivity(Yodo1Activity.class).setup();
        init();
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        reply(8003);
        // A restart loses no played time.
        assertTrue(PlayTimeKeeper.instance.getTotalPlayedTime() >= played);
    }

    @Test
    public void onlineAndOfflineAreReportedByCallAndByTheLifecycle() throws Exception {
        init();
        certify("张三", ADULT);
        anti.Online("AntiObject", "OnAnti");
        assertTrue(reply(8006).getBoolean("state"));
        assertTrue(UserDataManager.getInstance().getUserData().isOnline());
        anti.Offline("AntiObject", "OnAnti");
        assertTrue(reply(8006).getBoolean("state"));
        assertFalse(UserDataManager.getInstance().getUserData().isOnline());

        anti.Online("AntiObject", "OnAnti");
        reply(8006);
        // Stopping the activity marks the user offline, restarting marks them online again.
        main.pause().stop();
        waitUntil(() -> !UserDataManager.getInstance().getUserData().isOnline());
        main.restart().resume();
        waitUntil(() -> UserDataManager.getInstance().getUserData().isOnline());

        main.pause().stop();
        waitUntil(() -> !UserDataManager.getInstance().getUserData().isOnline());
        AntiAddictionHandler.setDown(true);
        main.restart().resume();
        assertEquals("网速不给力，请确保网络通畅后重试", reply(8005).getString("content"));
    }

    @Test
    public void purchasesAreCheckedAgainstTheLimitsAndReceiptsReported() throws Exception {
        init();
        certify("李四", MINOR);
        // The minor may spend 30; once the receipt is counted, a second 30, 60 in the day, is
        // refused.
        anti.VerifyPurchase(30, "cb1", "AntiObject", "OnAnti");
        assertTrue(reply(8004).getBoolean("state"));
        anti.ReportProductReceipt("{\"orderId\":\"o1\",\"itemCode\":\"gem\",\"itemType\":\"1\",\"money\":\"30\",\"currency\":\"CNY\"}");
        waitUntil(() -> AntiAddictionHandler.spentToday(yid) == 30);

        anti.VerifyPurchase(30, "cb2", "AntiObject", "OnAnti");
        assertFalse(reply(8004).getBoolean("state"));
    }

    @Test
    public void aReceiptIsKeptWhileTheServerIsDownAndSentLater() throws Exception {
        init();
        certify("李四", MINOR);
        AntiAddictionHandler.setDown(true);
        anti.ReportProductReceipt("{\"orderId\":\"o2\",\"itemCode\":\"gem\",\"itemType\":\"1\",\"money\":\"10\",\"currency\":\"CNY\"}");
        String receipts = "select * from AntiUserProductReceipt where orderId=?";
        waitUntil(() -> AntiDatabase.getInstance().query(receipts, new String[]{"o2"}).size() == 1);
        anti.VerifyPurchase(10, "cb3", "AntiObject", "OnAnti");
        assertEquals("请求失败, 请稍候重试", reply(8004).getString("content"));

        AntiAddictionHandler.setDown(false);
        Yodo1AntiAddictionHelper.getInstance().looperService.lastServerSyncTime = 0;
        waitUntil(() -> AntiAddictionHandler.spentToday(yid) == 10);
        waitUntil(() -> AntiDatabase.getInstance().query(receipts, new String[]{"o2"}).isEmpty());
    }
}
