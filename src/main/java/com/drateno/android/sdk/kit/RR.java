package com.drateno.android.sdk.kit;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is no such resource.
 */
public class RR {

    private static int get(Context context, String name, String type) {
        // The lookup is by name at runtime and returns 0 when nothing matches. It is slower than
        // using R fields directly.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int color(Context context, String name) {
        return get(context, name, "color");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    public static int raw(Context context, String name) {
        return get(context, name, "raw");
    }

    /** The text of a string resource, or "" when there is none. */
    public static String stringTo(Context context, String name) {
        int id = string(context, name);
        // Checking for 0 first avoids the Resources.NotFoundException that getString would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /** The value of a colour resource, or 0 when there is none. */
    public static int colorTo(Context context, String name) {
        int id = color(context, name);
        // getColor with a theme needs API 23 or later. A missing colour gives 0, which is also
        // transparent black.
        return id == 0 ? 0 : context.getResources().getColor(id, context.getTheme());
    }
}
