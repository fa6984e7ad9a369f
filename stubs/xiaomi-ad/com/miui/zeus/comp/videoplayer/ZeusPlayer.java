// Stand-in for the Xiaomi ad SDK's video core: the player the ad SDK drives, and the listener it
// sets to hear the player's events.
package com.miui.zeus.comp.videoplayer;

import android.view.Surface;

import java.util.Map;

public interface ZeusPlayer {

    interface Listener {
        void onStateChanged(PlayState state);

        void onPrepared();

        void onFinished();

        void onError(PlayException exception, int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onLoadingChanged(boolean loading);

        void onFirstFrameRendered();
    }

    void setListener(Listener listener);

    PlayState getState();

    long getCurrentPosition();

    long getDuration();

    boolean hasAudioTrack();

    void open(String url);

    void open(String url, Map<String, String> headers);

    void pause();

    void release();

    void resume();

    void seekTo(int msec);

    void setLooping(boolean looping);

    void setMute(boolean isMute);

    void setScreenOnWhilePlaying(boolean on);

    void setSurface(Surface surface);

    void start();

    void stop();
}
