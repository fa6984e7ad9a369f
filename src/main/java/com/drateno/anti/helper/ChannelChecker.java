/*
 * Decides whether a channel name needs anti-addiction handling by looking it up in the bundled
 * anti_channels.json asset. A lazily created shared instance carries channel state.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.utils.AssetsFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelChecker {

	public boolean channelLoaded = false;

	public static ChannelChecker getInstance() {
		if(instance == null) {
			instance = new ChannelChecker();
		}

		return instance;
	}

	/**
	 * 判断当前渠道是否需要防沉迷
	 */
	public static boolean isChannelExist(Activity activity, String currentChannelName) {

		// The asset is expected to be an object whose "channels" array holds the names. Each call
		// reads and parses the file again.
		String entry = "anti_channels.json";
		String content = AssetsFileUtils.loadAssets(activity, entry);

		if(TextUtils.isEmpty(content)) {
			YLog.e("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]", "existChannel read File error, file not-exist or content is null");
			return false;
		}

		boolean exist = false;

		try {
			JSONObject object = new JSONObject(content);
			JSONArray array = object.optJSONArray("channels");
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i++) {
					String name = array.optString(i);
					if(!TextUtils.isEmpty(name)) {
						// Case-sensitive exact match. Empty entries are skipped, and a parse error
						// is logged and yields false.
						if(name.equals(currentChannelName)) {
							exist = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			YLog.e("[Yodo1AntiAddiction][ChannelAntiAddictionHelper]", e);
		}

		return exist;
	}

	public static ChannelChecker instance;
	
	public String channelName;
}
