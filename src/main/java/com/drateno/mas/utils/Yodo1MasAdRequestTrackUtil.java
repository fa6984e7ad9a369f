package com.drateno.mas.utils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;

import java.util.ArrayList;

/**
 * Builds the request record of one network's load, with the network as its one waterfall entry.
 */
public class Yodo1MasAdRequestTrackUtil {

    /**
     * The same result, duration and error go on the record and on its only waterfall entry.
     * advertCode is both the current source and the entry's network.
     */
    public static Yodo1MasAdRequestResultInfo getYodo1MediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String unitId, boolean isSuccess, long duration, String errorCode, String errorMessage) {
        // The result is stored as the AdResult name, not as a boolean.
        String result = isSuccess ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        Yodo1MasAdRequestResultInfo info = new Yodo1MasAdRequestResultInfo();
        info.adType = adType;
        info.adDuration = duration;
        info.adResult = result;
        info.adErrorCode = errorCode;
        info.adErrorMessage = errorMessage;
        info.adCurrentSource = advertCode;
        Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfallInfo = new Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo();
        waterfallInfo.adNetwork = advertCode;
        waterfallInfo.placement_id = unitId;
        waterfallInfo.duration = duration;
        waterfallInfo.result = result;
        waterfallInfo.errorCode = errorCode;
        waterfallInfo.errorMessage = errorMessage;
        // A fresh list each time, so adding entries to it touches no other record.
        info.waterfallInfoList = new ArrayList<>();
        info.waterfallInfoList.add(waterfallInfo);
        return info;
    }
}
