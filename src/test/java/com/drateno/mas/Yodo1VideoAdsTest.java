package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.drateno.mas.mediation.drateno.kit.Yodo1VPActivity;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoAds;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoCallback;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The house-ad kit as the game calls it: the video is downloaded, played with its countdown,
 * and the landing page and close reach the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1VideoAdsTest {

    @Test
    public void video_downloads_playsWithCountdown_opensTheLandingPage_andCloses() throws Exception {
        Activity activity = MasTestSupport.start();
        List<String> events = new ArrayList<>();
        Yodo1VideoAds.setYodo1VideoCallback(new Yodo1VideoCallback() {
            public void onVideoShow() { events.add("show"); }
            public void onVideoClicked() { events.add("clicked"); }
            public void onVideoClosed() { events.add("closed"); }
            public void onVideoLoaded() { events.add("loaded"); }
            public void onVideoLoadFailed() { events.add("load failed"); }
            public void onVideoShowFailed(int errorCode) { events.add("show failed"); }
            public void onVideoReward() { events.add("reward"); }
        });
        Yodo1VideoAds.loadYodo1Video(activity);
        MasTestSupport.waitFor(() -> !events.isEmpty());
        assertEquals(List.of("loaded"), events);
        File video = new File(activity.getCacheDir(), "local_video.mp4");
        assertTrue(video.length() > 0);

        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15480");
        Yodo1VideoAds.showVideoAds(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<Yodo1VPActivity> player = Robolectric.buildActivity(Yodo1VPActivity.class, started).setup();
        assertEquals("15", ((TextView) player.get().findViewById(R.id.drateno_view_countdowm)).getText().toString());

        player.get().findViewById(R.id.drateno_iv_bgimage).performClick();
        assertEquals("https://landing.example/", shadowOf(player.get()).getNextStartedActivity().getDataString());
        player.get().findViewById(R.id.drateno_iv_close).performClick();
        assertEquals(List.of("loaded", "clicked", "closed"), events);
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void video_serverAnswersNotFound_failsToLoad() throws Exception {
        Activity activity = MasTestSupport.start();
        // the kit's state of an earlier test goes with its process
        for (String name : new String[]{"isVideoLoaded", "isDownloading"}) {
            Field field = Yodo1VideoAds.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        // a server without the file: every path answers 404
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.start();
        Yodo1MasNetwork.setServerUrl("http://127.0.0.1:" + empty.getAddress().getPort());
        List<String> events = new ArrayList<>();
        Yodo1VideoAds.setYodo1VideoCallback(record(events));
        Yodo1VideoAds.loadYodo1Video(activity);
        MasTestSupport.waitFor(() -> !events.isEmpty());
        empty.stop(0);
        assertEquals(List.of("onVideoLoadFailed"), events);
        assertFalse(Yodo1VideoAds.isReady());
    }

    @Test
    public void player_pausedByAPartialCover_playsOnToTheEndOnResume() throws Exception {
        Activity activity = MasTestSupport.start();
        List<String> events = new ArrayList<>();
        Yodo1VideoAds.setYodo1VideoCallback(record(events));
        String video = new File(activity.getCacheDir(), "local_video.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<Yodo1VPActivity> player = play(activity);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // a dialog covers part of the player and goes; its surface stays
        player.pause().resume();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("onVideoShow", "onVideoReward"), events);
    }

    @Test
    public void player_cachedFileUnreadable_failsToShowAndCloses() throws Exception {
        Activity activity = MasTestSupport.start();
        List<String> events = new ArrayList<>();
        Yodo1VideoAds.setYodo1VideoCallback(record(events));
        String video = new File(activity.getCacheDir(), "local_video.mp4").getAbsolutePath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(video), new IOException("unreadable"));
        ActivityController<Yodo1VPActivity> player = play(activity);
        assertEquals(List.of("onVideoShowFailed"), events);
        assertTrue(player.get().isFinishing());
    }

    /** Starts the player screen for a rewarded video and gives it its surface. */
    private static ActivityController<Yodo1VPActivity> play(Activity activity) {
        ActivityController<Yodo1VPActivity> player = Robolectric.buildActivity(Yodo1VPActivity.class,
                new Intent(activity, Yodo1VPActivity.class).putExtra("adType", Yodo1Mas.AdType.Reward.getName())).setup();
        SurfaceView surface = player.get().findViewById(R.id.drateno_surfaceview_player);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        return player;
    }

    private static Yodo1VideoCallback record(List<String> events) {
        return (Yodo1VideoCallback) Proxy.newProxyInstance(Yodo1VideoCallback.class.getClassLoader(),
                new Class<?>[]{Yodo1VideoCallback.class}, (proxy, method, args) -> events.add(method.getName()));
    }
}
