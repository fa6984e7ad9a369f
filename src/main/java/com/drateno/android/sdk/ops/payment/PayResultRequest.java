package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.kit.YEncodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the pay result report (/order/reportOrderStatus).
 */
public class PayResultRequest {

	private String channelCode;
	private String orderId;
	private String extra;
	private String status;
	private String message;

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Unset fields are left out of data, because put with a null value removes the key.
	 */
	public String buildResultParams() {
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("channel_code", channelCode);
			data.put("orderid", orderId);
			data.put("extra", extra);
			data.put("status", status);
			data.put("message", message);
			params.put("data", data);
			// Only "payment" plus orderId is signed. A null orderId becomes the text
			// "paymentnull".
			params.put("sign", YEncodeUtil.MD5Encode("payment" + orderId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
