package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.ChannelAdapterBase;

/**
 * Default "Drateno" channel with its four core adapters.
 */
public class ChannelAdapterDrateno extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return "Drateno";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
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
    public String getSDKVersion() {
        // A fixed string, so it does not follow any library and must be updated with this
        // channel's releases.
        return "6.5.5.8";
    }
}
