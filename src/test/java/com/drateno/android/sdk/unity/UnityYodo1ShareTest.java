package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.kit.RR;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * UnityYodo1SDK.share and the recording calls as Unity makes them; results are the 4001 messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityYodo1ShareTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GameRun.startGame();
        // Cleared so the last message read by share belongs to this test.
        UnityPlayer.messages.clear();
    }

    private JSONObject share(String json) throws Exception {
        Yodo1BridgeUtils.gamesdk().share("GameObject", "OnShare", json);
        // The result is posted through the main looper, so it must run before the last message is
        // read.
        ShadowLooper.idleMainLooper();
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("OnShare", last[1]);
        return new JSONObject(last[2]);
    }

    private Intent sent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private File photo() throws Exception {
        // 400 by 300, so a composed poster must come out larger in both sides.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void shareText_oneTypeGoesStraightToTheChooser() throws Exception {
        JSONObject result = share("{\"snsType\": 1, \"composite\": false, \"title\": \"Ski\", \"text\": \"Come ski\", \"url\": \"https://game.example/ski\"}");
        assertEquals(4001, result.getInt("resulType"));
        assertEquals(1, result.getInt("code"));
        assertEquals(1, result.getInt("snsType"));
        Intent send = sent();
        assertEquals("text/plain", send.getType());
        assertEquals("Come ski https://game.example/ski", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImage_sendsTheFileThroughTheProvider() throws Exception {
        File photo = photo();
        share("{\"snsType\": 16, \"composite\": false, \"image\": \"" + photo.getAbsolutePath() + "\"}");
        Intent send = sent();
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's file provider authority, not as a
        // file path.
        assertEquals("com.drateno.ski.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("photo.png"));
    }

    @Test
    public void sharePoster_composesPhotoLogoAndQrCode() throws Exception {
        // Without composite false the poster is composed, which needs both storage permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = photo();
        JSONObject result = share("{\"snsType\": 1, \"image\": \"" + photo.getAbsolutePath() + "\", \"gameLogo\": \"drateno_share_game_logo.png\","
                + " \"qrLogo\": \"drateno_share_qr_logo.png\", \"qrText\": \"Scan\", \"url\": \"https://game.example/ski\"}");
        assertEquals(1, result.getInt("code"));
        Uri uri = sent().getParcelableExtra(Intent.EXTRA_STREAM);
        // The poster is written to the external Pictures directory; its name is the URI's last
        // path segment.
        File poster = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        assertTrue(poster.getName().startsWith("drateno_poster"));
        Bitmap bitmap = BitmapFactory.decodeFile(poster.getAbsolutePath());
        assertTrue(bitmap.getWidth() > 400 && bitmap.getHeight() > 300);
    }

    @Test
    public void sharePoster_withoutStoragePermissionFails() throws Exception {
        // Composite is not set and no permission was granted, so the poster path fails with code 2
        // and still reports the type.
        JSONObject result = share("{\"snsType\": 1, \"text\": \"Come ski\"}");
        assertEquals(2, result.getInt("code"));
        assertEquals(1, result.getInt("snsType"));
    }

    @Test
    public void severalTypes_openTheDialog_andCancelReportsCode0() throws Exception {
        // snsType 3 opens a dialog listing two share types instead of going straight to the
        // chooser.
        Yodo1BridgeUtils.gamesdk().share("GameObject", "OnShare", "{\"snsType\": 3, \"composite\": false, \"text\": \"Come ski\"}");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(RR.id(activity, "cashier_gv_btns_share"));
        assertEquals(2, grid.getAdapter().getCount());
        dialog.findViewById(RR.id(activity, "cashier_btn_share_exit")).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject result = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        assertEquals(0, result.getInt("code"));
        // Cancelling reports code 0 and snsType -1, and closes the dialog.
        assertEquals(-1, result.getInt("snsType"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void severalTypes_pickingOneShares() throws Exception {
        Yodo1BridgeUtils.gamesdk().share("GameObject", "OnShare", "{\"snsType\": 3, \"composite\": false, \"text\": \"Come ski\"}");
        ShadowLooper.idleMainLooper();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(RR.id(activity, "cashier_gv_btns_share"));
        // The grid has no child views under Robolectric until its items are populated, so
        // getChildAt would return null.
        shadowOf(grid).populateItems();
        // Position 1 holds type 1, which shares the text through the chooser.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        JSONObject result = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        assertEquals(1, result.getInt("code"));
        assertEquals(1, result.getInt("snsType"));
        assertEquals("Come ski", sent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
