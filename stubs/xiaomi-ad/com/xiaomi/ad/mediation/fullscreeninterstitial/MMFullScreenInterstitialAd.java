// Stand-in for the Xiaomi ad mediation SDK: a loaded interstitial. showAd shows the placeholder
// and reports onAdShown, then onAdClicked on a tap, onAdVideoComplete and onAdClosed on close.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMFullScreenInterstitialAd {
    private final String adId;
    private FullScreenInterstitialAdInteractionListener listener;
    private Dialog dialog;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    MMFullScreenInterstitialAd(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdRenderFail(this, -1, "no activity to show the ad in");
            }
            return;
        }
        dialog = MMAdPlaceholder.showFullScreen(activity, "Interstitial ad\n" + adId, Color.rgb(0, 90, 160),
                () -> {
                    if (listener != null) listener.onAdShown(this);
                },
                () -> {
                    if (listener != null) listener.onAdClicked(this);
                },
                () -> {
                    if (listener != null) {
                        listener.onAdVideoComplete(this);
                        listener.onAdClosed(this);
                    }
                }, null);
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
