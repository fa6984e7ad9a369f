package com.drateno.android.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * What the tests share: the app started from its manifest's launcher, with the server stand-in,
 * fresh preferences and no message to Unity yet; clicks in the top dialog; waiting for Unity's
 * messages.
 */
public class GameRun {

    /**
     * The launcher from the latest startLauncher. startGame reads it to find the activity it
     * started.
     */
    public static Activity launcher;

    /** Points the app at the server stand-in and starts the launcher (no consent given yet). */
    public static Activity startLauncher() throws Exception {
        StubServer.start();
        // YSharedPreferences keeps the file of the first app in statics; each test has a new app.
        for (String name : new String[]{"sharedPreferences", "editor"}) {
            Field field = YSharedPreferences.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        clearMessages();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launch intent is handed to Yodo1SplashActivity so it sees what a real
        // launch gives.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        launcher = Robolectric.buildActivity(Yodo1SplashActivity.class, launch).setup().get();
        idle();
        return launcher;
    }

    /** Starts the launcher, agrees to the privacy dialog and starts the activity it opened. */
    public static Activity startGame() throws Exception {
        startLauncher();
        // btn_p agrees to the privacy dialog.
        click("btn_p");
        Activity game = startNext(launcher);
        settle();
        return game;
    }

    /** Runs the main looper until the server stand-in has been quiet for a while. */
    public static void settle() throws Exception {
        long start = System.currentTimeMillis();
        // Runs at least 300 ms, then keeps going while the server is busy, up to 10 s in all.
        do {
            idle();
            Thread.sleep(50);
            idle();
        } while (System.currentTimeMillis() - start < 300
                || StubServer.current().busy() && System.currentTimeMillis() - start < 10000);
    }

    /** Starts the activity that the given one started last. */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        try {
            // The next activity's class is taken from the intent, so this follows whichever
            // activity the app chose.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of that id (the app's, else Android's) in the latest dialog that shows. */
    public static void click(String idName) {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when the app has no such id. Android's own ids, such as text1,
        // are then tried.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        View view = dialog.findViewById(id);
        assertNotNull("the dialog has " + idName, view);
        view.performClick();
        idle();
    }

    public static void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** Waits (up to 10 s, running the main looper) for a message to Unity with that resulType. */
    public static JSONObject awaitMessage(int resulType) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Read under the same lock that clearMessages takes.
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    // message[2] carries the payload. Only payloads starting with "{" are parsed,
                    // and others are skipped.
                    if (message[2].startsWith("{") && new JSONObject(message[2]).optInt("resulType") == resulType) {
                        return new JSONObject(message[2]);
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("no message " + resulType + " to Unity");
        // fail throws, so this return is never reached.
        return null;
    }

    /** Waits (up to 10 s, running the main looper) until a new dialog shows. */
    public static Dialog awaitDialog(Dialog before) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is the same as before, or no longer showing, keeps the wait going.
            if (dialog != null && dialog != before && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        fail("no dialog shows");
        return null;
    }
}
