package com.drateno.mas.ad;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;

import java.util.ArrayList;

/**
 * Base of the ad loaders (interstitial, reward, app-open). It gathers what each network answered
 * in one load session and logs the outcome when the session ends.
 */
public abstract class Yodo1MasAdBase {
    private static final String TAG = "[Yodo1MasAdBase]";
    public String adSessionId;
    private Yodo1MasAdRequestResultInfo adRequestTrackData;
    private long adRequestStartTime;

    /**
     * Starts a new session and drops any unfinished one. The start time taken here is the base of
     * adDuration.
     */
    protected void initAdRequestTrackData(Yodo1Mas.AdType adType, String sessionId) {
        adRequestTrackData = new Yodo1MasAdRequestResultInfo();
        adRequestTrackData.adType = adType;
        adRequestTrackData.waterfallInfoList = new ArrayList<>();
        adRequestStartTime = System.currentTimeMillis();
    }

    protected void updateAdRequestTrackData(Yodo1MasAdRequestResultInfo info) {
        // Answers that come when no session is open, or that have no list, are dropped.
        if (adRequestTrackData != null && info != null && info.waterfallInfoList != null) {
            adRequestTrackData.waterfallInfoList.addAll(info.waterfallInfoList);
        }
    }

    /**
     * A null winner marks the session as failed, and the error may be null even then. The session
     * is closed at the end, so a second call before a new init does nothing.
     */
    protected void trackAdRequestV2(Yodo1MasAdAdapterBase winner, Yodo1MasError error) {
        if (adRequestTrackData == null) {
            return;
        }
        adRequestTrackData.adDuration = System.currentTimeMillis() - adRequestStartTime;
        adRequestTrackData.adResult = winner != null ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        adRequestTrackData.adCurrentSource = winner != null ? winner.advertCode : null;
        adRequestTrackData.adErrorCode = error != null ? String.valueOf(error.getCode()) : null;
        adRequestTrackData.adErrorMessage = error != null ? error.getMessage() : null;
        Yodo1MasLog.d(TAG, "ad request " + adSessionId + " of " + adRequestTrackData.adType + ": " + adRequestTrackData.adResult
                + " after " + adRequestTrackData.adDuration + " ms, " + adRequestTrackData.waterfallInfoList.size() + " sources tried");
        adRequestTrackData = null;
    }
}
