// Stand-in for the Xiaomi ad mediation SDK: the full-screen interstitial loader. A load answers
// on the main looper with a placeholder ad, or with an error for an empty unit id.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdFullScreenInterstitial {
    private final String unitId;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onFullScreenInterstitialAdLoadError(MMAdError.noUnitId());
            } else {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(unitId));
            }
        });
    }
}
