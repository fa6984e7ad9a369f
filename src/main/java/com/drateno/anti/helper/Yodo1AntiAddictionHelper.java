/*
 * Runs the local anti-addiction system as a single shared object. init stores the app settings,
 * opens the database and loads rules, from the server when online or from the local copy
 * otherwise. It then either hands control to a channel SDK or starts a one-second timer loop,
 * server clock sync and activity lifecycle tracking. reportProductReceipt, verifyCertificationInfo
 * and verifyPurchase each require initialized to be true, then branch on
 * ChannelChecker.channelLoaded and the rules' switch status. The certifying and purchaseVerifying
 * flags drop overlapping calls, and results reach the game through dispatchCertification,
 * createTimeLimitNotify and the supplied callbacks.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.db.AntiDBHelper;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.AppSetting;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.CertificationInfoCallback;
import com.drateno.anti.manager.CertificationResultCallback;
import com.drateno.anti.manager.LocalRulesCallback;
import com.drateno.anti.manager.NotifierPostman;
import com.drateno.anti.manager.PlayTimeKeeper;
import com.drateno.anti.manager.ProductReceiptKeeper;
import com.drateno.anti.manager.RemoteRulesCallback;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.ServerTimeCallback;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.TimeClockInitCallback;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.manager.UserInfoCallback;
import com.drateno.anti.factory.ActivityObserver;
import com.drateno.anti.net.HelperResultListener;
import com.drateno.anti.net.ConfigInfoHttpCallback;
import com.drateno.anti.net.AppTimeHttpCallback;
import com.drateno.anti.net.CertificationInfoHttpCallback;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

public final class Yodo1AntiAddictionHelper {

    /**
     * 单例对象,由方法getInstance()初始化
     */
    public static Yodo1AntiAddictionHelper instance;

    /**
     * 初始化:成功初始化后,值为true
     */
    public boolean initialized = false;

    /**
     * 实名认证中:调用认证时,值为true,防止同时多次调用认证
     */
    public boolean certifying = false;

    /**
     * 认证回调:通知上层游戏实名认证的结果
     */
    public Yodo1CertificationCallback certCallback;
    /**
     * 计费认证中:验证购买请求发起时,值为true,防止同时多次调用
     */
    public boolean purchaseVerifying = false;

    /**
     * 游戏 Activity 类名
     */
    public static String activityClassName = "";

    /**
     * 防沉迷系统定时任务
     */
    public AntiAddictionService looperService;

    /**
     * 防沉迷事件通知
     */
    public NotifierPostman mNotifier;

    public boolean certified;

    public long certifiedTime;

    public boolean destroyed = false;

    /**
     * 上线、下线请求进行中
     */
    public boolean behaviourReportPending = false;

    /**
     * 主 Activity 在前台时为 true; 进入后台的时间
     */
    public boolean isNeedInitForegroundTime = false;
    public long backgroundTimestamp = 0;

    /**
     * 回调实名认证结果;恢复游戏时根据用户身份开启或关闭防沉迷计时
     *
     * @param callbackAction 回调给游戏的动作
     */
    public final void dispatchCertification(Yodo1AntiAddictionEvent.EventAction callbackAction) {
        // Cleared before anything else, so a new verifyCertificationInfo call is accepted again
        // once any result, resume or end, has been dispatched.
        this.certifying = false;
        // Only ResumeGame touches the timer loop; EndGame goes straight to the callback below.
        if (callbackAction == Yodo1AntiAddictionEvent.EventAction.ResumeGame) {

            // When a channel SDK handles anti-addiction, the local loop is left untouched because
            // init never created it on that path.
            if (ChannelChecker.getInstance().channelLoaded) {

                YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "No manual method channel anti.");

            } else {

                // The result of startAntiAddiction picks the branch. Both branches reset the
                // server-sync and rules-update timestamps to now and differ only in whether
                // running is set to true or false.
                if (UserDataManager.getInstance().startAntiAddiction()) {
                    YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " user is minors or guest, so AntiAddictionSystem is starting");

                    if (this.looperService != null) {
                        this.looperService.lastServerSyncTime = System.currentTimeMillis();
                        this.looperService.lastRulesUpdateTime = System.currentTimeMillis();
                        this.looperService.running = true;
                    } else {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "startAntiAddiction error! looperService is null, because not-init");
                    }

                } else {
                    YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " user is adult, not required for AntiAddictionSystem");

                    if (this.looperService != null) {
                        this.looperService.running = false;
                        this.looperService.lastServerSyncTime = System.currentTimeMillis();
                        this.looperService.lastRulesUpdateTime = System.currentTimeMillis();
                    } else {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "startAntiAddiction error! looperService is null, because not-init");
                    }

                }
            }
        }

        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " callbackCertification action:" + callbackAction + "  mCertCallback:" + this.certCallback);
        // The callback is whichever one verifyCertificationInfo stored last; if none was stored,
        // the result is only logged.
        if (this.certCallback != null) {
            this.certCallback.onResult(callbackAction);
        } else {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " certification callback error, Yodo1CertificationCallback() is null");
        }
    }

    /**
     * 生成游戏时间限制的通知并发送
     *
     * @param ruleType   规则类型： 1: 禁玩时段规则； 2: 游戏时长规则
     * @param actionType 动作类型： 1: 提前提醒； 2: 强制下线
     * @return 强制下线时为 false,否则为 true
     */
    public final boolean createTimeLimitNotify(int ruleType, int actionType) {

        // Returning true here tells the caller "not forced offline", even though no event was
        // sent.
        if (mNotifier == null) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit error, mNotifier is null! beacause not-init");
            return true;
        }

        Yodo1AntiAddictionEvent event = null;
        UserDataManager uManager = UserDataManager.getInstance();
        AntiUserData userData;
        // Reads the userData reference while holding the manager's monitor, the same lock
        // reportProductReceipt takes for the same read.
        synchronized (uManager) {
            userData = uManager.userData;
        }
        // Below, only Guest is distinguished from every other player type. Guests get event codes
        // 12011 or 11011, others 12001 or 11001, and the codes are the same for reminders and
        // forced logouts.
        AntiUserData.PlayerType type = userData.getPlayerType();
        UserDataManager.getInstance().getUserData().getAge();

        boolean result = true;
        // Advance reminders are throttled to one per 10 minutes (600000 ms) since
        // mNotifier.lastNotifyTime. For example, with the last notice 540000 ms ago, no event is
        // built, event stays null and nothing is sent; at 601000 ms the reminder is built and
        // sent.
        if (actionType == 1) { // 提前提醒
            // 距离上次通知超过 10 分钟才再次提醒
            if (System.currentTimeMillis() - this.mNotifier.lastNotifyTime > 600000L) {
                // Rule type 1 (forbidden hours) reads its text from forbiddenPlayRule for guests
                // and non-guests alike; only the event code differs.
                if (ruleType == 1) {
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    event.setTitle("提示");
                    if (type == AntiUserData.PlayerType.Guest) {
                        event.setEventCode(12011);
                        try {
                            // If the rule is missing, the content stays unset, but the event is
                            // still sent with its title, action and code.
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (RuleMissException ex) {
                            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                        }
                    } else {
                        event.setEventCode(12001);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().earlyMinutesMsg);
                        } catch (RuleMissException ex) {
                            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                        }
                    }
                } else if (ruleType == 2) {
                    event = new Yodo1AntiAddictionEvent();
                    event.setAction(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                    event.setTitle("提示");

                    if (type == AntiUserData.PlayerType.Guest) {
                        event.setEventCode(11011);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().earlyMinutesMsg);
                        } catch (RuleMissException ex) {
                            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                        }
                    } else {
                        event.setEventCode(11001);
                        try {
                            event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().earlyMinutesMsg);
                        } catch (RuleMissException ex) {
                            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                        }
                    }
                } else {
                    // An unknown rule type leaves event null, so nothing is sent and true is
                    // returned.
                    YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit error, unknow type!");
                }
            }
        } else if (actionType == 2) { // 强制下线
            // False is returned for every forced-logout request, including an unknown rule type
            // for which no event is built.
            result = false;
            if (ruleType == 1) {
                event = new Yodo1AntiAddictionEvent();
                // EndGame tells the game to stop, unlike the ResumeGame action attached to
                // reminders.
                event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
                event.setTitle("提示");
                if (type == AntiUserData.PlayerType.Guest) {
                    event.setEventCode(12011);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (RuleMissException ex) {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                    }
                } else {
                    // The forced-logout text comes from forcedOfflineMsg, where reminders use
                    // earlyMinutesMsg from the same rule.
                    event.setEventCode(12001);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().forbiddenPlayRule.getRemind().forcedOfflineMsg);
                    } catch (RuleMissException ex) {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                    }
                }
            } else if (ruleType == 2) {
                event = new Yodo1AntiAddictionEvent();
                event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
                event.setTitle("提示");
                if (type == AntiUserData.PlayerType.Guest) {
                    event.setEventCode(11011);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().guestModeRule.getRemind().forcedOfflineMsg);
                    } catch (RuleMissException ex) {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                    }
                } else {
                    event.setEventCode(11001);
                    try {
                        event.setContent(RulesManager.getInstance().getRules().playtimeRule.getRemind().forcedOfflineMsg);
                    } catch (RuleMissException ex) {
                        YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "callbackTimeLimit create Notify error, content miss, " + ex.getMessage());
                    }
                }
            }
        }

        // Event is null when the reminder was throttled or the rule type was unknown. Otherwise
        // the event is handed to the postman together with the fixed value 101.
        if (event != null) {
            this.mNotifier.sendNotify(101, event);
        }
        return result;
    }

    /**
     * 获取防沉迷系统的唯一实例对象
     */
    public static Yodo1AntiAddictionHelper getInstance() {
        // Created lazily on the first call with a plain null check; every later call returns that
        // same object.
        if (instance == null) {
            instance = new Yodo1AntiAddictionHelper();
        }
        return instance;
    }

    /**
     * 防沉迷系统初始化
     * 1、加载防沉迷规则后,需要使用渠道防沉迷系统时,直接回调初始化成功
     * 2、否则启动防沉迷系统定时任务并回调初始化结果
     *
     * @param activity 游戏 Activity
     * @param listener Drateno 防沉迷系统 SDK 初始化状态回调
     */
    public final void init(final Activity activity, String appKey, String regionCode, Yodo1AntiAddictionListener listener) {
        // A call after a successful init is ignored. A failed init leaves initialized false, so
        // init can be run again.
        if (this.initialized) {
            return;
        }

        // 设置游戏Activity类名
        activityClassName = activity.getClass().getName();

        // 初始化 SDK 配置文件信息
        YPropertiesUtils.getInstance().initProperties(activity);

        // The HTTP layer is set up at most once, guarded by nets.initialized, even when this init
        // later fails.
        Yodo1AntiAddictionNets nets = Yodo1AntiAddictionNets.getInstance();
        if (!nets.initialized) {
            Yodo1HttpManage.getInstance().initHttp(activity);
            nets.initialized = true;
        }

        // The listener is checked only after the HTTP setup, so a null listener still initializes
        // networking but nothing else.
        if (null == listener) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "init failed, Yodo1AntiAddictionListener is null!");
            return;
        }

        AppSettingManager settingManager = AppSettingManager.getInstance();
        (settingManager.appSetting = new AppSetting()).appKey = appKey;
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = "00000000";
        }
        settingManager.appSetting.regionCode = regionCode;
        settingManager.appSetting.gameVersion = YAppUtils.getVersionName(activity);
        settingManager.appSetting.sdkVersion = "3.3.0.6";
        settingManager.appSetting.channelCode = YSdkUtils.getChannelCode(activity);
        // An empty channel code falls back to a fixed default name, so channelCode cannot be empty
        // when it is checked below.
        if (TextUtils.isEmpty(settingManager.appSetting.channelCode)) {
            YLog.i("[Yodo1AntiAddiction][AppSettingManager]", "initSetting, ChannelCode is null, setDefaultValue : [Drateno]");
            settingManager.appSetting.channelCode = "Drateno";
        }
        settingManager.appSetting.publishChannelCode = YSdkUtils.getPublishCode(activity);
        settingManager.appSetting.deviceId = YDeviceUtils.getDeviceId(activity);
        YLog.i("[Yodo1AntiAddiction][AppSettingManager]", "initSetting, configs = " + AppSettingManager.getInstance().toString());

        AppSetting appSetting = AppSettingManager.getInstance().appSetting;
        // Because channelCode was defaulted above, in practice only an empty appKey or an empty
        // publish channel code fails this check. The listener is then told of the failure
        // synchronously.
        if (TextUtils.isEmpty(appSetting.appKey) || TextUtils.isEmpty(appSetting.publishChannelCode)
                || TextUtils.isEmpty(appSetting.channelCode)) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "init failed, 初始化失败，参数不正确");
            listener.onInitFinish(false, "初始化失败，参数不正确");
            return;
        }

        AntiDBHelper dbHelper = new AntiDBHelper(activity);
        // The database singleton is created once under the class lock. A later init reuses the
        // first helper, and the dbHelper built just above is then unused.
        synchronized (AntiDatabase.class) {
            if (AntiDatabase.instance == null) {
                AntiDatabase.instance = new AntiDatabase();
                AntiDatabase.dbHelper = dbHelper;
            }
        }

        // Built here but invoked only at the end of the rules-loading chain set up below. Code 200
        // means rules were obtained; any other code fails init with msg passed to the listener.
        AntiNetCallback resultCallback = new AntiNetCallback() {
            @Override
            public void onResult(final int code, final String msg) {
                if (code == 200) {
                    ChannelChecker checker = ChannelChecker.getInstance();
                    String channelCode = AppSettingManager.getInstance().appSetting.channelCode;
                    checker.channelName = channelCode;
                    ChannelAdapterFactory.getInstance().getChannelAdapter(checker.channelName);
                    boolean useChannel;
                    try {
                        // Picks who enforces the rules. With the switch off, useChannel is true,
                        // so the local loop is never started and later calls take the channel
                        // branches. With the switch on and the channel not disabled, the channel
                        // is used only if its SDK exists. With the channel disabled, the local
                        // system runs. If rules are missing, the choice falls back to the
                        // existence check.
                        if (!RulesManager.getInstance().getRules().isSwitchStatus()) {
                            useChannel = true;
                        } else if (!RulesManager.getInstance().channelDisabled) {
                            useChannel = ChannelChecker.isChannelExist(activity, channelCode);
                        } else {
                            useChannel = false;
                        }
                    } catch (RuleMissException ex) {
                        YLog.e("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]", ex);
                        useChannel = ChannelChecker.isChannelExist(activity, channelCode);
                    }
                    if (!useChannel) {
                        checker.channelLoaded = false;
                    } else {
                        checker.channelLoaded = true;
                        YLog.i("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]",
                                "initChannelSdkAntiAddictionSystem need call channelSDK, used [" + checker.channelName
                                        + "]SDK AntiAddiction system");
                        // On the channel path, init is marked done and success is reported with an
                        // empty message; no timer, clock sync or lifecycle tracking is set up.
                        initialized = true;
                        listener.onInitFinish(true, "");
                    }
                    if (checker.channelLoaded) {
                        YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "init success, used third channel AntiSystem");
                    } else {
                        // 1.1 启动防沉迷系统定时任务，默认1s为间隔
                        mNotifier = new NotifierPostman(activity, listener);
                        // PlayTimeChecker receives this helper. The timer runs LooperTask
                        // immediately and then every 1000 ms on the timer's own thread.
                        looperService = new AntiAddictionService(activity, new PlayTimeChecker(Yodo1AntiAddictionHelper.this));
                        looperService.timer = new Timer();
                        AntiAddictionService.LooperTask loopTask = looperService.new LooperTask();
                        looperService.timer.schedule(loopTask, 0L, 1000L);
                        if (looperService != null) {
                            looperService.started = true;
                        }
                        // 主 Activity 此时已在前台; 之后由 ActivityObserver 跟踪前后台
                        looperService.needReport = true;
                        isNeedInitForegroundTime = true;
                        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityObserver());
                        // 服务器时间更新
                        TimeClock.needSync = false;
                        // If no base time exists yet, local wall-clock time is used at once and
                        // needSync stays false. If one is left from before, it is cleared to 0 and
                        // needSync is set, so the server time request below must supply it.
                        if (TimeClock.baseTime <= 0L) {
                            TimeClock.baseTime = System.currentTimeMillis();
                        } else {
                            TimeClock.baseTime = 0L;
                            TimeClock.needSync = true;
                        }
                        // Records the monotonic elapsed-realtime value at the same moment, paired
                        // with baseTime.
                        TimeClock.baseElapsedTime = SystemClock.elapsedRealtime();
                        TimeClockInitCallback initCallback = new TimeClockInitCallback();
                        ServerTimeCallback timeCallback = new ServerTimeCallback(initCallback);
                        String timeUrl = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/time/getAppTime");
                        HashMap<String, String> timeParams = new HashMap<>();
                        // The server time request is asynchronous, so initialized is set and
                        // success is reported below without waiting for its reply.
                        Yodo1HttpManage.getInstance().get(timeUrl, Yodo1AntiAddictionNets.getDefaultHeaders(), timeParams,
                                new AppTimeHttpCallback(timeCallback));

                        initialized = true;
                        YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "init success");
                        listener.onInitFinish(true, "初始化防沉迷系统成功");
                    }

                } else {
                    // A non-200 result from the rules chain reports failure with the chain's
                    // message and keeps init retryable.
                    initialized = false;
                    YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "init failed, " + msg);
                    listener.onInitFinish(false, msg);
                }
            }
        };

        RulesManager rulesManager = RulesManager.getInstance();
        HolidayRequestCallback rulesCallback = new HolidayRequestCallback(activity, resultCallback);
        // 本地没有规则文件时, 从 assets 复制一份
        if (!new File(TextAppender.concatenate(new StringBuilder().append(activity.getFilesDir().getAbsolutePath()),
                File.separator, "anti_rules.json")).exists()) {
            FileDataUtils.writeFile(activity, "anti_rules.json", AssetsFileUtils.loadAssets(activity, "anti_rules.json"));
        }
        LocalRulesCallback localRulesCallback = new LocalRulesCallback(rulesManager, activity, rulesCallback);
        // Offline, the server is skipped and the local-rules callback is driven directly with code
        // -1. This is the same callback the remote path is built around.
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.i("[Yodo1AntiAddiction][RulesManager]", "RulesLoader.request, Network Not-Connected.");
            localRulesCallback.onResult(-1, "Network Not-Connected");
        } else {
            // Each callback is built around the next: ConfigInfoHttpCallback wraps
            // RemoteRulesCallback, which wraps LocalRulesCallback, then HolidayRequestCallback,
            // and finally resultCallback.
            RemoteRulesCallback remoteRulesCallback = new RemoteRulesCallback(rulesManager, activity, localRulesCallback);
            String configUrl = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/config/info");
            HashMap<String, String> configParams = new HashMap<>();
            Yodo1HttpManage.getInstance().get(configUrl, Yodo1AntiAddictionNets.getDefaultHeaders(), configParams,
                    new ConfigInfoHttpCallback(remoteRulesCallback));
        }
    }

    /**
     * Drateno 上报付费信息
     * 如果使用渠道防沉迷系统,不用上报
     * 防沉迷开关关闭、成年用户或未实名认证用户不用上报
     *
     * @param productReceipt 付费信息
     */
    public final void reportProductReceipt(Yodo1ProductReceipt productReceipt) {
        // Before init, a receipt is dropped with only a log; it is not saved for later.
        if (!this.initialized) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt error, Yodo1AntiInduleged System not initialized!");
            return;
        }
        // When a channel SDK is in use, receipts are never uploaded.
        if (ChannelChecker.getInstance().channelLoaded) {
            YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt, verify purchase system is channel, so don't need report");
        } else {
            // Defaults to true, so if the rules cannot be read, reporting continues rather than
            // stopping.
            boolean switchStatus = true;
            try {
                switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt error, getAntiSwitchStatus failed!");
            }
            if (!switchStatus) {
                YLog.w("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt, anti switchStatus = false, return");
                return;
            }

            UserDataManager uManager = UserDataManager.getInstance();
            AntiUserData userData;
            synchronized (uManager) {
                userData = uManager.userData;
            }
            int authStatus = userData.getCertificationStatus();
            // Certification status 1 or -1 ends here without upload (adult or not certified, per
            // the log); any other status goes on to upload.
            if (authStatus == 1 || UserDataManager.getInstance().getUserData().getCertificationStatus() == -1) {
                //成年用户或未实名认证用户不需要上传计费信息
                YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt, user is adult or not-certification, return");
                return;
            }
            if (productReceipt != null) {
                // The upload takes a list, so the single receipt is wrapped in a one-element list.
                ArrayList<Yodo1ProductReceipt> receiptArray = new ArrayList<>();
                receiptArray.add(productReceipt);

                Yodo1AntiAddictionNets.getInstance();
                AppSettingManager settingManager = AppSettingManager.getInstance();
                String regionCode;
                // The region code is defaulted again, and written back to the settings, if it is
                // empty at this point.
                if (!TextUtils.isEmpty(settingManager.appSetting.regionCode)) {
                    regionCode = settingManager.appSetting.regionCode;
                } else {
                    settingManager.appSetting.regionCode = "00000000";
                    regionCode = "00000000";
                }
                // The reply is handled by ReceiptReportCallback, which keeps this receipt locally
                // if the upload does not succeed.
                Yodo1AntiAddictionNets.uploadReceipts(receiptArray, regionCode, new ReceiptReportCallback(productReceipt));
            } else {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "reportProductReceipt error, productReceipt is null");
            }
        }
    }

    /**
     * 异步判断用户实名认证身份和防沉迷策略，并根据结果回调恢复或结束游戏
     * 1、使用渠道防沉迷系统时，调用渠道 SDK 实名认证
     * 2、防沉迷开关关闭时，直接恢复游戏
     * 3、否则向服务器查询实名认证信息，成功后启动防沉迷规则
     *
     * @param accountId 用户账号
     * @param callback  SDK实名认证状态回调
     */
    public final void verifyCertificationInfo(final Activity activity, String accountId, Yodo1CertificationCallback callback) {
        // Not initialized: EndGame goes straight to the given callback, without setting certifying
        // or storing the callback, so callback must be non-null here.
        if (!this.initialized) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyCertificationInfo error, Yodo1AntiInduleged System not initialized!");
            callback.onResult(Yodo1AntiAddictionEvent.EventAction.EndGame);
            return;
        }
        // An overlapping call is dropped silently, and its callback is never invoked.
        if (this.certifying) {
            //验证进行中
            return;
        }
        // certifying stays true until dispatchCertification or the switch-off branch below clears
        // it. Until then, further calls are ignored.
        this.certifying = true;
        this.certCallback = callback;
        if (TextUtils.isEmpty(accountId)) {
            //账号空
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyCertificationInfo error, accountId is null");
            dispatchCertification(Yodo1AntiAddictionEvent.EventAction.EndGame);
            return;
        }
        UserDataManager uManager = UserDataManager.getInstance();
        // The same account keeps its cached user data; a different account gets a fresh record.
        boolean isEqual = accountId.equals(uManager.userData.getAccountId());
        if (isEqual) {
            if (Yodo1OpsUser.getInstance().isLogin()) {
                Yodo1OpsUser.getInstance().getYid();
                Yodo1OpsUser.getInstance().getUid();
            }
        } else {
            String yid = "";
            String uid = "";
            if (Yodo1OpsUser.getInstance().isLogin()) {
                // yid and uid are copied only when the user is logged in and the logged-in yid
                // differs from the one stored for the old account. Otherwise the new record gets
                // empty strings, which later sends it down the device-login path instead of the
                // certification query.
                if (!Yodo1OpsUser.getInstance().getYid().equals(uManager.userData.getYid())) {
                    yid = Yodo1OpsUser.getInstance().getYid();
                    uid = Yodo1OpsUser.getInstance().getUid();
                }
            }
            uManager.userData = new AntiUserData();
            uManager.userData.setAccountId(accountId);
            uManager.userData.setYid(yid);
            uManager.userData.setUid(uid);
            // 账号改变,清空登录信息维护
            PlayTimeKeeper playTimeKeeper = uManager.playTimeKeeper;
            // The old account's play-time keeper is marked not ready under its own lock and
            // detached. Its receipt keeper is told to finish reporting and detached as well.
            if (playTimeKeeper != null) {
                synchronized (playTimeKeeper) {
                    if (PlayTimeKeeper.instance != null) {
                        PlayTimeKeeper.instance.ready = false;
                    }
                }
                uManager.playTimeKeeper = null;
            }
            ProductReceiptKeeper receiptKeeper = uManager.productReceiptKeeper;
            if (receiptKeeper != null) {
                receiptKeeper.finishReporting();
                uManager.productReceiptKeeper = null;
            }
        }

        if (ChannelChecker.getInstance().channelLoaded) {
            ChannelChecker checker = ChannelChecker.getInstance();
            YLog.i("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]",
                    "callChannelSdkCertification exist, used [" + checker.channelName + "]SDK certification");
            ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(checker.channelName);
            ChannelIdentifyCallback channelCallback = new ChannelIdentifyCallback();
            // 没有渠道适配器或渠道未处理实名认证时,直接恢复游戏
            if (channelAdapter == null || !channelAdapter.getAccountAdapter().indentifyUser(activity, "", channelCallback)) {
                getInstance().dispatchCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
            }
        } else {
            // Defaults to true, so unreadable rules still lead to the server check rather than a
            // free pass.
            boolean switchStatus = true;
            try {
                switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " verifyCertificationInfo error, getAntiSwitchStatus failed!");
            }
            if (!switchStatus) {
                YLog.w("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", " verifyCertificationInfo, anti switchStatus = false, callback ResumeGame");
                // Calls the callback directly instead of dispatchCertification, so the timer
                // loop's running state is not changed here.
                this.certifying = false;
                if (certCallback != null) {
                    certCallback.onResult(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                }
                return;
            }

            UserDataManager userManager = UserDataManager.getInstance();
            AntiNetCallback loginCallback = new AntiNetCallback() {
                @Override
                public void onResult(final int code, final String msg) {
                    // Code 200 resumes the game, and dispatchCertification then starts or stops
                    // the loop by user type. Any other code starts the certification flow on the
                    // UI thread.
                    if (code == 200) {
                        dispatchCertification(Yodo1AntiAddictionEvent.EventAction.ResumeGame);
                        return;
                    } else {
                        activity.runOnUiThread(new StartCertificationRunnable(activity));
                    }
                }
            };
            CertificationInfoCallback infoCallback = new CertificationInfoCallback(loginCallback);
            // With a stored yid, certification info is queried directly. Without one, the device
            // is logged in with the account id first. Both routes end in infoCallback, which wraps
            // loginCallback.
            if (!TextUtils.isEmpty(userManager.userData.getYid())) {
                CertificationResultCallback resultCallback = new CertificationResultCallback(userManager, infoCallback);
                String certUrl = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/certification/info");
                HashMap<String, String> certParams = new HashMap<>();
                Yodo1HttpManage.getInstance().get(certUrl, Yodo1AntiAddictionNets.getDefaultHeaders(), certParams,
                        new CertificationInfoHttpCallback(resultCallback));
            } else {
                UserDataManager.loginDevice(userManager.userData.getAccountId(), new UserInfoCallback(userManager, infoCallback));
            }
        }
    }

    /**
     * 调用该方法前，必须确认防沉迷SDK已经成功初始化以及实名认证成功
     *
     * @param amount   金额
     * @param currency 币种
     * @param callback 验证结果回调
     */
    public final void verifyPurchase(int amount, String currency, final Yodo1VerifyPurchaseCallback callback) {
        // Before init, the purchase is refused with a message; callback is used here without a
        // null check.
        if (!this.initialized) {
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyPurchase error, Yodo1AntiInduleged System not initialized!");
            callback.onResult(false, "防沉迷SDK尚未成功初始化");
            return;
        }

        // An overlapping verification is dropped, and its callback is never invoked.
        if (this.purchaseVerifying) {  //验证购买信息正在进行中
            return;
        }
        this.purchaseVerifying = true;

        // When a channel SDK is in use, every purchase is allowed immediately.
        if (ChannelChecker.getInstance().channelLoaded) {
            YLog.i("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]",
                    "callChannelSdkVerifyPurchase exist, used [" + ChannelChecker.getInstance().channelName + "]SDK verify purchase");
            this.purchaseVerifying = false;
            callback.onResult(true, "");
        } else {
            // Defaults to true, so if the rules cannot be read, the server check below still runs.
            boolean switchStatus = true;
            try {
                switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyPurchase error, getAntiSwitchStatus failed!");
                this.purchaseVerifying = false;
            }
            if (!switchStatus) {
                YLog.w("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyPurchase, anti switchStatus = false, callback allowed");
                this.purchaseVerifying = false;

                if (callback != null) {
                    callback.onResult(true, "");
                }
                return;
            }

            Yodo1AntiAddictionNets.getInstance();
            AntiNetCallback resultCallback = new AntiNetCallback() {
                @Override
                public void onResult(final int code, final String msg) {
                    // Cleared first, so the next purchase can be verified whatever happens while
                    // parsing below.
                    purchaseVerifying = false;

                    // Non-200 codes and parse failures leave the purchase refused with the generic
                    // retry text. For example, a data object with hasLimit false allows the
                    // purchase with alertMsg as tips, hasLimit true refuses it with that message,
                    // and a reply without data throws inside the try, so it stays refused with the
                    // generic text.
                    boolean isAllowed = false;
                    String tips = "请求失败, 请稍候重试";
                    YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", "verifyPurchase , code = " + code + ", response = " + msg);
                    if (code == 200) {
                        try {
                            JSONObject result = new JSONObject(msg);
                            JSONObject data = result.optJSONObject("data");
                            isAllowed = !data.optBoolean("hasLimit");
                            tips = data.optString("alertMsg");
                        } catch (Exception e) {
                            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]", e);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(isAllowed, tips);
                    }
                }
            };
            String moneyUrl = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/money/info");
            HashMap<String, String> moneyParams = new HashMap<>();
            // The amount is sent as its decimal string, for example 600 becomes "600"; currency is
            // passed unchanged.
            moneyParams.put("money", "" + amount);
            moneyParams.put("currency", currency);
            Yodo1HttpManage.getInstance().get(moneyUrl, Yodo1AntiAddictionNets.getDefaultHeaders(), moneyParams,
                    new HelperResultListener(resultCallback));
        }
    }

}
