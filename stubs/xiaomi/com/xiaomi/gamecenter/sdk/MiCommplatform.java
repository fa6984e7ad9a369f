package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing), not the real SDK.
 * Billing: miUniPay answers unpaid (cancel, -18004) unless a test's own call to setPayResult has
 * set the next payment to another answer. Paid (0) also tells the payment server stand-in, at the
 * given notify address, that the order is paid, as Xiaomi's server tells the game's server.
 */
public class MiCommplatform {

    public static final int PAY_CANCEL = -18004;

    private static MiCommplatform instance;

    private static int nextPayCode = PAY_CANCEL;
    private static String payNotifyUrl;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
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
        System.out.println("[xiaomi] miUniPay cpOrderId=" + buyInfo.getCpOrderId() + " productCode="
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
            System.out.println("[xiaomi] pay notify failed: " + e);
            return false;
        }
    }
}
