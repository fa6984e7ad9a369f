// Stand-in for the Xiaomi ad mediation SDK: the plain placeholder that every format shows
// (a solid panel with the unit id, tap = click, a "Close" button = close, a red "Skip" button = skip where
// the format has one; ids text1, closeButton and button2).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MMAdPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        MAIN.postDelayed(runnable, delay);
    }

    /** A panel with the ad's label; onClick fires on a tap of the panel, onClose on the button. */
    public static FrameLayout view(Context context, String label, int color, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setId(android.R.id.text1);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(onClick);
        panel.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(onClose);
        panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return panel;
    }

    /**
     * Shows a full-screen placeholder; onShown runs once it is on screen, onClose when it is closed,
     * onSkip (if not null) when it is skipped.
     */
    public static Dialog showFullScreen(Activity activity, String label, int color, Runnable onShown, Runnable onClick, Runnable onClose, Runnable onSkip) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout panel = view(activity, label, color, v -> onClick.run(), v -> {
            dialog.dismiss();
            onClose.run();
        });
        if (onSkip != null) {
            Button skip = new Button(activity);
            skip.setId(android.R.id.button2);
            skip.setText("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{Color.rgb(120, 20, 20), Color.rgb(190, 40, 40)}));
            skip.setOnClickListener(v -> {
                dialog.dismiss();
                onSkip.run();
            });
            panel.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        dialog.setContentView(panel);
        dialog.show();
        onShown.run();
        return dialog;
    }
}
