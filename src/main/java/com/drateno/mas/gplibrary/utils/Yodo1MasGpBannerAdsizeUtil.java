package com.drateno.mas.gplibrary.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Banner sizes of Google's ad SDK, used only in the GP area. This build has no Google ad SDK, so
 * each size is 0.
 */
public class Yodo1MasGpBannerAdsizeUtil {

    /**
     * Every size is 0 here, so layouts built from these heights or widths come out zero-sized.
     */
    public static int getAdaptiveBannerHeight(Activity activity) {
        return 0;
    }

    public static int getSmartBannerHeightInPixels(Context context) {
        return 0;
    }

    public static int getSmartBannerWidthInPixels(Context context) {
        return 0;
    }
}
