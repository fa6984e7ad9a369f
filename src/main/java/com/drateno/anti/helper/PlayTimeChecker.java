/*
 * Computes the two time-limit states that the service's timer checks every tick: forbidden-time
 * windows and daily played time. Each method reads server time from TimeClock and limits from
 * RulesManager by player type and age. It passes a kind (1 or 2) and a status (0, 1 or 2) to
 * helper.createTimeLimitNotify. The helper's boolean is returned, and a false result stops the
 * service loop. Missing rules or data produce status 0 rather than blocking play.
 */
package com.drateno.anti.helper;


import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.constants.DayTypes;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.exception.CacheSaveException;
import com.drateno.anti.exception.AntiRequestException;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Internal task for checking the status of play
 */
public final class PlayTimeChecker implements AntiAddictionService.PlayChecker {

	public final Yodo1AntiAddictionHelper helper;

	public PlayTimeChecker(Yodo1AntiAddictionHelper helper) {
		this.helper = helper;
	}

	public final boolean checkForbiddenTime() {

		long serverRef = TimeClock.currentServerTime().getTime();
		SimpleDateFormat format = new SimpleDateFormat("HHmm");
		// Server time is compared as an HHmm integer. For example, 21:45 becomes 2145.
		String currentTimeStr = format.format(new Date(serverRef));
		String nowPlusEarly = "";

		//time
		Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition condition = null;
		boolean guest = false;

		try {
			// The early trigger is added to a millisecond timestamp here, so it is in
			// milliseconds.
			nowPlusEarly = format.format(new Date(serverRef + RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime()));

			if(UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
				guest = true;
			} else {
				condition = RulesManager.getInstance().getRules().forbiddenPlayRule.getCondition(UserDataManager.getInstance().getUserData().getAge());
			}

		} catch (RuleMissException ex) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"checkForbiddenTime error, rule miss, " + ex.getMessage());
		}

		//游客不检查禁玩时段
		if (guest) {
			// Guests skip the window check and always get status 0.
			return helper.createTimeLimitNotify(1, 0);
		}

		int timeStatus = 0;

		if (condition == null) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"verifyForbiddenTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge() + ", playerType = " + UserDataManager.getInstance().getUserData().getPlayerType().toString());
		} else if (MiscUtils.isNumeric(currentTimeStr)) {
			// Only currentTimeStr is validated. Both strings come from the same format, so
			// nowPlusEarly parses as well.
			int nowTime = Integer.parseInt(currentTimeStr);
			int nowTimePlusEarly = Integer.parseInt(nowPlusEarly);
			boolean inRange = false;
			for (Yodo1AntiAddictionRules.Conditions.ForbiddenPlayCondition.TimeRange tr : condition.timeRanges) {
				// Bounds are inclusive. Example: range 2000–2100, now 2050, early 15 minutes gives
				// nowTimePlusEarly 2105 ≥ 2100, so status 1.
				if (nowTime >= tr.startTime && nowTime <= tr.endTime) {
					if (nowTimePlusEarly >= tr.endTime) {
						timeStatus = 1;
						YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
								" callbackTimeLimit, playtime not enough, nowTimePlusEarly = " + nowTimePlusEarly + ", endTime = " + tr.endTime);
					}
					inRange = true;
					break;
				}
			}
			//当前时间不在任何时段内
			if (!inRange) {
				// Status 2 is used when the current time falls in none of the condition's ranges.
				timeStatus = 2;
			}
		} else {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"verifyForbiddenTime error, format time exception : str = " + currentTimeStr);
		}

		return helper.createTimeLimitNotify(1, timeStatus);
	}

	/**
	 * 检查游戏时间是否超限
	 */
	public final boolean checkPlayedTime() {

		int dayType;
		try {
			if (HolidaysManager.instance == null) {
				HolidaysManager.instance = new HolidaysManager();
			}
			dayType = HolidaysManager.instance.checkHolidayType(TimeClock.currentServerTime());
		} catch (AntiRequestException ex) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					" checkPlayedTime error, not found HolidaysList, " + ex.getMessage());
			// If holiday data is missing, dayType falls back to 1, so the workday limit is used.
			dayType = 1;
		}
		long earlyTime = 0;
		
		//load maxTime
		int maxTime = -1;

		try {
			// Divided by 1000 so that the early margin is in the same units as maxTime and
			// playedTime.
			earlyTime = RulesManager.getInstance().getRules().getEarlyMinutesTrggerTime() / 1000L;
			if(UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest) {
				Yodo1AntiAddictionRules.Conditions.GuestModeCondition condition =
						RulesManager.getInstance().getRules().guestModeRule.getCondition();

				if (condition == null) {
					YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
							"verifyPlayedTime error, GuestModeCondition is null");
					return helper.createTimeLimitNotify(2, 0);
				} else {
					// Guests use one play-time limit regardless of the day type.
					maxTime = condition.playTime;
				}
			} else {
				Yodo1AntiAddictionRules.Conditions.PlaytimeCondition condition =
						RulesManager.getInstance().getRules().playtimeRule.getCondition(UserDataManager.getInstance().getUserData().getAge());
				if (condition == null) {
					YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
							"verifyPlayedTime error, Condition is null, age = " + UserDataManager.getInstance().getUserData().getAge());
					return helper.createTimeLimitNotify(2, 0);
				} else {
					//load maxTime
					if (dayType == 2) {
						maxTime = condition.holidayTime;
					} else {
						maxTime = condition.workdayTime;
					}
				}
			}
		} catch (RuleMissException ex) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					" checkPlayedTime error, rule miss, " + ex.getMessage());
		}

		//check maxTime
		if (maxTime < 0) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"verifyPlayedTime error, load maxTime < 0 : value = " + maxTime + ", toDayType = " + DayTypes.getName(dayType));
			return helper.createTimeLimitNotify(2, 0);
		}

		//check playedTime
		int playedTime = -1;
		
		try {
			playedTime = UserDataManager.getInstance().getPlayTimeKeeper().getTotalPlayedTime();
		} catch(CacheSaveException ex) {
			YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"checkPlayedTime, " + ex.getMessage());
		}

		if (playedTime < 0) {
			YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
					"verifyPlayedTime error, playedTime < 0 : value = " + playedTime);
			return helper.createTimeLimitNotify(2, 0);
		}
		
		// Example: maxTime 5400 and earlyTime 900 give status 2 from 5400, status 1 from 4500 to
		// 5399, and status 0 below 4500.
		if (playedTime >= maxTime) {
			return helper.createTimeLimitNotify(2, 2);
		} else if (playedTime >= maxTime - earlyTime) {
			return helper.createTimeLimitNotify(2, 1);
		} else {
			return helper.createTimeLimitNotify(2, 0);
		}
	}
}
