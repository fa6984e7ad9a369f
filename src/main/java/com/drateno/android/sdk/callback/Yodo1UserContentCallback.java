package com.drateno.android.sdk.callback;

/**
 * Receives a login result. userName may be empty, and extras is currently empty.
 */
public interface Yodo1UserContentCallback {
	
	/**
	 * 登陆结果回调
	 * @param isResult 是否成功
	 * @param resultCode 登陆成功标识
	 * @param userType 用户类型
	 * @param userId 用于标识用户
	 * @param userName 用户名称可为空
	 * @param sessionId 登陆标识
	 * @param platform 谷歌 facebook 用户邮箱，etc。
	 * @param location 用户所处地理位置
	 * @param extras  保留参数，目前为空。
     */
	void onResult(boolean isResult, int resultCode, int userType, String userId, String userName, String sessionId, String platform, String location, String extras);

}
