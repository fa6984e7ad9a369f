/*
 * Defines the base type that every analytics adapter built by Yodo1AnalyticsAdapterFactory
 * extends. The factory creates subclasses by reflection and keys them by getAnalyzeCode, the one
 * abstract method. Every other hook is a no-op or returns null here, so a subclass overrides only
 * the calls its SDK supports, and callers can invoke any hook on any adapter without checking for
 * support. The only state is the privacy object, stored by setPrivacy and read back by getPrivacy.
 * A second set of hooks further down (lifecycle, mission, charge and super-property calls) works
 * the same way.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

/*adapter\u57fa\u7c7b*/
public abstract class AdapterAnalyzeBase implements AnalyticsLifecycle {

    /**
     * Stays null until setPrivacy runs, so getPrivacy returns null for an adapter that was never
     * given a privacy state.
     */
    private YPrivacy privacy;

    /**
     * \u8bbe\u7f6e\u7edf\u8ba1\u6743\u9650\u72b6\u6001
     */
    public void setPrivacy(YPrivacy yPrivacy,Context context) {
        // The context is neither stored nor used here. A subclass that overrides this method
        // without calling super leaves this private field unset, and getPrivacy then keeps
        // returning null.
        this.privacy = yPrivacy;
    }

    /**
     * \u8fd4\u56de\u7edf\u8ba1\u6743\u9650
     */
    public YPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * \u8fd4\u56de\u7edf\u8ba1SDK\u4ee3\u7801
     * @return
     */
    public abstract String getAnalyzeCode();

    /**
     * \u8fd4\u56de\u5e73\u53f0\u7248\u672cId
     * @return
     */
    public String getSdkVersion(){
        // Null means the adapter reports no version. The factory still concatenates it into its
        // log line, which then shows the text null.
        return null;
    }

    /**
     * \u83b7\u53d6adapter\u7684\u7248\u672c\u53f7
     * @return
     */
    public String getAdapterVersion(){
        return null;
    }

    //\u4e0b\u9762\u65b9\u6cd5\u9700\u8981\u5177\u4f53\u7684\u5e73\u53f0adapter\u91cd\u5199

    /**
     * \u56fa\u5b9a\u4e0a\u62a5\u65b9\u6cd5
     * @param eventName
     * @param props
     * @param isRealtime
     */
    public void onEvent(Context context,String eventName, HashMap<String, Object> props, boolean isRealtime){

    }

    /**
     * UA\u4e0a\u62a5\u5b9a\u4e49\u4f7f\u7528
     * @param eventName
     * @param props
     */
    public void onEventUA(Context context,String eventName, HashMap<String, Object> props){

    }

    /**
     * \u767b\u5f55
     * @param loginId
     * @param isLogin
     */
    public void login(String loginId, boolean isLogin){

    }

    /**
     * \u4e0a\u62a5login
     * @param account
     */
    public void login(User account){

    }

    /**
     * \u767b\u51fa
     * @param isLogin
     */
    public void logout(boolean isLogin){

    }

    /**
     * \u7cfb\u7edf\u8bbe\u7f6e\u7684userSet
     * @param props
     */
    public void userSet(Context context,HashMap<String, Object> props,boolean isOnce){

    }

    /**
     * Purchase, receipt-validation and ad-revenue reports are dropped unless a subclass overrides
     * the matching method.
     */
    public void onPurchase(Context context, ChannelPayInfo payInfo, Map<String, String> userData){

    }

    public void onValidateInAppPurchase(Context context, String purchaseType, String currency, String amount, String transactionId, String signature, HashMap<String, String> properties) {

    }

    public void onAdRevenue(Context context, String adPlatform, String adType, double revenue, String currencyCode, String adFormat, String adUnitId, Map<String, String> properties){

    }

    /**
     * \u9884\u7559\u63a5\u53e3\uff0c\u53ef\u4ee5\u4e0a\u62a5GMS \u517c\u5bb9SDK
     * @return
     */
    public Map<String,String> getDeviceIdentifiers(boolean isLogin){
        // The default is null, not an empty map, so callers must handle a null result.
        return null;
    }

    //\u4e0b\u9762\u662f\u65e7\u7248\u7edf\u8ba1\u63a5\u53e3(Yodo1AnalyticsHelper),\u9ed8\u8ba4\u4e0d\u4e0a\u62a5

    public String getSDKVesion() {
        // Delegates to getSdkVersion, so overriding getSdkVersion alone changes the result of both
        // methods.
        return getSdkVersion();
    }

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * This overload and the int overload below differ only in the type of the event id. Neither
     * forwards to the other or to the four-argument onEvent, so a subclass must override each form
     * its callers use.
     */
    public void onEvent(Context context, String eventId, HashMap<String, Object> data) {
    }

    public void onEvent(Context context, int eventId, HashMap<String, Object> data) {
    }

    public void missionBegin(String missionId) {
    }

    public void missionCompleted(String missionId) {
    }

    public void missionFailed(String missionId, String cause) {
    }

    public void setAccount(Yodo1DMPAccount account) {
    }

    /**
     * This overload is separate from login(User) and login(String, boolean). Overriding one has no
     * effect on calls to the others.
     */
    public void login(Yodo1DMPAccount account) {
    }

    /**
     * The no-argument logout is independent of logout(boolean). Each must be overridden on its
     * own.
     */
    public void logout() {
    }

    public void setPlayerLevel(int playerLevel) {
    }

    public void onChargeRequest(Yodo1DMPPay pay) {
    }

    public void onChargeSuccess(Yodo1DMPPay pay) {
    }

    public void onChargeFail(Yodo1DMPPay pay) {
    }

    public void onReward(double virtualCurrencyAmount, int cause, String reason) {
    }

    /**
     * The name is spelled onPurchanse, so it neither overrides nor overloads onPurchase. A
     * subclass must use this exact spelling to receive these calls.
     */
    public void onPurchanse(String item, int number, double price) {
    }

    public void onUse(String item, int number, double price) {
    }

    public void createRole(String roleName) {
    }

    public void onTrack(Context context, String eventName) {
    }

    public void saveTrack(String page, String element, Object userId) {
    }

    public void submitTrack(Context context, String value) {
    }

    public void onRegisterSuperProperty(Context context, String key, Object value) {
    }

    public void onUnregisterSuperProperty(Context context, String key) {
    }

    /**
     * Null is returned both for a missing key and for an adapter without super-property support.
     */
    public String onGetSuperProperty(Context context, String key) {
        return null;
    }

    public String onGetSuperPropertys(Context context) {
        return null;
    }

    public void onClearSuperProperties(Context context) {
    }

    public void setCustomDimension01(String dimension) {
    }

    public void setCustomDimension02(String dimension) {
    }

    public void setCustomDimension03(String dimension) {
    }

    public void onEventAppsflyer(Context context, String eventName, HashMap<String, Object> eventValue) {
    }

    public void onEventSwrve(Context context, String eventId, HashMap<String, Object> data) {
    }

    public void onUserUpdateSwrve(HashMap<String, Object> values) {
    }
}
