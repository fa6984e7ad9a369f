/*
 * Collects the fields of an in-app purchase order through setters and turns them into the JSON
 * body that PaymentRequester.submitOrder posts. Nothing is built until toString is called. It then
 * signs the order with MD5 of "payment" plus orderId and writes a two-level object: data holds the
 * order fields, a nested productInfo, deviceInfo and isLocalPrice, and sign sits beside data. Set
 * orderId before serialising, because the sign depends on it.
 */
package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderRequest {

	private String uid;
	private String ucuid;
	private String channelCode;
	private String prChannelCode;
	private String gameAppkey;
	private String regionCode;
	private String orderId;
	private String orderMoney;
	private String currency;
	private String itemCode;
	private String channelItemCode;
	private String productName;
	private String extra;           // 扩展字段，透传
	private String discount;
	private String deviceId;
	private String nickname;
	private String gameName;
	private String playerId;
	private String gameVersion;     // 游戏内版本号
	private String gameBundleId;    // 游戏bundle
	private String channelVersion;  // 渠道版本
	private String yid;
	private String gameType;
	private String gameExtra;
	private String sdkType;
	private String sdkVersion;
	private String paymentChannelVersion;
	/**
	 * Stored by reference and nested under data.deviceInfo when toString runs.
	 */
	private JSONObject deviceInfo;  // 设备信息
	private String productDescription;
	/**
	 * Primitive int defaulting to 0, so productInfo.productType is written even if it was never
	 * set.
	 */
	private int productType;
	private String productCount;
	/**
	 * Overwritten by every toString call with the result of buildSign, and it has no setter.
	 */
	private String sign;
	/**
	 * Sent as data.isLocalPrice, and stays 1 unless setLocalPrice is called.
	 */
	private int localPrice = 1;


	/**
	 * Signs the order ID only. For example, orderId "A1" hashes "paymentA1", and a null orderId
	 * hashes "paymentnull".
	 */
	private String buildSign() {
		return YEncodeUtil.MD5Encode("payment" + orderId);
	}

	public void setUcuid(String ucuid) {
		this.ucuid = ucuid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public void setLocalPrice(int localPrice) {
		this.localPrice = localPrice;
	}

	public void setGameAppkey(String gameAppkey) {
		this.gameAppkey = gameAppkey;
	}

	public void setDeviceInfo(JSONObject deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setChannelItemCode(String channelItemCode) {
		this.channelItemCode = channelItemCode;
	}

	public void setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setGameBundleId(String gameBundleId) {
		this.gameBundleId = gameBundleId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public void setGameExtra(String gameExtra) {
		this.gameExtra = gameExtra;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPaymentChannelVersion(String paymentChannelVersion) {
		this.paymentChannelVersion = paymentChannelVersion;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPrChannelCode(String prChannelCode) {
		this.prChannelCode = prChannelCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Serialises the request and, as a side effect, refreshes the sign field, so two calls with a
	 * changed orderId in between yield two different signatures.
	 */
	@Override
	public String toString() {
		sign = buildSign();
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject productInfo = new JSONObject();
		try {
			// Unset String fields are null, and org.json's put removes the key for a null value,
			// so fields never set are absent from data rather than sent as null.
			data.put("channel_code", channelCode);
			data.put("pr_channel_code", prChannelCode);
			data.put("game_appkey", gameAppkey);
			data.put("region_code", regionCode);
			data.put("orderid", orderId);
			data.put("item_code", itemCode);
			data.put("uid", uid);
			data.put("ucuid", ucuid);
			data.put("extra", extra);
			data.put("order_money", orderMoney);
			data.put("discount", discount);
			data.put("deviceid", deviceId);
			data.put("nickname", nickname);
			data.put("game_type", gameType);
			data.put("channel_version", channelVersion);
			data.put("game_extra", gameExtra);
			data.put("yid", yid);
			data.put("game_version", gameVersion);
			data.put("gameName", gameName);
			data.put("playerId",playerId);
			data.put("gameBundleId", gameBundleId);
			data.put("sdkType", sdkType);
			data.put("sdkVersion",sdkVersion);
			data.put("paymentChannelVersion", paymentChannelVersion);
			// itemCode is written twice, as data.item_code and productInfo.productId; orderMoney
			// likewise appears as data.order_money and productInfo.price.
			productInfo.put("productId", itemCode);
			productInfo.put("productName", productName);
			productInfo.put("currency", currency);
			productInfo.put("productCount", productCount);
			productInfo.put("productDescription", productDescription);
			productInfo.put("productType", productType);
			productInfo.put("price", orderMoney);
			productInfo.put("channelItemCode", channelItemCode);
			data.put("productInfo", productInfo);
			data.put("deviceInfo", deviceInfo);
			params.put("data", data);
			params.put("sign", sign);
			// This is added after data was placed inside params, yet it still appears in the
			// output because params holds the same data object and text is produced only by the
			// final toString.
			data.put("isLocalPrice", localPrice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
