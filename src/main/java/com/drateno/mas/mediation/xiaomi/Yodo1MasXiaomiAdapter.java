/*
 * Initializes the Xiaomi MiMo ad SDK for the mediation layer and tells it which adapter class
 * serves each ad format. initSDK runs the base setup first, answers at once if the base already
 * reports the SDK as initialized, and rejects an empty app id. Otherwise it starts the
 * asynchronous SDK init, whose listener sets the shared init flag and reports success or failure
 * under the advert code "xiaomi". Personalization is pushed to the SDK right after the init starts
 * and again once it succeeds.
 */
package com.drateno.mas.mediation.xiaomi;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;

public class Yodo1MasXiaomiAdapter extends Yodo1MasAdapterBase {

    @Override
    public void initSDK(Activity activity, Yodo1MasAdapterBase.Config config, Yodo1MasAdapterBase.InitCallback callback) {
        super.initSDK(activity, config, callback);

        // When the base already reports the SDK as initialized, success is reported without
        // calling the SDK again.
        if (isInitSDK()) {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // A null or empty app id fails with code -600001 before any SDK call is made.
        if (TextUtils.isEmpty(config.appId)) {
            if (callback != null) {
                Yodo1MasError error = new Yodo1MasError(-600001, "config.appId is null");
                callback.onAdapterInitFailed(getAdvertCode(), error);
            }
            return;
        }

        // The SDK's debug mode follows the helper's global debug flag.
        MIMOAdSdkConfig xiaomiSdkConfig = new MIMOAdSdkConfig.Builder().setDebug(Yodo1MasHelper.getInstance().isDebug()).build();

        // The application context goes to the SDK, so it is not tied to this activity's lifetime.
        // The result arrives later through the listener, not as a return value.
        MiMoNewSdk.init(activity.getApplicationContext(), config.appId, Yodo1MasUtils.getAppName(activity.getApplicationContext()), xiaomiSdkConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                // The init flag is set only inside this asynchronous callback, after the SDK has
                // confirmed.
                init = true;

                String log = "method: suceess, init successful";
                Yodo1MasLog.d(TAG, log);

                // Personalization is applied again now that the SDK is ready.
                updatePrivacy();

                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // A failed init clears the flag, so the adapter does not count as initialized.
                init = false;

                String message = "method: onFailed: errorCode: " + errorCode;
                Yodo1MasLog.d(TAG, message);

                if (callback != null) {
                    Yodo1MasError error = new Yodo1MasError(-600001, message);
                    callback.onAdapterInitFailed(getAdvertCode(), error);
                }
            }
        });

        // This runs as soon as the init is started, without waiting for the listener.
        updatePrivacy();
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        //personalized enabled state is the opposite value of the personalized state
        boolean enable = !Yodo1MasHelper.getInstance().getPersonalizedState();
        // For example, if getPersonalizedState() returns true, the SDK receives false and
        // personalized ads are turned off.
        MiMoNewSdk.setPersonalizedAdEnabled(enable);
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasXiaomiRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasXiaomiInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasXiaomiAppOpenAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        // Returns null, so no rewarded interstitial adapter class is given for this network. The
        // native method below does the same.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        //not supported
        return null;
    }

    @Override
    public String getAdvertCode() {
        // This code labels every init success and failure callback that this adapter sends.
        return "xiaomi";
    }

    @Override
    public String getSDKVersion() {
        return "2.4.0";
    }

    @Override
    public String getMediationVersion() {
        return "4.17.1";
    }

}
