// Stand-in for the Xiaomi ad SDK's video core: the states of a player.
package com.miui.zeus.comp.videoplayer;

public enum PlayState {
    IDLE,
    PLAYING,
    PAUSED,
    ENDED,
    ERROR
}
