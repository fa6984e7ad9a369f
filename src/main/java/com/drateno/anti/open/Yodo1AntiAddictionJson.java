/*
 * Implements the bridge interface on top of Yodo1AntiAddiction: each call is forwarded, and every
 * callback result is packed into a JSON string. That string is delivered by reflection to a named
 * game object and callback method. Each message carries a result_type code from 8001 to 8006 that
 * tells which fields follow. Init must run first, because it stores the Activity that
 * VerifyCertificationInfo later passes on, and the delivery method is looked up once and cached in
 * a static field shared by all instances.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.bridge.open.IYodo1AntiInterface;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.entity.Yodo1ProductReceipt;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AntiAddictionJson implements IYodo1AntiInterface {

    public static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionJson]";

    /**
     * Each kind of message has one result_type value; Online and Offline both send 8006.
     */
    public static final int RESULT_TYPE_INIT = 8001;
    public static final int RESULT_TYPE_TIME_LIMIT = 8002;
    public static final int RESULT_TYPE_CERTIFICATION = 8003;
    public static final int RESULT_TYPE_VERIFY_PURCHASE = 8004;
    public static final int RESULT_TYPE_PLAYER_DISCONNECTION = 8005;
    public static final int RESULT_TYPE_USER_BEHAVIOUR = 8006;

    /**
     * These are the JSON key names; state and content are shared by the init, purchase and
     * behaviour messages.
     */
    private static final String result_type = "result_type";
    private static final String event_action = "event_action";
    private static final String event_code = "event_code";
    private static final String state = "state";
    private static final String content = "content";
    private static final String title = "title";
    /**
     * Cached reflective handle to the adapter's static sendMessage, filled on the first delivery.
     */
    private static Method sendMsg;

    /**
     * Init sets this and VerifyCertificationInfo reads it, so it is still null if
     * VerifyCertificationInfo runs before Init.
     */
    private Activity activity;

    @Override
    public int getAge() {
        return Yodo1AntiAddiction.getAge();
    }

    @Override
    public boolean IsGuestUser() {
        return Yodo1AntiAddiction.isGuestUser();
    }

    @Override
    public void Offline(final String gameObjectName, final String callbackName) {
        Yodo1AntiAddiction.offline(new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean behaviourState, String behaviourContent) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                map.put(state, behaviourState);
                map.put(content, behaviourContent);
                JSONObject object = new JSONObject(map);
                String result = object.toString();
                // The same JSON string is logged and then sent to the named object and method.
                YLog.i(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + result);

                unitySendMessage(gameObjectName, callbackName, result);
            }
        });
    }

    @Override
    public void Online(final String gameObjectName, final String callbackName) {
        Yodo1AntiAddiction.online(new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean behaviourState, String behaviourContent) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                map.put(state, behaviourState);
                map.put(content, behaviourContent);
                JSONObject object = new JSONObject(map);
                String result = object.toString();
                YLog.i(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + result);

                unitySendMessage(gameObjectName, callbackName, result);
            }
        });
    }

    /**
     * Delivers a result string to callbackName on gameObjectName through the adapter's static
     * sendMessage(String, String, String), which is found by class name at run time.
     */
    private void unitySendMessage(final String gameObjectName, final String callbackName, final String result) {
        try {
            // The lookup happens once and later calls reuse the cached Method; if the class or
            // method is missing, each call retries the lookup and logs the failure.
            if (sendMsg == null) {
                Class clazz = Class.forName("com.drateno.anti.bridge.adapter.Yodo1AntiAdapter");
                sendMsg = clazz.getMethod("sendMessage", String.class, String.class, String.class);
                sendMsg.setAccessible(true);
            }
            // The receiver is null because sendMessage is static.
            sendMsg.invoke(null, gameObjectName, callbackName, result);
        } catch (Exception e) {
            // Any failure is logged at info level and the result is lost; nothing is thrown to the
            // caller.
            YLog.i(TAG, e);
        }
    }

    @Override
    public void Init(Activity activity, String appKey, String reserved, String gameObjectName, String callbackName) {
        // Behaves like the six-argument Init with an empty channel code.
        Init(activity, appKey, reserved, "", gameObjectName, callbackName);
    }

    // the third argument is not used
    @Override
    public void Init(Activity activity, String appKey, String reserved, String channelCode, final String gameObjectName,
            final String callbackName) {
        // Stored before init starts so that later certification calls have an Activity.
        this.activity = activity;
        // One listener carries three kinds of message to the same object and method: the init
        // result (8001), time-limit notices (8002) and disconnection (8005).
        Yodo1AntiAddiction.init(activity, appKey, channelCode, new Yodo1AntiAddictionListener() {
            @Override
            public void onInitFinish(boolean initResult, String errorMsg) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(result_type, RESULT_TYPE_INIT);
                map.put(state, initResult);
                map.put(content, errorMsg);

                String result = new JSONObject(map).toString();
                YLog.i(TAG, "init -> onInitFinish : " + result);

                unitySendMessage(gameObjectName, callbackName, result);
            }

            @Override
            public void onTimeLimitNotify(Yodo1AntiAddictionEvent eventMessage, String title, String message) {
                Map<String, Object> map  = new LinkedHashMap<>();
                map.put(result_type, RESULT_TYPE_TIME_LIMIT);
                // event_action is the numeric value of the event's action, and event_code is
                // copied as given.
                map.put(event_action, eventMessage.getAction().value());
                map.put(event_code, eventMessage.getEventCode());
                map.put(Yodo1AntiAddictionJson.title, title);
                map.put(content, message);

                String result = new JSONObject(map).toString();
                YLog.i(TAG, "init -> onTimeLimitNotify : " + result);

                unitySendMessage(gameObjectName, callbackName, result);
            }

            @Override
            public void onPlayerDisconnection(String title, String message) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put(result_type, RESULT_TYPE_PLAYER_DISCONNECTION);
                map.put(Yodo1AntiAddictionJson.title, title);
                map.put(content, message);

                String result = new JSONObject(map).toString();
                YLog.i(TAG, "init -> onPlayerDisconnection : " + result);

                unitySendMessage(gameObjectName, callbackName, result);
            }
        });
    }

    @Override
    public void ReportProductReceipt(String data) {
        // On a JSONException, receipt stays null, and that null is still passed to
        // reportProductReceipt.
        Yodo1ProductReceipt receipt = null;
        try {
            JSONObject object = new JSONObject(data);
            // getString throws JSONException for a missing key, so all five keys are required.
            String orderId = object.getString("orderId");
            String itemCode = object.getString("itemCode");
            String itemType = object.getString("itemType");
            // money must be text that parses as a double, such as "6.00", which gives 6.0; a
            // non-numeric string throws NumberFormatException, which the JSONException handler
            // below does not catch.
            double money = Double.parseDouble(object.getString("money"));
            String currency = object.getString("currency");
            receipt = new Yodo1ProductReceipt(orderId, itemCode, itemType, money, currency);

        } catch (JSONException e) {
            YLog.i(TAG, e);
        }

        Yodo1AntiAddiction.reportProductReceipt(receipt);
    }

    @Override
    public void VerifyCertificationInfo(String idcard, final String gameObjectName, final String callbackName) {
        Yodo1AntiAddiction.verifyCertificationInfo(activity, idcard, new Yodo1CertificationCallback() {
            @Override
            public void onResult(final Yodo1AntiAddictionEvent.EventAction eventAction) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(result_type, RESULT_TYPE_CERTIFICATION);
                // Only result_type and event_action are sent, with the action converted through
                // value().
                map.put(event_action, eventAction.value());

                String result = new JSONObject(map).toString();
                YLog.i(TAG, "verifyCertificationInfo -> onResult : " + result);
                unitySendMessage(gameObjectName, callbackName, result);
            }
        });
    }

    @Override
    public void VerifyPurchase(double itemMoney, String callbackId, final String gameObjectName,
            final String callbackName) {
        // The amount is passed on as a double and truncated to an int inside
        // Yodo1AntiAddiction.verifyPurchase.
        Yodo1AntiAddiction.verifyPurchase(itemMoney, callbackId, new Yodo1VerifyPurchaseCallback() {
            @Override
            public void onResult(boolean purchaseState, String errorMsg) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put(result_type, RESULT_TYPE_VERIFY_PURCHASE);
                // state and content carry the callback's boolean and message unchanged.
                map.put(state, purchaseState);
                map.put(content, errorMsg);

                String result = new JSONObject(map).toString();
                YLog.i(TAG, "verifyPurchase -> onResult : " + result);
                unitySendMessage(gameObjectName, callbackName, result);
            }
        });
    }

}
