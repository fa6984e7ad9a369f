/*
 * Keeps a short history of displayed ads and a queue of issue reports in SharedPreferences, each
 * stored as a Gson-serialized JSON list under its own key, and posts the reports to
 * REPORT_AD_ISSUES_URL. addRecord appends to the ad history, which is trimmed to the latest five.
 * sendReport wraps device, app and user details and the ad history into a report, clears the
 * history, caches the queue (at most two reports) and posts the whole queue. The cache is removed
 * only when the server answers 200, so after a failed send the reports remain for retrySendReport.
 */
package com.drateno.mas.reportad;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.ErrorLogger;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasThinkingData;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.network.Yodo1MasNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Yodo1MasAdReportHelper {
    private static final String TAG = "";
    private static Yodo1MasAdReportHelper instance;
    private static final String KEY_LATEST_AD_RECORDS = "DRATENO_LASTE_AD_RECORDS";
    private static final String KEY_LATEST_AD_REPORTS = "DRATENO_LASTE_AD_REPORTS";

    public static Yodo1MasAdReportHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1MasAdReportHelper();
        }
        return instance;
    }

    /**
     * Reads the whole stored list, appends the record and writes the list back. The first record
     * starts a new list, because getRecords gives null when nothing is stored.
     */
    public void addRecord(Yodo1MasAdRecord reportData) {
        if (reportData == null) return;
        List<Yodo1MasAdRecord> records = getRecords();
        if (records == null) {
            records = new ArrayList<Yodo1MasAdRecord>();
        }
        records.add(reportData);
        saveRecords(records);
    }

    private void saveRecords(List<Yodo1MasAdRecord> records) {
        // The length of records should be stay at 5
        if (records == null || records.size() == 0) return;

        // Drops only the oldest entry, which keeps the list at five because each addRecord adds
        // exactly one record. Five stored plus one new makes six, index 0 is removed, and five are
        // saved.
        if (records.size() > 5) {
            records.remove(0);
        }

        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        String reportsJson = new Gson().toJson(records);
        editor.putString(KEY_LATEST_AD_RECORDS, reportsJson);  //Saving String data
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getRecords call right after this already sees the new list.
        editor.apply();
    }

    public List<Yodo1MasAdRecord> getRecords() {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String recordsJson = preferences.getString(KEY_LATEST_AD_RECORDS, null);

        // Gson returns null for a null string, so this result is null until the first record is
        // saved.
        return new Gson().fromJson(recordsJson, new TypeToken<List<Yodo1MasAdRecord>>() {
        }.getType());
    }

    private void cleanRecords() {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_LATEST_AD_RECORDS);
        editor.apply();
    }

    public void sendReport(int adType, int errorType, String email, String desc, List<Yodo1MasAdRecord> adRecordList, int reportAdIndex) {
        Application application = Yodo1MasHelper.getInstance().getApplication();
        Yodo1MasAdReport _masAdReport = new Yodo1MasAdReport();
        _masAdReport.app_key = Yodo1MasHelper.getInstance().getAppkey();
        _masAdReport.bundle_id = Yodo1MasHelper.getInstance().getPackageName(application);
        _masAdReport.platform = Yodo1MasAdReportUtil.getOSPlatform();
        _masAdReport.os_version = android.os.Build.VERSION.RELEASE;
        _masAdReport.sdk_version = Yodo1MasHelper.getInstance().getSdkVersion();
        _masAdReport.internet_type = Yodo1MasAdReportUtil.getNetworkType(application);
        _masAdReport.device_type = android.os.Build.BRAND;
        _masAdReport.device_model = android.os.Build.MODEL;
        _masAdReport.mas_device_id = Yodo1MasHelper.getInstance().getAndroidId();
        _masAdReport.gaid = Yodo1MasHelper.getInstance().getGaid();
        _masAdReport.ad_type = adType;
        _masAdReport.report_ad_index = reportAdIndex;
        _masAdReport.issue_type = errorType;
        _masAdReport.issue_desc = desc;
        _masAdReport.email = email;
        // Milliseconds since the epoch, the same unit the dialog assumes for ad_display_timestamp.
        _masAdReport.report_timestamp = System.currentTimeMillis();
        _masAdReport.thinking_distinct_id = Yodo1MasThinkingData.getTDDistinctId();
        _masAdReport.thinking_device_id = Yodo1MasThinkingData.getTDDeviceId();
        // The list exactly as given, including the ad_index values that the dialog wrote into each
        // record.
        _masAdReport.ads_list = adRecordList;

        // Get previously reported data saved in the local cache
        List<Yodo1MasAdReport> reports = getReports();
        if (reports == null) {
            reports = new ArrayList<Yodo1MasAdReport>();
        }
        // The steps that follow run in a set order. The ad history is cleared so the reported ads
        // are not offered again. The queue is saved before posting so the report survives a failed
        // post. saveReports trims this same list object, so the post carries at most two reports.
        reports.add(_masAdReport);

        // And then we clean up the previous records
        cleanRecords();
        // Save the reports data
        saveReports(reports);
        // And send them to the server
        _sendReport(reports);
    }

    public void retrySendReport() {
        // Posts the cached queue as it is, adding and trimming nothing. Nothing is sent when the
        // cache is empty or absent.
        List<Yodo1MasAdReport> reports = getReports();
        if (reports == null || reports.size() == 0) return;
        _sendReport(reports);
    }

    private List<Yodo1MasAdReport> getReports() {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        String reportsJson = preferences.getString(KEY_LATEST_AD_REPORTS, null);
        List<Yodo1MasAdReport> reportList = new ArrayList<Yodo1MasAdReport>();
        try {
            // A missing key gives a null string and therefore a null list, which the callers
            // replace with a new list.
            reportList = new Gson().fromJson(reportsJson, new TypeToken<List<Yodo1MasAdReport>>() {
            }.getType());
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "reportsJson: " + reportsJson);
            Yodo1MasLog.w("Mehtod: getReports: error: " + e.getMessage());
            // Stored data that cannot be parsed is discarded, so later calls start from an empty
            // queue instead of failing again.
            cleanReports();
            return new ArrayList<Yodo1MasAdReport>();
        }
        return reportList;
    }

    private void saveReports(List<Yodo1MasAdReport> reports) {
        if (reports == null || reports.size() == 0) return;
        // We save only the latest reports sent
        if (reports.size() > 2) {
            // Keeps at most two reports. With two cached and a new one added, the oldest is
            // removed and the two newest remain.
            reports.remove(0);
        }

        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        String reportsString = new Gson().toJson(reports);
        editor.putString(KEY_LATEST_AD_REPORTS, reportsString);  //Saving String data
        editor.apply();                               //commit changes
    }

    private void cleanReports() {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_LATEST_AD_REPORTS);
        editor.apply();
    }

    private void _sendReport(List<Yodo1MasAdReport> reports) {
        if (reports == null || reports.size() == 0) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();

        long timestamp = System.currentTimeMillis();
        String _bundle_id = Yodo1MasHelper.getInstance().getPackageName(Yodo1MasHelper.getInstance().getApplication());
        // The signature input uses only the bundle id and the timestamp, and both are also sent as
        // the X-Bundle-Id and X-Timestamp headers.
        String originalSign = "sdk-report-" + _bundle_id + "-" + timestamp;
        String _signature = Yodo1MasAdReportUtil.md5(originalSign);

        headers.put("X-Bundle-Id", _bundle_id);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        headers.put("X-Signature", _signature);
        String json;
        Gson gson = new Gson();
        // The Gson output is parsed into a JSONArray and printed again, so the posted body is that
        // array's text. A parse failure here is rethrown unchecked, after sendReport has already
        // saved the queue.
        json = gson.toJson(reports);
        JSONArray jsonArrObj = null;
        try {
            jsonArrObj = new JSONArray(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Yodo1MasNetwork.getInstance().POST(
                Yodo1MasNetwork.REPORT_AD_ISSUES_URL,
                jsonArrObj.toString(),
                headers,
                new Yodo1MasNetwork.ResultCallback() {
                    @Override
                    public void onSuccess(String result, int code, String msg) {
                        // Only a status of exactly 200 clears the cache. Other 2xx codes also
                        // reach onSuccess but leave the reports cached. This callback runs on
                        // OkHttp's background thread.
                        Yodo1MasLog.d(TAG, "send ad reports onResponse - code:" + code);
                        // If we have resent lasted reports successfully, we will clean up them from the local cache.
                        if (code == 200) {
                            // success
                            cleanReports();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // the reports stay cached for a later retry
                        ErrorLogger.log(e, new StringBuilder("send ad reports onFailure error :"), "");
                    }
                }
        );
    }
}
