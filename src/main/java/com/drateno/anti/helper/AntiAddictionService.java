/*
 * Drives the periodic anti-addiction work on a timer thread: each LooperTask tick may sync server
 * time and upload play data, refresh the rules, run the forbidden-time and played-time checks, and
 * report the user offline. The time-gated steps use the last*Time fields, compared against their
 * period constants. The running, needReport and offlineCheckRunning flags are shared with
 * callbacks and other helpers. When either check in the PlayTimeChecker returns false, running is
 * cleared. After that, only the offline branch can still act on later ticks.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.exception.CacheSaveException;
import com.drateno.anti.manager.RemoteRulesCallback;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.ServerTimeCallback;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.ConfigInfoHttpCallback;
import com.drateno.anti.net.AppTimeHttpCallback;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.Yodo1AntiAddictionNets;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AntiAddiction Service
 */
public final class AntiAddictionService {

	public final Context context;
	public final PlayChecker checker;

	/**
	 * The checker is stored as a PlayChecker, but LooperTask casts it back to PlayTimeChecker, so
	 * it must stay a PlayTimeChecker.
	 */
	public AntiAddictionService(Activity activity, PlayTimeChecker checker) {
		context = activity;
		this.checker = checker;
	}

	/**
	 * Is checking the status of the playtime
	 */
	public boolean running = false;

	/**
	 * While true, every running tick calls increaseAwaitTime before the checks. ExitGameCallback
	 * clears it after a successful exit report.
	 */
	public boolean needReport = false;

	public boolean started = false;

	/**
	 * 最近一次向服务端更新数据的时间
	 */
	public long lastServerSyncTime = 0;
	/**
	 * Both stamps start at 0, so the first running tick always issues a rules refresh, and an
	 * offline check is allowed as soon as its other conditions hold.
	 */
	public long lastRulesUpdateTime = 0;
	public long lastOfflineCheckTime = 0;

	/**
	 * Worker thread
	 */
	public Timer timer;

	/**
	 * Set just before an offline report is sent and cleared in its callback, so at most one
	 * offline report is in flight.
	 */
	public boolean offlineCheckRunning = false;

	/**
	 * Period time interval between reports to server
	 */
	private static final long REPORT_SERVER_PERIOD = 300000L;		//5 min
	private static final long UPDATE_RULES_PERIOD = 1800000L;		//30 min
	private static final long OFFLINE_CHECK_PERIOD = 30000;		 // 30S

	public interface PlayChecker {}

	/**
	 * Only called by the timer. A tick that stops on a failed check returns early and skips the
	 * offline branch for that tick.
	 */
	public final class LooperTask extends TimerTask {

		@Override
		public void run() {
			//check forbiddenTime and playedTime
			if (running) {
				//report to server
				if (System.currentTimeMillis() - lastServerSyncTime > REPORT_SERVER_PERIOD) {

					//correct serverTime
					AntiNetCallback reportCallback = new AntiNetCallback() {
						@Override
						public void onResult(int code, String response) {
							//report
							if (TimeClock.synced) {
								if(!TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {

									try {
										UserDataManager.getInstance().getPlayTimeKeeper().verifyPlayedTime();
									} catch(CacheSaveException ex) {
										YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]",
												"auto-reportServer playtime failed, " + ex.getMessage());
									}

									// Kept in its own try block so that a failed playtime upload
									// still lets the receipts be reported.
									try {
										UserDataManager.getInstance().getProductReceiptKeeper().reportProductReceipts();
									} catch(CacheSaveException ex) {
										YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]",
												"auto-reportServer productReceipt failed, " + ex.getMessage());
									}

									lastServerSyncTime = System.currentTimeMillis();
								} else {
									YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]", "report date to server failed, beacause is yid is null, user not-login UserCenter");
								}
							} else {
								//Let's skip over upload data to server,
								// because is correct serverTime failed!
								YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]", "Yodo1AntiAddictionLooperTask loop, Let's skip over upload data to server, because is correct serverTime failed!");
							}
						}
					};
					// The stamp is taken before the request, so a failed or slow request still
					// waits a full five minutes before the next try. A successful report stamps it
					// again.
					lastServerSyncTime = System.currentTimeMillis();
					ServerTimeCallback serverTimeCallback = new ServerTimeCallback(reportCallback);
					String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/time/getAppTime");
					HashMap<String, String> params = new HashMap<>();
					// Chain: the GET result goes to AppTimeHttpCallback, then ServerTimeCallback,
					// then reportCallback. Data is uploaded only if TimeClock.synced is true by
					// then and a yid is present.
					Yodo1HttpManage.getInstance().get(url, Yodo1AntiAddictionNets.getDefaultHeaders(), params, new AppTimeHttpCallback(serverTimeCallback));
				}

				//update rules
				if (System.currentTimeMillis() - lastRulesUpdateTime > UPDATE_RULES_PERIOD) {
					// Stamped before the request, as with server sync, so a failed refresh is
					// retried only after thirty minutes.
					lastRulesUpdateTime = System.currentTimeMillis();
					RulesManager rulesManager = RulesManager.getInstance();
					RulesUpdateCallback rulesCallback = new RulesUpdateCallback();
					if (!YNetWorkUtils.isNetworkConnected(context)) {
						YLog.i("[Yodo1AntiAddiction][RulesManager]", "RulesLoader.request, Network Not-Connected.");
						// With no network the request is skipped, and the callback is called
						// directly so the failure is still logged.
						rulesCallback.onResult(-1, "Network Not-Connected");
					} else {
						RemoteRulesCallback remoteCallback = new RemoteRulesCallback(rulesManager, context, rulesCallback);
						String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/config/info");
						HashMap<String, String> params = new HashMap<>();
						Yodo1HttpManage.getInstance().get(url, Yodo1AntiAddictionNets.getDefaultHeaders(), params, new ConfigInfoHttpCallback(remoteCallback));
					}
				}

				boolean flag = true;

				try {
					// If the keeper is not ready, no await time is added and neither check runs on
					// this tick.
					flag = UserDataManager.getInstance().getPlayTimeKeeper().isReady();

					if(flag) {
						if(needReport) {
							UserDataManager.getInstance().getPlayTimeKeeper().increaseAwaitTime();
						}
						// The forbidden-time check runs first. If it returns false, the
						// played-time check is skipped and running stays false until something
						// sets it again.
						flag = ((PlayTimeChecker) checker).checkForbiddenTime();
						if(!flag) {
							running = false;
							return;
						}
						flag = ((PlayTimeChecker) checker).checkPlayedTime();
						if(!flag) {
							running = false;
							return;
						}
					}
				} catch(CacheSaveException ex) {
					YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]", "Timer process miss, " + ex.getMessage());
				}
			}

			// The offline check runs only while the main activity is in the background.
			if(!Yodo1AntiAddictionHelper.getInstance().isNeedInitForegroundTime) {
				//check for offline
				boolean online = UserDataManager.getInstance().getUserData().isOnline();

				if (online) {
					//check for offline
					long variance = System.currentTimeMillis() - Yodo1AntiAddictionHelper.getInstance().backgroundTimestamp;
					// A negative variance means the clock is now earlier than backgroundTimestamp.
					// Example: backgrounded 90 s ago gives variance 90000 > 60000, so a report is
					// sent if the last one was at least 30 s ago.
					if ((variance < 0 || variance > 60 * 1000) && !offlineCheckRunning) {
						if (System.currentTimeMillis() - lastOfflineCheckTime >= OFFLINE_CHECK_PERIOD) {
							offlineCheckRunning = true;
							lastOfflineCheckTime = System.currentTimeMillis();
							// reportOffline is static, but the helper instance is created first in
							// case the report relies on it.
							if (AntiAddictionHelper.instance == null) {
								AntiAddictionHelper.instance = new AntiAddictionHelper();
							}
							AntiAddictionHelper.reportOffline(new AntiNetCallback() {
								@Override
								public void onResult(int code, String response) {
									YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]", "Yodo1AntiAddictionLooperTask, auto-offline.");
									offlineCheckRunning = false;
								}
							});
						}
					}
				}
			}

		}
	}
}
