package com.drateno.mas.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drateno.mas.helper.model.Yodo1MasBannerConfig;

import java.util.UUID;

/**
 * The banner the game places (Yodo1MasBannerUtil.addBannerView) and loads; the network's banner
 * is shown inside it. Yodo1MasBannerHelper does the loading and the 30 s refresh.
 */
public class Yodo1MasBannerAdView extends FrameLayout {
    /**
     * Every setter writes into this one config, which loadAd and destroy pass to
     * Yodo1MasBannerHelper. Settings made after loadAd are not applied until the next load.
     */
    private final Yodo1MasBannerConfig config = new Yodo1MasBannerConfig();

    public Yodo1MasBannerAdView(Context context) {
        this(context, null);
    }

    public Yodo1MasBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view gets its own random id, and the size defaults to Banner until setAdSize is
        // called.
        config.id = UUID.randomUUID().toString();
        config.size = Yodo1MasBannerAdSize.Banner;
        config.bannerAdView = this;
    }

    public void setAdSize(Yodo1MasBannerAdSize size) {
        config.size = size;
    }

    public Yodo1MasBannerAdSize getAdSize() {
        return config.size;
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        config.listener = listener;
    }

    public void setAdRevenueListener(Yodo1MasBannerAdRevenueListener listener) {
        config.revenueListener = listener;
    }

    public void setAdPlacement(String placement) {
        config.placement = placement;
    }

    public void setCustomData(String customData) {
        config.customData = customData;
    }

    public void loadAd() {
        Yodo1MasBannerHelper.getInstance().loadBannerAd(config);
    }

    public void destroy() {
        // This passes the same config as loadAd, so it acts on the banner this view loaded.
        Yodo1MasBannerHelper.getInstance().destory(config);
    }
}
