// Stand-in for the Xiaomi ad mediation SDK: a loaded rewarded video. showAd shows the placeholder
// and reports onAdShown, onAdClicked on a tap, then onAdVideoComplete, onAdReward and onAdClosed
// on close, or onAdVideoSkipped and onAdClosed on skip (a player who leaves early).
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.graphics.Color;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMRewardVideoAd {
    private final String adId;
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    MMRewardVideoAd(String adId, MMAdReward reward) {
        this.adId = adId;
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdError(this, new MMAdError(-1, "no activity to show the ad in"));
            }
            return;
        }
        MMAdPlaceholder.showFullScreen(activity, "Rewarded video\n" + adId, Color.rgb(0, 130, 60),
                () -> {
                    if (listener != null) listener.onAdShown(this);
                },
                () -> {
                    if (listener != null) listener.onAdClicked(this);
                },
                () -> {
                    if (listener != null) {
                        listener.onAdVideoComplete(this);
                        listener.onAdReward(this, reward);
                        listener.onAdClosed(this);
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onAdVideoSkipped(this);
                        listener.onAdClosed(this);
                    }
                });
    }
}
