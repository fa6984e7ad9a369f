package com.drateno.android.sdk.ops.usercenter;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-center requests on Yodo1OPSBuilder's uc host. Each body is {"data":{...},"sign":md5}; an
 * answer counts as success only when its error_code is 0.
 */
public class UserCenterApi {

	private static UserCenterApi instance = null;

	private UserCenterApi() {
	}

	public static UserCenterApi getInstance() {
		if (instance == null)
			instance = new UserCenterApi();
		return instance;
	}

	/**
	 * 渠道登录(渠道账号换取用户中心账号)
	 */
	public void opsLogin(String uid, String token, String extra, String sdkMode, String channelVersion, String gameAppkey,
						 String regionCode, String channelCode, final HttpYodo1Listener listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			data.put("token", token);
			data.put("extra", extra);
			data.put("sdk_mode", sdkMode);
			data.put("channel_version", channelVersion);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		// uid is also the value the sign is built from.
		post(Yodo1OPSBuilder.getInstance().channelLoginUrl(), data, uid, gameAppkey, regionCode, channelCode, listener);
	}

	/**
	 * 设备登录
	 */
	public void deviceLogin(String deviceId, String gameAppkey, String regionCode, String publishCode, final HttpYodo1Listener listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("device_id", deviceId);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		// The device id is the sign value, and publishCode is sent as channel_code.
		post(Yodo1OPSBuilder.getInstance().deviceLoginUrl(), data, deviceId, gameAppkey, regionCode, publishCode, listener);
	}

	/**
	 * Same body as the listener form. The caller gets only Success or Failed plus the response
	 * text.
	 */
	public void deviceLogin(String deviceId, String gameAppkey, String regionCode, String publishCode, final Yodo1OpsCallback callback) {
		JSONObject data = new JSONObject();
		try {
			data.put("device_id", deviceId);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		post(Yodo1OPSBuilder.getInstance().deviceLoginUrl(), data, deviceId, gameAppkey, regionCode, publishCode, callback);
	}

	/**
	 * 账号密码登录
	 */
	public void login(String username, String password, String gameAppkey, String regionCode, String channelCode, final HttpYodo1Listener listener) {
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("password", password);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		// username is the sign value.
		post(Yodo1OPSBuilder.getInstance().yodo1LoginUrl(), data, username, gameAppkey, regionCode, channelCode, listener);
	}

	/**
	 * 获取验证码, type: 1注册, 2找回密码, 3游客转正
	 */
	public void getVerificationCode(String phone, String gameAppkey, String regionCode, String channelCode, String type, String areaCode,
									final Yodo1OpsCallback callback) {
		JSONObject data = new JSONObject();
		try {
			data.put("phone", phone);
			data.put("type", type);
			data.put("area_code", areaCode);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		// phone is the sign value here, as it is for register and updatePassword.
		post(Yodo1OPSBuilder.getInstance().getVerificationCodeUrl(), data, phone, gameAppkey, regionCode, channelCode, callback);
	}

	/**
	 * 手机号注册
	 */
	public void register(String phone, String password, String code, String gameAppkey, String regionCode, String channelCode,
						 final Yodo1OpsCallback callback) {
		post(Yodo1OPSBuilder.getInstance().yodo1RegWithPhoneUrl(), phoneData(phone, password, code), phone, gameAppkey, regionCode, channelCode, callback);
	}

	/**
	 * 修改密码
	 */
	public void updatePassword(String phone, String password, String code, String gameAppkey, String regionCode, String channelCode,
							   final Yodo1OpsCallback callback) {
		post(Yodo1OPSBuilder.getInstance().updatePasswordUrl(), phoneData(phone, password, code), phone, gameAppkey, regionCode, channelCode, callback);
	}

	/**
	 * 游客账号转为手机号账号
	 */
	public void convertForPhonenumber(String uid, String deviceId, String phone, String password, String code, String gameAppkey,
									  String regionCode, String channelCode, final Yodo1OpsCallback callback) {
		// uid and device_id are added to the phone body, but phone, not uid, is still the sign
		// value.
		JSONObject data = phoneData(phone, password, code);
		try {
			data.put("uid", uid);
			data.put("device_id", deviceId);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		post(Yodo1OPSBuilder.getInstance().convertUrl(), data, phone, gameAppkey, regionCode, channelCode, callback);
	}

	/**
	 * 实名认证
	 */
	public void verifiedUserInfo(String yid, String signinType, String idType, String idCard, String realName, final Yodo1OpsCallback callback) {
		JSONObject data = new JSONObject();
		try {
			data.put("yid", yid);
			data.put("signin_type", signinType);
			data.put("id_type", idType);
			data.put("id_card", idCard);
			data.put("real_name", realName);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		// The app key, region and channel come from the Builder rather than from parameters, and
		// yid is the sign value.
		post(Yodo1OPSBuilder.getInstance().verifiedUrl(), data, yid, Yodo1Builder.getInstance().getGameAppkey(),
				Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), callback);
	}

	/**
	 * Shared body for the phone flows. Callers may add keys to it before it is posted.
	 */
	private JSONObject phoneData(String phone, String password, String code) {
		JSONObject data = new JSONObject();
		try {
			data.put("phone", phone);
			data.put("password", password);
			data.put("verification_code", code);
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		return data;
	}

	private void post(String url, JSONObject data, String signValue, String gameAppkey, String regionCode, String channelCode,
					  final Yodo1OpsCallback callback) {
		// Wraps the callback as a listener. The numeric error code and parsed JSON are dropped,
		// and a null callback means the result is ignored.
		post(url, data, signValue, gameAppkey, regionCode, channelCode, new HttpYodo1Listener() {
			@Override
			public void onFailure(int errorCode, String responseString) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
			}

			@Override
			public void onSuccess(int errorCode, String responseString, JSONObject response) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseString);
			}
		});
	}

	private void post(String url, JSONObject data, String signValue, String gameAppkey, String regionCode, String channelCode,
					  final HttpYodo1Listener listener) {
		JSONObject params = new JSONObject();
		try {
			// These keys are written into the caller's data object itself, so a reused JSONObject
			// keeps them.
			data.put("game_appkey", gameAppkey);
			data.put("region_code", regionCode);
			data.put("channel_code", channelCode);
			params.put("data", data);
			// For example, signValue "u1" with app key "k" hashes the text "drateno.comu1k". A
			// null in either one becomes "null" in that text.
			params.put("sign", YEncodeUtil.MD5Encode("drateno.com" + signValue + gameAppkey));
		} catch (JSONException e) {
			YLog.i("[UserCenterApi]", e);
		}
		Yodo1HttpManage.getInstance().post(url, params.toString(), new Yodo1RequestListener() {
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
				String responseString = yodo1SDKResponse.getResponseString();
				JSONObject response = null;
				try {
					response = new JSONObject(responseString);
				} catch (Exception e) {
					YLog.i("[UserCenterApi]", "response is not json: " + responseString);
				}
				// A body that is not JSON, or that has no error_code, is treated as code -1.
				int errorCode = response != null ? response.optInt("error_code", -1) : -1;
				// Both conditions must hold: the transport reports success and error_code is
				// exactly 0. Anything else goes to onFailure with the same code.
				if (yodo1SDKResponse.isSuccess() && errorCode == 0) {
					// listener is called without a null check, so it must not be null.
					listener.onSuccess(errorCode, responseString, response);
				} else {
					listener.onFailure(errorCode, responseString);
				}
			}
		});
	}
}
