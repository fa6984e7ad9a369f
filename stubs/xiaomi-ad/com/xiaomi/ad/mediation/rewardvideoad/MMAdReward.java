// Stand-in for the Xiaomi ad mediation SDK: the reward a rewarded video grants.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public boolean mIsRewardVerify;
    public String mRewardName;
    public int mRewardCount;

    MMAdReward(String rewardName, int rewardCount) {
        this.mIsRewardVerify = true;
        this.mRewardName = rewardName;
        this.mRewardCount = rewardCount;
    }
}
