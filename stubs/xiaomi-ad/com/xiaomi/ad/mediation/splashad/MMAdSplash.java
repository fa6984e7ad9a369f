// Stand-in for the Xiaomi ad mediation SDK: the splash ad. load puts a placeholder into the
// container and reports onAdShow; a tap reports onAdClicked; "Close" removes it with onAdSkip, the
// time-out with onAdDismissed. An empty unit id or no container reports onError.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdSplash {
    private final Activity activity;
    private final String unitId;

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }

    public MMAdSplash(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        MMAdPlaceholder.post(() -> {
            ViewGroup container = config.getSplashContainer();
            if (TextUtils.isEmpty(unitId) || container == null) {
                listener.onError(TextUtils.isEmpty(unitId) ? MMAdError.noUnitId() : new MMAdError(-2, "no splash container"));
                return;
            }
            final boolean[] dismissed = {false};
            final FrameLayout[] view = new FrameLayout[1];
            Runnable dismiss = () -> {
                if (!dismissed[0]) {
                    dismissed[0] = true;
                    container.removeView(view[0]);
                    listener.onAdDismissed();
                }
            };
            Runnable skip = () -> {
                if (!dismissed[0]) {
                    dismissed[0] = true;
                    container.removeView(view[0]);
                    listener.onAdSkip();
                }
            };
            view[0] = MMAdPlaceholder.view(activity, "Splash ad\n" + unitId, Color.rgb(150, 60, 0),
                    v -> listener.onAdClicked(),
                    v -> skip.run());
            container.addView(view[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            MMAdPlaceholder.postDelayed(dismiss, config.splashAdTimeOut);
        });
    }
}
