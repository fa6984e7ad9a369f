/*
 * Hosts a native ad inside a LinearLayout: one loadAd call starts a load on every native adapter
 * the helper supplies, and the view shows whichever adapter reports loaded. loadAd must run on the
 * main thread. If the SDK is not initialized yet, loadAd registers a local broadcast receiver for
 * "action_sdk_initialized" and retries when that broadcast arrives. Placement, custom data, layout
 * id or class and builder are copied into each adapter during loadAd, so they must be set before
 * it. Adapters report back through the Callback methods, which forward to the listeners and swap
 * the displayed child view. A failure resets the load flags so loadAd can be called again.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;

public class Yodo1MasNativeAdView extends LinearLayout implements Yodo1MasNativeAdapterBase.Callback {
    private static final String TAG = Yodo1MasNativeAdView.class.getName();
    /**
     * Native adapters for the current load. loadAd clears and refills this list once it finds an
     * Activity. Failures leave the list as it is, so destroy can still reach the adapters.
     */
    private final List<Yodo1MasNativeAdapterBase> adapters = new ArrayList<>();
    /**
     * The adapter whose view is currently the child of this layout; refreshView replaces it when
     * another adapter reports loaded.
     */
    private Yodo1MasNativeAdapterBase currentAdapter;
    private Yodo1MasNativeAdListener listener;
    private Yodo1MasNativeAdRevenueListener revenueListener;

    private String adBackgroundColor;
    private String adPlacement;
    private String customData;

    private Yodo1MasNativeAdViewBuilder builder;
    /**
     * -1 means no layout resource is set. setLayoutId and setLayoutView clear each other, so
     * loadAd picks at most one of its three load variants.
     */
    private int layoutId = -1;
    private Class<? extends View> layoutView;

    /**
     * Main-looper handler, used only to post the delayed failure from loadAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean hasOpen;
    /**
     * Set once loadAd passes the init check; it blocks repeat calls until reset clears it after a
     * failure or destroy.
     */
    private boolean hasLoad;

    /**
     * True while broadcastReceiver is registered and waiting for SDK init; the unregister calls
     * check it so the receiver is unregistered only after it was registered.
     */
    private boolean autoLoad;

    public Yodo1MasNativeAdView(Context context) {
        super(context);
    }

    public Yodo1MasNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1MasNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the failure 30 seconds (30 * 1000 ms) later on the main thread rather than at once.
     */
    private void delayHandleAdFailedToLoadEvent(Yodo1MasError error) {
        handler.postDelayed(() -> handleAdFailedToLoadEvent(error), 30 * 1000L);
    }

    /**
     * Clears the load flags before notifying, so the listener may call loadAd again from inside
     * onNativeAdFailedToLoad.
     */
    private void handleAdFailedToLoadEvent(Yodo1MasError error) {
        reset();
        if (listener != null) {
            listener.onNativeAdFailedToLoad(this, error);
        }
    }

    /**
     * Picks the last adapter in list order that reports loaded; with adapters A and B both loaded,
     * B's view is shown. The old child is removed only when the layout has a child. The background
     * colour is reapplied on every call so a newly added view also gets it.
     */
    private void refreshView() {
        Yodo1MasNativeAdapterBase loadedAdapter = null;
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                if (adapter.isNativeAdLoaded()) {
                    loadedAdapter = adapter;
                }
            }
        }
        if (loadedAdapter != null && loadedAdapter != currentAdapter) {
            if (getChildCount() > 0) {
                removeView(currentAdapter.getNativeAdView());
            }
            currentAdapter = loadedAdapter;
            addView(loadedAdapter.getNativeAdView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setAdBackgroundColor(adBackgroundColor);
    }

    /**
     * Unregisters the init receiver only if it was registered (autoLoad), then clears all three
     * flags.
     */
    private void reset() {
        Context context = getContext();
        if (autoLoad && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        autoLoad = false;
        hasLoad = false;
        hasOpen = false;
    }

    /**
     * Resets the flags, sets each adapter's state to NONE via destroyNative, and detaches this
     * view from its parent; the adapters list itself is kept.
     */
    public void destroy() {
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                adapter.destroyNative();
            }
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * True if any adapter reports loaded, whichever one is displayed.
     */
    public boolean isLoaded() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                if (adapter.isNativeAdLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void loadAd() {
        // A call from another thread only logs and returns; nothing is queued.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "Yodo1MasNativeAdView: loadAd must be called on the main UI thread.");
            return;
        }
        if (this.hasLoad) {
            Yodo1MasLog.e(TAG, "Yodo1MasNativeAdView: You have called the loadAd method, no need to call it again");
            return;
        }
        Context context = getContext();
        // Before SDK init the load is deferred and hasLoad stays false, so the receiver's later
        // loadAd call gets through. With no context nothing is registered and the call is dropped.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_sdk_initialized");
                LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
                autoLoad = true;
            }
            return;
        }
        // The receiver's retry also passes through here after init, so the receiver is
        // unregistered at this point.
        if (autoLoad && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        autoLoad = false;
        hasLoad = true;
        List<Yodo1MasAdapterBase> adapterBases = Yodo1MasHelper.getInstance().getAdaptersForNative();
        // An empty or null adapter list is reported as a failure after the 30-second delay.
        if (adapterBases == null || adapterBases.size() == 0) {
            delayHandleAdFailedToLoadEvent(new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }
        Activity activity = null;
        Context ctx = context;
        // Unwraps ContextWrapper layers until it finds an Activity, which the adapters need for
        // loading; a ContextThemeWrapper around an Activity yields that Activity.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        // Without an Activity the method returns silently with hasLoad already set, so later
        // loadAd calls are refused until reset runs.
        if (activity == null) {
            return;
        }
        adapters.clear();
        for (Yodo1MasAdapterBase adapterBase : adapterBases) {
            Yodo1MasNativeAdapterBase nativeAdapter = adapterBase.getNativeAdapter();
            if (nativeAdapter == null) {
                continue;
            }
            nativeAdapter.adSize = adapterBase.nativeAdSize;
            // The container size comes from this view's layout params, so it may be MATCH_PARENT
            // (-1) or WRAP_CONTENT (-2) rather than pixels; it is 0 when no params are set.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            nativeAdapter.containerHeightPx = layoutParams != null ? layoutParams.height : 0;
            nativeAdapter.containerWidthPx = layoutParams != null ? layoutParams.width : 0;
            adapters.add(nativeAdapter);
            nativeAdapter.placement = adPlacement;
            nativeAdapter.customData = customData;
            nativeAdapter.setCallback(this);
            nativeAdapter.builder = this.builder;
            // A layout resource id takes precedence over a view class; with neither set, the
            // adapter's default variant is used.
            if (layoutId != -1) {
                nativeAdapter.loadNativeAd(activity, layoutId);
            } else if (layoutView != null) {
                nativeAdapter.loadNativeAd(activity, layoutView);
            } else {
                nativeAdapter.loadNativeAd(activity);
            }
        }
    }

    @Override
    public void onNativeAdClicked(Yodo1MasNativeAdapterBase adapter, View nativeAdView) {

    }

    /**
     * The listener hears about every adapter that loads, so it may be called more than once per
     * loadAd, and it is called before the view is swapped in.
     */
    @Override
    public void onNativeAdLoad(Yodo1MasNativeAdapterBase adapter, View nativeAdView) {
        if (listener != null) {
            listener.onNativeAdLoaded(this);
        }
        refreshView();
    }

    /**
     * A failure from any one adapter resets the flags and notifies the listener without checking
     * the other adapters.
     */
    @Override
    public void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error) {
        handleAdFailedToLoadEvent(error);
    }

    @Override
    public void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapter) {
        if (revenueListener != null) {
            revenueListener.onNativedAdPayRevenue(this, adapter.adValue());
        }
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
     * anything it cannot parse; null means transparent. The value is stored so refreshView can
     * apply it to a later view.
     */
    public void setAdBackgroundColor(String adBackgroundColor) {
        this.adBackgroundColor = adBackgroundColor;
        if (currentAdapter != null && currentAdapter.getNativeAdView() != null) {
            if (adBackgroundColor != null) {
                currentAdapter.getNativeAdView().setBackgroundColor(Color.parseColor(adBackgroundColor));
            } else {
                currentAdapter.getNativeAdView().setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setAdCustomData(String customData) {
        this.customData = customData;
    }

    public void setAdListener(Yodo1MasNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * A non-null listener also switches on revenue reporting for the Native ad type in analytics.
     */
    public void setAdRevenueListener(Yodo1MasNativeAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
        if (this.revenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Native);
        }
    }

    public void setLayoutId(int layoutResId, Yodo1MasNativeAdViewBuilder builder) {
        this.builder = builder;
        this.layoutId = layoutResId;
        this.layoutView = null;
    }

    public void setLayoutView(Class<? extends View> layoutView, Yodo1MasNativeAdViewBuilder builder) {
        this.builder = builder;
        this.layoutView = layoutView;
        this.layoutId = -1;
    }

    /**
     * Handles the SDK-initialized local broadcast; the autoLoad check ignores broadcasts that
     * arrive after loadAd has moved past waiting.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd();
            }
        }
    };
}
