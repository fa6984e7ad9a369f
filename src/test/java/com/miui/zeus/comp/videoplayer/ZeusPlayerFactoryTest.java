package com.miui.zeus.comp.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.zeus.comp.videoplayer.system.ZeusMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeusPlayerFactoryTest {
    private final List<String> events = new ArrayList<>();
    private final ZeusPlayer.Listener listener = new ZeusPlayer.Listener() {
        public void onStateChanged(PlayState state) { events.add(state.name()); }
        public void onPrepared() { events.add("prepared"); }
        public void onFinished() { events.add("finished"); }
        public void onError(PlayException exception, int what, int extra) { events.add("error " + exception.getMessage()); }
        public void onVideoSizeChanged(int width, int height) { }
        public void onLoadingChanged(boolean loading) { }
        public void onFirstFrameRendered() { }
    };

    /** Runs the player's thread and the main looper until the player has handled its calls. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mediaPlayerPlaysALocalFileAndReportsItsState() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ZeusPlayer player = ZeusPlayerFactory.newPlayer(RuntimeEnvironment.getApplication());
        assertTrue(player instanceof ZeusMediaPlayer);
        player.setListener(listener);

        player.open(path);
        settle();
        assertEquals(5000, player.getDuration());
        player.start();
        settle();
        player.seekTo(3000);
        settle();
        assertEquals(3000, player.getCurrentPosition(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4000, player.getCurrentPosition(), 100);
        player.pause();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4000, player.getCurrentPosition(), 100);
        player.stop();
        player.release();
        settle();
        assertEquals(0, player.getCurrentPosition());
        assertEquals("[IDLE, PAUSED, prepared, PLAYING, PAUSED, IDLE, IDLE]", events.toString());
    }

    @Test
    public void anUnreadableFileReportsASourceError() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp4").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("unreadable"));
        ZeusPlayer player = ZeusPlayerFactory.newPlayer(RuntimeEnvironment.getApplication());
        player.setListener(listener);
        player.open(path);
        settle();
        assertEquals("[IDLE, error source]", events.toString());
    }

    @Test
    public void seeksWhilePaused_andStartsNoPlayerThatIsNotPrepared() throws Exception {
        // as on a device, a call in a state that doesn't allow it is an error
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ZeusPlayer player = ZeusPlayerFactory.newPlayer(RuntimeEnvironment.getApplication());
        player.setListener(listener);

        player.open(path);
        settle();
        player.seekTo(2000);
        settle();
        assertEquals(2000, player.getCurrentPosition());
        // a new source opened over the paused one plays once it is prepared
        player.open(path);
        player.start();
        settle();
        player.stop();
        player.start();
        settle();
        assertEquals("[IDLE, PAUSED, prepared, IDLE, PLAYING, prepared, IDLE]", events.toString());
    }
}
