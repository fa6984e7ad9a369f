package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk.MiCommplatform), which is
 * not served by any registry: only the members the app calls. onUserAgreed records the consent;
 * miAppExit asks the player in a plain dialog and answers 10001 (exit) or 10000 (stay).
 * Billing: miUniPay answers unpaid (cancel, -18004) unless a test's own call to setPayResult has
 * set the next payment to another answer. Paid (0) also tells the payment server stand-in, at the
 * given notify address, that the order is paid, as Xiaomi's server tells the game's server.
 */
public class MiCommplatform {

    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;

    private static MiCommplatform instance;

    public static final int PAY_CANCEL = -18004;

    private static int nextPayCode = PAY_CANCEL;
    private static String payNotifyUrl;

    private boolean userAgreed;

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
