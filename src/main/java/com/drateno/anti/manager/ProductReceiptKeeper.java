/*
 * Keeps purchase receipts in a local table and later uploads and deletes them, scoped to one
 * player. The player id comes from ProductReceiptSQLFunction.getPlayerId, using the appId, userId
 * and channel in the shared static instance's config. Saving, reporting and removal are all
 * skipped when config.hasLimit is false. saveReceipt inserts one row per new order,
 * reportProductReceipts uploads the player's rows with the report token, and a successful response
 * deletes exactly the uploaded rows by their _id.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.db.sql.ProductReceiptSQLFunction;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class ProductReceiptKeeper {

    /**
     * The static methods and reportProductReceipts read this without a null check, so it has to be
     * assigned before any of them runs.
     */
    public static ProductReceiptKeeper instance;

    /**
     * Read fresh on each call, so a change here takes effect on the next save or report.
     */
    public ReceiptConfig config = new ReceiptConfig();

    /**
     * Read and cleared only through the synchronized accessors, which act on the shared instance.
     */
    public boolean reporting = false;

    /**
     * Stores one receipt for the current player with isReported set to "false". A null receipt, an
     * empty player id or an order id already present for that player leaves the table unchanged.
     */
    public static void saveReceipt(Yodo1ProductReceipt receipt) {
        if (!instance.config.hasLimit) {
            YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "don't need saveReceipt, hasLimit = " + instance.config.hasLimit);
            return;
        }
        if (receipt == null) {
            YLog.e("[Yodo1AntiAddiction][ProductReceiptKeeper]saveCache error, receipt is null!");
            return;
        }
        YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "connect nets miss, saveReceipt, receipt.order = " + receipt.getOrderId());
        ReceiptConfig config = instance.config;
        String playerId = ProductReceiptSQLFunction.getPlayerId(config.appId, config.userId, config.channel);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e("[Yodo1AntiAddiction][ProductReceiptSQLFunction]", "createProductReceipt error! playerId is null");
            return;
        }
        String orderId = receipt.getOrderId();
        // an order already stored for this player is not inserted again
        boolean exists;
        String queryPlayerId = ProductReceiptSQLFunction.getPlayerId(config.appId, config.userId, config.channel);
        if (TextUtils.isEmpty(queryPlayerId)) {
            YLog.e("[Yodo1AntiAddiction][ProductReceiptSQLFunction]", "query isExist error! playerId is null");
            exists = false;
        } else {
            exists = AntiDatabase.getInstance()
                    .query("select * from AntiUserProductReceipt where playerId=? and orderId=?", new String[]{queryPlayerId, orderId})
                    .size() > 0;
        }
        if (exists) {
            YLog.w("[Yodo1AntiAddiction][ProductReceiptSQLFunction]",
                    "createProductReceipt error! productReceipt is exist, playerId = " + playerId + ", orderId = " + receipt.getOrderId());
        } else {
            // Item type and price are stored as text, for example a price of 600 cents becomes
            // "600".
            Object[] args = {playerId, receipt.getOrderId(), receipt.getItemCode(), "" + receipt.getItemType().value(),
                    "" + receipt.getCent(), receipt.getCurrency(), receipt.getSpendDate(), "false"};
            AntiDatabase.getInstance().execute(
                    "insert into AntiUserProductReceipt(playerId,orderId,itemCode,itemType,priceCent,currency,spendDate,isReported) values (?,?,?,?,?,?,?,?)",
                    args);
        }
    }

    /**
     * Collects every stored receipt row for the current player and uploads them in one request.
     * Nothing is sent when hasLimit is false, the player id is empty or the table holds no rows
     * for that player.
     */
    public final void reportProductReceipts() {
        ArrayList<Yodo1ProductReceipt> list = new ArrayList<>();
        ReceiptConfig config = instance.config;
        if (!config.hasLimit) {
            YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "don't need getReceipts, hasLimit = " + instance.config.hasLimit);
        } else {
            String playerId = ProductReceiptSQLFunction.getPlayerId(config.appId, config.userId, config.channel);
            if (TextUtils.isEmpty(playerId)) {
                YLog.e("[Yodo1AntiAddiction][ProductReceiptSQLFunction]", "queryNoReportProduct error! playerId is null");
                list = null;
            } else {
                ArrayList<HashMap<String, String>> rows = AntiDatabase.getInstance()
                        .query("select * from AntiUserProductReceipt where playerId=?", new String[]{playerId});
                if (rows.size() > 0) {
                    for (HashMap<String, String> row : rows) {
                        String id = row.get("_id");
                        String itemCode = row.get("itemCode");
                        String itemType = row.get("itemType");
                        String currency = row.get("currency");
                        String orderId = row.get("orderId");
                        String priceCent = row.get("priceCent");
                        String spendDate = row.get("spendDate");
                        if (!MiscUtils.isNumeric(priceCent)) {
                            YLog.e("[Yodo1AntiAddiction][ProductReceiptSQLFunction]",
                                    ", queryNoReportProduct, price not is number. playerId = " + playerId + ", itemCode = "
                                            + itemCode + ", price = " + priceCent);
                        }
                        // A missing price column becomes 0 cents before parsing.
                        if (priceCent == null) {
                            priceCent = "0";
                        }
                        Yodo1ProductReceipt receipt = new Yodo1ProductReceipt(orderId, itemCode, itemType, Integer.parseInt(priceCent), currency);
                        // The row _id is kept on the receipt so a successful upload can delete
                        // exactly these rows.
                        receipt.set_id(id);
                        receipt.setSpendDate(spendDate);
                        list.add(receipt);
                    }
                } else {
                    YLog.i("[Yodo1AntiAddiction][ProductReceiptSQLFunction]", "query localDB, productReceipts not-exist, playerId = " + playerId);
                }
            }
        }

        if ((list != null) && (list.size() > 0)) {
            YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "reportProductReceipts, found need report recepits, ready report to server, list size = " + list.size());
            // A separate final reference is needed because list is reassigned above and so cannot
            // be captured by the anonymous callback.
            final ArrayList<Yodo1ProductReceipt> reportList = list;
            Yodo1AntiAddictionNets.getInstance().uploadReceipts(list, instance.config.reportToken, new AntiNetCallback() {

                @Override
                public void onResult(int errorCode, String resp) {
                    boolean _success = false;
                    // Success needs both a 200 code and a true success field in the JSON body; a
                    // parse error leaves it false, and the rows stay stored for a later report.
                    if (errorCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            _success = jsonObject.optBoolean("success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (_success) {
                        removeReceipts(reportList);
                    }

                    YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "reportProductReceipt , _success = " + _success + ", response = " + resp);
                }
            });
        }
    }

    /**
     * Deletes stored receipts by their _id and returns whether the delete succeeded. It returns
     * true without touching the table when hasLimit is false or the list is null or empty.
     */
    public static boolean removeReceipts(List<Yodo1ProductReceipt> list) {
        if (!instance.config.hasLimit) {
            YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "don't need removeReceipt, hasLimit = " + instance.config.hasLimit);
            return true;
        }

        boolean result = true;
        if ((list != null) && (list.size() > 0)) {
            ArrayList<String> list_id = new ArrayList<>();
            for (Yodo1ProductReceipt p : list) {
                // A receipt without an _id cannot match a row, so it is left out of the delete.
                if (!TextUtils.isEmpty(p.get_id())) {
                    list_id.add(p.get_id());
                }
            }
            result = ProductReceiptSQLFunction.deleteProductReceipts(list_id);
            if (result) {
                for (String t : list_id) {
                    YLog.i("[Yodo1AntiAddiction][ProductReceiptKeeper]", "removeReceipts, clear Local data, _id = " + t);
                }
            }
        }
        return result;
    }

    /**
     * Reads the flag of the shared instance rather than this object's, and gives false when no
     * shared instance exists.
     */
    public final synchronized boolean isReporting() {
        if (instance != null) {
            return instance.reporting;
        } else {
            return false;
        }
    }

    /**
     * Clears the shared instance's flag and does nothing when there is none.
     */
    public final synchronized void finishReporting() {
        if (instance != null) {
            instance.reporting = false;
        }
    }

    /**
     * Per-player settings read by each operation: appId, userId and channel form the player id,
     * reportToken goes with uploads, and hasLimit switches the whole store on.
     */
    public static final class ReceiptConfig {

        public String appId;
        public String userId;
        public String channel;
        public String reportToken;
        public boolean hasLimit;

        public ReceiptConfig() {
        }
    }
}
