/*
 * Maps the XIAOMI channel to its four core adapters from the basic package. It overrides no
 * community, push or extra getter, so those return whatever ChannelAdapterBase returns.
 */
package com.drateno.sdk.channel;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.basic.XiaomiAccountAdapter;
import com.drateno.sdk.basic.XiaomiBasicAdapter;
import com.drateno.sdk.basic.XiaomiPayAdapter;
import com.drateno.sdk.basic.XiaomiUIAdapter;

public class ChannelAdapterXIAOMI extends ChannelAdapterBase {

    @Override
    public String getChannelCode() {
        return "XIAOMI";
    }

    @Override
    public Class<?> getBasicAdapterClass() {
        return XiaomiBasicAdapter.class;
    }

    @Override
    public Class<?> getUIAdapterClass() {
        return XiaomiUIAdapter.class;
    }

    @Override
    public Class<?> getAccountAdapterClass() {
        return XiaomiAccountAdapter.class;
    }


    @Override
    public Class<?> getPayAdapterClass() {
        return XiaomiPayAdapter.class;
    }

    @Override
    public String getSDKVersion() {
        // The version is read from the Xiaomi game SDK on each call instead of being a fixed
        // string.
        return MiCommplatform.getSdkVersion();
    }
}
