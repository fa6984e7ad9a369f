/*
 * Handles the server's answer to an exit-game report. It clears the pending flag in every case. On
 * 200 it clears the enter-game flag and the looper's needReport, which stops await-time accrual,
 * then reports success. Any other code reports a network-disconnected failure.
 */
package com.drateno.anti.helper;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.manager.UserDataManager;

/**
 * 退出游戏回调
 */
public final class ExitGameCallback implements AntiNetCallback {

	public final Yodo1AntiAddictionHelper helper;
	public final Yodo1UserBehaviourCallback callback;

	public ExitGameCallback(Yodo1AntiAddictionHelper helper, Yodo1UserBehaviourCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onResult(int code, String response) {

		helper.behaviourReportPending = false;
		if(code == 200) {
			UserDataManager.getInstance().getUserData().setEnterGameFlag(false);
			AntiAddictionService service = helper.looperService;
			if(service != null) {
				service.needReport = false;
			}

			callback.onBehaviourResult(true, "");
		} else {
			//network error
			callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
		}
	}
}
