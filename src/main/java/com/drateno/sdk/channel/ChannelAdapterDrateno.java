/*
 * Names the adapter classes used by the Drateno channel and returns Class objects, not instances.
 * It also reports a fixed channel code and SDK version string.
 */
package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;

/**
 * Default "Drateno" channel. Besides the four core adapters, it also supplies community, push and
 * extra adapters.
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        // Yodo1ShareAdapterFactory.initShareAdapters compares the channel code against this same
        // literal and does not add it a second time when they match.
        return "Drateno";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        // This class's onActivityResult answers the account and pay screens that the account and
        // pay adapters start.
        return BasicAdapterDrateno.class;
    }

    @Override
    public Class<?> getPayAdapterClass() {
        return PayAdapterDrateno.class;
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return AccountAdapterDrateno.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return UIAdapterDrateno.class;
    }


    @Override
    public Class<?> getCommunityAdapterClass() {
        return CommunityAdapterDrateno.class;
    }

    @Override
    public Class<?> getPushAdapterClass() {
        return PushAdapterDrateno.class;
    }

    @Override
    public Class<?> getExtraAdapterClass() {
        return ExtraAdapterDrateno.class;
    }

    @Override
    public String getSDKVersion() {
        return "6.5.5.8";
    }
}
