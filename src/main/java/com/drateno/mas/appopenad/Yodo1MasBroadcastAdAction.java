package com.drateno.mas.appopenad;

/**
 * What happened to the app-open ad on screen, sent to its container activity as the "adAction"
 * extra of the action_appopenad_callback broadcast.
 */
public enum Yodo1MasBroadcastAdAction {
    /**
     * Only AD_CLOSED and AD_SHOW_FAIL make the container finish. AD_OPENED is ignored there.
     */
    AD_OPENED, AD_CLOSED, AD_SHOW_FAIL
}
