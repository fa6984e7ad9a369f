/*
 * Lists the load, show, click, close, show-failure and reward events a video ad reports to its
 * listener.
 */
package com.drateno.mas.mediation.drateno.kit;

public interface Yodo1VideoCallback {
    void onVideoShow();

    void onVideoClicked();

    void onVideoClosed();

    void onVideoLoaded();

    void onVideoLoadFailed();

    void onVideoShowFailed(int errorCode);

    void onVideoReward();
}
