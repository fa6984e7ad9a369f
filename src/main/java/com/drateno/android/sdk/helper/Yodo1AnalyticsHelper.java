/*
 * Forwards app lifecycle callbacks and analytics calls to the adapters held in the adapter
 * factory's map. Each call either fans out to every non-null adapter or goes to one adapter looked
 * up by a DMPType key. A single process-wide instance, reached through getInstance, keeps the
 * activity last passed to onCreate. setPrivacy, the map-based event calls and
 * validateInAppPurchase hand that activity to adapters, and check() derives the app signature from
 * it. The event, mission, account, player, charge, item, role, Appsflyer, Swrve and
 * purchase-validation calls first run check(), which throws Yodo1CheckSignException and sends
 * nothing when the signature digest is not in the "check_sign" config list.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder.DMPType;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.android.sdk.exception.Yodo1CheckSignException;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Yodo1AnalyticsHelper {
	/**
	 * Prefixes the log lines of this class and ends in a space, so calls that add their own
	 * leading space, such as TAG + " onCreateApplication call ...", log two spaces.
	 */
	public final static String TAG = "Yodo1AnalyticsHelper ";
	
	public final static String PACKAGENAME_COMMON = "com.drateno.android.dmp";
	public final static String separator = ".";
	
	/**
	 * Public and non-final, so other code can replace or clear it; getInstance creates a new one
	 * only when it is null.
	 */
	public static Yodo1AnalyticsHelper instance;
	/**
	 * Activity stored by the most recent onCreate and null until then. check() hashes its
	 * signature, and setPrivacy, both event overloads, eventAppsflyer, eventSwrve and
	 * validateInAppPurchase pass it to adapters.
	 */
	private Activity context;
	
	/**
	 * Lazily builds the single instance; synchronizing the method keeps two threads from each
	 * creating one on first use.
	 */
	public static synchronized Yodo1AnalyticsHelper getInstance(){
		if(instance == null){
			instance = new Yodo1AnalyticsHelper();
		}
		return instance;
	}
	
	public void onCreateApplication(Application application){
		YLog.i(TAG + " onCreateApplication call ...");
		// Receives the Application rather than an activity, so context is left unchanged; null map
		// entries and null adapters are skipped.
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys= Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onCreateApplication(application);
			}
		}
	}
	
	public void onCreate(Activity activity){
		// Stored before the loop; a later onCreate with another activity replaces it for every
		// call that follows.
		context = activity;
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onCreate(activity);
				// After forwarding onCreate, logs each adapter's code and SDK version at error
				// level; TextUtils.isEmpty sends both a null and an empty version to the first
				// branch.
				String  channelCode= val.getValue().getAnalyzeCode();
				String sdkversion = val.getValue().getSDKVesion();
				if(TextUtils.isEmpty(sdkversion)){
					YLog.e("统计SDK[" + channelCode + "]暂未设置版本号");
				}else{
					YLog.e("统计SDK[" + channelCode + "]版本号为: " + sdkversion);
				}
			}
		}
	}
	
	public void onResume(Activity activity){
		// Only forwards the call; context keeps the onCreate activity even when a different
		// activity resumes.
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onResume(activity);
			}
		}
	}
	
	public void onPause(Activity activity){
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onPause(activity);
			}
		}
	}
	
	public void onDestory(Activity activity){
		// Calls each adapter's onDestroy but does not clear context, so later calls still pass
		// this activity.
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onDestroy(activity);
			}
		}
	}

	public void setPrivacy(YPrivacy privacy) {
		YLog.i(TAG + " setPrivacy call ...");
		// Runs without check(), and passes context, which is still null if onCreate has not run
		// yet.
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters()
				.entrySet().iterator();
		while (entrys.hasNext()) {
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if (val != null && val.getValue() != null) {
				val.getValue().setPrivacy(privacy,context);
			}
		}
	}
	
	/**
	 * Fans the event out to every registered adapter in map iteration order, after the signature
	 * check. The map is passed as a HashMap because the adapter API takes that type.
	 */
	public void event(String eventId, Map<String, Object> data) throws Yodo1CheckSignException{
		YLog.i(TAG + "event call ...");
		// The check runs before any adapter is touched, so a failed check delivers the event to
		// none of them.
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				// toHashMap runs inside the loop. A non-HashMap input is copied again for each
				// adapter, while a HashMap input is the same object for all of them, so changes
				// one adapter makes are seen by the ones after it.
				val.getValue().onEvent(context, eventId, toHashMap(data));
			}
		}
	}

	/**
	 * Same flow as the String overload; the compiler picks this one when the id is an int.
	 */
	public void event(int eventId, Map<String, Object> data) throws Yodo1CheckSignException{
		YLog.i(TAG + "event call ...");
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onEvent(context, eventId, toHashMap(data));
			}
		}
	}
	
	/**
	 * The mission methods pass the id, and missionFailed also the cause, straight through; no null
	 * or empty check happens here.
	 */
	public void missionBegin(String missionId) throws Yodo1CheckSignException{
		YLog.i(TAG + "missionBegin call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().missionBegin(missionId);
			}
		}
	}
	
	public void missionCompleted(String missionId) throws Yodo1CheckSignException{
		YLog.i(TAG + "missionCompleted call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().missionCompleted(missionId);
			}
		}
	}
	
	public void missionFailed(String missionId, String cause) throws Yodo1CheckSignException{
		YLog.i(TAG + "missionFailed call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().missionFailed(missionId, cause);
			}
		}
	}
	
	/**
	 * setAccount and login forward the same account object and differ only in the adapter method
	 * they call.
	 */
	public void setAccount(Yodo1DMPAccount account) throws Yodo1CheckSignException{
		YLog.i(TAG + "setAccount call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().setAccount(account);
			}
		}
	}
	
	public void login(Yodo1DMPAccount account) throws Yodo1CheckSignException{
		YLog.i(TAG + "login call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().login(account);
			}
		}
	}
	
	public void logout() throws Yodo1CheckSignException{
		YLog.i(TAG + "logout call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().logout();
			}
		}
	}
	
	/**
	 * The level is forwarded as given, so zero or negative values reach the adapters unchanged.
	 */
	public void setPlayerLevel(int playerLevel) throws Yodo1CheckSignException{
		YLog.i(TAG + "setPlayerLevel call ...");
		this.check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().setPlayerLevel(playerLevel);
			}
		}
	}
	
	public void onChargeRequest(String orderID, String productName, double productPrice, String currencyType, double virtualCurrencyAmount, int paymentType) throws Yodo1CheckSignException{
		YLog.i(TAG + "onChargeRequest call ...");
	    check();
	    // One pay object is built and shared by all adapters. For example, onChargeRequest("A1",
	    // "Gems", 0.99, "USD", 100, 2) gives orderId A1, productName Gems, productPrice 0.99, coin
	    // 100, payChannel 2 and currencyType USD.
	    Yodo1DMPPay pay = new Yodo1DMPPay();
	    pay.setOrderId(orderID);
	    pay.setPayChannel(paymentType);
	    pay.setProductName(productName);
	    pay.setProductPrice(productPrice);
	    pay.setCoin(virtualCurrencyAmount);
	    pay.setCurrencyType(currencyType);
	    
	    Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onChargeRequest(pay);
			}
		}
	}
	
	public void onChargeSuccess(String orderID) throws Yodo1CheckSignException{
		YLog.i(TAG + "onChargeSuccess call ...");
	    check();
	    // Only the order id is set; product, price and currency given to onChargeRequest are not
	    // carried over to this object.
	    Yodo1DMPPay pay = new Yodo1DMPPay();
	    pay.setOrderId(orderID);
	    
	    Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onChargeSuccess(pay);
			}
		}
	}
	
	public void onChargeFail(String orderID) throws Yodo1CheckSignException{
		YLog.i(TAG + "onChargeFail call ...");
	    check();
	    // Like onChargeSuccess, the pay object carries only the order id.
	    Yodo1DMPPay pay = new Yodo1DMPPay();
	    pay.setOrderId(orderID);
	    
	    Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onChargeFail(pay);
			}
		}
	}
	
	public void onReward(double virtualCurrencyAmount, int cause, String reason) throws Yodo1CheckSignException{
		YLog.i(TAG + "onReward call ...");
		// Amount, cause and reason reach each adapter unchanged after the check.
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onReward(virtualCurrencyAmount, cause, reason);
			}
		}
	}
	
	public void onPurchanse(String item, int number, double price) throws Yodo1CheckSignException{
		YLog.i(TAG + "onPurchanse call ...");
		// onPurchanse and onUse forward item, number and price as given and differ only in the
		// adapter method called.
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onPurchanse(item, number, price);
			}
		}
	}
	
	public void onUse(String item, int number, double price) throws Yodo1CheckSignException{
		YLog.i(TAG + "onUse call ...");
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().onUse(item, number, price);
			}
		}
	}
	
	public void createRole(String roleName) throws Yodo1CheckSignException{
		YLog.i(TAG + "createRole call ...");
		// The role name is forwarded without validation after the check.
		check();
		Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
		while(entrys.hasNext()){
			Entry<String, AdapterAnalyzeBase> val = entrys.next();
			if(val != null && val.getValue() != null){
				val.getValue().createRole(roleName);
			}
		}
	}
	
	//UMeng adapter only
	public void onTrack(Context c, String eventName){
		YLog.i(TAG + "onTrack call ...");
		// Only the DMPType.UMeng key is looked up. No check() runs, and when that adapter is not
		// registered the call does nothing.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.onTrack(c, eventName);
		}
	}

	public void saveTrack(String page, String element, Object userId){
		YLog.i(TAG + "saveTrack call ...");
		// Same UMeng-only lookup with no check(); without that adapter the page, element and user
		// id are dropped.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.saveTrack(page, element, userId);
		}
	}
	
	public void submitTrack(Context c, String value) {
		YLog.i(TAG + "submitTrack call ...");
		// Same lookup; a missing UMeng adapter makes this a no-op.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.submitTrack(c, value);
		}
	}
	
	public void onRegisterSuperProperty(Context context, String superProkey, Object superProValue) {
		YLog.i(TAG + "onRegisterSuperProperty call ...");
		// The key and value pass to the UMeng adapter as given; without it nothing is registered.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.onRegisterSuperProperty(context, superProkey, superProValue);
		}
	}
	
	public void onUnregisterSuperProperty(Context context, String virtualID){
		YLog.i(TAG + "onUnregisterSuperProperty call ...");
		// Without a UMeng adapter nothing is unregistered and no error is raised.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.onUnregisterSuperProperty(context, virtualID);
		}
	}

	public String onGetSuperProperty(Context context, String virtualId){
		YLog.i(TAG + "onGetSuperProperty call ...");
		// Stays null when no UMeng adapter is registered, so callers see null either for a missing
		// adapter or for whatever null the adapter returns.
		String superProvalue = null;
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			superProvalue = umengDmp.onGetSuperProperty(context, virtualId);
		}
		return superProvalue;
	}
	
	public String onGetSuperPropertys(Context context){
		YLog.i(TAG + "onGetSuperPropertys call ...");
		// Same null default as onGetSuperProperty when the UMeng adapter is absent.
		String statickValue = null;
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			statickValue = umengDmp.onGetSuperPropertys(context);
		}
		return statickValue;
	}
	
	public void onClearSuperProperties(Context context){
		YLog.i(TAG + "onClearSuperProperties call ...");
		// Without the UMeng adapter, nothing is cleared and no error is raised.
		AdapterAnalyzeBase umengDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.UMeng);
		if(umengDmp != null){
			umengDmp.onClearSuperProperties(context);
		}
	}

	//GameAnalytics SDK Method
	public void setCustomDimension01(String dimension){
		YLog.i(TAG + "setCustomDimension01 call ...");
		// Reaches only the DMPType.GameAnalytics adapter, with no check(); when that adapter is
		// absent the dimension is dropped.
		AdapterAnalyzeBase gaDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.GameAnalytics);
		if(gaDmp != null){
			gaDmp.setCustomDimension01(dimension);
		}
	}
	
	public void setCustomDimension02(String dimension){
		YLog.i(TAG + "setCustomDimension02 call ...");
		// Same single-adapter lookup as dimension 01, no check.
		AdapterAnalyzeBase gaDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.GameAnalytics);
		if(gaDmp != null){
			gaDmp.setCustomDimension02(dimension);
		}
	}
	
	public void setCustomDimension03(String dimension){
		YLog.i(TAG + "setCustomDimension03 call ...");
		// Same single-adapter lookup as dimension 01, no check.
		AdapterAnalyzeBase gaDmp = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.GameAnalytics);
		if(gaDmp != null){
			gaDmp.setCustomDimension03(dimension);
		}
	}

	//Appsflyer
	public void eventAppsflyer(String eventName, Map<String, Object> eventValue) throws Yodo1CheckSignException{
		YLog.i(TAG + "eventAppsflyer call ...");
		check();
		// Sent only to the Appsflyer adapter, after the signature check. A map that is not a
		// HashMap is copied into one.
		AdapterAnalyzeBase Appsflyer = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.Appsflyer);
		if(Appsflyer != null){
			Appsflyer.onEventAppsflyer(context,eventName, toHashMap(eventValue));
		}
	}

	//Swrve
	public void eventSwrve(String eventID, Map<String, Object> data) throws Yodo1CheckSignException{
		YLog.i(TAG + "eventSwrve call ...");
		check();
		// Reaches only the DMPType.Swrve adapter, and only after the check passes; the map goes
		// through toHashMap like the other event calls.
		AdapterAnalyzeBase Swrve = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.Swrve);
		if(Swrve != null){
			Swrve.onEventSwrve(context, eventID, toHashMap(data));
		}
	}
	
	/**
	 * swrve 更新用户信息
	 */
	public void userUpdateSwrve(Map<String, Object> values) throws Yodo1CheckSignException{
		YLog.i(TAG + "userUpdateSwrve call ...");
		check();
		// Unlike eventSwrve, no context is passed, only the values converted by toHashMap.
		AdapterAnalyzeBase Swrve = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().get(DMPType.Swrve);
		if(Swrve != null){
			Swrve.onUserUpdateSwrve(toHashMap(values));
		}
	}
	
	public void validateInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> additionalParameters) throws Yodo1CheckSignException{
		YLog.i(TAG + "validateInAppPurchase call ...");
		check();
	    // Unlike the other service-specific calls, validation fans out to every adapter.
	    // additionalParameters is already a HashMap, so it is passed as-is without toHashMap.
	    Iterator<Entry<String, AdapterAnalyzeBase>> entrys = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters().entrySet().iterator();
	    while(entrys.hasNext()){
	    	Entry<String, AdapterAnalyzeBase> val = entrys.next();
	    	if(val != null && val.getValue() != null){
	    		val.getValue().onValidateInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParameters);
	    	}
	    }
	}
	
	private static HashMap<String, Object> toHashMap(Map<String, Object> map){
		// A null map returns null, and a HashMap returns the same object with no copy. Any other
		// Map, such as a TreeMap with two entries, is copied into a new HashMap with those two
		// entries, and the copy iterates in HashMap order.
		if(map == null || map instanceof HashMap){
			// The instanceof test makes the cast succeed, though the type arguments are not
			// checked at run time.
			return (HashMap<String, Object>) map;
		}
		return new HashMap<String, Object>(map);
	}
	
	//Compares the MD5 of the app signature's SHA against the "check_sign" config list
	private void check() throws Yodo1CheckSignException{
		// The signature from context is hashed with getSHA, dashes are removed, and the result is
		// MD5-encoded. All of this repeats on every checked call, since nothing is cached.
		String sign = YEncodeUtil.getSignature(context);
		String s256 = YEncodeUtil.getSHA(sign);
		String signature = s256.replace("-", "");
		String md5 = YEncodeUtil.MD5Encode(signature);
		String basicConfigValue = YPropertiesUtils.getInstance().getBasicConfigValue("check_sign");
		// TextUtils.isEmpty is true for both null and "", so a missing "check_sign" value skips
		// the loop and always ends in the throw.
		if(!TextUtils.isEmpty(basicConfigValue)){
			String[] signs = basicConfigValue.split(",");
			if(signs != null){
				for(int i = 0; i < signs.length; i++){
					// Each comma-separated entry is trimmed, then compared case-sensitively. For
					// example, the config "k1, k2" splits into "k1" and " k2", and the second is
					// trimmed to "k2" before comparison.
					if(md5.equals(signs[i].trim())){
						return;//pass
					}
				}
			}
		}
		// Reached when the config is empty or no entry matches; the error is logged and the
		// exception stops the calling method before any adapter is called.
		YLog.e(TAG + "验证签名失败! 将导致统计全部失效, 请检查你的包签名");
		throw new Yodo1CheckSignException();
	}
}
