package com.drateno.mas.ad;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.utils.Yodo1MasAdUtil;

/**
 * Base of every per-format adapter. It holds what the loaders read of a unit (network, price,
 * session) and the callbacks the subclasses override. Each shown ad is recorded for the ad report.
 */
public class Yodo1MasAdAdapterBase {
    public Yodo1MasAdapterBase.AdId unitId;
    public Yodo1Mas.AdType adType;
    public String advertCode;
    public String sdkVersion;
    public String networkName;
    public String mediationVersion;
    public boolean isMax;
    public String adSource;
    public String adSessionId;
    public Yodo1MasAdRequestResultInfo adRequestResult;
    public String placement;
    public String customData;

    /**
     * Most callbacks are empty hooks for the subclasses. The variants taking info only keep it in
     * adRequestResult.
     */
    public void callbackLoad() {
    }

    public void callbackLoad(Yodo1MasAdRequestResultInfo info) {
        adRequestResult = info;
    }

    public void callbackError(Yodo1MasError error, int code, String msg) {
    }

    public void callbackError(Yodo1MasError error, int code, String msg, Yodo1MasAdRequestResultInfo info) {
        adRequestResult = info;
    }

    public void callbackError(Yodo1MasError error, String code, String msg) {
    }

    public void callbackOpen() {
        // Each call adds one report record, so a repeated open is recorded twice. A missing type
        // is stored as 0, and the network falls back to advertCode when adSource is null or empty.
        Yodo1MasAdRecord record = new Yodo1MasAdRecord();
        record.mas_ad_type = adType != null ? adType.getValue() : 0;
        record.ad_display_timestamp = System.currentTimeMillis();
        record.ad_network = TextUtils.isEmpty(adSource) ? advertCode : adSource;
        record.ad_unit_id = unitId != null ? unitId.adId : null;
        Yodo1MasAdReportHelper.getInstance().addRecord(record);
    }

    public void callbackClose() {
    }

    public void callbackClick() {
    }

    public void callbackEarned() {
    }

    public void callbackPayRevenue() {
    }

    public double getPrice() {
        // Only a Yodo1MasNetworkPlacement carries a price. Any other id object, or a null unitId,
        // is priced at 0.
        if (unitId != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
            return ((Yodo1MasNetworkPlacement) unitId.object).price;
        }
        return 0;
    }

    public Yodo1MasAdPriceType getPriceType() {
        // A unit with no network placement is always treated as priced by mediation.
        if (unitId == null || !(unitId.object instanceof Yodo1MasNetworkPlacement)) {
            return Yodo1MasAdPriceType.Mediation;
        }
        return isBidder() ? Yodo1MasAdPriceType.Bidding : Yodo1MasAdPriceType.Waterfall;
    }

    public boolean isBidder() {
        // This is bidding only when price_type is exactly "bidding". Any other value, or null,
        // counts as waterfall.
        return unitId != null && unitId.object instanceof Yodo1MasNetworkPlacement
                && TextUtils.equals("bidding", ((Yodo1MasNetworkPlacement) unitId.object).price_type);
    }

    public boolean isClientBidding() {
        return Yodo1MasAdUtil.isRtcbPlacement(unitId);
    }

    public Yodo1MasAdValue adValue() {
        // Revenue is one thousandth of the placement price, e.g. a price of 2.5 gives 0.0025 USD.
        return new Yodo1MasAdValue(getPrice() / 1000);
    }

    /**
     * The base only logs the outcome, and only while debug logging is on. A subclass that reports
     * wins or losses to its network overrides these.
     */
    public void notifyWin(double secondPrice, String code) {
        Yodo1MasLog.d("[" + getClass().getSimpleName() + "]", "win, second price: " + secondPrice + " from " + code);
    }

    public void notifyLoss(double winPrice, String winCode, int reason) {
        Yodo1MasLog.d("[" + getClass().getSimpleName() + "]", "loss to " + winCode + " at " + winPrice + ", reason: " + reason);
    }
}
