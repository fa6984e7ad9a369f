/*
 * Listens to every activity's lifecycle and turns the configured main activity's foreground and
 * background moves into anti-addiction actions. On resume it turns the looper service's reporting
 * back on. For a logged-in player who has entered the game but is offline, it also reports Online
 * through AntiAddictionHelper. Pause and stop turn reporting off. Stop also saves the play-time
 * cache, records the background timestamp and reports Offline if the player is online. Destroy
 * saves the cache and records the timestamp, but sends no offline report.
 */
package com.drateno.anti.factory;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.exception.CacheSaveException;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.helper.AntiAddictionService;
import com.drateno.anti.manager.PlayTimeKeeper;
import com.drateno.anti.manager.UserDataManager;

/**
 * ActivityLifecycleCallbacks 监听主Activity的前后台切换，并处理自动上线、下线
 */
public final class ActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionActivityObserver]";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        YLog.i(TAG, "onActivityCreated " + " " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YLog.i(TAG, "onActivityStarted " + " " + activity.getClass().getSimpleName());
        // Runs for every activity, not just the main one, so any activity start flags the
        // foreground time for re-initialisation.
        Yodo1AntiAddictionHelper.getInstance().isNeedInitForegroundTime = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // All further work is skipped for activities other than the configured main one.
        if (isMainActivity(activity)) {
            YLog.i(TAG, "onActivityResumed " + " " + activity.getClass().getSimpleName());
            // The looper service may not exist yet; reporting is only switched on when it does.
            AntiAddictionService looperService = Yodo1AntiAddictionHelper.getInstance().looperService;
            if (looperService != null) {
                looperService.needReport = true;
            }

            Yodo1AntiAddictionHelper.getInstance().isNeedInitForegroundTime = true;

            UserDataManager userDataManager = UserDataManager.getInstance();
            AntiUserData userData;
            // Takes the user data reference under the manager's lock; the checks below then read
            // it again through getUserData().
            synchronized (userDataManager) {
                userData = userDataManager.userData;
            }
            // 已登录并进入游戏但当前不在线的玩家，回到前台时自动上线
            if (userData != null
                    && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())
                    && UserDataManager.getInstance().getUserData().isEnterGameFlag()
                    && !UserDataManager.getInstance().getUserData().isOnline()) {
                // The helper instance is created lazily, both here and in onActivityStopped.
                if (AntiAddictionHelper.instance == null) {
                    AntiAddictionHelper.instance = new AntiAddictionHelper();
                }
                // The outcome goes to AutoOnlineCallback, which raises an EndGame notice for any
                // code other than 200.
                AntiAddictionHelper.instance.reportOnline(new AutoOnlineCallback());
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity)) {
            YLog.i(TAG, "onActivityPaused " + " " + activity.getClass().getSimpleName());
            AntiAddictionService looperService = Yodo1AntiAddictionHelper.getInstance().looperService;
            if (looperService != null) {
                looperService.needReport = false;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isMainActivity(activity)) {
            YLog.i(TAG, "onActivityStopped" + " " + activity.getClass().getSimpleName());
            AntiAddictionService looperService = Yodo1AntiAddictionHelper.getInstance().looperService;
            if (looperService != null) {
                looperService.needReport = false;
            }

            // 保存游戏时长缓存
            // A failed cache save is only logged, so the background timestamp and offline report
            // below still run.
            try {
                UserDataManager.getInstance().getPlayTimeKeeper();
                PlayTimeKeeper.saveCache();
            } catch (CacheSaveException e) {
                YLog.w("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "saveCache, " + e.getMessage());
            }

            Yodo1AntiAddictionHelper.getInstance().backgroundTimestamp = System.currentTimeMillis();
            // Cleared so the foreground time is not re-initialised until a later start or resume
            // sets the flag again.
            Yodo1AntiAddictionHelper.getInstance().isNeedInitForegroundTime = false;

            UserDataManager userDataManager = UserDataManager.getInstance();
            AntiUserData userData;
            synchronized (userDataManager) {
                userData = userDataManager.userData;
            }
            // Offline is only reported for a player already marked online, and AutoOfflineCallback
            // only logs the outcome.
            if (userData.isOnline()) {
                if (AntiAddictionHelper.instance == null) {
                    AntiAddictionHelper.instance = new AntiAddictionHelper();
                }
                AntiAddictionHelper.instance.reportOffline(new AutoOfflineCallback());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unlike onActivityStopped, destroy leaves the looper service alone and sends no offline
        // report.
        if (isMainActivity(activity)) {
            YLog.i(TAG, "onActivityDestroyed " + " " + activity.getClass().getSimpleName());

            // 保存游戏时长缓存
            try {
                UserDataManager.getInstance().getPlayTimeKeeper();
                PlayTimeKeeper.saveCache();
            } catch (CacheSaveException e) {
                YLog.w("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "saveCache, " + e.getMessage());
            }

            Yodo1AntiAddictionHelper.getInstance().backgroundTimestamp = System.currentTimeMillis();
            Yodo1AntiAddictionHelper.getInstance().isNeedInitForegroundTime = false;
        }
    }

    /**
     * Compares the fully qualified class name with Yodo1AntiAddictionHelper.activityClassName and
     * returns false for a null activity or an empty configured name. For example, the name
     * com.example.game.MainActivity matches only that exact class, not a subclass or another class
     * with the same simple name.
     */
    public static boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityClassName = Yodo1AntiAddictionHelper.activityClassName;
        if (TextUtils.isEmpty(activityClassName)) {
            return false;
        }

        YLog.i(TAG, "mainActivityName : " + activityClassName);
        return activity.getClass().getName().equals(activityClassName);
    }
}
