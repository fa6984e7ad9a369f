package com.drateno.sdk.channel;

import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * Adds nothing, so every behaviour comes from UIAdapterBase unchanged.
 */
public class UIAdapterDrateno extends UIAdapterBase {
}
