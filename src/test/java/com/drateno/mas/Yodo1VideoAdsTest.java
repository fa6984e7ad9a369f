package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.drateno.mas.mediation.drateno.kit.Yodo1VPActivity;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoAds;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
}
