package com.miui.zeus.comp.videoplayer.system;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.miui.zeus.comp.videoplayer.BasePlayer;
import com.miui.zeus.comp.videoplayer.PlayException;
import com.miui.zeus.comp.videoplayer.PlayState;

import mirera.s.s.s;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 系统播放器封装
 */
public class ZeusMediaPlayer extends BasePlayer {

    private static final String LOG_TAG = s.d(new byte[]{}, "");

    MediaPlayer mMediaPlayer = null;
    private Surface mSurface = null;
    public boolean mPlayWhenReady = false;

    public static class HOLDER {
        private static ExecutorService executor =
              Executors.newSingleThreadExecutor();

        private HOLDER() {}
    }

    private void asyncCall(Runnable runnable) {
        HOLDER.executor.submit(runnable);
    }

    public ZeusMediaPlayer() {
        initPlayer();
    }

    private PlayException getPlayException(Throwable e) {
        if (e instanceof OutOfMemoryError) {
            return PlayException.createForOutOfMemoryError((OutOfMemoryError) e);
        } else if (e instanceof IOException) {
            return PlayException.createForSource(e);
        }
        return PlayException.createForUnexpected(e);
    }

    private PlayException getPlayException(int error) {
        switch (error) {
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return PlayException.createForSource(null);
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return PlayException.createForTimeout(null);
            default:
                return PlayException.createForUnexpected(null);
        }
    }

    private void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIsPrepared = true;
                if (mPlayWhenReady) {
                    updateState(PlayState.PLAYING);
                    asyncCall(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                mMediaPlayer.start();
                            } catch (Exception | OutOfMemoryError e) {
                                onPlayerException(e);
                            }
                        }
                    });
                } else {
                    updateState(PlayState.PAUSED);
                }
                notifyOnPrepared();
            }
        });
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                updateState(PlayState.ENDED);
                notifyOnFinished();
            }
        });
        mMediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                updateState(PlayState.ERROR);
                notifyOnError(getPlayException(extra), what, extra);

                Log.w(LOG_TAG, s.d(new byte[]{}, "") + what + s.d(new byte[]{}, "") + extra + s.d(new byte[]{}, ""));
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                notifyOnVideoSizeChanged(w, h);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        notifyOnLoadingChanged(true);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        notifyOnLoadingChanged(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        notifyOnFirstFrameRendered();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    private boolean isPlayerPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean hasAudioTrack() {
        TrackInfo[] info;
        if (mMediaPlayer != null && mIsPrepared && (info = mMediaPlayer.getTrackInfo()) != null && info.length > 0) {
            for (TrackInfo trackInfo : info) {
                if (trackInfo.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    return true;
                }
            }
        }
        return false;
    }

    /*异常处理*/
    private void onPlayerException(Throwable exception) {
        notifyOnError(getPlayException(exception), 1, 0);
        Log.w(LOG_TAG, s.d(new byte[]{}, "") + exception.getMessage());
    }


    @Override
    public void open(String url) {
        open(url, null);
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        if (mState == PlayState.PLAYING) {
            updateState(PlayState.PAUSED);
        }
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlayerPlaying()) {
                        mMediaPlayer.pause();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void release() {
        stop();
        mIsMute = false;
        mIsPrepared = false;
        mIsLooping = false;
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                } catch (Exception | OutOfMemoryError e) {
                    Log.w(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.getMessage());
                }

            }
        });
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void seekTo(final int msec) {
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mIsPrepared) {
                        mMediaPlayer.seekTo(msec);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setLooping(final boolean looping) {
        mIsLooping = looping;
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.setLooping(looping);
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setMute(final boolean isMute) {
        mIsMute = isMute;
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    float value = isMute ? 0.0f : 1.0f;
                    mMediaPlayer.setVolume(value, value);
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setScreenOnWhilePlaying(final boolean on) {
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.setScreenOnWhilePlaying(on);
                } catch (OutOfMemoryError | Exception e) {
                    onPlayerException(e);
                }
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        try {
            mMediaPlayer.setSurface(surface);
        } catch (Exception e) {
            Log.w(LOG_TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
    }

    @Override
    public void start() {
        Log.d(LOG_TAG, s.d(new byte[]{}, ""));
        mPlayWhenReady = true;
        if (mIsPrepared || mState == PlayState.PAUSED) {
            updateState(PlayState.PLAYING);
            asyncCall(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isPlayerPlaying()) {
                            mMediaPlayer.start();
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        onPlayerException(e);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        mPlayWhenReady = false;
        mIsPrepared = false;
        updateState(PlayState.IDLE);
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.stop();
                } catch (Exception | OutOfMemoryError e) {
                    Log.w(s.d(new byte[]{}, ""),
                          s.d(new byte[]{}, "") + e.getMessage());
                }
            }
        });

    }

    @Override
    public void open(final String url, final Map<String, String> headers) {
        mIsPrepared = false;
        mPlayWhenReady = false;
        updateState(PlayState.IDLE);
        asyncCall(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaPlayer.reset();
                    if (headers != null && !headers.isEmpty()) {
                        mMediaPlayer.setDataSource(mContext, Uri.parse(url), headers);
                    } else {
                        mMediaPlayer.setDataSource(url);
                    }
                    mMediaPlayer.prepareAsync();
                } catch (Exception | OutOfMemoryError e) {
                    onPlayerException(e);
                }
            }
        });
    }
}
