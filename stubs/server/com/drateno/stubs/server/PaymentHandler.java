package com.drateno.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the SDK maker's servers: the payment service under /payment/order/
 * (order id, create, status, report, missing orders, sync, send goods, goods failure, product
 * list: each game's own, set by {@link #setProducts}, empty for a game that has none). One small
 * state machine per order: an order is unpaid (status 0) from generateOrderId
 * on, and becomes paid (1) only when the Xiaomi pay stand-in reports it at /payment/xiaomi/notify
 * (after a test has set that stand-in to pay) or a test calls {@link #markPaid}. A report of
 * status "2" fails an unpaid order. Missing orders are paid orders of the user that are neither
 * synced nor delivered. Send goods and goods failure refuse (status 400) a list that names an unknown
 * or unpaid order.
 */
public class PaymentHandler extends StubHandler {

    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static int nextOrder = 1;
    private static boolean closed;
    private static final Map<String, JSONArray> products = new HashMap<>();
    /** Milliseconds each order status answer waits, as a slow payment server does (0: none). */
    public static volatile long statusDelay;

    /** Sets a game's product list for the remote catalogue (/order/product_lists), a JSON array of products. */
    public static synchronized void setProducts(String gameAppkey, String json) throws Exception {
        products.put(gameAppkey, new JSONArray(json));
    }

    /** Marks an order paid, as the channel's payment notice does. Returns false for an unknown order. */
    public static synchronized boolean markPaid(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.put("status", 1);
        return true;
    }

    /** While closed, the server refuses to open new orders, as a payment server under maintenance does. */
    public static synchronized void setClosed(boolean isClosed) {
        closed = isClosed;
    }

    /** The order's state (productId, uid, status, synced, delivered, fault), or null. */
    public static synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    @Override
    public String[] paths() {
        return new String[]{"/payment/"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        JSONObject data = params.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (path.endsWith("/getOrderStatus")) {
            Thread.sleep(statusDelay);
        }
        synchronized (PaymentHandler.class) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            switch (name) {
                case "generateOrderId": {
                    if (closed) {
                        return error(20, "payment closed");
                    }
                    String orderId = String.format("XM%06d", nextOrder++);
                    orders.put(orderId, new JSONObject().put("productId", data.optString("product_id"))
                            .put("uid", data.optString("uid")).put("status", 0)
                            .put("synced", false).put("delivered", false).put("fault", false));
                    return ok().put("orderId", orderId).put("data", new JSONObject().put("orderId", orderId)).toString();
                }
                case "create":
                    return orders.containsKey(data.optString("orderid")) ? ok().toString() : error(10, "order not found");
                case "notify":
                    return markPaid(params.optString("cpOrderId")) ? ok().toString() : error(10, "order not found");
                case "getOrderStatus": {
                    JSONObject order = orders.get(data.optString("orderid"));
                    return order == null ? error(10, "order not found") : ok().put("status", order.getInt("status")).toString();
                }
                case "reportOrderStatus": {
                    JSONObject order = orders.get(data.optString("orderid"));
                    if (order != null && order.getInt("status") == 0 && "2".equals(data.optString("status"))) {
                        order.put("status", 2);
                    }
                    return ok().toString();
                }
                case "offlineMissorders": {
                    JSONArray missing = new JSONArray();
                    for (Map.Entry<String, JSONObject> entry : orders.entrySet()) {
                        JSONObject order = entry.getValue();
                        if (order.getInt("status") == 1 && !order.getBoolean("synced") && !order.getBoolean("delivered")
                                && order.getString("uid").equals(data.optString("uid"))) {
                            missing.put(new JSONObject().put("orderId", entry.getKey()).put("productId", order.getString("productId")));
                        }
                    }
                    return ok().put("data", missing).toString();
                }
                case "clientNotifyForSyncUnityStatus": {
                    JSONArray notExist = new JSONArray();
                    JSONArray notPay = new JSONArray();
                    JSONArray ids = data.optJSONArray("orderIds");
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        JSONObject order = orders.get(ids.getString(i));
                        if (order == null) {
                            notExist.put(ids.getString(i));
                        } else if (order.getInt("status") != 1) {
                            notPay.put(ids.getString(i));
                        } else {
                            order.put("synced", true);
                        }
                    }
                    return ok().put("data", new JSONObject().put("notExistOrders", notExist).put("notPayOrders", notPay)).toString();
                }
                case "sendGoodsOver":
                    return mark(params.optString("orderids"), "delivered");
                case "sendGoodsOverForFault":
                    return mark(data.optString("orderIds"), "fault");
                case "product_lists":
                    return ok().put("data", products.getOrDefault(params.optString("app_key"), new JSONArray())).toString();
                default:
                    return error(404, "no such service: " + path);
            }
        }
    }

    /** Sets flag on each order of a comma-separated list; refuses the whole list, naming them, if some are unknown or unpaid. */
    private static String mark(String orderIds, String flag) throws Exception {
        JSONArray refused = new JSONArray();
        for (String orderId : orderIds.split(",")) {
            JSONObject order = orders.get(orderId);
            if (order == null || order.getInt("status") != 1) {
                refused.put(orderId);
            }
        }
        if (refused.length() > 0) {
            throw new Refused(400, 10, "orders not paid or unknown: " + refused);
        }
        for (String orderId : orderIds.split(",")) {
            orders.get(orderId).put(flag, true);
        }
        return ok().toString();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0);
    }
}
