package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of an order status query (/order/getOrderStatus): a single check, or one poll of the loop.
 */
public class QueryOrderRequest {

	private final String orderId;
	private final String extra;

	public QueryOrderRequest(String orderId, String extra) {
		this.orderId = orderId;
		this.extra = extra;
	}

	public String buildQueryParams() {
		return build(null);
	}

	public String buildLoopQueryParams() {
		// The current time makes each poll's body different, but the sign does not include it.
		return build(String.valueOf(System.currentTimeMillis()));
	}

	private String build(String timestamp) {
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("orderid", orderId);
			data.put("extra", extra);
			// A single check passes null here, which leaves timestamp out of data.
			data.put("timestamp", timestamp);
			params.put("data", data);
			params.put("sign", YEncodeUtil.MD5Encode("payment" + orderId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
