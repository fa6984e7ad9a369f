// Stand-in for the Xiaomi ad mediation SDK: init answers on the main looper (an empty app id
// fails), and the personalised-ads switch is kept.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdPlaceholder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean personalizedAdEnabled = true;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        MMAdPlaceholder.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        });
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }

}
