package com.drateno.mas.analytics.model;

import com.drateno.mas.Yodo1Mas;

import java.util.List;

/**
 * Per-request load record for one ad format, passed to updateAdRequestTrackData once a request
 * completes. Fields are left public and unset until the loader fills them in.
 */
public class Yodo1MasAdRequestResultInfo {

    public Yodo1Mas.AdType adType; //Ad format
    public long adDuration; //Ad loading duration
    public String adResult; //Whether the ad was successfully loaded or not
    public String adErrorCode; //Error code of ad loading failure
    public String adErrorMessage; //Error message of ad loading failure
    public String mediationName; //MAS mediation name
    public String mediationUnitId; //ad unit ID on MAS mediation
    public boolean isMaxMediation;//Whether to connect to the Max mediation platform
    public String adCurrentMediation; //Current mediation platform when the ad is loaded
    public String adCurrentSource; //Ad source when the ad is loaded

    /**
     * One entry per ad source tried, in the order the request went through them.
     */
    public List<Yodo1MasWaterfallInfo> waterfallInfoList;

    /**
     * Outcome of a single ad source inside one request.
     */
    public static class Yodo1MasWaterfallInfo {
        public String mediation; //Waterfall mediation platform
        public String adNetwork; //Third-party ad source
        public long duration; //Ad waterfall loading duration
        public String result; //Ad loading result for ad source
        public String placement_id; // ad unit id

        public String errorCode; //Error code of ad loading failure for third-party ad source
        public String errorMessage; //Error message of ad loading failure for third-party ad source
    }
}
