package com.drateno.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host run: stands in for the Android device and the Unity engine. Under Robolectric it boots
 * the app from the manifest through its launcher to the main activity, starts the server stand-in
 * ({@link StubServer}, which points the app's settings at itself), then plays Unity's part from a
 * file of calls (-Dcalls=FILE, default stubs/host/example.calls), one a line:
 * <pre>
 *   gamesdk|payment|account|analytics|notification|utils|CLASS  METHOD  ARGS...
 *   click ID_NAME      clicks the view of that id in the top window that has one
 *   type ID_NAME TEXT  puts TEXT ($return: the last returned value) into the text field of that id
 *   tap ID_NAME F      touches that view at fraction F (0 to 1) of its width (a seek bar)
 *   png FILE           saves the top window as a PNG
 *   back               presses back on the top activity
 *   wait MS            lets MS milliseconds pass (timers, server replies)
 *   grant PERMISSION.. grants permissions, as a user allowing them
 *   set CLASS FIELD V  sets a public static field, as Unity's SetStatic
 *   media FILE MS      gives the device's media player (and metadata reader) a local media file of MS milliseconds
 * </pre>
 * Arguments are words, "quoted strings", JSON objects or arrays, or null; a Context or Activity
 * parameter takes the top activity and an interface parameter a proxy that prints each callback
 * (the word given for either is not read); ${server} stands for the server stand-in's URL, ${cache} for the app's
 * cache directory, and a class's methods are called on its getInstance() unless they are static. After each line it runs the main looper, starts the
 * activities the app started, finishes those that finished, fires the alarms that fall due, creates the surfaces shown, and prints every returned value,
 * toast and notification (the UnityPlayer stand-in prints every message sent to Unity). Started by the README's command; its name keeps it out of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    private static final String[] BRIDGE = {"gamesdk", "payment", "account", "analytics", "notification", "utils"};

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private int messagesShown;
    private String lastReturn;
    private int sharedImages;
    private Toast lastToast;
    private final java.util.Set<Notification> notifications = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        AndroidKeyStoreStandIn.install();
        System.out.println("[host] server stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(300);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/host/example.calls")))) {
            line = line.trim().replace("${server}", server.url()).replace("${cache}", app.getCacheDir().getAbsolutePath());
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n> " + line);
            List<String> words = split(line);
            try {
                long waitMs = 300;
                switch (words.get(0)) {
                    case "click":
                        View view = find(words.get(1));
                        System.out.println(view == null ? "[host] no view " + words.get(1) : "[host] clicked: " + view.performClick());
                        break;
                    case "type":
                        type((android.widget.TextView) find(words.get(1)), words.get(2).equals("$return") ? lastReturn : words.get(2));
                        break;
                    case "tap":
                        tap(find(words.get(1)), Float.parseFloat(words.get(2)));
                        break;
                    case "png":
                        savePng(words.get(1));
                        break;
                    case "back":
                        // Calls onBackPressed directly; a device first sends a KEYCODE_BACK key
                        // event, so overrides of onKeyDown or dispatchKeyEvent are skipped here.
                        top().onBackPressed();
                        break;
                    case "wait":
                        waitMs = Long.parseLong(words.get(1));
                        break;
                    case "set":
                        // getField reaches only public fields; Unity's SetStatic goes through JNI,
                        // which reaches non-public static fields too.
                        java.lang.reflect.Field field = Class.forName(words.get(1)).getField(words.get(2));
                        field.set(null, convert(field.getType(), words.get(3)));
                        break;
                    case "media":
                        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(words.get(1)),
                                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(Integer.parseInt(words.get(2)), 0));
                        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(words.get(1),
                                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, words.get(2));
                        break;
                    case "grant":
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(words.subList(1, words.size()).toArray(new String[0]));
                        break;
                    default:
                        call(words);
                }
                settle(waitMs);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("[host] failed: " + cause);
                cause.printStackTrace(System.out);
                settle(300);
            }
        }
    }

    private void call(List<String> words) throws Exception {
        Object target = null;
        Class<?> type;
        if (Arrays.asList(BRIDGE).contains(words.get(0))) {
            target = Class.forName("com.drateno.bridge.api.Yodo1BridgeUtils").getMethod(words.get(0)).invoke(null);
            type = target.getClass();
        } else {
            type = Class.forName(words.get(0));
        }
        List<String> args = words.subList(2, words.size());
        for (Method method : candidates(type, words.get(1), args.size())) {
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args.get(i));
                }
            } catch (Exception notThisOne) {
                continue;
            }
            if (target == null && !Modifier.isStatic(method.getModifiers())) {
                target = instance(type);
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("[return] " + result);
                lastReturn = String.valueOf(result);
            }
            return;
        }
        throw new NoSuchMethodException(type.getName() + "." + words.get(1) + " taking " + args);
    }

    /** Public methods of that name and arity, those with the fewest String parameters first. */
    private static List<Method> candidates(Class<?> type, String name, int arity) {
        List<Method> methods = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arity) {
                methods.add(method);
            }
        }
        methods.sort((a, b) -> strings(a) - strings(b));
        return methods;
    }

    private static int strings(Method method) {
        int count = 0;
        for (Class<?> parameter : method.getParameterTypes()) {
            count += parameter == String.class ? 1 : 0;
        }
        return count;
    }

    private static Object instance(Class<?> type) throws Exception {
        try {
            return type.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            // one object a class, kept as Unity keeps the objects it builds
            if (!built.containsKey(type)) {
                built.put(type, type.getDeclaredConstructor().newInstance());
            }
            return built.get(type);
        }
    }

    private static final java.util.Map<Class<?>, Object> built = new java.util.HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(Class<?> type, String word) throws Exception {
        if (Context.class.isAssignableFrom(type)) {
            return type.isInstance(top()) ? top() : RuntimeEnvironment.getApplication();
        }
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName() + " proxy";
                }
                System.out.println("[callback] " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.deepToString(args)));
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? convert(r, "0") : null;
            });
        }
        if (word.equals("null")) {
            return null;
        }
        if (type == String.class) {
            return word;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!word.equals("true") && !word.equals("false")) {
                throw new IllegalArgumentException(word);
            }
            return Boolean.valueOf(word);
        }
        if (type == JSONObject.class) {
            return new JSONObject(word);
        }
        if (type == JSONArray.class) {
            return new JSONArray(word);
        }
        if (type == String[].class) {
            JSONArray array = new JSONArray(word);
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = array.getString(i);
            }
            return strings;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, word);
        }
        throw new IllegalArgumentException("cannot pass " + word + " as " + type.getName());
    }

    /** Words, "quoted strings" (with \" inside) and JSON objects or arrays, which may hold spaces. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (Character.isWhitespace(line.charAt(i))) {
                i++;
                continue;
            }
            StringBuilder word = new StringBuilder();
            boolean quoted = line.charAt(i) == '"';
            boolean inString = false;
            int depth = 0;
            for (i += quoted ? 1 : 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted) {
                    if (c == '\\' && i + 1 < line.length()) {
                        c = line.charAt(++i);
                    } else if (c == '"') {
                        i++;
                        break;
                    }
                } else {
                    if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\')) {
                        inString = !inString;
                    } else if (!inString && (c == '{' || c == '[')) {
                        depth++;
                    } else if (!inString && (c == '}' || c == ']')) {
                        depth--;
                    } else if (!inString && depth == 0 && Character.isWhitespace(c)) {
                        break;
                    }
                }
                word.append(c);
            }
            words.add(word.toString());
        }
        return words;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            // The activity below is always stopped; on a device, one under a translucent or
            // dialog-themed activity is only paused.
            stack.get(stack.size() - 1).pause().stop();
        }
        System.out.println("[host] starting " + type.getName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        started.add(intent);
    }

    /**
     * Runs the main looper and lets the clock move until nothing has happened for quietMs (30 s
     * more at most): starts the activities that were started, finishes those that finished
     * (handing their result to the one below), fires due alarms, prints new toasts and notifications.
     */
    private void settle(long quietMs) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + quietMs + 30000;
        while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
            boolean busy = printMessages() | fireAlarms();
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                busy |= createSurfaces(window);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                busy = true;
            } else if (next != null) {
                System.out.println("[host] intent to another app: " + next.getAction() + " " + next.getDataString());
                shown(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    System.out.println("[host] finishing " + activity.getClass().getName());
                    stack.remove(i).pause().stop().destroy();
                    Intent request = started.remove(i);
                    if (i > 0 && i == stack.size()) {
                        try {
                            shadowOf(top()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code
                        }
                        stack.get(i - 1).restart().resume();
                    }
                    busy = true;
                }
            }
            if (busy || StubServer.current().busy()) {
                quietSince = System.currentTimeMillis();
            }
        }
        printMessages();
    }

    /**
     * Prints what the player would see besides the messages to Unity (which the UnityPlayer
     * stand-in prints as they are sent): new toasts. True if Unity got messages or a toast showed.
     */
    private boolean printMessages() {
        boolean any = messagesShown < UnityPlayer.messages.size();
        messagesShown = UnityPlayer.messages.size();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        return any;
    }

    /**
     * Fires the alarms whose time has come, as a device does (an RTC alarm on the wall clock), and
     * prints each notification posted. True if an alarm fired or a notification showed.
     */
    private boolean fireAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean any = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                any = true;
            }
        }
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (notifications.add(posted.getNotification())) {
                Bundle extras = posted.getNotification().extras;
                System.out.println("[host] notification " + posted.getId() + ": " + extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
                any = true;
            }
        }
        return any;
    }

    private final java.util.Set<View> surfaces = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Creates the surface of each shown SurfaceView once, as a device does when it lays the view
     * out: calls surfaceCreated on the callbacks its holder lists. True if one was created.
     */
    private boolean createSurfaces(View view) {
        boolean any = false;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                any |= createSurfaces(((android.view.ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof SurfaceView && view.isShown() && surfaces.add(view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                // Only surfaceCreated is called; a device follows it with surfaceChanged and later
                // calls surfaceDestroyed, which never happens here.
                callback.surfaceCreated(holder);
            }
            any = true;
        }
        return any;
    }

    private void tap(View view, float fraction) {
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Replaces a field's text as typing does (in its own Editable, which text watchers hold). */
    private static void type(android.widget.TextView field, String text) {
        if (field.getText() instanceof android.text.Editable) {
            ((android.text.Editable) field.getText()).replace(0, field.length(), text);
        } else {
            field.setText(text);
        }
    }

    /** The view of that id name in the topmost window that has one (dialogs before activities). */
    private View find(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * For a share chooser, prints what it shares; an image it shares is saved as
     * target/shared-N.png, as the chosen app would show it.
     */
    private void shown(Intent intent) throws Exception {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri image = inner == null ? null : inner.getParcelableExtra(Intent.EXTRA_STREAM);
        if (inner != null) {
            System.out.println("[host] shares " + inner + " " + inner.getExtras());
        }
        if (image != null) {
            Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image));
            String file = "target/shared-" + (++sharedImages) + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
    }

    /**
     * Saves the window on top as a device stacks them: among the top activity's own windows (its
     * dialogs too) and those added after it, as a started activity covers the dialogs below it,
     * by window type (a dialog above its activity), then the latest.
     */
    private void savePng(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        android.os.IBinder token = top().getWindow().getAttributes().token;
        boolean above = false;
        int layer = -1;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            above |= window == root || (token != null && params.token == token);
            if (above && params.type >= layer) {
                layer = params.type;
                root = window;
            }
        }
        // Draws this one window alone; a device composites the windows below and the dim behind a
        // dialog, which the PNG lacks.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
