package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk.MiCommplatform), which is
 * not served by any registry: only the members the app calls. onUserAgreed records the consent;
 * miAppExit asks the player in a plain dialog and answers 10001 (exit) or 10000 (stay). Sign-in
 * answers on the main thread with a stable test account of this device and a new session;
 * {@link #setLoginAnswer} makes the next sign-ins cancel (-12) or fail (-102) instead.
 * Billing: miUniPay answers unpaid (cancel, -18004) unless a test's own call to setPayResult has
 * set the next payment to another answer. Paid (0) also tells the payment server stand-in, at the
 * given notify address, that the order is paid, as Xiaomi's server tells the game's server.
 */
public class MiCommplatform {

    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;

    private static MiCommplatform instance;
    private static int loginAnswer = 0;

    public static final int PAY_CANCEL = -18004;

    private static int nextPayCode = PAY_CANCEL;
    private static String payNotifyUrl;

    private boolean userAgreed;
    private MiAccountInfo accountInfo;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static String getSdkVersion() {
        return "stand-in-1.0";
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        System.out.println("MiCommplatform: user agreed on " + activity);
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRMED);
                    }
                })
                .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .show();
    }

    /** What the next sign-ins answer: 0 the test account, -12 cancel, -102 failure. */
    public static void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    public static boolean isIsLoggedIn() {
        return getInstance().accountInfo != null;
    }

    public MiAccountInfo getMiAccountInfo() {
        return accountInfo;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        System.out.println("MiCommplatform: miLogin, answer " + loginAnswer);
        final int code = loginAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.finishLoginProcess(code, null);
                    return;
                }
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                accountInfo = new MiAccountInfo("mi_test_" + (androidId == null ? "device" : androidId), UUID.randomUUID().toString());
                listener.finishLoginProcess(0, accountInfo);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData data) {
        System.out.println("MiCommplatform: submitRoleData " + data);
    }

    /**
     * Sets the answer of the next miUniPay only: 0 paid, -18004 cancel, -18005 already owned,
     * -18006 in progress, other codes failure. A paid answer is posted to notifyUrl first.
     */
    public static synchronized void setPayResult(int code, String notifyUrl) {
        nextPayCode = code;
        payNotifyUrl = notifyUrl;
    }

    public void miUniPay(Activity activity, final MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code;
        final String notifyUrl;
        synchronized (MiCommplatform.class) {
            code = nextPayCode;
            notifyUrl = payNotifyUrl;
            nextPayCode = PAY_CANCEL;
        }
        System.out.println("MiCommplatform: miUniPay cpOrderId=" + buyInfo.getCpOrderId() + " productCode="
                + buyInfo.getProductCode() + " count=" + buyInfo.getCount() + " -> " + code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int answer = code;
                if (answer == 0 && !notifyPaid(notifyUrl, buyInfo)) {
                    answer = -18003;
                }
                listener.finishPayProcess(answer);
            }
        }).start();
    }

    private static boolean notifyPaid(String notifyUrl, MiBuyInfo buyInfo) {
        try {
            String body = new JSONObject().put("cpOrderId", buyInfo.getCpOrderId())
                    .put("productCode", buyInfo.getProductCode()).put("count", buyInfo.getCount()).toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == 200;
        } catch (Exception e) {
            System.out.println("MiCommplatform: pay notify failed: " + e);
            return false;
        }
    }
}
