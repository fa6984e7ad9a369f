/*
 * Resolves the device's region for the consent flow and records how the lookup went. init first
 * loads any cached copy from shared preferences, so values are available at once, and then sends a
 * GET request. On a 200 response with a body, the known fields are copied into the one shared
 * regionDetail, with "null" stored as "unknown", and the result is cached as JSON; other responses
 * and errors mark it FAIL. Every completion notifies the listener and sends an analytics event
 * carrying the session id and the time since init. getConsentFlowUserGeography reads the same
 * object, so its answer can change once the request completes.
 */
package com.drateno.mas.helper;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drateno.mas.ErrorLogger;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.model.Yodo1MasRegionDetail;
import com.drateno.mas.network.Yodo1MasNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasRegionDetailHelper {
    private static final String TAG = "[Yodo1MasRegionDetailHelper]";
    /**
     * Preferences key holding the JSON of the last successfully parsed region detail.
     */
    private static final String KEY_REGION_DETAIL_ON_SERVER = "DRATENO_REGION_DETAIL_ON_SERVER";
    private static Yodo1MasRegionDetailHelper instance;
    /**
     * A single object shared by the cache load, the network callbacks, the analytics event and the
     * getters; init can replace it with the parsed cache copy.
     */
    private Yodo1MasRegionDetail regionDetail = new Yodo1MasRegionDetail();
    /**
     * Set by init; getDuration subtracts it from the current time, so the reported duration covers
     * both the cache load and the request.
     */
    private long ipRegionStartTime;
    private String sessionId;

    public static Yodo1MasRegionDetailHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasRegionDetailHelper();
        }
        return instance;
    }

    private long getDuration() {
        return System.currentTimeMillis() - ipRegionStartTime;
    }

    private void saveRegionDetailToCache(Application application, String resultOnServer) {
        SharedPreferences sp = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = sp.edit();
        // apply writes in the background, so a read right after may still see the older value.
        editor.putString(KEY_REGION_DETAIL_ON_SERVER, resultOnServer);
        editor.apply();
    }

    private String getRegionDetailFromCache(Application application) {
        SharedPreferences sp = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Returns null when nothing has been cached yet, which init treats as no cache.
        return sp.getString(KEY_REGION_DETAIL_ON_SERVER, null);
    }

    /**
     * Nothing is written when the detail or its JSON form is null.
     */
    private void cacheRegionDetail(Application application, Yodo1MasRegionDetail detail) {
        if (detail == null) {
            return;
        }

        JSONObject regionDetailJson = detail.toJson();
        if (regionDetailJson != null) {
            saveRegionDetailToCache(application, regionDetailJson.toString());
        }
    }

    /**
     * The analytics event is sent even when no listener was given.
     */
    private void handleRequestRegionCompleted(RequestRegionListener listener){
        if(listener != null && regionDetail != null){
            listener.onRequestRegionCompleted(getRegionDetail().result, regionDetail.errorCoce, regionDetail.errorMessage);
        }

        trackIpRegionEvent();
    }

    public void getRegionDetailFromServer(Application application, RequestRegionListener listener) {
        Yodo1MasNetwork.getInstance().GET("https://api.example/v1/ip_info", new Yodo1MasNetwork.ResultCallback() {

            @Override
            public void onSuccess(String result, int code, String errorMessage) {
                Yodo1MasLog.d(TAG, "getRegionInfoFromServer result: " + result);
                // Success needs both status 200 and a non-empty body. The result is marked SUCCESS
                // before parsing, and a parse error is only logged, so the listener is still told
                // below.
                if(code == 200 && !TextUtils.isEmpty(result)){
                    regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.SUCCESS.name;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.has("country_code")){
                            String temp = jsonObject.getString("country_code");
                            // A JSON null reads back from getString as "null", as does a literal
                            // "null" string, and both are stored as "unknown"; a missing key
                            // leaves the cached or earlier value in place.
                            regionDetail.countryCode = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        if(jsonObject.has("country_name")){
                            String temp = jsonObject.getString("country_name");
                            regionDetail.countryName = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        if(jsonObject.has("city_code")){
                            String temp = jsonObject.getString("city_code");
                            regionDetail.cityCode = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        if(jsonObject.has("city_name")){
                            String temp = jsonObject.getString("city_name");
                            regionDetail.cityName = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        if(jsonObject.has("grdp_region")){
                            String temp = jsonObject.getString("grdp_region");
                            regionDetail.gdprRgion = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        if(jsonObject.has("ccpa_region")){
                            String temp = jsonObject.getString("ccpa_region");
                            regionDetail.ccpaRegion = TextUtils.equals("null", temp) ? "unknown" : temp;
                        }

                        // Reached only when every field was parsed without an exception, so a
                        // half-parsed response is not cached.
                        cacheRegionDetail(application, regionDetail);
                    } catch (Exception e) {
                        Yodo1MasLog.d(TAG, e.getMessage());
                    }
                    handleRequestRegionCompleted(listener);
                }else {
                    // Failure keeps the country and city values already held, whether from cache
                    // or from an earlier request.
                    regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.FAIL.name;
                    regionDetail.errorCoce = code;
                    regionDetail.errorMessage = errorMessage;
                    handleRequestRegionCompleted(listener);
                }
            }

            @Override
            public void onError(Exception error) {
                ErrorLogger.log(error, new StringBuilder("getRegionInfoFromServer onFailure error: "), TAG);
                regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.FAIL.name;
                // No status code is set here, so errorCoce keeps whatever it held before.
                regionDetail.errorMessage = error.getMessage();
                handleRequestRegionCompleted(listener);
            }
        });
    }

    /**
     * Builds the event from result, sessionId and duration, then adds either the region fields on
     * success or the error code (when non-zero) and message (when non-empty). For example, a FAIL
     * with code 500 adds "errorCode": 500. A JSONException is logged and the partly filled object
     * is still sent.
     */
    private void trackIpRegionEvent(){
        if(regionDetail == null){
            return;
        }

        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put("result", regionDetail.result);
            eventObject.put("sessionId", sessionId);
            eventObject.put("duration", getDuration());

            //region detail result
            if(TextUtils.equals(Yodo1MasRegionDetail.RegionRequestResult.SUCCESS.name, regionDetail.result)){
                JSONObject regionDetailObject = new JSONObject();
                regionDetailObject.put("country_code", regionDetail.countryCode);
                regionDetailObject.put("country_name", regionDetail.countryName);
                regionDetailObject.put("city_code", regionDetail.cityCode);
                regionDetailObject.put("city_name", regionDetail.cityName);
                regionDetailObject.put("grdp_region", regionDetail.gdprRgion);
                regionDetailObject.put("ccpa_region", regionDetail.ccpaRegion);

                eventObject.put("regionDetail", regionDetailObject);
            }else {
                if(regionDetail.errorCoce != 0){
                    eventObject.put("errorCode", regionDetail.errorCoce);
                }

                if(!TextUtils.isEmpty(regionDetail.errorMessage)){
                    eventObject.put("erorMessage", regionDetail.errorMessage);
                }
            }

        }catch (JSONException e){
            Yodo1MasLog.d(TAG, "trackIpRegionEvent error: " + e.getMessage());
        }
        Yodo1MasDataAnalytics.trackIpRegion(eventObject);
    }

    /**
     * The start time and session id must be set before the request, because trackIpRegionEvent
     * reads both when the request completes.
     */
    public void init(Application application, String sessionId, RequestRegionListener listener){
        this.ipRegionStartTime = System.currentTimeMillis();
        this.sessionId = sessionId;

        //获取缓存数据
        String cacheData = getRegionDetailFromCache(application);
        if(!TextUtils.isEmpty(cacheData)){
            // parseFromJson is called on the current object and its return value replaces it, so
            // whatever it returns becomes the shared detail.
            regionDetail = regionDetail.parseFromJson(cacheData);
        }

        //http request
        getRegionDetailFromServer(application, listener);
    }

    /**
     * GDPR only when the stored gdpr value is exactly "true"; any other value, including "unknown"
     * or null, gives OTHER, and UNKNOWN is returned only when the detail itself is null.
     */
    public Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography getConsentFlowUserGeography(){
        Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography euroGraphyUnknow = Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.UNKNOWN;
        return regionDetail != null ? (TextUtils.equals("true", regionDetail.gdprRgion)
                ? Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR
                : Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.OTHER) : euroGraphyUnknow;
    }

    /**
     * Returns the live shared object, so later network callbacks change what the caller holds.
     */
    public Yodo1MasRegionDetail getRegionDetail() {
        return regionDetail;
    }

    public interface RequestRegionListener{
        void onRequestRegionCompleted(String result, int errorCode, String errorMessage);
    }
}
