/*
 * Runs a Xiaomi payment for one channel order and reports the outcome to the caller. pay builds a
 * purchase of one unit of the channel product, tagged with the order id. It wraps the caller's
 * callback so every result is delivered on the activity's UI thread, then hands the purchase to
 * the Xiaomi pay flow, whose listener maps the result code to a status and a payload.
 * createOrderExtra reads the uid from the current Xiaomi account, and needLogin asks for a login
 * first.
 */
package com.drateno.sdk.pay;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import static com.drateno.sdk.basic.SdkConfigXiaomi.TAG;

public class PayAdapterXiaomi extends PayAdapterBase {

    /**
     * Both flags report true for any activity; the activity argument is ignored.
     */
    @Override
    public boolean needLogin(Activity activity) {
        return true;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return true;
    }

    @Override
    public void pay(Activity activity, ChannelPayInfo payInfo, Element payElement, String extraParam, User user, ChannelSDKCallback callback) {
        final String orderId = payInfo.getOrderId();
        final String productCode = payInfo.getChannelFid();

        final MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setProductCode(productCode);
        // Quantity is fixed at one unit per order.
        miBuyInfo.setCount(1);
        YLog.d(TAG, "The pay method is called, orderId: " + orderId + ", productCode: " + productCode + ", params: " + extraParam);

        // Every result path goes through this wrapper. It posts the result to the UI thread and
        // drops it when the caller passed no callback.
        final ChannelSDKCallback mCallBack = new ChannelSDKCallback() {
            @Override
            public void onResult(final int resultCode, final int message, final String params) {
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(resultCode, message, params);
                        }
                    });
                }
            }
        };

        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
                    new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            YLog.d(TAG, "finishPayProcess, MiErrorCode: " + code);
                            // Nonzero codes return early with the bare order id as params; only
                            // code 0 reaches the JSON payload below. -18006 gives status 1 with
                            // the raw code, -18004 status 2, -18005 status 0 with message 208, and
                            // any other code status 0 with the code, so -1 becomes (0, -1,
                            // orderId).
                            if (code != 0) {
                                // map Xiaomi pay result codes to channel order states
                                switch (code) {
                                    case -18006:
                                        mCallBack.onResult(1, code, orderId);
                                        return;
                                    case -18005:
                                        mCallBack.onResult(0, 208, orderId);
                                        return;
                                    case -18004:
                                        mCallBack.onResult(2, code, orderId);
                                        return;
                                    default:
                                        mCallBack.onResult(0, code, orderId);
                                        return;
                                }
                            }
                            // On success the params carry JSON, so order A1 gives
                            // {"channelOrderId":"A1"}; if put fails the error is only logged and
                            // an empty object is sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("channelOrderId",orderId);
                            } catch (JSONException e) {
                                YLog.i(TAG, e);
                            }
                            mCallBack.onResult(1, code, jsonObject.toString());
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the pay flow is reported as status 0, message 0,
            // with the exception text as params, which may be null.
            mCallBack.onResult(0, 0, e.getMessage());
        }
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        // Reads the uid from the Xiaomi platform's current account info rather than from the
        // account adapter's stored field, giving text such as "channelUserid=123".
        return "channelUserid=" + MiCommplatform.getInstance().getMiAccountInfo().getUid();
    }

}
