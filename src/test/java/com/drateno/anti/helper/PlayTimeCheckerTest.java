package com.drateno.anti.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.PlayTimeKeeper;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.AssetsFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/**
 * The play-time rules of the shipped rules and holidays: allowed hours, work day and holiday
 * limits, the guest limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeCheckerTest {

    private final Yodo1AntiAddictionHelper helper = new Yodo1AntiAddictionHelper();
    private final PlayTimeChecker checker = new PlayTimeChecker(helper);
    private Yodo1AntiAddictionEvent event;

    @Before
    public void loadRules() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared so getInstance builds a fresh manager, which is then filled from the shipped
        // rules.
        RulesManager.instance = null;
        RulesManager.getInstance().rules.build(AssetsFileUtils.loadAssets(context, "anti_rules.json"));
        HolidaysManager.instance = new HolidaysManager();
        HolidaysManager.loadHolidays(HolidaysManager.instance, AssetsFileUtils.loadAssets(context, "anti_holidays.json"));
        UserDataManager.instance = null;
        // The keeper is built by hand instead of loaded: limits on, an empty played record, marked
        // ready.
        PlayTimeKeeper.instance = new PlayTimeKeeper();
        PlayTimeKeeper.instance.state.hasLimit = true;
        PlayTimeKeeper.instance.state.playedTime = new PlayedTimeRecord();
        PlayTimeKeeper.instance.ready = true;
        // UserDataManager is rebuilt above, so the hand-made keeper has to be attached again.
        UserDataManager.getInstance().playTimeKeeper = PlayTimeKeeper.instance;
        // Default player: formal, age 12.
        player(AntiUserData.PlayerType.Formal, 12);
        helper.mNotifier = new NotifierPostman(null, new Yodo1AntiAddictionListener() {
            @Override
            public void onInitFinish(boolean result, String content) {
            }

            @Override
            public void onTimeLimitNotify(Yodo1AntiAddictionEvent notified, String title, String content) {
                event = notified;
            }

            @Override
            public void onPlayerDisconnection(String title, String content) {
            }
        });
    }

    private void player(AntiUserData.PlayerType type, int age) {
        UserDataManager.getInstance().getUserData().setPlayerType(type);
        UserDataManager.getInstance().getUserData().setAge(age);
    }

    private void at(String time, int played) throws Exception {
        // Pins the clock to the given time, with the elapsed base taken now.
        TimeClock.synced = true;
        TimeClock.serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        TimeClock.elapsedBase = SystemClock.elapsedRealtime();
        PlayTimeKeeper.instance.state.playedTime.setTimeReportedValue(played);
        // Reset on every call, with event, so each check starts from the same notifier state and a
        // check that sends nothing leaves event null.
        helper.mNotifier.lastNotifyTime = 0;
        event = null;
    }

    @Test
    public void aHolidayAllowsMorePlayThanAWorkDay() throws Exception {
        // 6000 s on a work day fails the check with event 11001.
        at("2026-12-14 10:00", 6000);
        assertFalse(checker.checkPlayedTime());
        assertEquals(11001, event.getEventCode());

        // The same 6000 s on a holiday passes with no notice.
        at("2026-10-01 10:00", 6000);
        assertTrue(checker.checkPlayedTime());
        assertNull(event);

        // 10800 - 600 = 10200 s, 600 s short of 10800: the check still passes but sends a
        // ResumeGame notice.
        at("2026-10-01 10:00", 10800 - 600);
        assertTrue(checker.checkPlayedTime());
        assertEquals(Yodo1AntiAddictionEvent.EventAction.ResumeGame, event.getAction());
    }
}
