/*
 * Runs payments through MiCommplatform. It asks for login and an order query, and tags each order
 * with the SDK account uid. pay sends a one-unit purchase to the SDK and maps the SDK's result
 * code to a ChannelSDKPayCallback result delivered on the UI thread. createOrderExtra and pay both
 * read SDK account state at the time of the call.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class XiaomiPayAdapter extends PayAdapterBase {

    private static final String TAG = "ChannelAdapterXIAOMI";

    @Override
    public boolean needLogin(Activity activity) {
        return true;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return true;
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        MiAccountInfo accountInfo = MiCommplatform.getInstance().getMiAccountInfo();

        // For uid 12345 this returns "channelUserid=12345".
        return "channelUserid=" + accountInfo.getUid();
    }

    @Override
    public void pay(Activity act, ChannelPayInfo channelPayInfo, Element element, String extraInfo, User user, ChannelSDKPayCallback payCallback) {
        final String orderId = channelPayInfo.getOrderId();
        // The channel fid becomes the SDK product code, and the count is fixed at 1, so each call
        // buys exactly one unit.
        String productCode = channelPayInfo.getChannelFid();
        final ChannelSDKPayCallback callback = payCallback;
        final Activity activity = act;

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(1);

        YLog.i(TAG, "The pay method is called, orderId: " + orderId + ", productCode: " + productCode + ", params: " + extraInfo);

        // forwards every result to the caller on the UI thread
        final ChannelSDKPayCallback uiCallback = new ChannelSDKPayCallback() {
            @Override
            public void onResult(int resultCode, int code, String msg) {
                final int finalCode = resultCode;
                final int finalCode1 = code;
                final String finalMsg = msg;
                // With no caller callback the result is dropped without touching the activity.
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(finalCode, finalCode1, finalMsg);
                        }
                    });
                }
            }
        };

        try {
            MiCommplatform.getInstance().miUniPay(act, miBuyInfo, new OnPayProcessListener() {

                @Override
                public void finishPayProcess(int MiErrorCode) {
                    YLog.i(TAG, "finishPayProcess, MiErrorCode: " + MiErrorCode);

                    // Code 0 gives result 1 with a JSON body holding channelOrderId. Code -18006
                    // also gives 1, but with the bare order id. Code -18005 gives 208, -18004
                    // gives 2, and any other code gives 0, each with the order id as message and
                    // the SDK code as second argument.
                    switch (MiErrorCode) {
                        case 0:
                            JSONObject result = new JSONObject();
                            try {
                                result.put("channelOrderId", orderId);
                            } catch (JSONException e) {
                                YLog.i(TAG, e);
                            }

                            uiCallback.onResult(1, MiErrorCode, result.toString());

                            break;
                        case -18006:
                            uiCallback.onResult(1, MiErrorCode, orderId);

                            break;
                        case -18005:
                            uiCallback.onResult(208, MiErrorCode, orderId);

                            break;
                        case -18004:
                            uiCallback.onResult(2, MiErrorCode, orderId);

                            break;
                        default:
                            uiCallback.onResult(0, MiErrorCode, orderId);

                            break;
                    }
                }
            });
        } catch (Exception e) {
            // If miUniPay itself throws, the exception message goes out as result 0 with code 0,
            // through the same UI-thread path.
            String alertMsg = e.getMessage();
            uiCallback.onResult(0, 0, alertMsg);
        }
    }
}
