/*
 * Static entry points that forward game analytics calls to the Yodo1AnalyticsHelper singleton.
 * Game settings and the AppsFlyer user ID go instead to the Yodo1AnalyticsBuilder singleton, and
 * online parameters come from YOnlineConfigUtils. The calls cover events, missions, player level,
 * charges, rewards, item purchase and use, role creation, tracking, super properties, custom
 * dimensions, and AppsFlyer and Swrve events. The event, mission, level, charge, reward, purchase,
 * use, role, AppsFlyer, Swrve and validation methods catch any Exception, print it and return
 * normally, so the caller never learns of a failure. The tracking, super-property and single
 * custom-dimension methods have no such guard and let helper exceptions reach the caller. Each
 * call fetches the singleton through getInstance() again rather than caching it.
 */
package com.drateno.android.sdk.local;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.entity.Yodo1GASetting;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.kit.YLog;

import java.util.Locale;
import java.util.Map;

/**
 * 数据分析sdk
 */
public class Yodo1AnalyticsLocal {
    private Context context;

    /**
     * Copies five lists from the setting onto the builder singleton in a fixed order: resource
     * currencies, resource item types, then custom dimensions 01, 02 and 03. A null setting only
     * logs an error and leaves the builder as it was. UnityYodo1SDKLocal.initSDK calls this after
     * filling the setting from JSON.
     */
    public static void gaCustomDimensions(Yodo1GASetting setting) {
        YLog.i("call Yodo1AnalyticsLocal gaCustomDimensions ...");
        if (setting != null) {
            Yodo1AnalyticsBuilder.getInstance().setGaResourceCurrencies(setting.getGaResourceCurrencies());
            Yodo1AnalyticsBuilder.getInstance().setGaResourceItemTypes(setting.getGaResourceItemTypes());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions01(setting.getGaCustomDimensions01());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions02(setting.getGaCustomDimensions02());
            Yodo1AnalyticsBuilder.getInstance().setGaCustomDimensions03(setting.getGaCustomDimensions03());
        } else {
            YLog.e("Yodo1GASetting为空，GA赋值失败");
        }
    }

    /**
     * The event name and map go to the helper unchanged; any exception from it is printed and
     * swallowed, so a failing event is dropped with no signal to the caller.
     */
    public static void eventAnalytics(String eventName, Map<String, Object> eventData) {
        YLog.i("call Yodo1AnalyticsLocal eventAnalytics ...");
        try {
            Yodo1AnalyticsHelper.getInstance().event(eventName, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Yodo1 OnlineConfig后台设置的动态参数
     * @param keyValue
     * @return
     */
    public static String getYodo1OnlineConfigParams(String keyValue) {
        // Returns whatever YOnlineConfigUtils gives for the key, with no logging and no exception
        // guard, unlike most methods here.
        return YOnlineConfigUtils.getYodo1OnlineConfigParams(keyValue);
    }

    /**
     * StartTask
     *
     * @param startTask
     */
    public static void missionBegin(String startTask) {
        // The task name is passed on as given; nothing here checks that it is non-empty or unique.
        YLog.i("call Yodo1AnalyticsLocal missionBegin ...");
        try {
            Yodo1AnalyticsHelper.getInstance().missionBegin(startTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FinishTask
     *
     * @param finishTask
     */
    public static void missionCompleted(String finishTask) {
        YLog.i("call Yodo1AnalyticsLocal missionCompleted ...");
        try {
            Yodo1AnalyticsHelper.getInstance().missionCompleted(finishTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FailTask
     *
     * @param failedTask
     * @param completedLevel
     */
    public static void missionFailed(String failedTask, String completedLevel) {
        // completedLevel travels to the helper as a String and is not parsed or checked here.
        YLog.i("call Yodo1AnalyticsLocal missionFailed ...");
        try {
            Yodo1AnalyticsHelper.getInstance().missionFailed(failedTask, completedLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int level reaches the helper unchanged; there is no range check, so zero or negative
     * values pass through.
     */
    public static void setPlayerLevel(int level) {
        YLog.i("call Yodo1AnalyticsLocal setPlayerLevel ...");
        try {
            Yodo1AnalyticsHelper.getInstance().setPlayerLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求支付
     *
     * @param orderID
     * @param itemName
     * @param currencyAmount
     * @param currencyType
     * @param virtualCurrencyAmount
     * @param paymentType
     */
    public static void onChargeRequest(String orderID, String itemName, double currencyAmount, String currencyType, double virtualCurrencyAmount, int paymentType) {
        // All six arguments go to the helper in the same order; the order ID, amounts and
        // paymentType code are not validated here.
        YLog.i("call Yodo1AnalyticsLocal onChargeRequest ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onChargeRequest(orderID, itemName, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付成功
     *
     * @param orderID
     */
    public static void onChargeSuccess(String orderID) {
        // Nothing here checks that onChargeRequest was called earlier for this orderID; the ID is
        // passed on as given.
        YLog.i("call Yodo1AnalyticsLocal onChargeSuccess ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onChargeSuccess(orderID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付失败
     *
     * @param orderID
     */
    public static void onChargeFail(String orderID) {
        // Like onChargeSuccess, this reports only the orderID and does not check for a matching
        // earlier request.
        YLog.i("call Yodo1AnalyticsLocal onChargeFail ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onChargeFail(orderID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 奖励虚拟货币
     *
     * @param coinNum
     * @param reason
     * @param tag
     */
    public static void onReward(double coinNum, int reason, String tag) {
        // coinNum, the int reason code and tag reach the helper unchanged.
        YLog.i("call Yodo1AnalyticsLocal onReward ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onReward(coinNum, reason, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买物品
     *
     * @param orderID
     * @param count
     * @param price
     */
    public static void onPurchanse(String orderID, int count, double price) {
        // The spelling of onPurchanse matches the helper method it calls. Because this method is
        // public, callers bind to that spelling.
        YLog.i("call Yodo1AnalyticsLocal onPurchanse ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onPurchanse(orderID, count, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用物品
     *
     * @param orderID
     * @param amount
     * @param price
     */
    public static void onUse(String orderID, int amount, double price) {
        // The amount and price pass through unchecked, so zero or negative values reach the
        // helper.
        YLog.i("call Yodo1AnalyticsLocal onUse ...");
        try {
            Yodo1AnalyticsHelper.getInstance().onUse(orderID, amount, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色
     *
     * @param roleName
     */
    public static void createRole(String roleName) {
        YLog.i("call Yodo1AnalyticsLocal createRole ...");
        try {
            Yodo1AnalyticsHelper.getInstance().createRole(roleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-------------------Yodo1DMP------------------*/

    public static void onTrack(Context context, String event) {
        // Unlike the event methods above, the tracking calls pass a Context to the helper.
        YLog.i("call Yodo1AnalyticsLocal onTrack ...");
        Yodo1AnalyticsHelper.getInstance().onTrack(context, event);
    }

    public static void saveTrack(String event, String key, Object value) {
        // Takes no Context, unlike onTrack and submitTrack; the key and value are handed to the
        // helper under the event name.
        YLog.i("call Yodo1AnalyticsLocal saveTrack ...");
        Yodo1AnalyticsHelper.getInstance().saveTrack(event, key, value);
    }

    public static void submitTrack(Context context, String event) {
        YLog.i("call Yodo1AnalyticsLocal submitTrack ...");
        Yodo1AnalyticsHelper.getInstance().submitTrack(context, event);
    }

    public static void onRegisterSuperProperty(Context context, String key, Object value) {
        YLog.i("call Yodo1AnalyticsLocal onRegisterSuperProperty ...");
        Yodo1AnalyticsHelper.getInstance().onRegisterSuperProperty(context, key, value);
    }

    public static void onUnregisterSuperProperty(Context context, String key) {
        YLog.i("call Yodo1AnalyticsLocal onUnregisterSuperProperty ...");
        Yodo1AnalyticsHelper.getInstance().onUnregisterSuperProperty(context, key);
    }

    public static String onGetSuperProperty(Context context, String key) {
        YLog.i("call Yodo1AnalyticsLocal onGetSuperProperty ...");
        // Returns the helper's String for the key without conversion.
        return Yodo1AnalyticsHelper.getInstance().onGetSuperProperty(context, key);
    }

    public static String onGetSuperPropertys(Context context) {
        YLog.i("call Yodo1AnalyticsLocal onGetSuperPropertys ...");
        // Returns all super properties as a single String from the helper, not as a map.
        return Yodo1AnalyticsHelper.getInstance().onGetSuperPropertys(context);
    }

    public static void onClearSuperProperties(Context context) {
        YLog.i("call Yodo1AnalyticsLocal onClearSuperProperties ...");
        Yodo1AnalyticsHelper.getInstance().onClearSuperProperties(context);
    }

    /**
     * 赋值GA数据分析扩展字段1
     */
    public static void setCustomDimension01(String customdimension) {
        YLog.i("call Yodo1AnalyticsLocal setCustomDimension01 ...");
        // Sets one value on the helper, whereas gaCustomDimensions writes whole lists onto the
        // builder.
        Yodo1AnalyticsHelper.getInstance().setCustomDimension01(customdimension);
    }

    /**
     * 赋值GA数据分析扩展字段2
     */
    public static void setCustomDimension02(String customdimension) {
        YLog.i("call Yodo1AnalyticsLocal setCustomDimension02 ...");
        Yodo1AnalyticsHelper.getInstance().setCustomDimension02(customdimension);
    }

    /**
     * 赋值GA数据分析扩展字段3
     */
    public static void setCustomDimension03(String customdimension) {
        YLog.i("call Yodo1AnalyticsLocal setCustomDimension03 ...");
        Yodo1AnalyticsHelper.getInstance().setCustomDimension03(customdimension);
    }

    /**
     * AppsFlyer 数据分析扩展字段
     */
    public static void appsflyerCustomUserID(String customUserID) {
        // The only method here without a YLog.i call; the ID goes straight to the builder.
        Yodo1AnalyticsBuilder.getInstance().setAppsflyerCustomUserID(customUserID);
    }

    /**
     * AppsFlyer 统计
     *
     * @param event
     * @param properties
     */
    public static void eventAnalyticsAppsflyer(String event, Map<String, Object> properties) {
        YLog.i("call Yodo1AnalyticsLocal eventAnalyticsAppsflyer ...");
        try {
            // The event name and properties reach the helper unchanged; helper exceptions are
            // printed and swallowed.
            Yodo1AnalyticsHelper.getInstance().eventAppsflyer(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swrve 统计
     *
     * @param event
     * @param properties
     */
    public static void eventAnalyticsSwrve(String event, Map<String, Object> properties) {
        YLog.i("call Yodo1AnalyticsLocal eventAnalyticsSwrve ...");
        try {
            // Same pattern as the AppsFlyer event call, sent through the helper's Swrve event
            // method.
            Yodo1AnalyticsHelper.getInstance().eventSwrve(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swrve上传属性和值
     *
     * @param attributes
     */
    public static void userUpdateAnalyticsSwrve(Map<String, Object> attributes) {
        YLog.i("call Yodo1AnalyticsLocal userUpdateAnalyticsSwrve ...");
        try {
            // The attribute map is passed to the helper unchanged; failures are only printed.
            Yodo1AnalyticsHelper.getInstance().userUpdateSwrve(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appsflyer 用于校验应用内购数字签名
     *
     * @param publicKey    public Key
     * @param signature    signature
     * @param signedData   signedData
     * @param price        price
     * @param currencyCode currencyCode
     */
    public static void validateInAppPurchase(String publicKey, String signature, String signedData, String price, String currencyCode) {
        YLog.i("call Yodo1AnalyticsLocal validateInAppPurchase ...");
        try {
            // The helper takes a sixth argument, which is always null from here; price and
            // currencyCode stay Strings and are not parsed.
            Yodo1AnalyticsHelper.getInstance().validateInAppPurchase(publicKey, signature, signedData, price, currencyCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
