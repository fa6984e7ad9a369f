/*
 * Runs a debug screen that loads and shows one ad format through a single mediation adapter,
 * chosen by the ad type and network name passed in the intent. onCreate finds the first adapter
 * the helper lists for that type, keeps it in the shared adapter field, and shows its ad unit id.
 * One action button then alternates between loadAd and showAd. loadAd attaches a callback that
 * sends the outcome to loadFail or loadSuccessful on the UI thread, and loadSuccessful marks the
 * button selected. showAd calls showSuccessful to clear that mark, so the next press loads again.
 * Banner and native ads are shown by adding their view to the content container, while the other
 * formats show themselves from this activity.
 */
package com.drateno.mas.debugger.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.drateno.android.sdk.kit.RR;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import java.util.List;
import java.util.UUID;

public class Yodo1MasDebuggerAdsConfigActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in onCreate. The ad type string is passed to
     * Yodo1Mas.AdType.getAdType, and the network name is shown both as text and as the screen
     * title.
     */
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_AD_NETWORK = "ad_network";

    /**
     * Both are set once in onCreate. adapter holds the format-specific adapter object for adType,
     * so loadAd and showAd cast it inside a switch on the same adType that chose it. It stays null
     * when the type is unknown or no adapter was found, and both methods then return early.
     */
    private Yodo1Mas.AdType adType;
    private Object adapter;

    /**
     * Container that showAd adds banner and native views to; loadAd empties it before a banner or
     * native load.
     */
    private ConstraintLayout contentView;
    /**
     * The status text and the single button whose enabled and selected flags track the load and
     * show cycle.
     */
    private TextView statusView;
    private Button actionButton;

    /**
     * Affects only the button labels. Both test mode and a test device are needed, so either one
     * alone gives the plain Load AD and Show AD labels.
     */
    private boolean isTest() {
        return Yodo1MasHelper.getInstance().isTestMode() && Yodo1MasHelper.getInstance().isTestDevice();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(RR.layout(this, "drateno_mas_debugger_ads_config_activity"), null));
        contentView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_content"));
        TextView formatView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_format"));
        TextView networkView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_network"));
        TextView codeView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_code"));
        statusView = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_ad_status"));
        actionButton = findViewById(RR.id(this, "drateno_mas_debugger_ads_config_actions"));
        // Whether a press loads or shows depends only on the selected flag. loadSuccessful sets
        // it, and loadAd, loadFail and showSuccessful clear it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is selected once an ad has been loaded and is ready to show
                if (v.isSelected()) {
                    showAd();
                } else {
                    loadAd();
                }
            }
        });

        String typeString = getIntent().getStringExtra(KEY_AD_TYPE);
        // If the string maps to no type, adType is null. The format and code views are then left
        // untouched, adapter stays null, and every later load or show returns at once.
        adType = Yodo1Mas.AdType.getAdType(typeString);
        if (adType != null) {
            formatView.setText(adType.getName());
            Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
            String code = null;
            List<Yodo1MasAdapterBase> adapters;
            Yodo1MasAdapterBase adapterBase;
            // Each case uses only the first adapter the helper returns for the format.
            // Interstitial, reward and app-open also need at least one ad id and use the first
            // one, while banner, native and rewarded interstitial ask the adapter directly.
            // adapter is assigned whatever the lookup returned, including null, and it stays null
            // when the list is empty.
            switch (adType) {
                case Banner:
                    adapters = helper.getAdaptersForBanner();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        Yodo1MasBannerAdapterBase bannerBase = adapterBase.getBannerAdapter();
                        if (bannerBase != null) {
                            code = bannerBase.getBannerAdId().adId;
                        }
                        adapter = bannerBase;
                    }
                    break;
                case Interstitial:
                    adapters = helper.getAdaptersForInterstitial();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        if (adapterBase.interstitialAdIds.size() > 0) {
                            Yodo1MasInterstitialAdapterBase interstitialBase = adapterBase.getInterstitialAdapter(adapterBase.interstitialAdIds.get(0));
                            if (interstitialBase != null) {
                                code = interstitialBase.getAdUnitId();
                            }
                            adapter = interstitialBase;
                        }
                    }
                    break;
                case Reward:
                    adapters = helper.getAdaptersForReward();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        if (adapterBase.rewardAdIds.size() > 0) {
                            Yodo1MasRewardAdapterBase rewardBase = adapterBase.getRewardAdapter(adapterBase.rewardAdIds.get(0));
                            if (rewardBase != null) {
                                code = rewardBase.getAdUnitId();
                            }
                            adapter = rewardBase;
                        }
                    }
                    break;
                case Native:
                    adapters = helper.getAdaptersForNative();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        Yodo1MasNativeAdapterBase nativeBase = adapterBase.getNativeAdapter();
                        if (nativeBase != null) {
                            code = nativeBase.getAdUniId(false);
                        }
                        adapter = nativeBase;
                    }
                    break;
                case RewardedInterstitial:
                    adapters = helper.getAdaptersForRewardedInterstitial();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        Yodo1MasRewardedInterstitialAdapterBase rewardedInterstitialBase = adapterBase.getRewardedInterstitialAdapter();
                        if (rewardedInterstitialBase != null) {
                            code = rewardedInterstitialBase.getAdUnitId(false);
                        }
                        adapter = rewardedInterstitialBase;
                    }
                    break;
                case AppOpen:
                    adapters = helper.getAdaptersForAppOpenAd();
                    if (adapters.size() > 0) {
                        adapterBase = adapters.get(0);
                        if (adapterBase.appOpenAdIds.size() > 0) {
                            Yodo1MasAppOpenAdapterBase appOpenBase = adapterBase.getAppOpenAdapter(adapterBase.appOpenAdIds.get(0));
                            if (appOpenBase != null) {
                                code = appOpenBase.getAdUnitId();
                            }
                            adapter = appOpenBase;
                        }
                    }
                    break;
            }
            // TextUtils.isEmpty is true for both null and an empty string, so a missing or empty
            // id is shown as the literal text null.
            if (TextUtils.isEmpty(code)) {
                codeView.setText("null");
            } else {
                codeView.setText(code);
            }
        }

        // Read whatever adType is. A missing extra gives null, which TextView.setText shows as
        // empty text.
        String networkName = getIntent().getStringExtra(KEY_AD_NETWORK);
        networkView.setText(networkName);
        setTitle(networkName);
    }

    /**
     * Disables the button and clears its selected flag before anything else. It cannot be pressed
     * again until a callback reaches loadFail or loadSuccessful.
     */
    private void loadAd() {
        statusView.setText("loading...");
        actionButton.setEnabled(false);
        actionButton.setSelected(false);
        if (adType == null || adapter == null) {
            return;
        }
        // Each case installs its callback before calling load, so even a result reported during
        // the load call reaches this screen. Assigning the callback field replaces any earlier
        // one, so repeated loads do not stack listeners. Only the load and error callbacks update
        // the screen; the others are left empty.
        switch (adType) {
            case Reward:
                Yodo1MasRewardAdapterBase rewardBase = (Yodo1MasRewardAdapterBase) adapter;
                rewardBase.callback = new Yodo1MasRewardAdapterBase.Callback() {
                    @Override
                    public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter) {
                        // runOnUiThread posts the update to the main thread, or runs it at once if
                        // already there, so the adapter may report from any thread.
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError error) {
                        // String concatenation in loadFail turns a null message into the text
                        // "fail: null".
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {

                    }
                };
                rewardBase.loadRewardAdvert(this);
                break;
            case Interstitial:
                Yodo1MasInterstitialAdapterBase interstitialBase = (Yodo1MasInterstitialAdapterBase) adapter;
                interstitialBase.callback = new Yodo1MasInterstitialAdapterBase.Callback() {
                    @Override
                    public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter) {

                    }
                };
                interstitialBase.loadInterstitialAdvert(this);
                break;
            case Native:
                // Empties the container before loading, which also drops a native view added by an
                // earlier showAd.
                contentView.removeAllViews();
                Yodo1MasNativeAdapterBase nativeBase = (Yodo1MasNativeAdapterBase) adapter;
                // Set before the callback and loadNativeAd, so the load runs with this value.
                nativeBase.adSize = "manual";
                nativeBase.setCallback(new Yodo1MasNativeAdapterBase.Callback() {
                    @Override
                    public void onNativeAdLoad(Yodo1MasNativeAdapterBase adapter, View view) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapter) {

                    }

                    @Override
                    public void onNativeAdClicked(Yodo1MasNativeAdapterBase adapter, View view) {

                    }
                });
                nativeBase.loadNativeAd(this);
                break;
            case RewardedInterstitial:
                Yodo1MasRewardedInterstitialAdapterBase rewardedInterstitialBase = (Yodo1MasRewardedInterstitialAdapterBase) adapter;
                rewardedInterstitialBase.callback = new Yodo1MasRewardedInterstitialAdapterBase.Callback() {
                    @Override
                    public void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapter) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }

                    @Override
                    public void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapter) {

                    }
                };
                rewardedInterstitialBase.loadRewardedInterstitialAdvert(this);
                break;
            case Banner:
                // Removes any banner view an earlier showAd attached before a new banner is
                // requested.
                contentView.removeAllViews();
                Yodo1MasBannerAdapterBase bannerBase = (Yodo1MasBannerAdapterBase) adapter;
                Yodo1MasBannerConfig bannerConfig = new Yodo1MasBannerConfig();
                // A fresh random id is made on every load, so each banner request carries a config
                // with a distinct id.
                bannerConfig.id = UUID.randomUUID().toString();
                // onLoadFinished reports the adapter's finished state to the screen, and a load
                // error event calls loadFail, so a failed banner load can be retried.
                bannerBase.loadBannerAdvert(
                        bannerConfig,
                        new Yodo1MasBannerAdapterBase.AdvertCallback() {

                            @Override
                            public void onAdvertEvent(Yodo1MasBannerAdapterBase adapter, Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
                                Yodo1MasError loadError = event.getError();
                                // Failure is reported here only when the event code is 1004 or the
                                // error code is -600202. Any other event, even one carrying an
                                // error, changes nothing. The separate error argument is not read;
                                // the message comes from the event's own error.
                                if (loadError != null && (event.getCode() == 1004 || loadError.getCode() == -600202)) {
                                    runOnUiThread(() -> loadFail(loadError.getMessage()));
                                }
                            }
                        },
                        new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                            @Override
                            public void onLoadFinished(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase adapter) {
                                // Reached when the adapter finishes loading. The adapter's own
                                // state decides the outcome, and a fixed message is used because
                                // no error object is passed. If the event callback already called
                                // loadFail, a second loadFail only sets the same state again.
                                if (adapter.getAdvertAdapterState() == Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED) {
                                    runOnUiThread(() -> loadFail("Ad load failed"));
                                    return;
                                }
                                runOnUiThread(() -> loadSuccessful());
                            }
                        });
                break;
            case AppOpen:
                Yodo1MasAppOpenAdapterBase appOpenBase = (Yodo1MasAppOpenAdapterBase) adapter;
                appOpenBase.callback = new Yodo1MasAppOpenAdapterBase.Callback() {
                    @Override
                    public void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter) {
                        runOnUiThread(() -> loadSuccessful());
                    }

                    @Override
                    public void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error) {
                        runOnUiThread(() -> loadFail(error.getMessage()));
                    }

                    @Override
                    public void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter) {

                    }

                    @Override
                    public void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter) {

                    }
                };
                appOpenBase.loadAppOpenAdvert(this);
                break;
        }
    }

    /**
     * Re-enables the button unselected, so the next press retries loadAd. The label goes back to
     * the load wording.
     */
    private void loadFail(String error) {
        statusView.setText("fail: " + error);
        actionButton.setEnabled(true);
        actionButton.setSelected(false);
        actionButton.setText(isTest() ? "Load Test AD" : "Load AD");
    }

    /**
     * The selected flag marks the ad as ready, and the click listener then sends the next press to
     * showAd.
     */
    private void loadSuccessful() {
        statusView.setText("Ad loaded");
        actionButton.setEnabled(true);
        actionButton.setSelected(true);
        actionButton.setText(isTest() ? "Show Test AD" : "Show AD");
    }

    /**
     * With no type or adapter, nothing changes and the button keeps its current state.
     */
    private void showAd() {
        if (adType == null || adapter == null) {
            return;
        }
        // Called before the switch, so the button returns to its load state and the status clears.
        // This happens even when the native or banner case later returns early because no view
        // exists.
        showSuccessful();
        switch (adType) {
            case Reward:
                Yodo1MasRewardAdapterBase rewardBase = (Yodo1MasRewardAdapterBase) adapter;
                // The full-screen formats present themselves from this activity, and no view is
                // added to the container for them.
                rewardBase.showRewardAdvertFromActivity(this);
                break;
            case Interstitial:
                Yodo1MasInterstitialAdapterBase interstitialBase = (Yodo1MasInterstitialAdapterBase) adapter;
                interstitialBase.showInterstitialAdvertFromActivity(this);
                break;
            case Native:
                Yodo1MasNativeAdapterBase nativeBase = (Yodo1MasNativeAdapterBase) adapter;
                View nativeView = nativeBase.getNativeAdView();
                if (nativeView == null) {
                    return;
                }

                // An Android view can have only one parent, and addView throws if it already has
                // one. A view still attached from an earlier show is therefore detached first.
                if (nativeView.getParent() != null) {
                    ((ViewGroup) nativeView.getParent()).removeView(nativeView);
                }

                // The native view fills the container width with a fixed height from dp2px(this,
                // 300). It is anchored to the bottom and constrained to both sides.
                int height = Yodo1MasNativeUtil.dp2px(this, 300);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                contentView.addView(nativeView, params);
                break;
            case Banner:
                Yodo1MasBannerAdapterBase bannerBase = (Yodo1MasBannerAdapterBase) adapter;
                View bannerView = bannerBase.getBannerView();
                if (bannerView == null){
                    return;
                }

                // Same single-parent rule as the native case: a banner view left attached
                // elsewhere is removed first so addView can succeed.
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }

                // The banner keeps its own wrap_content size. Start and end constraints to the
                // parent centre it horizontally, and the bottom constraint pins it to the bottom
                // edge.
                ConstraintLayout.LayoutParams paramsBanner = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                paramsBanner.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                paramsBanner.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                paramsBanner.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                contentView.addView(bannerView, paramsBanner);
                break;
            case RewardedInterstitial:
                Yodo1MasRewardedInterstitialAdapterBase rewardedInterstitialBase = (Yodo1MasRewardedInterstitialAdapterBase) adapter;
                rewardedInterstitialBase.showRewardedInterstitialAdvertFromActivity(this);
                break;
            case AppOpen:
                Yodo1MasAppOpenAdapterBase appOpenBase = (Yodo1MasAppOpenAdapterBase) adapter;
                appOpenBase.showAppOpenAdvertFromActivity(this);
                break;
        }
    }

    /**
     * Unlike loadFail, it clears the status text. Leaving the button unselected makes the next
     * press load a new ad instead of showing the same one again.
     */
    private void showSuccessful() {
        statusView.setText(null);
        actionButton.setEnabled(true);
        actionButton.setSelected(false);
        actionButton.setText(isTest() ? "Load Test AD" : "Load AD");
    }
}
