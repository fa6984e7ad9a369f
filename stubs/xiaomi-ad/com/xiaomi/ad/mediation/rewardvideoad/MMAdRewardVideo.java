// Stand-in for the Xiaomi ad mediation SDK: the rewarded video loader. A load answers on the main
// looper with a placeholder ad, or with an error for an empty unit id.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdRewardVideo {
    private final String unitId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onRewardVideoAdLoadError(MMAdError.noUnitId());
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(unitId, new MMAdReward(config.rewardName, config.rewardCount)));
            }
        });
    }
}
