/*
 * Handles the server's reply to the upload of one purchase receipt. The upload counts as
 * successful only when the HTTP code is 200 and the body parses as JSON whose "success" field is
 * true. Any other outcome hands the receipt to the receipt keeper so that it is stored locally
 * rather than dropped.
 */
package com.drateno.anti.helper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.exception.CacheSaveException;
import com.drateno.anti.manager.ProductReceiptKeeper;
import com.drateno.anti.manager.UserDataManager;

import org.json.JSONObject;

public final class ReceiptReportCallback
        implements AntiNetCallback {

    public final Yodo1ProductReceipt receipt;

    public ReceiptReportCallback(Yodo1ProductReceipt receipt) {
        this.receipt = receipt;
    }

    @Override
    public final void onResult(int code, String msg) {
        // Starts false, so a non-200 code, a body that is not JSON, or a missing "success" key all
        // lead to the save branch below.
        boolean _success = false;
        if (code == 200) {
            try {
                JSONObject json = new JSONObject(msg);
                _success = json.optBoolean("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!_success) {
            //上报失败,保存数据
            try {
                UserDataManager
                        .getInstance()
                        .getProductReceiptKeeper();
                ProductReceiptKeeper.saveReceipt(receipt);
            } catch (CacheSaveException e) {
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
                        "reportProductReceipt, " + e.getMessage());
            }
        }
        // Logged on every reply, success or not, together with the raw response body.
        YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionHelper]",
                "reportProductReceipt , _success = "
                        + _success + ", response = " + msg);
    }
}
