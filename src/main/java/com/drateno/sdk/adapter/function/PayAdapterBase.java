/*
 * Default payment hooks for a channel adapter. Most methods return false, null or an empty string,
 * and pay does nothing, so a step stays unhandled until a subclass overrides it. needQueryOrder is
 * the one default that returns true, so an order query is asked for unless a subclass returns
 * false.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.IAPQueryTrackData;
import com.drateno.sdk.adapter.entity.User;

import java.util.List;

import org.w3c.dom.Element;

public class PayAdapterBase {
	public  String getSdkMode(Activity activity) {
		return "";
	}


	public  boolean needLogin(Activity activity) {
		return false;
	}

	
	public  String createOrderId(Activity act) {
		return null;
	}
	public  String[] getPayPermissions() {
		return null;
	}
	
	
	/**
	 * Returns null here; the Mi pay adapter's override returns "channelUserid=" followed by the
	 * SDK account uid.
	 */
	public  String createOrderExtra(ChannelPayInfo payInfo, User user) {
		return null;
	}
	
	public  boolean needQueryOrder(Activity activity) {
		return true;
	}
	
	/**
	 * Both ops-callback hooks take the same arguments, including the product's XML element and the
	 * user, and return false in this base.
	 */
	public  boolean queryOrderByOpsCallback(final int activityID, final String listenerId,
											final Activity act, final ChannelPayInfo channelPayInfo, final Element element, final String extra, final User user) {
		return false;
	}
	
	public  boolean createOrderByOpsCallback(final int activityID, final String listenerId,
			final Activity act, final ChannelPayInfo channelPayInfo, final Element element, final String extra, final User user) {
		return false;
	}
	
	public  boolean needVerifyOrder(Activity activity) {
		return false;
	}
	
	/**
	 * Empty, so nothing is bought and payCallback is never called unless a subclass overrides it.
	 */
	public  void pay(Activity act, ChannelPayInfo channelPayInfo, Element element, String extraInfo, User user, ChannelSDKPayCallback payCallback) {
		
	}
	
	public  boolean requestProductInfo(Activity activity, List<Element> productElements, final ChannelSDKRequestProductCallback requestProductCallback) {
		return false;
	}
	
	public  boolean querySubscriptions(Activity activity, List<Element> productElements, final ChannelSDKRequestProductCallback requestProductCallback) {
		return false;
	}
	
	public  boolean inAppPurchasesVerify(Activity activity, List<Element> productElements, final ChannelSDKRequestProductCallback requestProductCallback) {
		return false;
	}
	
	public  boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback requestProductCallback) {
		return false;
	}
	
	public  boolean restorePurchases(Activity activity, List<Element> productElements, final ChannelSDKRequestProductCallback requestProductCallback) {
		return false;
	}
	
	public  String getChannelVersion(Activity act) {
		return "";
	}
	
	public  IAPQueryTrackData getIAPQueryTrackData() {

		return null;
	}
	
}
