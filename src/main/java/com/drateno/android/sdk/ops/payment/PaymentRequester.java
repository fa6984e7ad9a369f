/*
 * Sends the SDK's payment calls to the order server: creating orders, reporting and polling order
 * status, fetching product lists, and pulling, reporting and syncing orders. Each method gets its
 * URL from Yodo1OPSBuilder, builds a JSON or query-string body, sends it through Yodo1HttpManage
 * and answers through the caller's callback, which is skipped when null. submitOrder,
 * requestRemoteIapInfo and queryOrder also read error_code through parseErrorCode, and queryOrder
 * adds the status field through parseStatus. Several bodies carry a sign that is the MD5 of a
 * fixed prefix plus a request value.
 */
package com.drateno.android.sdk.ops.payment;

import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequester {

	/**
	 * Created lazily by getInstance, and the private constructor leaves that as the only way to
	 * obtain it.
	 */
	private static PaymentRequester instance = null;

	private PaymentRequester() {
	}


	/**
	 * Builds the instance on the first call and returns the same one afterwards.
	 */
	public static PaymentRequester getInstance() {
		if (instance == null)
			instance = new PaymentRequester();
		return instance;
	}

	/**
	 * 向服务器申请支付通道
	 */
	public void postPayRequest(final PayRequest request, final Yodo1OpsCallback callback) {
		String urlStr  = Yodo1OPSBuilder.getInstance().generateOrderIdUrl();
		String iapParams = request.buildParams();
		// On success the callback gets response.toString(), the parsed JSON written out again,
		// while failure passes the raw body string.
		Yodo1HttpManage.getInstance().post(urlStr, iapParams, new HttpYodo1Listener() {
			@Override
			public void onFailure(int statusCode, String responseString) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
			}
			@Override
			public void onSuccess(int statusCode, String responseString, JSONObject response) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Success, response.toString());
			}
		});
	}

	/**
	 * 向服务器上报支付结果
	 * @param request 请求体
	 * @param callback 回调
	 */
	public void postPayOrderRequest(final PayResultRequest request, final Yodo1OpsCallback callback) {
		String urlStr  = Yodo1OPSBuilder.getInstance().reportOrderStatusUrl();
		String iapParams = request.buildResultParams();
		// Unlike postPayRequest, success here forwards the raw responseString.
		Yodo1HttpManage.getInstance().post(urlStr, iapParams, new HttpYodo1Listener() {
			@Override
			public void onFailure(int statusCode, String responseString) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
			}
			@Override
			public void onSuccess(int statusCode, String responseString, JSONObject response) {
				if (callback != null)
					callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseString);
			}
		});
	}

	/**
	 * 内购订单号申请
	 */
	public void submitOrder(final PayOrderRequest request, final Yodo1OpsCallback callback) {
		String urlStr = Yodo1OPSBuilder.getInstance().createOrderUrl();
		// The body comes from PayOrderRequest.toString, which also recomputes that request's sign.
		String iapParams = request.toString();
		Yodo1HttpManage.getInstance().post(urlStr, iapParams, new Yodo1RequestListener() {
			@Override public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
				String responseString = yodo1SDKResponse.getResponseString();
				// Success needs a successful transport and error_code 0. A non-JSON body parses to
				// -1 and fails, while JSON without error_code yields optInt's default 0 and
				// succeeds. For example, {"data":{}} succeeds and {"error_code":3} fails.
				if (yodo1SDKResponse.isSuccess()
						&& parseErrorCode(responseString) == 0) { // success
					if (callback != null)
						callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseString);
				} else {
					if (callback != null)
						callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
				}
			}
		});
	}

	/**
	 * Fetches the product list for an app key and payment channel, judged like submitOrder:
	 * transport success plus error_code 0.
	 */
	public void requestRemoteIapInfo(String appKey, String paymentChannelCode, final Yodo1OpsCallback callback) {
		String urlStr = Yodo1OPSBuilder.getInstance().productListsUrl();
		JSONObject object = new JSONObject();
		try {
			object.put("app_key", appKey);
			object.put("channel", paymentChannelCode);
		} catch (JSONException paramMapJsonException) {
			YLog.i("[PaymentHelper]","netRequestRemoteIAPInfo: error: " + paramMapJsonException);
		}
		String params = object.toString();
		Yodo1HttpManage.getInstance().post(urlStr, params, new Yodo1RequestListener() {
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
				String responseString = yodo1SDKResponse.getResponseString();
				if (yodo1SDKResponse.isSuccess()
						&& parseErrorCode(responseString) == 0) {
					if (callback != null)
						callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseString);
				} else {
					if (callback != null)
						callback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
				}
			}
		});
	}

	/**
	 * Returns -1 for a null or unparseable body and 0 for valid JSON without the key, which
	 * callers treat as success. For example, {"error_code":10} gives 10.
	 */
	private int parseErrorCode(String responseString) {
		JSONObject jsonObject = null;
		if (responseString != null) {
			try {
				jsonObject = new JSONObject(responseString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject != null ? jsonObject.optInt("error_code") : -1;
	}

	/**
	 * Uses the same rules for the status key, so a missing status reads as 0 and a non-JSON body
	 * as -1.
	 */
	private int parseStatus(String responseString) {
		JSONObject jsonObject = null;
		if (responseString != null) {
			try {
				jsonObject = new JSONObject(responseString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject != null ? jsonObject.optInt("status") : -1;
	}

	/** 查询订单 **/
	public void postQueryOrderRequest(final String orderId, final String extra, final HttpYodo1Listener listener) {
		// Hands the caller's listener straight to the HTTP layer without reading error_code or
		// status.
		QueryOrderRequest requset = new QueryOrderRequest(orderId, extra);
		String iapParams = requset.buildQueryParams();
		String urlStr = Yodo1OPSBuilder.getInstance().getOrderStatusUrl();
		Yodo1HttpManage.getInstance().post(urlStr, iapParams, listener);
	}

	/**
	 * Runs one poll of an order's status, and the QueryLoopState passed back tells the caller
	 * whether to keep polling. A failed transport gives NET_ERROR with a fixed message instead of
	 * the body.
	 */
	public void queryOrder(final String orderId, final String extra, final QueryOrderCallback callback) {
		QueryOrderRequest requset = new QueryOrderRequest(orderId, extra);
		String iapParams = requset.buildLoopQueryParams();
		String urlStr = Yodo1OPSBuilder.getInstance().getOrderStatusUrl();
		Yodo1HttpManage.getInstance().post(urlStr, iapParams, new Yodo1RequestListener() {
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse yodo1SDKResponse) {
				String responseString = yodo1SDKResponse.getResponseString();
				if (yodo1SDKResponse.isSuccess()) {
					// status holds error_code and state holds the status field. With error_code 0,
					// status 2 gives STOP_LOOP_FAILED, status 0 (also when the key is missing)
					// gives CONTINUE_LOOP_UNKNOWN, and any other status gives
					// STOP_LOOP_SUCCESSFUL. error_code 10 gives STOP_LOOP_UNKNOWN, and any other
					// code, including -1 for a non-JSON body, gives STOP_LOOP_FAILED.
					int status = parseErrorCode(responseString);
					int state = parseStatus(responseString);
					switch (status) {
						case 0 :
							if (state == 2) {
								if (callback != null)
									callback.onQueryResult(QueryLoopState.STOP_LOOP_FAILED, responseString);
							} else if (state == 0) {
								if (callback != null)
									callback.onQueryResult(QueryLoopState.CONTINUE_LOOP_UNKNOWN, responseString);
							} else {
								if (callback != null)
									callback.onQueryResult(QueryLoopState.STOP_LOOP_SUCCESSFUL, responseString);
							}
							break;
						case 10 :
							if (callback != null)
								callback.onQueryResult(QueryLoopState.STOP_LOOP_UNKNOWN, responseString);
							break;
						default :
							if (callback != null)
								callback.onQueryResult(QueryLoopState.STOP_LOOP_FAILED, responseString);
							break;
					}
				} else {
					YLog.e("queryOrder,network error");
					if (callback != null)
						callback.onQueryResult(QueryLoopState.NET_ERROR, "queryOrder,network error");
				}
			}
		});
	}

	/** 拉取缺失订单 **/
	public void queryMissingOrders(final String uid,final String appKey,final String game_code,final String channelCode,
								   final MissingOrdersCallback callback) {
		String urlStr = Yodo1OPSBuilder.getInstance().offlineMissOrdersUrl();
		// Holds no time value: the sign is MD5 of "payment" followed by the uid.
		String timestamp = "payment" + uid;
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			data.put("gameAppkey", appKey);
			data.put("regionCode", game_code);
			data.put("channelCode", channelCode);
			params.put("sign", YEncodeUtil.MD5Encode(timestamp));
			params.put("data", data);
		} catch (Exception e) {
			YLog.i("[PaymentHelper]", e);
		}
		
		// Posts the JSONObject itself rather than its string form.
		Yodo1HttpManage.getInstance().post(urlStr, params, new HttpYodo1Listener() {
			@Override
			public void onFailure(int statusCode, String responseString) {
				if (callback != null)
					callback.onFailure(statusCode,responseString);
			}
			@Override
			public void onSuccess(int statusCode, String responseString, JSONObject response) {
				// Sets code to the HTTP status and message to the raw body. Each element of the
				// data array must be an object with productId and orderId. A missing array or any
				// malformed element throws, and the catch turns the whole reply into onFailure, so
				// one bad entry drops every order.
				try {
					MissingOrderResult mr = new MissingOrderResult();
					List<MissingOrderResult.MissingOrderItem> moil = new ArrayList<>();
					mr.setCode(statusCode);
					mr.setMessage(responseString);
					JSONArray mArray = response.getJSONArray("data");
					YLog.i("[PaymentHelper]", "missordersV2 length:"+mArray.length());
					for (int i = 0; i < mArray.length(); i++) {
						MissingOrderResult.MissingOrderItem moi = new MissingOrderResult.MissingOrderItem();
						JSONObject jO = (JSONObject) mArray.get(i);
						moi.setProductId(jO.getString("productId"));
						moi.setOrderId(jO.getString("orderId"));
						moil.add(moi);
					}
					mr.setOrders(moil);
					if (callback != null)
						callback.onSuccess(statusCode,responseString,mr);
				} catch (Exception e) {
					YLog.i("[PaymentHelper]",e);
					if (callback != null)
						callback.onFailure(statusCode,responseString);
				}
			}
		});
	}

	/** 上报缺失订单 **/
	public void reportOrders(List<String> orders,Yodo1OpsCallback callback) {
		// Null or empty input fails at once with an empty message and sends no request.
		if (orders == null || orders.isEmpty()) {
			if (callback != null)
				callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "");
			return;
		}
		final Yodo1OpsCallback callbackBack = callback;
		StringBuilder sb = new StringBuilder();
		// Joins the IDs with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c". The
		// sign is MD5 of "drateno" plus that same string, so list order changes the signature.
		for (int i = 0; i < orders.size(); i++) {
			sb.append((i == (orders.size() - 1)) ? orders.get(i) : orders.get(i) + ",");
		}
		String sign = "drateno" + sb.toString();
		String MD5Sign = YEncodeUtil.MD5Encode(sign);
		
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("orderIds", sb.toString());
			data.put("sourceType", "1");
			params.put("data", data);
			params.put("sign", MD5Sign);
		} catch (Exception e) {
			YLog.i("[PaymentHelper]",e);
		}
		
		String urlStr = Yodo1OPSBuilder.getInstance().sendGoodsOverForFaultUrl();
		// The callback gets response.getMessage(), not the body string.
		Yodo1HttpManage.getInstance().post(urlStr, params.toString(), new Yodo1RequestListener() {
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse response) {
				if (response.isSuccess()) {
					if (callbackBack != null)
						callbackBack.onResult(Yodo1OpsCallback.ResultCode.Success, response.getMessage());
				} else {
					if (callbackBack != null)
						callbackBack.onResult(Yodo1OpsCallback.ResultCode.Failed, response.getMessage());
				}
			}
		});
	}
	
	/** 订单状态同步 **/
	public void syncOrderStatus(final String orders[],final OrderSyncCallback callback) {
		String urlStr = Yodo1OPSBuilder.getInstance().clientNotifyForSyncUnityStatusUrl();
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray ordersArray = new JSONArray();
		// The same ts is sent as data.timestamp and hashed as "payment" plus ts for the sign.
		long ts = System.currentTimeMillis();
		try {
			data.put("timestamp", String.valueOf(ts));
			// A null orders array throws here, and the catch only logs, so neither data nor sign
			// is added and params goes out empty.
			for (String order:orders) {
				ordersArray.put(order);
			}
			data.put("orderIds", ordersArray);
			params.put("sign", YEncodeUtil.MD5Encode("payment" + ts));
			params.put("data", data);
		} catch (Exception e) {
			YLog.i("[PaymentHelper]", e);
		}
		
		Yodo1HttpManage.getInstance().post(urlStr, params, new HttpYodo1Listener() {
			@Override
			public void onFailure(int statusCode, String responseString) {
			}
			@Override
			public void onSuccess(int statusCode, String responseString, JSONObject response) {
				// The lists are attached before they are filled, so the result holds the IDs added
				// below. data must contain both arrays, and their elements must be strings.
				// Otherwise the exception is logged and parsing stops.
				try {
					SyncOrderResult syncResult = new SyncOrderResult();
					SyncOrderResult.SyncOrderLists syncOrderLists =  new SyncOrderResult.SyncOrderLists();
					syncResult.setSyncLists(syncOrderLists);
					List<String> notExistOrders = new ArrayList<>();
					List<String> notPayOrders = new ArrayList<>();
					syncOrderLists.setNotExistOrders(notExistOrders);
					syncOrderLists.setNotPayOrders(notPayOrders);
					syncResult.setCode(statusCode);
					syncResult.setMessage(responseString);
					JSONObject data = response.getJSONObject("data");
					JSONArray notExistOrdersArray = data.getJSONArray("notExistOrders");
					JSONArray notPayOrdersArray = data.getJSONArray("notPayOrders");
					
					// data.length() counts the keys of the data object, not orders.
					YLog.i("[PaymentHelper]", "syncOrderStatusFromUnity length:"+data.length());
					for (int i = 0; i < notExistOrdersArray.length(); i++) {
						notExistOrders.add((String) notExistOrdersArray.get(i));
					}
					for (int j = 0; j < notPayOrdersArray.length(); j++) {
						notPayOrders.add((String) notPayOrdersArray.get(j));
					}
				} catch (Exception e) {
					YLog.i("[PaymentHelper]", e);
				}
			}
		});
	}
	
	/** 查询订单状态 **/
	public void getOrderStatus(List<String> orders,Yodo1OpsCallback callback) {
		// Uses the same empty-input rule as reportOrders.
		if (orders == null || orders.isEmpty()) {
			if (callback != null)
				callback.onResult(Yodo1OpsCallback.ResultCode.Failed, "");
			return;
		}
		final Yodo1OpsCallback callbackBack = callback;
		String orderid = "";
		// Builds the same comma-joined list as reportOrders by concatenation, for example "a,b",
		// which is then signed as "drateno" plus it.
		for (int i = 0; i < orders.size(); i++) {
			orderid = (i == (orders.size() - 1)) ? (orderid + orders.get(i)) : (orderid + orders.get(i) + ",");
		}
		String sign = "drateno" + orderid;
		String MD5Sign = YEncodeUtil.MD5Encode(sign);
		// Sent as a GET query after "?", in the form orderids=a,b&sign=..., with the values
		// inserted exactly as they are.
		String params = "orderids=" + orderid + "&sign=" + MD5Sign;
		String urlStr = Yodo1OPSBuilder.getInstance().sendGoodsOverUrl() + "?" + params;
		Yodo1HttpManage.getInstance().get(urlStr, new Yodo1RequestListener() {
			@Override
			public void onYodo1RequestComplete(Yodo1SDKResponse response) {
				if (response.isSuccess()) {
					if (callbackBack != null)
						callbackBack.onResult(Yodo1OpsCallback.ResultCode.Success, response.getMessage());
				} else {
					if (callbackBack != null)
						callbackBack.onResult(Yodo1OpsCallback.ResultCode.Failed, response.getMessage());
				}
			}
		});
	}
	

}
