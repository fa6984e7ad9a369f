/*
 * Deletes rows from AntiUserProductReceipt by their _id values through AntiDatabase, and builds
 * the same underscore-joined player key as the play-time functions. Delete statements use bound
 * placeholders, so the id values are never placed in the SQL text.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.db.AntiDatabase;

import java.util.ArrayList;

public final class ProductReceiptSQLFunction {

    private static final String LOG_FLAG = "[Yodo1AntiAddiction][ProductReceiptSQLFunction]";

    /**
     * Returns "" only when account id, app key and publish code are all empty. A null part becomes
     * the text "null" in the joined key.
     */
    public static String getPlayerId(String accountId, String appKey, String publishCode) {
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(publishCode)) {
            YLog.e(LOG_FLAG, "getPlayerId failed, params error : accountId = " + accountId + ", appkey = " + appKey + ", publishCode = " + publishCode);
            return "";
        }
        return accountId + "_" + appKey + "_" + publishCode;
    }

    /**
     * needDeleteIDList must be non-null. An empty list returns false without touching the
     * database.
     */
    public static boolean deleteProductReceipts(ArrayList<String> needDeleteIDList) {
        boolean result = false;
        String sql = "";
        Object[] params = null;
        // With several ids, empty entries are skipped, e.g. ["3", "", "7"] gives "in (?,?)" with
        // params [3, 7].
        if (needDeleteIDList.size() > 1) {
            //空id跳过，其余id以占位符绑定
            StringBuilder placeholders = new StringBuilder();
            ArrayList<Object> ids = new ArrayList<>();
            for (int index = 0; index < needDeleteIDList.size(); index++) {
                String _id = needDeleteIDList.get(index);
                if (TextUtils.isEmpty(_id)) {
                    continue;
                }
                if (placeholders.length() > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                ids.add(_id);
            }
            sql = "delete from AntiUserProductReceipt where _id in (" + placeholders + ")";
            params = ids.toArray();
            result = true;
        } else if (needDeleteIDList.size() == 1) {
            sql = "delete from AntiUserProductReceipt where _id=?";
            params = new Object[]{needDeleteIDList.get(0)};
            result = true;
        } else {
            result = false;
        }

        // Here result only means a statement was built; the value returned is the outcome of
        // execute.
        if (result) {
            if (AntiDatabase.getInstance().execute(sql, params)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
