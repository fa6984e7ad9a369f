/*
 * Runs after a rules request and chains the holiday-data load. Codes 200 and -100 both count as
 * success at each stage. A rules failure returns -1 at once. Otherwise the local holiday file is
 * created from assets if missing. The data is then loaded from the server, or through the local
 * callback alone when offline. The final holiday outcome is collapsed to 200 or -1 for the outer
 * callback.
 */
package com.drateno.anti.helper;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.HolidaysServerCallback;
import com.drateno.anti.manager.LocalHolidaysCallback;
import com.drateno.anti.net.HolidaysHttpCallback;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.AssetsFileUtils;
import com.drateno.anti.utils.FileDataUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 获取防沉迷规则成功之后，紧接着获取节假日的调休信息数据
 */
public final class HolidayRequestCallback implements AntiNetCallback {

	public final Context context;
	public final AntiNetCallback callback;

	public HolidayRequestCallback(Context context, AntiNetCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResult(int code, String response) {
		if(code == 200 || code == -100){
			//获取节假日信息
			if (HolidaysManager.instance == null) {
				HolidaysManager.instance = new HolidaysManager();
			}
			HolidaysManager holidaysManager = HolidaysManager.instance;
			// Both success codes are normalised to 200, so the outer callback only ever sees 200
			// or -1.
			AntiNetCallback holidaysCallback = new AntiNetCallback() {
				@Override
				public void onResult(int code, String response) {
					if(code == 200 || code == -100){
						callback.onResult(200, "");
					}else{
						//获取节假日信息失败
						callback.onResult(-1, "获取节假日信息失败");
					}
				}
			};
			//本地没有节假日文件时，先从assets中复制一份
			if (!new File(TextAppender.concatenate(new StringBuilder().append(context.getFilesDir().getAbsolutePath()), File.separator, "anti_holidays.json")).exists()) {
				// Seeding from the bundled asset leaves a local file to read when the network is
				// down.
				FileDataUtils.writeFile(context, "anti_holidays.json", AssetsFileUtils.loadAssets(context, "anti_holidays.json"));
			}
			LocalHolidaysCallback localCallback = new LocalHolidaysCallback(holidaysManager, context, holidaysCallback);
			if (!YNetWorkUtils.isNetworkConnected(context)) {
				YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "HolidaysLoader.request, Network Not-Connected.");
				// Offline, the server step is skipped, and the local callback is called directly
				// with -1.
				localCallback.onResult(-1, "Network Not-Connected");
			} else {
				// The server callback is built with the local callback, so the server result
				// reaches holidaysCallback through it.
				HolidaysServerCallback serverCallback = new HolidaysServerCallback(holidaysManager, context, localCallback);
				String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/config/holidays");
				HashMap<String, String> params = new HashMap<>();
				Yodo1HttpManage.getInstance().get(url, Yodo1AntiAddictionNets.getDefaultHeaders(), params, new HolidaysHttpCallback(serverCallback));
			}
		}else{
			//获取防沉迷规则失败
			callback.onResult(-1, "获取防沉迷规则失败");
		}
	}
}
