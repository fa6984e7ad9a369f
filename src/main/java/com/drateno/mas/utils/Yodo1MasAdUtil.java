package com.drateno.mas.utils;

import android.text.TextUtils;

import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasAdUtil {

    /**
     * A real-time client bidding placement: price type "bidding" with no fixed price (the same
     * test as Yodo1MasBannerAdapterBase.isRtbPlacement).
     */
    public static boolean isRtcbPlacement(Yodo1MasAdapterBase.AdId adId) {
        // A null id, or any object that is not a network placement, is not client bidding.
        if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement placement = (Yodo1MasNetworkPlacement) adId.object;
            // A bidding placement with a non-zero price has a fixed price, so it does not count.
            return TextUtils.equals("bidding", placement.price_type) && placement.price == 0;
        }
        return false;
    }
}
