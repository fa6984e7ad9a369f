/*
 * Carries optional view ids for the parts of a custom native ad layout: title, body, advertiser,
 * icon, call-to-action button, media and options containers. Setters return this so calls can be
 * chained. Any id that is never set stays 0. The native ad view passes the builder to each adapter
 * together with the layout id or class, where the adapter can read these ids through the getters.
 */
package com.drateno.mas.nativeads;

public class Yodo1MasNativeAdViewBuilder {
    private int titleTextViewId;
    private int bodyTextViewId;
    private int advertiserTextViewId;
    private int iconImageViewId;
    private int callToActionButtonId;
    private int mediaContentViewGroupId;
    private int optionsContentViewGroupId;

    public int getAdvertiserTextViewId() {
        return advertiserTextViewId;
    }

    public int getBodyTextViewId() {
        return bodyTextViewId;
    }

    public int getCallToActionButtonId() {
        return callToActionButtonId;
    }

    public int getIconImageViewId() {
        return iconImageViewId;
    }

    public int getMediaContentViewGroupId() {
        return mediaContentViewGroupId;
    }

    public int getOptionsContentViewGroupId() {
        return optionsContentViewGroupId;
    }

    public int getTitleTextViewId() {
        return titleTextViewId;
    }

    /**
     * Returns the same builder so further setters can be chained onto this call.
     */
    public Yodo1MasNativeAdViewBuilder setAdvertiserTextViewId(int advertiserTextViewId) {
        this.advertiserTextViewId = advertiserTextViewId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setBodyTextViewId(int bodyTextViewId) {
        this.bodyTextViewId = bodyTextViewId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setCallToActionButtonId(int callToActionButtonId) {
        this.callToActionButtonId = callToActionButtonId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setIconImageViewId(int iconImageViewId) {
        this.iconImageViewId = iconImageViewId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setMediaContentViewGroupId(int mediaContentViewGroupId) {
        this.mediaContentViewGroupId = mediaContentViewGroupId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setOptionsContentViewGroupId(int optionsContentViewGroupId) {
        this.optionsContentViewGroupId = optionsContentViewGroupId;
        return this;
    }

    public Yodo1MasNativeAdViewBuilder setTitleTextViewId(int titleTextViewId) {
        this.titleTextViewId = titleTextViewId;
        return this;
    }
}
