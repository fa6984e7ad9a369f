/*
 * Logs the outcome of a periodic rules refresh. Only code 200 counts as success, and nothing else
 * is done with the result.
 */
package com.drateno.anti.helper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

/**
 * 更新防沉迷规则回调
 */
public final class RulesUpdateCallback implements AntiNetCallback {
	@Override
	public void onResult(int code, String response) {
		YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionService]",
				code == 200 ? "auto-updateRules successful" : " auto-updateRules failed, response = " + response);
	}
}
