/*
 * Handles the result of re-sending a stored offline behaviour row when the user comes online. On
 * 200 it deletes the row matching sessionId and passes 200 on. Otherwise it passes the same code
 * on, with a message asking the user to check the network.
 */
package com.drateno.anti.helper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.AntiDatabase;

/**
 * 用户上线时补报离线行为的回调
 */
public final class BeforeOfflineReportCallback implements AntiNetCallback {

	public final AntiNetCallback callback;

	/**
	 * Session of the stored offline row that is re-sent; the row is deleted once it is reported.
	 */
	public String sessionId;

	/**
	 * The parameter is typed as OnlineRequestCallback, but it is stored and called only through
	 * AntiNetCallback.
	 */
	public BeforeOfflineReportCallback(OnlineRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(int code, String response) {
		YLog.i("[Yodo1AntiAddiction][CNAntiAddictionHelper]", "user online, reportBeforeOfflineBehaviour, code = " + code + ", response = " + response);
		if(code == 200) {
			// sessionId must be set before this runs, or the delete matches no intended row.
			AntiDatabase.getInstance().execute("delete from AntiCNUserBehaviour where sessionId=?", new Object[]{sessionId});
			callback.onResult(200, "");
		} else {
			YLog.e("[Yodo1AntiAddiction][CNAntiAddictionHelper]", "reportBeforeOfflineBehaviour, report make up behavior error");
			callback.onResult(code, "请求失败，请检查网络情况");
		}
	}
}
