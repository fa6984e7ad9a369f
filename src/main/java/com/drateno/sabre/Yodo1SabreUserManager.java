/*
 * Keeps per-user analytics properties on the device and hands them to Yodo1SabreDataAnalytics as
 * set, set-once or add updates. One instance is built by getInstance(Context), and later code
 * reaches it through the no-argument getInstance, which throws until the context form has run.
 * Only the first paid time is stored, in a private SharedPreferences file, so the first-payment
 * branch is skipped after a restart while that stored value can still be read. Every other value
 * is sent straight on without local storage, and all timestamps share one formatter.
 */
package com.drateno.sabre;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateno.sabre.utils.Yodo1SabreUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1SabreUserManager {
    private static final String TAG = "Yodo1SabreUserManager";
    private static volatile Yodo1SabreUserManager instance;
    private static final String SP_PREFS_NAME = "Yodo1SabreUserProperties";

    private final SharedPreferences sharedPreferences;
    private final SimpleDateFormat timeFormatter;
    /**
     * Null means no first payment is known yet. It is read from preferences in the constructor,
     * set only in userSetsPayProperties, and never cleared in this class.
     */
    private Date firstPaidTimeClient;

    private static final String DRATENO_SABRE_USER_PROPERTY_FIRST_LOGIN_TIME = "first_login_time";
    private static final String DRATENO_SABRE_USER_PROPERTY_LAST_LOGIN_TIME = "last_login_time";
    private static final String DRATENO_SABRE_USER_PROPERTY_INSTALL_DAYS = "install_days";
    private static final String DRATENO_SABRE_USER_PROPERTY_FIRST_PAID_TIME = "first_paid_time";
    private static final String DRATENO_SABRE_USER_PROPERTY_LAST_PAID_TIME = "last_paid_time";
    private static final String DRATENO_SABRE_USER_PROPERTY_TOTAL_PAID_TIMES = "total_paid_times";
    private static final String DRATENO_SABRE_USER_PROPERTY_TOTAL_PAID_AMOUNT = "total_paid_amount";
    private static final String DRATENO_SABRE_USER_PROPERTY_PAY_CURRENCY = "pay_currency";
    private static final String DRATENO_SABRE_USER_PROPERTY_TOTAL_RV_AD_TIMES = "total_rv_ad_times";
    private static final String DRATENO_SABRE_USER_PROPERTY_TOTAL_IV_AD_TIMES = "total_iv_ad_times";
    private static final String DRATENO_SABRE_USER_PROPERTY_TOTAL_AOA_AD_TIMES = "total_aoa_ad_times";

    private Yodo1SabreUserManager(Context context) {
        // The preferences come from the application context, so the singleton keeps no reference
        // to the possibly short-lived context passed in.
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_PREFS_NAME, Context.MODE_PRIVATE);
        this.timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Formatting and parsing both use the zone that is the default when the instance is built,
        // so a stored string parses back to the same moment only if that zone has not changed.
        this.timeFormatter.setTimeZone(calendar.getTimeZone());
        this.loadDataFromSp();
    }

    /**
     * Throws IllegalStateException before getInstance(Context) has run.
     * Yodo1SabreSDK.initWithAppKey calls the context form before it sets isInitialized, so the SDK
     * methods that check isInitialized reach this safely.
     */
    public static Yodo1SabreUserManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call getInstance(Context) first!");
        }

        return instance;
    }

    /**
     * Double-checked locking on the volatile field creates one instance. The context is used only
     * for that first creation, and later arguments are ignored.
     */
    public static Yodo1SabreUserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (Yodo1SabreUserManager.class) {
                if (instance == null) {
                    instance = new Yodo1SabreUserManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * A missing, empty or unparseable stored string leaves firstPaidTimeClient null, so the next
     * payment is treated as the first one again.
     */
    private void loadDataFromSp() {
        String firstPaidTimeString = sharedPreferences.getString(DRATENO_SABRE_USER_PROPERTY_FIRST_PAID_TIME, null);
        if (firstPaidTimeString != null && !firstPaidTimeString.isEmpty()) {
            try {
                firstPaidTimeClient = timeFormatter.parse(firstPaidTimeString);
            } catch (Exception exception) {
                Yodo1SabreLog.d(TAG, "loadFromPreferences: error: " + exception.getMessage());
            }
        }
    }

    /**
     * Writes only the first paid time and never removes it. apply() queues the write, so the
     * in-memory field is the value this class relies on until the write lands.
     */
    private void saveAndSyncDataToSp() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (firstPaidTimeClient != null) {
            editor.putString(DRATENO_SABRE_USER_PROPERTY_FIRST_PAID_TIME, timeFormatter.format(firstPaidTimeClient));
        }
        editor.apply();
    }

    /**
     * Sends {total_aoa_ad_times: times} through userAdd. trackAdRevenue passes 1 for each event
     * whose normalised format is "app open".
     */
    public void userAddAppOpenAdTimes(int times) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(DRATENO_SABRE_USER_PROPERTY_TOTAL_AOA_AD_TIMES, times);
            Yodo1SabreDataAnalytics.getInstance().userAdd(properties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userAddAppOpenAdTimes: error: " + e.getMessage());
        }
    }

    /**
     * Same as the app-open counter but under total_iv_ad_times, called with 1 for "interstitial"
     * events.
     */
    public void userAddInterstitialAdTimes(int times) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(DRATENO_SABRE_USER_PROPERTY_TOTAL_IV_AD_TIMES, times);
            Yodo1SabreDataAnalytics.getInstance().userAdd(properties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userAddInterstitialAdTimes: error: " + e.getMessage());
        }
    }

    /**
     * Same pattern under total_rv_ad_times. A format containing "rewarded" or "video" reaches it,
     * but "rewarded interstitial" does not, because that value has its own name.
     */
    public void userAddRewardedAdTimes(int times) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(DRATENO_SABRE_USER_PROPERTY_TOTAL_RV_AD_TIMES, times);
            Yodo1SabreDataAnalytics.getInstance().userAdd(properties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userAddRewardedAdTimes: error: " + e.getMessage());
        }
    }

    /**
     * Called on each successful SDK initialisation, so install_days is set again every launch to
     * the calendar-day gap between the first install time and now.
     */
    public void userSetInstallDuration() {
        long installTime = Yodo1SabreDataAnalytics.getInstance().getFirstInstallTime();
        long currentTime = System.currentTimeMillis();
        int installDuration = Yodo1SabreUtil.calendarDaysDifference(installTime, currentTime);
        JSONObject properties = new JSONObject();
        try {
            properties.put(DRATENO_SABRE_USER_PROPERTY_INSTALL_DAYS, installDuration);
            Yodo1SabreDataAnalytics.getInstance().userSet(properties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userSetInstallDuration: error: " + e.getMessage());
        }
    }

    /**
     * Both properties get the same formatted moment. The first login time goes through userSetOnce
     * and the last login time through userSet, on every login call.
     */
    public void userSetLoginProperties() {
        Date now = new Date();
        String loginTime = timeFormatter.format(now);

        JSONObject firstLoginProperties = new JSONObject();
        try {
            firstLoginProperties.put(DRATENO_SABRE_USER_PROPERTY_FIRST_LOGIN_TIME, loginTime);
            Yodo1SabreDataAnalytics.getInstance().userSetOnce(firstLoginProperties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userSetLoginProperties: set first login time error: " + e.getMessage());
        }

        JSONObject lastLoginProperties = new JSONObject();
        try {
            lastLoginProperties.put(DRATENO_SABRE_USER_PROPERTY_LAST_LOGIN_TIME, loginTime);
            Yodo1SabreDataAnalytics.getInstance().userSet(lastLoginProperties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userSetLoginProperties: set last login time error: " + e.getMessage());
        }
    }

    /**
     * Null or empty input is dropped here as well as in the SDK's setUserProfile.
     */
    public void userSetProfile(JSONObject properties) {
        if (null == properties || 0 == properties.length()) {
            return;
        }

        Yodo1SabreDataAnalytics.getInstance().userSet(properties);
    }

    /**
     * When no first payment is known, now becomes the first paid time. first_paid_time and
     * pay_currency go through userSetOnce, and last_paid_time gets the same string through
     * userSet.
     */
    public void userSetsPayProperties(double revenue, String currency) {
        if (firstPaidTimeClient == null) {
            firstPaidTimeClient = new Date();
            // Saving before sending means a JSON failure below still leaves the date recorded, so
            // this branch does not run again for the next payment.
            saveAndSyncDataToSp();
            String firstPaidTime = timeFormatter.format(firstPaidTimeClient);
            JSONObject firstPaidProperties = new JSONObject();
            try {
                firstPaidProperties.put(DRATENO_SABRE_USER_PROPERTY_FIRST_PAID_TIME, firstPaidTime);
                firstPaidProperties.put(DRATENO_SABRE_USER_PROPERTY_PAY_CURRENCY, currency);
                Yodo1SabreDataAnalytics.getInstance().userSetOnce(firstPaidProperties);
            } catch (JSONException e) {
                Yodo1SabreLog.d(TAG, "userSetsPayProperties: set first paid time error: " + e.getMessage());
            }
            JSONObject lastPaidProperties = new JSONObject();
            try {
                lastPaidProperties.put(DRATENO_SABRE_USER_PROPERTY_LAST_PAID_TIME, firstPaidTime);
                Yodo1SabreDataAnalytics.getInstance().userSet(lastPaidProperties);
            } catch (JSONException e) {
                Yodo1SabreLog.d(TAG, "userSetsPayProperties: set last paid time error: " + e.getMessage());
            }
        }
        // Runs for every payment, the first included. It adds 1 to total_paid_times and adds the
        // revenue, rounded by decimalNumber, to total_paid_amount. The currency is not part of
        // this update.
        JSONObject payProperties = new JSONObject();
        try {
            payProperties.put(DRATENO_SABRE_USER_PROPERTY_TOTAL_PAID_TIMES, 1);
            payProperties.put(DRATENO_SABRE_USER_PROPERTY_TOTAL_PAID_AMOUNT, Yodo1SabreUtil.decimalNumber(revenue));
            Yodo1SabreDataAnalytics.getInstance().userAdd(payProperties);
        } catch (JSONException e) {
            Yodo1SabreLog.d(TAG, "userSetsPayProperties: userAdd error: " + e.getMessage());
        }
    }
}
