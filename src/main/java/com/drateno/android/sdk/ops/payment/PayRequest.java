package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the order id request (/order/generateOrderId).
 */
public class PayRequest {

	private String gameAppkey;
	private String channelCode;
	private String productId;
	private String productName;
	private String userId;
	private String yid;

	public void setGameAppkey(String gameAppkey) {
		this.gameAppkey = gameAppkey;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	/**
	 * JSONObject.put with a null value removes the key, so any field left unset is omitted from
	 * data rather than sent as null.
	 */
	public String buildParams() {
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("game_appkey", gameAppkey);
			data.put("channel_code", channelCode);
			data.put("product_id", productId);
			data.put("product_name", productName);
			data.put("uid", userId);
			data.put("yid", yid);
			params.put("data", data);
			// The sign covers only "payment" plus userId, not the rest of the body. A null userId
			// hashes the text "paymentnull".
			params.put("sign", YEncodeUtil.MD5Encode("payment" + userId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
