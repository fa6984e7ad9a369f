/*
 * Default account hooks for a channel adapter, meant to be overridden method by method. Every
 * boolean method here returns false and submitUser does nothing. logout is the one exception: it
 * also reports a result to its callback. The account adapter in this document overrides only
 * support, login state, login and role reporting, so every other call falls back to these
 * defaults.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.User;

public class AccountAdapterBase {

	public boolean hasSupport(){
		return false;
	}

	public boolean login(final Activity activity, boolean silentLogin, String channelParam, final ChannelSDKLoginCallback loginCallback) {
		return false;
	}

	public boolean loginCallback(Activity activity, boolean silentLogin, String channelParam, int resultCode, String resultMessage) {
		return false;
	}

	public void submitUser(Activity activity, User user) {
		
	}
	
	/**
	 * Calls back with result code 1 and a fixed message before returning false, so a caller
	 * waiting on this callback is still answered when the channel has no logout of its own.
	 */
	public boolean logout(Activity activity, final ChannelSDKPayCallback callback) {
		if (callback != null) {
			callback.onResult(1, 0, "渠道没有实现登出方法, 默认成功");
		}
		return false;
	}

	public boolean isLoggin(Context ctx) {
		return false;
	}

	public boolean updateScore(final Activity activity, String leaderboardID, long score) {
		return false;
	}

	public boolean openLeaderboards(Activity activity) {
		return false;
	}

	public boolean openAssignLeaderboards(Activity activity, String leaderboardID) {
		return false;
	}

	public boolean achievementsUnlock(final Activity activity, String achievementID, int percentComplete) {
		return false;
	}

	public boolean achievementsOpen(Activity activity) {
		return false;
	}

	public boolean getAchievementSteps(final Activity activity, final ChannelSDKPayCallback callback) {
		return false;
	}

	public boolean loadToCloud(Context context, String key,final ChannelSDKPayCallback callback) {
		return false;
	}

	public boolean saveToCloud(Context context, String key, String data) {
		return false;
	}

	public boolean screenRecording(Activity activity) {
		return false;
	}

	public boolean indentifyUser(Activity activity ,String playId,ChannelSDKIndentifyUserCallback callback){
		return false;
	}

	public boolean saveLoginUserInfo(Activity activity ,User user,String extra){
		return false;
	}
}
