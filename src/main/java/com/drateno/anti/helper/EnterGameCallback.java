/*
 * Handles the server's answer to an enter-game report. It clears the helper's pending flag in
 * every case. Only a 200 sets the enter-game flag and reports success; any other code reports a
 * network-disconnected failure.
 */
package com.drateno.anti.helper;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.manager.UserDataManager;

/**
 * 进入游戏回调
 */
public final class EnterGameCallback implements AntiNetCallback {

	public final Yodo1AntiAddictionHelper helper;
	public final Yodo1UserBehaviourCallback callback;

	public EnterGameCallback(Yodo1AntiAddictionHelper helper, Yodo1UserBehaviourCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onResult(int code, String response) {

		helper.behaviourReportPending = false;
		if(code == 200) {
			UserDataManager.getInstance().getUserData().setEnterGameFlag(true);

			callback.onBehaviourResult(true, "");
			return;
		} else {
			//network error
			callback.onBehaviourResult(false, "网络连接已断开，请稍候重试");
		}
	}
}
