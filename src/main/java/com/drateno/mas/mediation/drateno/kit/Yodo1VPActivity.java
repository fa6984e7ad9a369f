/*
 * Plays a cached rewarded video full screen, then swaps to a closing page whose landing image
 * opens a web page when tapped. onCreate picks the callback from the adType extra, locks
 * orientation, builds the views and starts a background image download. onResume calls
 * loadVideoView, which registers the surface callback and player listeners and starts the
 * countdown. MyCallBack.surfaceCreated prepares the MediaPlayer from videoPath, onPrepared starts
 * it, and completion reports the reward and shows the closing page. The videoPause, playerPaused
 * and position fields carry pause state between onPause, onResume and surface destruction, and
 * onDestroy releases the player.
 */
package com.drateno.mas.mediation.drateno.kit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.android.sdk.kit.RR;
import com.drateno.mas.network.Yodo1MasNetwork;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Yodo1VPActivity extends Activity {
    private final static String TAG = "[Yodo1VPActivity]";
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Playback offset in milliseconds, saved in surfaceDestroyed and passed to seekTo when the
     * next surface prepares the player; it is 0 on first show.
     */
    int position = 0;
    private MediaPlayer player;
    private RelativeLayout rel_video, rel_down;
    private ImageView img_bg, imgclose;
    private Yodo1CountDownView cdv;
    /**
     * Landing image decoded on an OkHttp background thread in loadLoaingPage; it stays null until
     * that finishes or when the download fails, and completion then falls back to a bundled splash
     * drawable.
     */
    private Bitmap bm;
    /**
     * Picked in onCreate from the static field of the ad class matching the adType extra; every
     * event below goes through it.
     */
    private Yodo1VideoCallback callback;
    /**
     * Set when the activity pauses while the video layout is visible or the player is playing, so
     * onResume shows the video layout again.
     */
    private boolean videoPause = false;
    /**
     * Set only when onPause actually paused a playing player, so onResume can restart it;
     * surfaceDestroyed clears it because a new surface re-prepares the player.
     */
    private boolean playerPaused = false;
    /**
     * A single instance, so removeCallback in loadVideoView finds the one added on an earlier
     * resume.
     */
    private final MyCallBack surfaceCallback = new MyCallBack();
    /**
     * Must match the file Yodo1VideoAds writes into the cache directory; it is set in onCreate,
     * before the first onResume lets the surface callback read it.
     */
    private String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to 1, which is treated as portrait; every other value requests
        // landscape.
        int screenOrientation = intent.getIntExtra("orientation", 1);
        if (screenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        String adType = intent.getStringExtra("adType");
        // Reward and RewardedInterstitial each keep their own static callback in the class that
        // launches them.
        if (Yodo1Mas.AdType.Reward.getName().equals(adType)) {
            callback = Yodo1VideoAds.yodo1VideoCallback;
        } else if (Yodo1Mas.AdType.RewardedInterstitial.getName().equals(adType)) {
            callback = Yodo1RewardedInterVideoAds.yodo1VideoCallback;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        // Layout and view ids are looked up by name through RR, so these resource names must exist
        // in the app's resources.
        setContentView(RR.layout(this, "drateno_vp_activity"));
        initView();
        // If the file is missing here, surfaceCreated fails to prepare it, reports a show failure
        // and finishes.
        String cachePath = getCacheDir().getAbsolutePath();
        videoPath = cachePath + "/local_video.mp4";
        // Started now so the image can arrive while the video plays.
        loadLoaingPage(screenOrientation);
    }

    /**
     * Runs once from onCreate after setContentView, so the MediaPlayer exists before any surface
     * callback or onResume uses it.
     */
    public void initView() {
        cdv = findViewById(RR.id(this, "drateno_view_countdowm"));
        surfaceView = findViewById(RR.id(this, "drateno_surfaceview_player"));
        rel_video = findViewById(RR.id(this, "drateno_rel_player"));
        rel_down = findViewById(RR.id(this, "drateno_rel_closepage"));
        img_bg = findViewById(RR.id(this, "drateno_iv_bgimage"));
        imgclose = findViewById(RR.id(this, "drateno_iv_close"));
        player = new MediaPlayer();

        img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://landing.example/"));
                startActivity(intent);
                // Reported after the browser intent has been started.
                callback.onVideoClicked();
            }
        });
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before finish(); onDestroy then stops and releases the
                // player.
                callback.onVideoClosed();
                finish();
            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onVideoClicked();
            }
        });
    }

    /**
     * Play video
     */
    public void loadVideoView() {
        // Runs on every onResume, including the first one after onCreate; the countdown is set
        // from the whole file duration each time.
        try {
            // The same holder callback is re-registered on every onResume, so each surface event
            // reaches exactly one callback.
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView.getHolder().addCallback(surfaceCallback);
            // Starting in onPrepared means playback begins only once the cached file has been
            // prepared in surfaceCreated.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                    Yodo1MasLog.d(TAG, "Yodo1VP  playing success \uff1a ");
                    // onVideoShow runs on each prepare, so it fires again when a new surface
                    // re-prepares the player.
                    callback.onVideoShow();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Yodo1MasLog.d(TAG, "Yodo1VP  palying complete \uff1a ");
                    // The reward is reported only when the video plays to the end; closing earlier
                    // reports only onVideoClosed.
                    callback.onVideoReward();
                    rel_video.setVisibility(View.GONE);
                    rel_down.setVisibility(View.VISIBLE);
                    // bm may still be null if the landing download is slow or failed; a bundled
                    // splash chosen by the current orientation is shown instead.
                    if (bm != null) {
                        img_bg.setImageBitmap(bm);
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            img_bg.setImageResource(RR.drawable(Yodo1VPActivity.this, "yodo1splash_portrait"));
                        } else {
                            img_bg.setImageResource(RR.drawable(Yodo1VPActivity.this, "yodo1splash_landscape"));
                        }
                    }
                }
            });
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            String STR_VIDEO_DURATION = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; for example, 30400 / 1000 = 30.4, which rounds to a
            // 30-second countdown.
            int videoTime = (int) Math.round(Double.parseDouble(STR_VIDEO_DURATION) / 1000);
            setCdvCountDown(videoTime);
            Yodo1MasLog.d(TAG, "Yodo1VP  cur video duration \uff1a " + STR_VIDEO_DURATION);
            Yodo1MasLog.d(TAG, "Yodo1VP  cur video time \uff1a " + videoTime);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the countdown view to the given number of whole seconds and starts it.
     */
    private void setCdvCountDown(int videoTime) {
        cdv.setCountdownTime(videoTime);
        cdv.startCountDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pause while the video was showing restores the video layout; a pause on the
        // closing page leaves that page shown.
        if (videoPause) {
            videoPause = false;
            rel_video.setVisibility(View.VISIBLE);
            rel_down.setVisibility(View.GONE);
        }
        loadVideoView();
        // Restarts a player that onPause paused; if the surface was destroyed in between,
        // surfaceDestroyed cleared this flag and surfaceCreated re-prepares from position instead.
        if (playerPaused) {
            playerPaused = false;
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rel_video.getVisibility() == View.VISIBLE) {
            videoPause = true;
        }
        if (player != null) {
            if (player.isPlaying()) {
                // pause() can throw IllegalStateException in an unsuitable player state; it is
                // ignored and both flags stay unchanged.
                try {
                    player.pause();
                    videoPause = true;
                    playerPaused = true;
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so the null checks in onPause and onResume skip the
        // released player.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (IllegalStateException ise) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the ad is left only through the close image or a failed prepare.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Get landing page picture
     *
     * @param screenOrientation
     */
    public void loadLoaingPage(int screenOrientation) {
        // Only a value equal to Configuration.ORIENTATION_LANDSCAPE selects the landscape image.
        String url = "https://assets.example/resources/test-ads/ad-video-landing-page-portrait.png";
        if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation) {
            url = "https://assets.example/resources/test-ads/ad-video-landing-page-landscape.png";
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Yodo1MasNetwork.url(url)).build();
        Call call = client.newCall(request);
        // The request runs on OkHttp's background thread; a failure is ignored and bm stays null,
        // so completion falls back to the splash drawable.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                InputStream is = null;
                if (response.body() != null) {
                    is = response.body().byteStream();
                }
                // decodeStream returns null for a null or undecodable stream, which leaves bm
                // null.
                bm = BitmapFactory.decodeStream(is);
            }
        });
    }

    /**
     * Ties the player to the surface lifecycle: a new surface prepares the cached file and seeks
     * to the saved position, and a destroyed one saves the position and stops.
     */
    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            player.setDisplay(surfaceHolder);
            // A player that is still playing keeps going on the new surface without being set up
            // again.
            if (!player.isPlaying()) {
                try {
                    // reset returns the player to idle, so setDataSource is allowed again after an
                    // earlier stop.
                    player.reset();
                    player.setDataSource(videoPath);
                    player.prepare();
                    // Resumes at the position saved in surfaceDestroyed, or at 0 on the first
                    // show.
                    player.seekTo(position);
                    Yodo1MasLog.d(TAG, "Yodo1VP  start playing \uff1a " + position);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The cached file can't be played: the show fails and the player closes.
                    callback.onVideoShowFailed(-600201);
                    finish();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // A new surface prepares and starts the player again in surfaceCreated.
            playerPaused = false;
            if (player.isPlaying()) {
                position = player.getCurrentPosition();
                // After stop the player can't start again until reset and prepare, which
                // surfaceCreated does.
                player.stop();
                Yodo1MasLog.d(TAG, "Yodo1VP  cur playing duration \uff1a " + position);
            }
        }
    }
}
