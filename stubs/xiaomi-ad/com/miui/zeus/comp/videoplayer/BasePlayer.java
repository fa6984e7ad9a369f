// Stand-in for the Xiaomi ad SDK's video core: the base of its players. It keeps the player's
// state and hands each event to the listener the ad SDK set.
package com.miui.zeus.comp.videoplayer;

import android.content.Context;

public abstract class BasePlayer implements ZeusPlayer {
    protected Context mContext;
    protected boolean mIsPrepared;
    protected boolean mIsMute;
    protected boolean mIsLooping;
    protected PlayState mState = PlayState.IDLE;
    private Listener mListener;

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public PlayState getState() {
        return mState;
    }

    protected void updateState(PlayState state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    protected void notifyOnPrepared() {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    protected void notifyOnFinished() {
        if (mListener != null) {
            mListener.onFinished();
        }
    }

    protected void notifyOnError(PlayException exception, int what, int extra) {
        if (mListener != null) {
            mListener.onError(exception, what, extra);
        }
    }

    protected void notifyOnVideoSizeChanged(int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }

    protected void notifyOnLoadingChanged(boolean loading) {
        if (mListener != null) {
            mListener.onLoadingChanged(loading);
        }
    }

    protected void notifyOnFirstFrameRendered() {
        if (mListener != null) {
            mListener.onFirstFrameRendered();
        }
    }
}
