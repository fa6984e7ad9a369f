package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Video events for the game. The close event carries whether the video finished.
 */
public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode adErrorCode);

    void onVideoClosed(boolean finished);

    void onVideoClicked();
}
