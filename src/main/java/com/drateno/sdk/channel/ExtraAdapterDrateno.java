package com.drateno.sdk.channel;

/**
 * Declares no members, so it has only what Object gives.
 */
public class ExtraAdapterDrateno {
}
