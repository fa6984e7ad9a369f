// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation, not served by any registry):
// only the members the project's adapters call.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int interstitialOrientation;
    public int splashAdTimeOut = 3000;
    public int sloganColor;
    public int rewardCount;
    public String rewardName;
    public String userId;
    Activity activity;
    ViewGroup splashContainer;

    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public void setSplashActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        this.splashContainer = container;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }
}
