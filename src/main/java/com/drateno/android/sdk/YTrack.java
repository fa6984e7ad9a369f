/*
 * Wraps the ThinkingData SDK behind static calls that share one SDK instance and an enabled flag.
 * init must run first. It reads the online TD_Switch and resolves the app id and server URL from
 * online config, falling back to basic config. It then stops in processes other than the main one,
 * builds the TDConfig, and registers device-level super properties and auto-tracked events. Every
 * public call after that returns early, or returns null, unless the switch was on and the instance
 * exists. Calls made before init, or after init bailed out, are therefore silently dropped.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YTrack {
	/**
	 * Null until init completes. isInitialized tests only this field.
	 */
	private static ThinkingAnalyticsSDK 				thinkingAnalytics;
	/**
	 * init can set this to true and still return before creating the SDK instance, for example on
	 * an empty app id or outside the main process. That is why every public call checks both this
	 * flag and isInitialized.
	 */
	private static boolean 								enabled = false;
	
	
	private static String getAppId(Context context) {
		String key = "dmp_key_thinkingdata_appId";
		String defaultValue = YPropertiesUtils.getInstance().getBasicConfigValue(key);
		// The online TD_AppId value takes precedence. The basic-config value is only the default
		// passed in.
		return Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_AppId", defaultValue);
	}

	private static boolean isInitialized() {
		return thinkingAnalytics != null;
	}
	
	private static String getServerUrl(Context context) {
		String key = "dmp_key_thinkingdata_url";
		String defaultValue = YPropertiesUtils.getInstance().getBasicConfigValue(key);
		
		// An empty basic-config URL is replaced by a built-in default, and the online TD_ConfigUrl
		// can still override the result.
		if (TextUtils.isEmpty(defaultValue)) {
			defaultValue = "https://track.example/";
		}
		
		return Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_ConfigUrl", defaultValue);
	}
	
	private static boolean isSwitchOn(Context context) {
		String enabled = Yodo1OnlineConfig.getInstance().getConfigParam(context, "TD_Switch","on");
		YLog.i("[Yodo1ThinkingData]", "enabled = " + enabled);
		// Only the exact string "on" enables tracking. "on" is also the default passed in for the
		// online lookup.
		return enabled.equals("on");
	}
	
	private static void registerSuperProperties(Context context) {
        YLog.i("[Yodo1ThinkingData]", "registerSuperProperties is called.");

        try {
            JSONObject superProperties = new JSONObject();

            String deviceId = YDeviceUtils.getDeviceId(context);

            // If one put throws, the properties added before it are kept and the rest are skipped.
            // The partial object is still registered below.
            try {
                //设置设备id为公共属性
                superProperties.put("device_id", deviceId);
                superProperties.put("channel_code", YSdkUtils.getChannelCode(context));
                superProperties.put("gameKey", Yodo1Builder.getInstance().getGameAppkey());
                superProperties.put("sdkVersion", YSdkUtils.getSdkVersion(context));
                superProperties.put("publishChannelCode", YSdkUtils.getPublishCode(context));
                superProperties.put("signature_sha1", YEncodeUtil.sha(context));

            } catch (JSONException e) {
                YLog.i("[Yodo1ThinkingData]", e);
            }

            thinkingAnalytics.setSuperProperties(superProperties);
            // identify receives the same device id that was placed in the super properties.
            thinkingAnalytics.identify(deviceId);
            YLog.i("[Yodo1ThinkingData]", "setSuperProperties done,sp:" + superProperties);

        } catch (Exception e1) {
            // Any other failure skips both setSuperProperties and identify, but auto-tracking
            // below is still enabled.
            YLog.i("[Yodo1ThinkingData]", e1);
        }

        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);

        thinkingAnalytics.enableAutoTrack(eventTypeList);
    }
	
	public static String getAnonymousId() {
		if (!enabled || !isInitialized())
			return null;

		YLog.i("[Yodo1ThinkingData]", "The getAnonymousId method is called...");
		return thinkingAnalytics.getDistinctId();
	}
	
	public static String getDeviceId() {
		if (!enabled || !isInitialized())
			return null;

		YLog.i("[Yodo1ThinkingData]", "The getDeviceId method is called...");
		return thinkingAnalytics.getDeviceId();
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	
	public static void init(Context context) {
		// Repeat calls are refused only once the instance exists. A call that returned early
		// without creating the instance can be retried.
		if (isInitialized()) {
			YLog.e("[Yodo1ThinkingData]", "SDK have been initialized,禁止多次初始化,不启动");
			return;
		}

		YLog.i("[Yodo1ThinkingData]", "The init method is called...");

		if (isSwitchOn(context)) {
			enabled = true;
			YLog.i("[Yodo1ThinkingData]", "turn on....");
		} else {
			enabled = false;
			YLog.i("[Yodo1ThinkingData]", "turn off....");
			return;
		}

		String serverURL = getServerUrl(context);
		String appId = getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            YLog.e("[Yodo1ThinkingData]", "TA_APP_ID is null,return.");
            return;
        }

        // Always false, so the check below stops init in any process whose name differs from the
        // package name, and the TDConfig is set to single-process.
        boolean isMultiProcess = false;

        String processName = YAppUtils.getCurrentProcessName(context);
        boolean defaultProcess = TextUtils.equals(processName, YAppUtils.getPackageName(context));
        if (!defaultProcess &&  !isMultiProcess) {
            YLog.i("[Yodo1ThinkingData]", "app被后台唤醒或者子进程启动,进程名称:" + processName);
            return;
        }

        YLog.i("[Yodo1ThinkingData]", "Initialize ThinkingData SDK with AppKey:" + appId + " serverURL:" + serverURL);

        TDConfig config = TDConfig.getInstance(context, appId, serverURL);
        config.setTrackOldData(true);

        // With debug logging on, the SDK uses DEBUG mode with its track log enabled. Otherwise it
        // uses NORMAL mode with the log off.
        if (YLog.isOnDebug()) {
            //开启debug模式，并且数据实时入库
            config.setMode(TDConfig.ModeEnum.DEBUG);
            ThinkingAnalyticsSDK.enableTrackLog(true);
        } else {
            //开启release模式
            config.setMode(TDConfig.ModeEnum.NORMAL);
            ThinkingAnalyticsSDK.enableTrackLog(false);
        }

        config.setMutiprocess(isMultiProcess);

        // Assigned only after the config is complete. isInitialized becomes true at this point,
        // just before the super properties are registered.
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(config);

        registerSuperProperties(context);
    }

	/**
	 * 登录
	 * 
	 * @param loginId 登录账号
	 */
	public static void login(String loginId) {
		
		if (!enabled || !isInitialized())
			return;

		YLog.i("[Yodo1ThinkingData]", "loginId：" + loginId);
		
		thinkingAnalytics.login(loginId);

	}

	/**
	 * 登出
	 */
	public static void loginOut() {

		if (!enabled || !isInitialized())
			return;
		
		YLog.i("[Yodo1ThinkingData]", "The loginOut method is called...");
		
		thinkingAnalytics.logout();

	}

	/**
	 * 用户属性采集
	 * 
	 * @param properties 用户属性
	 */
	public static void profileSet(JSONObject properties) {
		
		if (!enabled || !isInitialized())
			return;
		YLog.i("[Yodo1ThinkingData]", "The profileSet method is called...");
		
		thinkingAnalytics.user_set(properties);
	}
	
	/**
	 * 用户属性采集,只设置一次
	 */
	public static void profileSetOnce(JSONObject properties) {
		// Unlike profileSet, this method and profileAdd write nothing to the log.
		if (!enabled || !isInitialized())
			return;
		thinkingAnalytics.user_setOnce(properties);
	}

	/**
	 * 用户属性累加
	 */
	public static void profileAdd(JSONObject properties) {
		if (!enabled || !isInitialized())
			return;
		thinkingAnalytics.user_add(properties);
	}

	/**
	 * 公共属性
	 */
	public static void setSuperProperties(JSONObject properties) {
		if (!enabled || !isInitialized())
			return;
		thinkingAnalytics.setSuperProperties(properties);
	}

	/**
	 * 事件
	 * @param eventName	:事件类型
	 * @param properties :参数
	 */
	public static void track(String eventName, JSONObject properties) {
		if (!enabled || !isInitialized())
			return;
		YLog.i("[Yodo1ThinkingData]", "The track method is called:" + eventName);

		// properties and the activity currently held by Yodo1Builder are passed to
		// appendReportFields before sending. That activity is null if setActivity was never
		// called.
		YOnlineConfigUtils.appendReportFields(Yodo1Builder.getInstance().getActivity(), properties);
		thinkingAnalytics.track(eventName, properties);
	}
}
