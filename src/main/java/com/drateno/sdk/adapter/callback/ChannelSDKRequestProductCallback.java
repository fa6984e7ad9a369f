package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * Result of a channel product query (products, restore, verify, subscriptions, missing orders).
 */
public interface ChannelSDKRequestProductCallback {

    /**
     * This one callback type answers every query kind listed above.
     */
    public void onResult(int status, List<ChannelPayInfo> channelPayInfoList);
}
