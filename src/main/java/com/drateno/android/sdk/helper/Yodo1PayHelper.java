/*
 * Drives in-app purchases across pluggable channel adapters and forwards host lifecycle events to
 * every registered adapter. A purchase runs as a chain: startPay checks its inputs and may show a
 * sandbox confirmation. startPayByType picks the adapter and checks permissions. payWithChannel
 * requires login, locks paying and requests an orderId. The channel SDK is then invoked, the full
 * order is submitted and the order status is polled, with the outcome delivered through purchased.
 * Missing-order recovery keeps a JSON array of started payments in shared preferences and
 * reconciles it against server and channel queries. The singleton's lock flag, retryCount, start
 * time, static product cache and pendingOrders map tie these steps together, and init must run
 * before most entry points act.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.ops.payment.MissingOrderResult;
import com.drateno.android.sdk.ops.payment.PayOrderRequest;
import com.drateno.android.sdk.ops.payment.PayRequest;
import com.drateno.android.sdk.ops.payment.PayResultRequest;
import com.drateno.android.sdk.ops.payment.PaymentRequester;
import com.drateno.android.sdk.ops.payment.QueryLoopState;
import com.drateno.android.sdk.ops.payment.QueryOrderCallback;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.android.sdk.purchase.Yodo1SabreReflector;
import com.drateno.android.sdk.view.ConfirmDialog;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class Yodo1PayHelper implements Yodo1PurchaseListener {

    /**
     * Products cached from the channel. The list is reused by requestProductInfo and
     * requestProductInfoById.
     */
    private static List<ProductData> productList = new ArrayList<ProductData>();

    /**
     * Created lazily by getInstance. The field is public, so it can also be read directly before
     * any call has created it.
     */
    public static Yodo1PayHelper instance;
    /**
     * Set by lockPay and cleared by unlockPayAndHideLoading or by lockPay's 60 s timer. While it
     * is true, startPay returns at once and reports nothing to the listener.
     */
    private boolean payLocked = false;
    long lastPayTime = 0;
    /**
     * Shared counter with two uses: it counts UNKNOWN/NET_ERROR replies during order polling, and
     * requestProductInfo uses the values 80 and 8080 as markers. A value of 8080 makes
     * requestProductInfo return early until the channel callback or a new pay resets it.
     */
    private int retryCount;
    /**
     * Set at the start of each startPay. Every later track_iap_purchase_start call, including the
     * one from LoginBeforePayCallback, measures its duration from this time.
     */
    private long startTimeMillis;
    /**
     * Becomes true in init and is never reset here. Most public payment entry points check it
     * first and stop when it is false.
     */
    private boolean initialized = false;
    /**
     * Receives every result forwarded by the listener methods below. When it is null, results
     * still get their local bookkeeping (reporting, cache cleanup, tracking) but nobody is
     * notified.
     */
    private Yodo1PurchaseListener purchaseListener;
    /**
     * Keyed by orderId. It is filled by trackOrderRequest when an order is created and by
     * handleMissOrderResult for recovered orders, and markItemReceived drains it.
     */
    private final HashMap<String, ChannelPayInfo> pendingOrders = new HashMap<>();

    private Yodo1PayHelper() {

    }

    /**
     * Lazy creation with no locking. The first caller creates the instance, and every later call
     * returns that same object.
     */
    public static Yodo1PayHelper getInstance() {
        if (null == instance) {
            instance = new Yodo1PayHelper();
        }
        return instance;
    }

    /**
     * Status is derived from the list size: a list of 3 products gives queryProductInfo(1, list),
     * and an empty list gives (0, list). The list must not be null, since size() is called on it.
     */
    private void dispatchProductInfo(List<ProductData> productsList) {
        queryProductInfo(productsList.size() > 0 ? 1 : 0, productsList);
    }

    /**
     * Repeated calls while already locked do nothing. Each new lock starts its own Timer that
     * clears the flag after 60000 ms, which caps how long a pay can stay locked when no callback
     * arrives.
     */
    private void lockPay() {
        if (payLocked) return;
        payLocked = true;
        // The TimerTask runs on the Timer's own background thread, not on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                YLog.i("[Yodo1PayHelper]", "payLock,unlock.");
                payLocked = false;
            }
        }, 60 * 1000);
        YLog.i("[Yodo1PayHelper]", "payLock,start.");
    }

    /**
     * The flag is cleared right away on the calling thread. Hiding the loading view is posted to
     * the UI thread, because order, pay and polling callbacks may arrive on other threads.
     */
    private void unlockPayAndHideLoading(final Activity activity) {
        YLog.i("[Yodo1PayHelper]", "hideLoading,unlockPay.");
        payLocked = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideLoading(activity);
            }
        });
    }

    /**
     * The lock is taken before the loading view is posted, so a second startPay arriving in
     * between already sees payLocked set.
     */
    private void showLoadingAndLock(final Activity activity) {
        lockPay();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showLoading(activity);
            }
        });
    }


    /**
     * Falls back in order: player id, then ops uid, then device id. For example, an empty player
     * id with ops uid "u1" returns "u1", and a user with neither gets the device id.
     */
    public String getUserId(Activity activity) {
        String uid = Yodo1UserCenter.getUser().getPlayerId();
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1UserCenter.getUser().getOpsUid();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1GameUtils.getDeviceId(activity);
        }
        YLog.i("[Yodo1PayHelper]", "getUserId call .uid:" + uid);
        return uid;
    }

    /**
     * PayType.channel resolves to the channel code configured on the builder. Any other type uses
     * its enum name as the code.
     */
    public String getPayChannelCode(PayType payType) {
        YLog.i("[Yodo1PayHelper]", "getPayChannelCode payType:" + payType);
        if (payType == PayType.channel) {
            return Yodo1Builder.getInstance().getChannelCode();
        } else {
            return payType.getName();
        }
    }

    /**
     * Filters the cached product list by product id. Every cached entry with that id is
     * dispatched, so duplicates are passed on as they are. An id that matches nothing dispatches
     * status 0 with an empty list.
     */
    public void requestProductInfoById(String iapId) {
        YLog.i("[Yodo1PayHelper]", "requestProductInfoById call:" + iapId);
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", "requestProductInfoById return.");
            return;
        }
        // This returns without any listener callback when the cache is still empty or the id is
        // empty, so callers must wait for requestProductInfo to fill the cache.
        if (productList.size() == 0 || TextUtils.isEmpty(iapId)) {
            YLog.i("[Yodo1PayHelper]", "requesting all data,return later!Pls wait!");
            return;
        }
        List<ProductData> products = new ArrayList<ProductData>();
        for (int i = 0; i < productList.size(); i++) {
            ProductData productData = productList.get(i);
            if (productData != null && iapId.equals(productData.getProductId())) {
                YLog.i("[Yodo1PayHelper]", "queryProductInfo:" + productData);
                products.add(productData);
            }
        }
        dispatchProductInfo(products);

    }

    /**
     * This and each lifecycle method below walk every registered channel adapter in map order and
     * forward the event to its basic adapter, skipping entries whose value is null. This one also
     * logs each adapter's SDK version, noting when none is set.
     */
    public void onActivityCreate(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityCreate(activity);
                String channelCode = ((ChannelAdapterBase) entry.getValue()).getChannelCode();
                String version = ((ChannelAdapterBase) entry.getValue()).getSDKVersion();
                YLog.i("[Yodo1PayHelper]", TextUtils.isEmpty(version) ? "渠道SDK[" + channelCode + "]暂未设置版本号" : "渠道SDK[" + channelCode + "]版本号为: " + version);
            }
        }
    }

    public void onSplashCreate(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashCreate(activity);
            }
        }
    }

    public void onActivityStart(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityStart(activity);
            }
        }
    }

    public void onSplashStart(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashStart(activity);
            }
        }
    }

    public void onActivityResume(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityResume(activity);
            }
        }
    }

    public void onSplashResume(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashResume(activity);
            }
        }
    }

    public void onActivityPause(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityPause(activity);
            }
        }
    }

    public void onSplashPause(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashPause(activity);
            }
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityNewIntent(activity, intent);
            }
        }
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashNewIntent(activity, intent);
            }
        }
    }

    public void onSplashRestart(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashRestart(activity);
            }
        }
    }

    public void onActivityRestart(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityRestart(activity);
            }
        }
    }

    /**
     * Same dispatch as onSplashRestart.
     */
    public void onSplashRestartCompat(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashRestart(activity);
            }
        }

    }

    public void onActivityStop(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityStop(activity);
            }
        }
    }

    public void onSplashStop(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashStop(activity);
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityDestroy(activity);
            }
        }
    }

    public void onSplashDestroy(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashDestroy(activity);
            }
        }
    }

    public void onActivityBackPressed(Activity activity) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityBackPressed(activity);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onSplashActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Forwards to the adapter method named onActivityRequestPermissionsResult, passing the arrays
     * through unchanged.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Application-level callbacks such as this one pass the Application rather than an Activity,
     * so adapters get them even before any activity exists.
     */
    public void onApplicationCreate(Application application) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onApplicationCreate(application);
            }
        }
    }

    public void onApplicationTrimMemory(Application application, int level) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onApplicationTrimMemory(application, level);
            }
        }
    }

    public void onApplicationLowMemory(Application application) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onApplicationLowMemory(application);
            }
        }
    }

    public void onApplicationAttach(Application application, Context base) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onApplicationAttach(application, base);
            }
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Iterator iterator = ChannelAdapterFactory.getInstance().getAllChannelAdapter().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry.getValue()) {
                ((ChannelAdapterBase) entry.getValue()).getBasicAdapter().onApplicationConfigurationChanged(application, newConfig);
            }
        }

    }


    /**
     * The listener is replaced on every call. The product factory is initialized only on the first
     * call, and the init analytics event is reported as a success on every call, with the elapsed
     * milliseconds.
     */
    public void init(Yodo1PurchaseListener listener) {
        YLog.i("[Yodo1PayHelper]", "init,listener:" + listener);
        long startTime = System.currentTimeMillis();
        purchaseListener = listener;
        if (!initialized) {
            Yodo1ProductFactory.getInstance().init(Yodo1Builder.getInstance().getApplication());
        }
        initialized = true;

        // Success is always reported here with code 0, because nothing above can signal a failure.
        Yodo1PurchaseDataAnalytics.getInstance().track_iap_init(true, 0, null, System.currentTimeMillis() - startTime);

    }


    /**
     * Entry point for a purchase. A locked pay returns silently. Otherwise each early failure is
     * reported to the listener and to analytics: 205 when not initialized, 0 for a null activity,
     * a missing product or an exception. Test users first see a confirmation dialog, and everyone
     * else goes straight to startPayByType.
     */
    public void startPay(Activity activity, String productId, double discount, String extra) {

        YLog.i("[Yodo1PayHelper]", "startPay call.productId:" + productId + " ext:" + extra + " discount:" + discount + " isLock:" + payLocked);
        if (payLocked) {
            return;
        }
        startTimeMillis = System.currentTimeMillis();
        // The error code is reset here so that an order_Error event from this pay cannot carry a
        // channel code left over from an earlier pay.
        channelErrorCode = null;
        // The product is looked up before the init check so that the failure analytics below can
        // include it. It may still be null at this point.
        ProductData productData = Yodo1ProductFactory.getInstance().getProductData(productId);
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", "startPay have no init.");
            purchased(205, null, "Payment has not been init success.");
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, "", false, 205, "Payment has not been init success.", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));
            return;
        }

        try {
            if (activity == null) {
                purchased(0, null, "suitSDK activity null.check integration list.");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, "", false, 0, "suitSDK activity null.check integration list.", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

                return;
            }


            if (productData == null) {
                purchased(0, null, "iap may not exist.");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, "", false, 0, "iap may not exist.", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

                return;
            }
            // Discount and extra are written onto the object returned by the factory, and the rest
            // of the flow (order request, local cache, polling) reads them back from it.
            productData.setDiscount(discount);
            productData.setExtra(extra);
            // Test users must confirm a sandbox notice first. The price is then overridden to 0.01
            // on the "Drateno" channel and to 1 on any other channel.
            if (Yodo1OpsUser.getInstance().getUser().isTestUser()) {
                // Only one button is set, and its handler is the only way forward from here. It
                // sets the sandbox price and then continues with startPayByType.
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("您现在处于沙箱环境，非真实购买。").setTitle("请注意").setFirstButtonRes(RR.string(activity, "drateno_string_exit_yes"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String channel = getPayChannelCode(PayType.channel);
                                if ("Drateno".equals(channel)) {
                                    productData.setProductPrice(0.01);
                                } else {
                                    productData.setProductPrice(1);
                                }
                                startPayByType(activity, PayType.channel, productData);
                            }
                        }
                ).setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Swallows the first back-key press so the dialog cannot be dismissed with
                        // back. Other keys and repeats fall through and return false.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        }
                        return false;
                    }
                }).show();
            } else {
                startPayByType(activity, PayType.channel, productData);
            }

        } catch (Exception e) {
            // Any exception thrown while validating or starting the pay is reported to the
            // listener as status 0, with the exception message as text.
            YLog.e("[Yodo1PayHelper]", e);
            purchased(0, null, e.getMessage());
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, "", false, 0, e.getMessage(), Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

        }
        // Runs after the dialog is shown, after startPayByType returns, or after the catch. The
        // early returns inside the try skip it.
        CoreHelper.getInstance().checkGenuineChannel(activity);

    }

    /**
     * Public, so it re-checks init. Failures are reported with status 205 (not initialized), 207
     * (no adapter for the resolved channel code, plus a toast on the UI thread) or 209
     * (permissions not granted), and each failure is also recorded through
     * track_iap_purchase_start.
     */
    public void startPayByType(final Activity activity, final PayType payType, final ProductData productData) {


        YLog.i("[Yodo1PayHelper]", "startPay call.payType:" + payType + " extraParam:" + payType + " productData:" + productData);
        final String channelCode = getPayChannelCode(payType);

            if (!initialized) {
                YLog.e("[Yodo1PayHelper]", "startPay have no init.");
                purchased(205, productData, "Payment has not been init success.");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, channelCode, false, 205, "Payment has not been init success.", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

                return;
            }

            ChannelAdapterBase channelAdapterBase = null;
            // An empty channel code leaves the adapter null, so it ends in the 207 path.
            if (!TextUtils.isEmpty(channelCode)) {
                channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
            }
            if (null == channelAdapterBase) {
                YLog.e("[Yodo1PayHelper]", "channel lib not exist");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YToastUtils.showToast(activity, "不支持当前运营商支付");
                    }
                });
                purchased(207, productData, "channel lib not exist");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, channelCode, false, 207, "channel lib not exist", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));
                return;
            }
            PayAdapterBase payAdapter = channelAdapterBase.getPayAdapter();


            // When requestedPermissions returns false, this call reports 209 and stops. Paying is
            // not resumed from here after the permissions are granted.
            boolean requestedPermission = YPermissionUtils.requestedPermissions(activity, payAdapter.getPayPermissions());
            if (!requestedPermission) {
                purchased(209, productData, "channel lib need permission");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, channelCode, false, 209, "channel lib need permission", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

                return;
            }

            // The "Drateno" channel pays straight through the adapter with no callback. Order
            // creation, the local cache and status polling are all skipped on this path.
            if ("Drateno".equals(channelCode)) {
                payAdapter.pay(activity, productData, null, null, Yodo1UserCenter.getUser(), null);
            } else {
                retryCount = 0;
                payWithChannel(activity, channelCode, payAdapter, productData);
            }

    }


    /**
     * Makes sure the user is logged in before paying. When the user is logged out, the login flow
     * runs and LoginBeforePayCallback calls this method again on success, so the login check runs
     * a second time. The purchase-start analytics event therefore fires only once the user is
     * logged in.
     */
    private void payWithChannel(Activity activity, String channelCode, PayAdapterBase payAdapter, ProductData productData) {
        YLog.i("[Yodo1PayHelper]", "pay call.payChannelCode:" + channelCode + " payAdapter:" + payAdapter);
        if (!Yodo1UserCenter.isLogin()) {
            YLog.i("[Yodo1PayHelper]", "need login");
            Yodo1AccountHelper.getInstance().loginBeforePay(activity, productData.getExtra(), new LoginBeforePayCallback(activity, channelCode, payAdapter, productData));

            return;
        }
        // This is the one successful track_iap_purchase_start call. Every other call in this class
        // reports a failure.
        Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, channelCode, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

        //正式开始支付流程
        long orderCretaTime = System.currentTimeMillis();
        YLog.i("[Yodo1PayHelper]", "createOrder in preparing.");
        // The lock is held from here until GenerateOrderIdCallback, ChannelPayCallback or
        // PlaceOrderCallback ends the pay, or until the 60 s timer fires.
        showLoadingAndLock(activity);
        lastPayTime = 0;
        // Requests only an orderId. The channel SDK runs later, in GenerateOrderIdCallback, once
        // the id exists.
        placeOrder(productData, new GenerateOrderIdCallback(activity, productData, channelCode, orderCretaTime, payAdapter));
    }

    /**
     * The element argument is null when called from GenerateOrderIdCallback. The channel SDK's
     * result arrives in ChannelPayCallback, which keeps the pay time taken just before the call.
     */
    private void payByAdapter(Activity activity, PayAdapterBase payAdapter, String payChannelCode, ProductData productData, Element element, User user) {
        productData.setPaytime(System.currentTimeMillis());
        // The order is written to the local missing-order cache before the channel SDK runs, so an
        // app kill during payment still leaves a record for queryMissOrders to recover.
        saveMissOrderLocal(activity, productData);
        long currentTimeMillis = System.currentTimeMillis();
        payAdapter.pay(activity, productData, element, productData.getExtra(), user, new ChannelPayCallback(productData, activity, payChannelCode, currentTimeMillis, payAdapter));
    }

    /**
     * Builds the full order request from the product, the user, the device and the adapter's
     * versions, and submits it after the channel reports success. channelMessage is the channel's
     * raw response and is sent as the game extra.
     */
    private void placeOrderByOps(Activity activity, PayAdapterBase payAdapter, String payChannelCode, ProductData productData, String channelMessage, Yodo1OpsCallback callback) {
        YLog.i("[Yodo1PayHelper]", "placeOrderByOps call ...");
        PayOrderRequest request = new PayOrderRequest();
        request.setOrderId(productData.getOrderId());
        request.setItemCode(productData.getProductId());
        request.setOrderMoney(String.valueOf(productData.getProductPrice()));
        String discount = String.valueOf(productData.getDiscount());
        // A discount of 0.0 is sent as "1". For example, a discount of 0.8 sends "0.8", while an
        // unset discount of 0 sends "1".
        request.setDiscount(productData.getDiscount() == 0.0 ? "1" : discount);
        request.setExtra(productData.getExtra());
        request.setProductName(productData.getProductName());
        request.setCurrency(productData.getCurrency());
        request.setProductType(productData.isRepeated());
        request.setProductDescription(productData.getProductDesc());
        request.setChannelItemCode("" + productData.getChannelFid());
        // The uid uses getUserId's fallback chain, while ucuid sends the raw ops uid even when it
        // is empty.
        request.setUid(getUserId(activity));
        request.setUcuid(Yodo1UserCenter.getUser().getOpsUid());
        request.setYid(Yodo1OpsUser.getInstance().getYid());
        request.setPlayerId(Yodo1OpsUser.getInstance().getUser().getPlayerId());
        request.setGameAppkey(Yodo1Builder.getInstance().getGameAppkey());
        request.setRegionCode(Yodo1Builder.getInstance().getRegionCode());
        request.setChannelCode(payChannelCode);
        request.setPrChannelCode(YSdkUtils.getPublishCode(activity));
        request.setDeviceId(Yodo1GameUtils.getDeviceId(activity));
        request.setNickname(Yodo1UserCenter.getUser().getNickName());
        request.setGameVersion(Yodo1GameUtils.getVersionName());
        request.setGameName(YAppUtils.getAppName(activity));
        request.setGameExtra(channelMessage);
        request.setGameBundleId(YAppUtils.getPackageName(activity));
        request.setSdkType(YSdkUtils.getSdkType(activity));
        request.setSdkVersion(YSdkUtils.getSdkVersion(activity));
        // The adapter is dereferenced without a null check. startPayByType already confirmed that
        // an adapter exists for this channel code.
        request.setPaymentChannelVersion("" + ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode).getSDKVersion());
        if (payAdapter != null) {
            String sdkMode = payAdapter.getSdkMode(activity);
            if (!TextUtils.isEmpty(sdkMode)) {
                request.setGameType(sdkMode);
            }
            String channelVersion = payAdapter.getChannelVersion(activity);
            if (!TextUtils.isEmpty(channelVersion)) {
                request.setChannelVersion(channelVersion);
            }
        }
        // Identifiers from analytics are merged in only where the device info has no key of that
        // name, so values from getDeviceInfo win. A failure partway through is logged and the
        // request is still sent with what was merged so far.
        JSONObject deviceInfo = YDeviceUtils.getDeviceInfo(activity);
        try {
            for (Map.Entry<String, String> entry : Yodo1Analytics.getDeviceIdentifiers(false).entrySet()) {
                if (!deviceInfo.has(entry.getKey())) {
                    deviceInfo.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
        request.setDeviceInfo(deviceInfo);
        // Sends 1 when remote IAP config is off, meaning prices come from local configuration, and
        // 0 otherwise.
        request.setLocalPrice(!Yodo1Builder.getInstance().isIapRemoteConfig() ? 1 : 0);
        PaymentRequester.getInstance().submitOrder(request, callback);
    }

    /**
     * 每2秒查询一次订单状态，最长30秒；超过10秒后隔一次查询一次。
     */
    private void queryOrderStatus(final Activity activity, ProductData productData, final ChannelSDKPayCallback callback) {
        // These values are read once before polling starts. The query sends the channel response
        // when one exists and the extra otherwise.
        final String extra = productData.getExtra();
        final String orderId = productData.getOrderId();
        final String response = productData.getResponse();
        YLog.i("[Yodo1PayHelper]", "queryOrder,start orderId:" + orderId);
        final long startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        // Ensures the callback fires at most once. The Timer thread's timeout and the asynchronous
        // query replies can race, and whichever wins the compareAndSet reports.
        final AtomicBoolean done = new AtomicBoolean(false);
        TimerTask task = new TimerTask() {
            // Per-task toggle used after 10 s. Ticks land about every 2 s, so queries go out at
            // about 2, 4, 6 and 8 s. The first tick at or past 10 s is skipped, then queries go
            // out at about 12, 16, 20, 24 and 28 s, until a tick after 30 s times out.
            private boolean skipped = false;

            @Override
            public void run() {
                long elapsed = System.currentTimeMillis() - startTime;
                // A timeout reports 203, which purchased treats as pending. The local
                // missing-order record is kept, so it can still be recovered later.
                if (elapsed > 30000L) {
                    YLog.i("[Yodo1PayHelper]", "queryOrder timeOut");
                    timer.cancel();
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }
                    // Only the timeout result is posted to the UI thread. The other results call
                    // the callback on whatever thread the query reply arrives on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(203, 0, "queryOrder timeOut,missOrder.");
                        }
                    });
                } else {
                    if (elapsed >= 10000L) {
                        if (!skipped) {
                            skipped = true;
                            return;
                        }
                        skipped = false;
                    }
                    // Each tick sends a new query without waiting for the previous reply, so
                    // replies can overlap. The done flag makes sure only the first final outcome
                    // is reported.
                    PaymentRequester.getInstance().queryOrder(orderId, TextUtils.isEmpty(response) ? extra : response, new QueryOrderCallback() {
                        @Override
                        public void onQueryResult(QueryLoopState state, String ext) {
                            YLog.i("[Yodo1PayHelper]", "queryOrder,result:" + state + " ext:" + ext + " retryCount:" + retryCount);
                            // Both success states end polling with status 1. STOP_LOOP_FAILED ends
                            // it with status 0. UNKNOWN and NET_ERROR count toward retries, and
                            // any other state just waits for the next tick.
                            if (state != QueryLoopState.STOP_LOOP_SUCCESSFUL_SYNCHRO
                                    && state != QueryLoopState.STOP_LOOP_SUCCESSFUL) {
                                if (state == QueryLoopState.STOP_LOOP_FAILED) {
                                    timer.cancel();
                                    if (!done.compareAndSet(false, true)) {
                                        return;
                                    }
                                    callback.onResult(0, 0, ext);
                                    return;
                                }
                                if (state != QueryLoopState.STOP_LOOP_UNKNOWN
                                        && state != QueryLoopState.NET_ERROR) {
                                    return;
                                }
                                // retryCount is an instance field, not local to this poll. It is
                                // set to 0 only in startPayByType on the non-"Drateno" path, and
                                // requestProductInfo also writes it.
                                retryCount++;
                                // Up to 20 counted UNKNOWN/NET_ERROR replies keep polling. The
                                // 21st ends it with status 203, the same pending code the timeout
                                // uses.
                                if (retryCount <= 20) {
                                    return;
                                }
                                // Cancelling the timer stops later ticks; done keeps a request
                                // already in flight from calling back again.
                                timer.cancel();
                                if (!done.compareAndSet(false, true)) {
                                    return;
                                }
                                callback.onResult(203, 0, ext);
                                return;
                            }
                            // The timer is cancelled before the compareAndSet, so later ticks stop
                            // even if another path already reported.
                            timer.cancel();
                            if (!done.compareAndSet(false, true)) {
                                return;
                            }
                            callback.onResult(1, 0, ext);
                        }
                    });
                }
            }
        };
        YLog.i("[Yodo1PayHelper]", "queryOrder,timer start orderId:" + orderId);
        // The first run is 2000 ms after scheduling and later runs follow every 2000 ms. Every run
        // happens on this Timer's background thread.
        timer.schedule(task, 2000L, 2000L);
    }


    /**
     * The local cache is loaded first and handed to PaymentCallback together with an empty map
     * that collects recovered orders. The server query is keyed by user id, app key, region and
     * the builder's channel code.
     */
    public void queryMissOrders(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "queryMissOrder call ...userId:" + getUserId(activity));
        HashMap<String, ProductData> productDatas = new HashMap<String, ProductData>();
        List<ProductData> localMissProductList = loadMissOrdersLocal(activity);
        PaymentRequester.getInstance().queryMissingOrders(getUserId(activity), Yodo1Builder.getInstance().getGameAppkey(), Yodo1Builder.getInstance().getRegionCode(), Yodo1Builder.getInstance().getChannelCode(), new PaymentCallback(this, activity, productDatas, localMissProductList));
    }

    /**
     * Reports subscriptions through querySubscriptions. It reports status 0 right away when none
     * are configured, the channel's status when the adapter answers, and status 0 when there is no
     * adapter or the adapter returns false. When not initialized, it returns with no callback at
     * all.
     */
    public void querySubscriptionsByChannel(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "querySubscriptions call.");
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        // This local list shadows the static productList field. It holds configuration Elements
        // from the factory, not cached ProductData objects.
        List<Element> productList = Yodo1ProductFactory.getInstance().getAllProduct();
        List<Element> subscriptionList = new ArrayList<Element>();
        for (Element ele : productList) {
            String type = ele.getAttribute("isRepeated");
            // Only products whose isRepeated attribute is "2" count as subscriptions.
            if ("2".equals(type)) {
                subscriptionList.add(ele);
            }
        }
        YLog.i("[Yodo1PayHelper]", "querySubscriptions call.共有订阅商品数:" + subscriptionList.size());


        if (subscriptionList.size() == 0) {
            querySubscriptions(0, System.currentTimeMillis(), null);
            return;
        }

        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapterBase != null) {
            boolean querySuccess = channelAdapterBase.getPayAdapter().querySubscriptions(activity, subscriptionList, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int i, List<ChannelPayInfo> channelPayInfoList) {
                    // The time the callback arrives is passed as the expiresTime argument,
                    // together with the status.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (i == 1) {
                        List<ProductData> productsList = new ArrayList<ProductData>();
                        if (channelPayInfoList != null) {
                            for (int j = 0; j < channelPayInfoList.size(); j++) {
                                ChannelPayInfo channelPayInfo = channelPayInfoList.get(j);
                                Yodo1ProductFactory.getInstance().updateProductInfo(channelPayInfo);
                                ProductData productData = new ProductData(channelPayInfo);
                                productsList.add(productData);
                            }
                        }

                        querySubscriptions(1, currentTimeMillis, productsList);
                    } else {
                        querySubscriptions(i, currentTimeMillis, null);
                    }
                }
            });

            // A true result means the adapter will answer through the callback, so nothing more is
            // sent here. On false, the fallback status 0 below is reported.
            if (querySuccess) {
                return;
            } else {
                YLog.i("[Yodo1PayHelper]", "querySubscriptions call.querySubscriptions not implement.");
            }
        } else {
            YLog.i("[Yodo1PayHelper]", "querySubscriptions call.no Channel implement.");
        }

        querySubscriptions(0, System.currentTimeMillis(), null);

    }

    /**
     * Delivers products through queryProductInfo. A filled cache is sent straight away. Otherwise
     * the channel adapter is asked, and when it accepts the request, retryCount is set to the
     * marker 8080 and this returns. When there is no adapter or it declines, the factory's
     * products are cached and sent.
     */
    public void requestProductInfo(final Activity activity) {
        // Calls are blocked while retryCount holds 8080. The channel callback sets 80, and
        // startPayByType sets 0, either of which lets calls through again.
        if (!initialized || retryCount == 8080) {
            YLog.e("[Yodo1PayHelper]", "requestProductInfo retryCount:" + retryCount);
            return;
        }
        String channleCode = Yodo1Builder.getInstance().getChannelCode();
        YLog.i("[Yodo1PayHelper]", "requestProductInfo call:" + channleCode);
        List<ProductData> productsList;
        // The static cache is handed to the listener as it is, with status 1 whenever it is
        // non-empty.
        if (productList.size() > 0) {
            productsList = productList;
        } else {
            boolean requestProductSuccess = false;
            List<Element> allProduct = Yodo1ProductFactory.getInstance().getAllProduct();
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channleCode);
            if (channelAdapterBase != null) {
                requestProductSuccess = channelAdapterBase.getPayAdapter().requestProductInfo(activity, allProduct, new ChannelSDKRequestProductCallback() {
                    @Override
                    public void onResult(int i, List<ChannelPayInfo> channelPayInfoList) {
                        retryCount = 80;
                        YLog.i("[Yodo1PayHelper]", "requestProductInfo,fail0 success1,status:" + i);
                        List<ProductData> productDatas;
                        // On status 1 the cache is rebuilt only when the list is non-null,
                        // skipping null entries, and each product's factory data is updated. On
                        // failure the factory products are sent instead, and dispatchProductInfo
                        // still reports status 1 when that list is non-empty.
                        if (i == 1) {
                            if (channelPayInfoList != null) {
                                productList.clear();
                                for (int j = 0; j < channelPayInfoList.size(); j++) {
                                    ChannelPayInfo productData = channelPayInfoList.get(j);
                                    if (productData != null) {
                                        Yodo1ProductFactory.getInstance().updateProductInfo(productData);
                                        ProductData data = new ProductData(productData);
                                        productList.add(data);
                                    }
                                }
                            }
                            productDatas = productList;
                        } else {
                            YLog.i("[Yodo1PayHelper]", "requestProductInfo,fail,directly response all");
                            productDatas = Yodo1ProductFactory.getInstance().getProducts();
                        }

                        dispatchProductInfo(productDatas);
                    }

                });
            }
            YLog.i("[Yodo1PayHelper]", "ChannelAdapter RequestProduct result:" + requestProductSuccess + " channelAdapterBase:" + channelAdapterBase);
            if (requestProductSuccess) {
                retryCount = 8080;
                return;
            }
            // The cache now refers to the factory's product list, so later calls take the cached
            // branch and skip the channel.
            productList = Yodo1ProductFactory.getInstance().getProducts();
            productsList = productList;
        }

        dispatchProductInfo(productsList);
    }

    /**
     * Returns the adapter's own result: true means it accepted the request and will call back. It
     * returns false when not initialized or when no adapter exists, and in both cases
     * restorePurchased is never called.
     */
    public boolean restorePurchase(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "restorePurchase call ...");
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return false;
        }
        final List<ProductData> restoreProductList = new ArrayList<ProductData>();
        List<Element> list = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapterBase != null) {
            return channelAdapterBase.getPayAdapter().restorePurchases(activity, list, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int status, List<ChannelPayInfo> channelPayInfoList) {
                    // The restore list is filled only on status 1. Any other status is forwarded
                    // with the same list, which is still empty.
                    if (status == 1) {
                        if (channelPayInfoList != null) {
                            for (int i = 0; i < channelPayInfoList.size(); i++) {
                                ChannelPayInfo channelPayInfo = channelPayInfoList.get(i);
                                Yodo1ProductFactory.getInstance().updateProductInfo(channelPayInfo);
                                ProductData data = new ProductData(channelPayInfo);
                                restoreProductList.add(data);
                            }
                        }
                        restorePurchased(1, restoreProductList);

                    } else {
                        restorePurchased(status, restoreProductList);
                    }
                }
            });
        }
        return false;
    }


    /**
     * Asks the adapter to verify purchases. Only status 1 reaches inAppVerifyPurchased, so a
     * failure status produces no listener callback.
     */
    public void inAppVerify(final Activity activity) {
        YLog.i("[Yodo1PayHelper]", "inAppVerify call ...");
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", " 终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }

        List<Element> list = Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        if (channelAdapterBase != null) {
            channelAdapterBase.getPayAdapter().inAppPurchasesVerify(activity, list, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int i, List<ChannelPayInfo> channelPayInfoList) {

                    if (i == 1) {
                        List<ProductData> productsList = new ArrayList<ProductData>();
                        if (channelPayInfoList != null) {
                            for (int j = 0; j < channelPayInfoList.size(); j++) {
                                ChannelPayInfo channelPayInfo = channelPayInfoList.get(j);
                                Yodo1ProductFactory.getInstance().updateProductInfo(channelPayInfo);
                                ProductData data = new ProductData(channelPayInfo);
                                productsList.add(data);
                                YLog.i("[Yodo1PayHelper]", "inAppVerify success " + channelPayInfo.getChannelFid());
                            }
                        }
                        inAppVerifyPurchased(1, productsList);
                    }
                }
            });
        }
    }


    /**
     * Pre-order request whose reply carries the orderId. It uses the builder's channel code and
     * activity rather than the values of the pay call, so getUserId resolves its device-id
     * fallback against the builder's activity.
     */
    private void placeOrder(ProductData productData, Yodo1OpsCallback callback) {
        PayRequest request = new PayRequest();
        request.setGameAppkey(Yodo1Builder.getInstance().getGameAppkey());
        request.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        request.setProductId(productData.getProductId());
        request.setProductName(productData.getProductName());
        request.setUserId(getUserId(Yodo1Builder.getInstance().getActivity()));
        request.setYid(Yodo1AccountHelper.getInstance().getOpsUser().getYid());
        PaymentRequester.getInstance().postPayRequest(request, callback);
    }

    /**
     * Sends a status report for the order and does not wait for a reply (the callback is null).
     * Failures that happen before an orderId exists, such as 205 or 207, are not reported at all.
     */
    private void reportOrderStatus(ProductData data, String status, String ex) {
        PayResultRequest request = new PayResultRequest();
        request.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        if (data == null || TextUtils.isEmpty(data.getOrderId())) {
            YLog.i("[Yodo1PayHelper]", "orderId未生成，order状态不上报。");
            return;
        }
        request.setOrderId(data.getOrderId());
        request.setExtra(data.getExtra());
        request.setStatus(status);
        request.setMessage(ex);
        PaymentRequester.getInstance().postPayOrderRequest(request, null);
    }

    /* ---------------------------------补单机制----------------------------------- */

    /**
     * 漏单信息本地缓存
     */
    private void saveMissOrderLocal(Context context, ProductData productData) {
        // Orders without an orderId are never cached, because they could never be matched or
        // removed later.
        if (productData == null || TextUtils.isEmpty(productData.getOrderId())) {
            return;
        }
        boolean isExist = false;
        // The raw string is read separately from the parsed list, and the new entry is appended to
        // that raw array. Entries that loadMissOrdersLocal cannot parse therefore stay stored.
        String localData = YSharedPreferences.getString(context, "MissOrderProductData");
        List<ProductData> productInLocal = loadMissOrdersLocal(context);
        for (ProductData item : productInLocal) {
            // Duplicate rule, decided by the stored entry's isRepeated value: entries with
            // isRepeated 1 match on orderId, and all others match on productId. For example, if
            // product P is stored with isRepeated 0, a new order for P is not saved, and the older
            // orderId stays.
            if (item.isRepeated() == 1 && TextUtils.equals(item.getOrderId(), productData.getOrderId())) {
                isExist = true;
                break;
            } else if (item.isRepeated() != 1 && TextUtils.equals(item.getProductId(), productData.getProductId())) {
                isExist = true;
                break;
            }
        }


        try {
            JSONArray jsonarray;
            if (TextUtils.isEmpty(localData)) {
                jsonarray = new JSONArray();
            } else {
                jsonarray = new JSONArray(localData);
            }

            // A JSON parse failure of the stored data is caught below and logged, so nothing is
            // saved in that case.
            if (!isExist) {
                jsonarray.put(productData.getJson());
                YLog.i("[Yodo1PayHelper]", "已经将订单信息存储至本地 " + jsonarray);
                YSharedPreferences.put(context, "MissOrderProductData", jsonarray.toString());
            } else {
                YLog.i("[Yodo1PayHelper]", "消耗品orderId已经存在,非消耗品productId已经存在。");
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
    }

    /**
     * 加载本地缓存的漏单信息
     */
    private List<ProductData> loadMissOrdersLocal(Context context) {
        List<ProductData> localMissProductList = new ArrayList<ProductData>();
        // Returns an empty list when the builder has no activity, even if the preferences hold
        // entries.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("[Yodo1PayHelper]", "应用已退出");
            return localMissProductList;
        }
        String localData = YSharedPreferences.getString(context, "MissOrderProductData");
        YLog.i("[Yodo1PayHelper]", "获取本地缓存的订单信息 " + localData);
        if (TextUtils.isEmpty(localData)) {
            YLog.i("[Yodo1PayHelper]", "本地没有缓存的漏单信息");
            return localMissProductList;
        }
        try {
            JSONArray jsonArray = new JSONArray(localData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                try{
                    // Each entry is rebuilt from the factory by productId. When the lookup gives
                    // null, the next call throws and the inner catch skips just that entry.
                    ProductData data = Yodo1ProductFactory.getInstance().getProductData(item.optString("productId"));
                    data.setOrderId(item.optString("orderId"));
                    data.setPaytime(item.optLong("paytime"));
                    data.setExtra(item.optString("extras"));
                    data.setexpiresTime(item.optLong("expiresTime"));
                    data.setDiscount(item.optDouble("discount"));
                    data.setResponse(item.optString("response"));
                    String channelOrderId = item.optString("channelOrderId");
                    // A stored channelOrderId replaces the response with a JSON object holding
                    // only that key. For example, a channelOrderId of "X" turns the response into
                    // {"channelOrderId":"X"}.
                    if (!TextUtils.isEmpty(channelOrderId)) {
                        JSONObject obj = new JSONObject();
                        obj.put("channelOrderId", channelOrderId);
                        data.setResponse(obj.toString());
                    }
                    localMissProductList.add(data);
                }catch (Exception ex){
                    YLog.i("[Yodo1PayHelper]", "本地缓存出错,index:" + i+" info:"+item,ex);
                }
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
        return localMissProductList;
    }

    /**
     * Removes every cached entry whose orderId equals the given id and rewrites the preferences
     * only when something was removed. It does nothing when the builder has no activity, when the
     * id is empty, or when the cache is empty.
     */
    private void removeMissOrderLocal(Context context, String orderId) {
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("[Yodo1PayHelper]", "应用已退出");
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            YLog.e("[Yodo1PayHelper]", "removeOrderId is null.");
            return;
        }
        String localData = YSharedPreferences.getString(context, "MissOrderProductData");
        YLog.i("[Yodo1PayHelper]", "removeProductDataToLocal 获取本地缓存的订单信息 " + localData);
        if (TextUtils.isEmpty(localData)) {
            YLog.i("[Yodo1PayHelper]", "本地没有缓存的漏单信息");
            return;
        }

        try {
            JSONArray needMissOrders = new JSONArray();
            JSONArray jsonArray = new JSONArray(localData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // optString gives an empty string for entries without orderId. Since the given id
                // is known to be non-empty, such entries are always kept.
                if (!TextUtils.equals(orderId, obj.optString("orderId"))) {
                    needMissOrders.put(obj);
                }
            }
            if (jsonArray.length() == needMissOrders.length()) {
                YLog.i("[Yodo1PayHelper]", "没有需要移除的订单，漏单长度:" + jsonArray.length());
            } else {
                YLog.i("[Yodo1PayHelper]", "移除订单后漏单长度:" + needMissOrders.length());
                YSharedPreferences.put(context, "MissOrderProductData", needMissOrders.toString());
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", "removeProductDataToLocal", e);
        }

    }

    /**
     * The list must be non-null because its size is logged. The log line also reports the size of
     * the static cache.
     */
    @Override
    public final void queryProductInfo(int status, List<ProductData> productsList) {
        YLog.i("[Yodo1PayHelper]", "queryProductInfo code:" + status + " productsSize:" + productsList.size() + " allData:" + productList.size());
        if (purchaseListener != null) {
            purchaseListener.queryProductInfo(status, productsList);
        }
    }

    @Override
    public void querySubscriptions(int status, long expiresTime, List<ProductData> productsList) {
        if (purchaseListener != null) {
            purchaseListener.querySubscriptions(status, expiresTime, productsList);
        }
    }

    /**
     * Forwards to the listener first, then does local bookkeeping by status. With 1, revenue is
     * tracked and the order is synced and removed from the local cache. With 208, it is synced and
     * removed without revenue. With 2, it is removed, reported and tracked as an error. With 203,
     * it is reported as pending and kept locally. Any other status is reported as an error and
     * kept.
     */
    @Override
    public final void purchased(int status, ProductData productData, String message) {
        YLog.i("[Yodo1PayHelper]", "purchased code:" + status + " listener:" + purchaseListener);
        if (purchaseListener != null) {
            purchaseListener.purchased(status, productData, message);
        }
        Activity activity = Yodo1Builder.getInstance().getActivity();
        // The status-1 path falls through to the sync and removal at the end, so productData must
        // be non-null for statuses 1 and 208.
        if (status == 1) {
            Yodo1Analytics.trackIAPRevenue(Yodo1Builder.getInstance().getActivity(), productData, null);
        } else if (status == 2) {
            if (productData != null) {
                removeMissOrderLocal(activity, productData.getOrderId());
            }
            reportOrderStatus(productData, status + "", message);
            trackOrderError(status, productData);
            return;
        } else if (status == 203) {
            reportOrderStatus(productData, "" + status, message);
            trackOrderPending(productData);
            return;
        } else if (status != 208) {
            reportOrderStatus(productData, status + "", message);
            trackOrderError(status, productData);
            return;
        }
        // Only statuses 1 and 208 reach this point. The order is marked synced on the server with
        // no callback, then removed locally.
        PaymentRequester.getInstance().syncOrderStatus(new String[]{productData.getOrderId()}, null);
        removeMissOrderLocal(activity, productData.getOrderId());
    }

    @Override
    public void inAppVerifyPurchased(int status, List<ProductData> productsList) {
        if (purchaseListener != null) {
            purchaseListener.inAppVerifyPurchased(status, productsList);
        }
    }

    @Override
    public final void queryMissOrder(int status, List<ProductData> productsList) {
        if (purchaseListener != null) {
            purchaseListener.queryMissOrder(status, productsList);
        }
    }

    @Override
    public void sendGoods(int status, String message) {
        if (purchaseListener != null) {
            purchaseListener.sendGoods(status, message);
        }
    }

    @Override
    public void sendGoodsFail(int status, String message) {
        if (purchaseListener != null) {
            purchaseListener.sendGoodsFail(status, message);
        }
    }

    @Override
    public final void restorePurchased(int status, List<ProductData> productsList) {
        if (purchaseListener != null) {
            purchaseListener.restorePurchased(status, productsList);
        }
    }


    /**
     * Confirms delivery of the given orders with the server and reports through sendGoods with
     * status 1 or -1, with matching consume analytics. It returns silently when not initialized,
     * when the order list is empty, or when the SDK mode is "online".
     */
    public void deliverGoods(String[] orders) {
        YLog.i("[Yodo1PayHelper]", "sendGoods call ...");
        if (!initialized) {
            YLog.i("[Yodo1PayHelper]", "终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }
        if (orders == null || orders.length <= 0) {
            YLog.i("[Yodo1PayHelper]", "终止执行，orders为空。");
            return;
        }
        if ("online".equals(YSdkUtils.getSdkMode())) {
            YLog.i("[Yodo1PayHelper]", "终止执行，警告: 网游不调用发货接口");
            return;
        }
        final long startTime = System.currentTimeMillis();
        final String[] orderIds = orders;
        // The order ids and start time are captured here so the analytics call in the callback can
        // report them with the elapsed time.
        PaymentRequester.getInstance().getOrderStatus(Arrays.asList(orders), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode code, String msg) {
                if (code == ResultCode.Success) {
                    YLog.i("[Yodo1PayHelper]", "通知发货 >>>>> success");
                    sendGoods(1, msg);
                    Yodo1PurchaseDataAnalytics.getInstance().track_iap_consume_order(Yodo1Builder.getInstance().getApplication(), orderIds, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime));

                } else {
                    YLog.i("[Yodo1PayHelper]", "通知发货 >>>>> fail");
                    sendGoods(-1, msg);
                    Yodo1PurchaseDataAnalytics.getInstance().track_iap_consume_order(Yodo1Builder.getInstance().getApplication(), orderIds, false, -1, msg, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime));
                }
            }
        });
    }


    /**
     * Same guards as deliverGoods. It reports the orders through reportOrders and forwards the
     * outcome to sendGoodsFail as 1 or -1, with no analytics.
     */
    public void deliverGoodsFail(String[] orders) {

        YLog.i("[Yodo1PayHelper]", "sendGoodsFail call ...");
        if (!initialized) {
            YLog.i("[Yodo1PayHelper]", "终止执行，警告: 使用支付相关接口前必须先调用init进行初始化!");
            return;
        }
        if (orders == null || orders.length <= 0) {
            YLog.i("[Yodo1PayHelper]", "终止执行，orders为空。");
            return;
        }
        if ("online".equals(YSdkUtils.getSdkMode())) {
            YLog.i("[Yodo1PayHelper]", "终止执行，警告: 网游不调用发货接口");
            return;
        }
        PaymentRequester.getInstance().reportOrders(Arrays.asList(orders), new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode code, String msg) {
                if (code == ResultCode.Success) {
                    YLog.i("[Yodo1PayHelper]", "通知发货失败。 >>>>> success");
                    sendGoodsFail(1, msg);
                } else {
                    YLog.i("[Yodo1PayHelper]", "通知发货失败。 >>>>> Fail");
                    sendGoodsFail(-1, msg);
                }
            }
        });
    }

    /**
     * For each given orderId found in pendingOrders, it tracks an order_Item_Received event and
     * removes the entry. The key set is a live view, so if an id appears twice in the array, the
     * second copy is logged as missing.
     */
    public void markItemReceived(String[] orders) {
        synchronized (pendingOrders) {
            Set<String> keys = pendingOrders.keySet();
            if (keys.isEmpty() || orders == null) {
                YLog.i("[Yodo1PayHelper]", "order is null or empty");
            } else {
                // The array is walked from the end. A key whose value is null still produces an
                // event with an empty JSON object, and is then removed.
                for (int i = orders.length - 1; i >= 0; i--) {
                    if (keys.contains(orders[i])) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (pendingOrders.get(orders[i]) != null) {
                                jsonObject.put("itemCode", "" + pendingOrders.get(orders[i]).getProductId());
                                jsonObject.put("itemName", "" + pendingOrders.get(orders[i]).getProductName());
                                jsonObject.put("orderId", "" + pendingOrders.get(orders[i]).getOrderId());
                            }
                            YLog.i("[Yodo1PayHelper]", "track event : order_Item_Received");
                            YTrack.track("order_Item_Received", jsonObject);
                            // A JSONException skips this removal, so the order stays pending.
                            pendingOrders.remove(orders[i]);
                        } catch (JSONException e) {
                            YLog.i("[Yodo1PayHelper]", "track order received to sensor:  " + e.getMessage());
                        }
                    } else {
                        YLog.i("[Yodo1PayHelper]", "待收货 orderId 不存在 ：" + orders[i]);
                    }

                }
            }
        }
    }

    /**
     * Checks local missing orders one at a time, moving to the next index from inside each reply.
     * Recovered orders go into productDatas keyed by orderId, and finish runs after the last
     * index.
     */
    final void queryMissOrdersIteratively(Activity activity, final HashMap<String, ProductData> productDatas, final List<ProductData> localMissProductList, final int index, final Runnable finish) {

        YLog.i("[Yodo1PayHelper]", "queryMissORder_interator QueryOrders localMissProductize:" + localMissProductList.size() + "  index:" + index);
        final Activity currentActivity = activity;
        final ChannelPayInfo channelPayInfo;
        // An index past the end throws here and runs finish at once. This also covers an empty
        // list at index 0.
        try {
            channelPayInfo = localMissProductList.get(index);
        } catch (Exception e) {
            finish.run();
            return;
        }
        final String orderId = channelPayInfo.getOrderId();
        PaymentRequester.getInstance().postQueryOrderRequest(orderId, channelPayInfo.getExtra(), new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject object) {
                // Server statuses 1, 3, 4, 5, 6, 7, 8 and 9 count as recovered: the product is
                // rebuilt, keyed and removed from the local cache. Any other status, including a
                // missing status read as 0, leaves the local entry for a later run.
                switch (object.optInt("status", 0)) {
                    case 1:
                    case 9:
                    case 3:
                    case 8:
                    case 7:
                    case 6:
                    case 5:
                    case 4:
                        ProductData data = Yodo1ProductFactory.getInstance().getProductData(channelPayInfo.getProductId());
                        if (data != null) {
                            data.setOrderId(orderId);
                            productDatas.put(data.getOrderId(), data);
                            removeMissOrderLocal(currentActivity, data.getOrderId());
                        }
                        break;
                    default:
                        break;
                }
                // Only the last index runs finish. Every earlier index moves on to the next one,
                // so finish runs once per pass.
                if (localMissProductList.size() - 1 == index) {
                    finish.run();
                } else if (index < localMissProductList.size() - 1) {
                    queryMissOrdersIteratively(currentActivity, productDatas, localMissProductList, index + 1, finish);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Failure code 10 drops the local entry. Other failures keep it and still move on
                // to the next index.
                if (i == 10) {
                    removeMissOrderLocal(currentActivity, orderId);
                }
                if (localMissProductList.size() - 1 == index) {
                    finish.run();
                } else if (index < localMissProductList.size() - 1) {
                    queryMissOrdersIteratively(currentActivity, productDatas, localMissProductList, index + 1, finish);
                }
            }
        });
    }


    /**
     * Builds the result for the listener. When status is 1 and orders were found, each order's
     * extra is restored from the local cache, it is added to pendingOrders for markItemReceived,
     * and all ids are synced to the server. The listener always receives the status, with an empty
     * list in every other case.
     */
    private void handleMissOrderResult(int status, HashMap<String, ProductData> productDatas, List<ProductData> localMissProductList) {

        List<ProductData> productsList = new ArrayList<ProductData>();
        List<String> orders = new ArrayList<String>();
        if (status == 1 && productDatas != null && !productDatas.isEmpty()) {
            Iterator iterator = productDatas.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ProductData pd = (ProductData) entry.getValue();
                setExtraFromMemory(pd, localMissProductList);
                String orderId = (String) entry.getKey();
                productsList.add(pd);
                orders.add(orderId);
                // These entries stay in pendingOrders until markItemReceived is called with their
                // orderIds.
                pendingOrders.put(orderId, pd);
            }
            String[] array = new String[orders.size()];
            for (int j = 0; j < orders.size(); j++) {
                array[j] = orders.get(j);
            }
            PaymentRequester.getInstance().syncOrderStatus(array, null);
        }
        if (purchaseListener != null) {
            purchaseListener.queryMissOrder(status, productsList);
        }
        trackReplaceOrder(status, productsList);
    }

    /**
     * Copies extra from local entries with the same productId. When several match, the last one
     * with a non-null extra wins; for example, local extras "a" then "b" for product P leave "b".
     */
    private void setExtraFromMemory(ProductData remoteProductData, List<ProductData> localMissProductInMemory) {
        YLog.e("[Yodo1PayHelper]", "setExtraParamsLogic: localMissProductInMemory size : " + (localMissProductInMemory != null ? localMissProductInMemory.size() : null));

        if (remoteProductData != null && remoteProductData.getProductId() != null && localMissProductInMemory != null && !localMissProductInMemory.isEmpty()) {

            for (ProductData productData : localMissProductInMemory) {
                if (productData == null || !TextUtils.equals(remoteProductData.getProductId(), productData.getProductId())) {
                    continue;
                }
                if (productData.getExtra() != null) {
                    remoteProductData.setExtra(productData.getExtra());
                    YLog.e("[Yodo1PayHelper]", "setExtraParamsLogic: productId : " + remoteProductData.getProductId() + " extra : " + remoteProductData.getExtra());
                }
            }

        }
    }

    /**
     * One JSONObject is reused: each product overwrites the item keys and sends its own
     * replace_Order event, while "result" stays the same. An empty or null list sends no event.
     */
    private void trackReplaceOrder(int status, List<ProductData> productsList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", status == 1 ? "success" : "fail");
            if (productsList != null && productsList.size() > 0) {
                for (int i = 0; i < productsList.size(); i++) {
                    jsonObject.put("itemCode", "" + productsList.get(i).getProductId());
                    jsonObject.put("itemName", "" + productsList.get(i).getProductName());
                    jsonObject.put("orderId", "" + productsList.get(i).getOrderId());
                    YLog.i("[Yodo1PayHelper]", "track event : replace_Order");
                    YTrack.track("replace_Order", jsonObject);
                }
            }
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track replace order  to sensor: " + e.getMessage());
        }
    }

    /**
     * Adds the product fields when present, and the channel's error code when one was set during
     * this pay.
     */
    private void trackOrderError(final int status, final ProductData productData) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (productData != null) {
                jsonObject.put("itemCode", "" + productData.getProductId());
                jsonObject.put("itemName", "" + productData.getProductName());
                jsonObject.put("orderId", "" + productData.getOrderId());
            }
            jsonObject.put("yodo1ErrorCode", "" + status);
            if (channelErrorCode != null) {
                jsonObject.put("channelErrorCode", "" + channelErrorCode);
            }
            YLog.i("[Yodo1PayHelper]", "track event : order_Error");
            YTrack.track("order_Error", jsonObject);
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track order error to sensor: " + e.getMessage());
        }
    }

    /**
     * Same item fields as order_Error, but with no error codes.
     */
    private void trackOrderPending(final ProductData productData) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (productData != null) {
                jsonObject.put("itemCode", "" + productData.getProductId());
                jsonObject.put("itemName", "" + productData.getProductName());
                jsonObject.put("orderId", "" + productData.getOrderId());
            }
            YLog.i("[Yodo1PayHelper]", "track event : order_Pending");
            YTrack.track("order_Pending", jsonObject);
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track miss order  to sensor: " + e.getMessage());
        }
    }

    /**
     * The first argument is used as the pendingOrders key, and the only caller passes the new
     * orderId. paymentSdkMode is the channel code, and its adapter is dereferenced directly, so it
     * must be registered.
     */
    private void trackOrderRequest(String payType, Yodo1OpsCallback.ResultCode resultCode, ChannelPayInfo channelPayInfo, String paymentSdkMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", resultCode.value() == 1 ? "success" : "fail");
            jsonObject.put("paymentChannelVersion", "" + ChannelAdapterFactory.getInstance().getChannelAdapter(paymentSdkMode).getSDKVersion());
            jsonObject.put("paymentChannelCode", "" + paymentSdkMode);
            jsonObject.put("itemCode", "" + channelPayInfo.getProductId());
            jsonObject.put("itemName", "" + channelPayInfo.getProductName());
            jsonObject.put("itemType", "" + channelPayInfo.isRepeated());
            jsonObject.put("itemPrice", "" + channelPayInfo.getProductPrice());
            jsonObject.put("orderId", "" + channelPayInfo.getOrderId());
            jsonObject.put("itemCurrency", "" + channelPayInfo.getCurrency());


            YLog.i("[Yodo1PayHelper]", "track event : order_Request");
            // The put is inside the try, so a JSONException raised by an earlier put leaves the
            // order out of pendingOrders.
            pendingOrders.put(payType, channelPayInfo);
            YTrack.track("order_Request", jsonObject);

        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track order_Request error : " + e.getMessage());
        }
    }

    /**
     * Static and shared across pays. ChannelPayCallback sets it on a channel failure, startPay
     * clears it, and trackOrderError reads it.
     */
    static String channelErrorCode = null;


    /**
     * Reports revenue only when price is above 0 and currency, productId and paymentSdkMode are
     * all non-empty. Otherwise it logs and returns.
     */
    public void trackInAppRevenue(ProductData productData, String paymentSdkMode) {
        if (productData == null) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: productData is null");
            return;
        }
        double price = productData.getProductPrice();
        String currency = productData.getCurrency();
        String productId = productData.getProductId();
        int isRepeated = productData.isRepeated();
        String channelOrderId = null;
        String purchaseToken = null;
        // A missing or unparsable response leaves both ids null. optString returns an empty string
        // for keys that are absent.
        try {
            JSONObject json = new JSONObject(productData.getResponse());
            channelOrderId = json.optString("channelOrderId");
            purchaseToken = json.optString("purchaseToken");
        } catch (Exception ex) {
            YLog.i("[Yodo1PayHelper]", ex);
        }


        if (price <= 0) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: Invalid revenue value: " + price);
            return;
        } else if (TextUtils.isEmpty(currency)) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: Currency cannot be nil or empty");
            return;
        } else if (TextUtils.isEmpty(productId)) {
            YLog.d("[Yodo1PayHelper]", "Product ID cannot be nil or empty");
            return;
        } else if (TextUtils.isEmpty(paymentSdkMode)) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: suitPaymentGateway cannot be nil or empty");
            return;
        }


        int intPaymentType = 0;
        // The gateway number defaults to 0 when the map is null, lacks the mode, or holds null for
        // it.
        HashMap<String, Integer> paymentSdkModeMap = Yodo1SabreReflector.getInstance().getPayGetWayMapingMap();
        if (paymentSdkModeMap != null && paymentSdkModeMap.containsKey(paymentSdkMode)) {
            Integer value = paymentSdkModeMap.get(paymentSdkMode);
            if (value != null) {
                intPaymentType = value;
            }
        }
        Yodo1SabreReflector.getInstance().trackInAppRevenue(price, currency, productId, channelOrderId, isRepeated, intPaymentType, purchaseToken);
    }

    /* ---------------------------------Ops请求回调----------------------------------- */

    private class GenerateOrderIdCallback implements Yodo1OpsCallback {
        /**
         * Holds the pay context until the pre-order reply arrives. Only the success path keeps the
         * lock and moves on to the channel SDK, and every failure unlocks and reports.
         */
        Activity activity;

        PayAdapterBase payAdapter;
        ProductData productData;
        String payChannelCode;
        long orderCretaTime;

        GenerateOrderIdCallback(Activity pActivity, ProductData pProductData, String pPayChannelCode, long pOrderCretaTime, PayAdapterBase pPayAdapter) {
            activity = pActivity;
            payAdapter = pPayAdapter;
            productData = pProductData;
            orderCretaTime = pOrderCretaTime;
            payChannelCode = pPayChannelCode;
        }

        @Override
        public void onResult(ResultCode resultCode, String s) {
            if (resultCode == ResultCode.Success) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    String orderId = jsonObj.optString("orderId");
                    // An empty orderId counts as a failure: status 0 is reported with the raw
                    // response as the message.
                    if (!TextUtils.isEmpty(orderId)) {
                        productData.setOrderId(orderId);
                        YLog.i("[Yodo1PayHelper]", "orderId is " + orderId);
                        trackOrderRequest(orderId, resultCode, productData, payChannelCode);
                        payByAdapter(activity, payAdapter, payChannelCode, productData, null, Yodo1UserCenter.getUser());
                    } else {
                        YLog.e("[Yodo1PayHelper]", "createOrder,orderId empty.");
                        unlockPayAndHideLoading(activity);
                        purchased(0, productData, s);
                    }

                } catch (Exception ex) {
                    YLog.e("[Yodo1PayHelper]", "createOrder,exception");
                    unlockPayAndHideLoading(activity);
                    purchased(0, productData, ex.getMessage());
                }
            } else {
                // Any non-success result code is passed on as its numeric value, which purchased
                // then handles by that value.
                unlockPayAndHideLoading(activity);
                purchased(resultCode.value(), productData, s);
            }
        }
    }

    /**
     * Receives the channel SDK's outcome. Code 1 stores the channel response and submits the full
     * order. Any other code ends the pay with the channel's own code, so purchased's rules for
     * that code apply.
     */
    private class ChannelPayCallback implements ChannelSDKPayCallback {
        ProductData productData;
        Activity activity;
        String payChannelCode;
        long payTime;
        PayAdapterBase payAdapter;

        ChannelPayCallback(ProductData productData, Activity pActivity, String channelCode, long pPayTime, PayAdapterBase pPayAdapter) {
            this.productData = productData;
            activity = pActivity;
            payChannelCode = channelCode;
            payTime = pPayTime;
            payAdapter = pPayAdapter;
        }

        @Override
        public void onResult(int code, int errorCode, String message) {
            if (code == 1) {
                // The stored response is sent later by polling and is read for channelOrderId and
                // purchaseToken when tracking revenue.
                productData.setResponse(message);
                YLog.i("[Yodo1PayHelper]", "response msg is " + message);
                placeOrderByOps(activity, payAdapter, payChannelCode, productData, message, new PlaceOrderCallback(activity, productData, payChannelCode, payTime));
            } else {
                // The error code is set before purchased so that trackOrderError can include it.
                channelErrorCode = "" + errorCode;
                unlockPayAndHideLoading(activity);
                purchased(code, productData, message);
            }
        }
    }

    /**
     * Handles the full-order reply. On success it keeps the lock and loading view up through
     * status polling, and the polling result ends the pay. On failure it ends the pay with status
     * 0.
     */
    private class PlaceOrderCallback implements Yodo1OpsCallback {
        ProductData productData;
        Activity activity;
        String payChannelCode;
        long paytime;

        PlaceOrderCallback(Activity pActivity, ProductData pProductData, String pPayChannelCode, long paytime) {
            productData = pProductData;
            activity = pActivity;
            payChannelCode = pPayChannelCode;
            this.paytime = paytime;
        }

        @Override
        public void onResult(ResultCode resultCode, String errorMessage) {
            if (resultCode == ResultCode.Success) {
                YLog.i("[Yodo1PayHelper]", "place order success");
                // The polling result code goes straight to purchased: 1 on success, 0 on failure,
                // 203 on timeout or too many retries.
                queryOrderStatus(activity, productData, new ChannelSDKPayCallback() {
                    @Override
                    public void onResult(int code, int errorCode, String message) {
                        unlockPayAndHideLoading(activity);
                        purchased(code, productData, message);
                    }
                });
            } else {
                YLog.i("[Yodo1PayHelper]", "place order fail");
                unlockPayAndHideLoading(activity);
                purchased(0, productData, errorMessage);
            }
        }
    }


    /**
     * 分渠道查询漏单
     *
     * @param localMissProductList 本地缓存的漏单信息
     */
    void queryMissOrderByChannel(Activity activity, HashMap<String, ProductData> productDatas, List<ProductData> localMissProductList) {

        // Lets the channel report missing orders, merges them into the orders the server already
        // found, and hands the result to handleMissOrderResult. When there is no adapter or it
        // declines, the server results are reported with status 1.
        YLog.i("[Yodo1PayHelper]", "queryMissORderByChannel call.productDatas:" + productDatas);
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
        YLog.i("[Yodo1PayHelper]", "channelAdapter:" + channelAdapterBase);
        if (channelAdapterBase != null) {
            boolean querySuccess = channelAdapterBase.getPayAdapter().queryMissOrder(activity, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int i, List<ChannelPayInfo> channelPayInfoList) {
                    //补单结果
                    int size = channelPayInfoList == null ? 0 : channelPayInfoList.size();
                    YLog.e("[Yodo1PayHelper]", "queryMissOrder channel返回,status:" + i + " size:" + size);
                    if (size > 0) {
                        for (ChannelPayInfo productData : channelPayInfoList) {
                            YLog.e("[Yodo1PayHelper]", "OrderId:" + productData.getOrderId() + " productId:" + productData.getProductId() + " fid:" + productData.getChannelFid());

                        }
                    }
                    if (i == 1) {
                        if (channelPayInfoList != null && channelPayInfoList.size() > 0) {
                            for (int j = 0; j < channelPayInfoList.size(); j++) {
                                ChannelPayInfo productData = channelPayInfoList.get(j);
                                if (productData == null) {
                                    continue;
                                }
                                // A channel order without an orderId takes it from the first local
                                // entry with the same productId. Each such item reloads the cache,
                                // so entries removed earlier in this loop no longer match.
                                if (TextUtils.isEmpty(productData.getOrderId())) {
                                    List<ProductData> local = loadMissOrdersLocal(activity);
                                    for (ProductData productData1 : local) {
                                        if (TextUtils.equals(productData.getProductId(), productData1.getProductId())) {
                                            productData.setOrderId(productData1.getOrderId());
                                            break;
                                        }
                                    }
                                }
                                // An order that is still without an id is keyed by an empty or
                                // null string, and removeMissOrderLocal then skips it.
                                productDatas.put(productData.getOrderId(), new ProductData(productData));
                                removeMissOrderLocal(activity, productData.getOrderId());

                            }
                            YLog.e("[Yodo1PayHelper]", "queryMissOrder channel productsList.size:" + productDatas.size());
                            handleMissOrderResult(1, productDatas, localMissProductList);

                        } else {
                            YLog.e("[Yodo1PayHelper]", "queryMissOrder channel 查询漏单，没有数据");
                            // Status becomes 1 whenever the server already found orders. For
                            // example, a channel status of 0 with two server orders reports 1.
                            handleMissOrderResult(productDatas.size() == 0 ? i : 1, productDatas, localMissProductList);
                        }
                    } else {
                        YLog.e("[Yodo1PayHelper]", "queryMissOrder channel 查询漏单返回失败");
                        handleMissOrderResult(productDatas.size() == 0 ? i : 1, productDatas, localMissProductList);
                    }
                }
            });
            if (querySuccess) {
                return;
            }
        }
        final int size = productDatas == null ? 0 : productDatas.size();
        YLog.i("[Yodo1PayHelper]", "queryMissOrder 本地返回.productDatas:" + productDatas + " size:" + size);
        if (size > 0) {
            Set<String> keySet = productDatas.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                ProductData productData = productDatas.get(it.next());
                YLog.e("[Yodo1PayHelper]", "queryMissOrder ProductData:" + productData);
            }
        }
        // This fallback reports status 1 even when the map is empty, in which case the listener
        // gets an empty list.
        handleMissOrderResult(1, productDatas, localMissProductList);

    }

    /**
     * Continues a pay that needed login. On success it calls payWithChannel again, and on failure
     * it reports 205 to the listener and to analytics.
     */
    private class LoginBeforePayCallback implements Yodo1ResultCallback {
        Activity activity;
        ProductData productData;
        String payChannelCode;
        PayAdapterBase payAdapter;

        LoginBeforePayCallback(final Activity activity, final String payChannelCode, final PayAdapterBase payAdapter, final ProductData productData) {
            this.activity = activity;
            this.productData = productData;
            this.payChannelCode = payChannelCode;
            this.payAdapter = payAdapter;
        }


        @Override
        public void onResult(Yodo1ResultCallback.ResultCode resultCode, String s) {
            YLog.i("[Yodo1PayHelper]", "callLoginFunction resultCode:" + resultCode + " msg:" + s);
            if (resultCode == Yodo1ResultCallback.ResultCode.Success) {
                payWithChannel(activity, payChannelCode, payAdapter, productData);
            } else {
                purchased(205, productData, "login fail before pay");
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, productData, payChannelCode, false, 205, "login fail before pay", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTimeMillis));

            }

        }
    }

    /**
     * For each missing order the server returns, it adds the product to productDatas under that
     * orderId and drops matching local entries. Entries with isRepeated 1 match on orderId, and
     * others match on productId and are removed by their own stored orderId.
     */
    void addAndRemoveMissOrders(Activity activity, HashMap<String, ProductData> productDatas, MissingOrderResult orderResult) {

        List<ProductData> localMissProductList = loadMissOrdersLocal(activity);
        YLog.i("[Yodo1PayHelper]", "queryMissOrder_addAndRemove queryMissOrderV2 JSONArrayLength ： " + localMissProductList.size());
        if (orderResult != null && orderResult.getOrders() != null && !orderResult.getOrders().isEmpty()) {
            for (MissingOrderResult.MissingOrderItem item : orderResult.getOrders()) {
                String orderId = item.getOrderId();
                String productId = item.getProductId();
                ProductData productData = Yodo1ProductFactory.getInstance().getProductData(productId);
                if (productData != null) {
                    productData.setOrderId(orderId);
                    productDatas.put(orderId, productData);
                }
                // Each removal reads the preferences fresh, so removing several entries for one
                // server order works even though this loop walks the list loaded at the start.
                if (!localMissProductList.isEmpty()) {
                    for (ProductData localProduct : localMissProductList) {
                        if (localProduct.isRepeated() == 1 && TextUtils.equals(orderId, localProduct.getOrderId())) {
                            removeMissOrderLocal(activity, orderId);
                        } else if (localProduct.isRepeated() != 1 && TextUtils.equals(productId, localProduct.getProductId())) {
                            removeMissOrderLocal(activity, localProduct.getOrderId());
                        }
                    }
                }

            }
        }
    }

}
