package com.drateno.mas.mediation.drateno.kit;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The seconds left of a house ad's video, counted down once a second to 0.
 */
public class Yodo1CountDownView extends TextView {
    private int countdownTime;
    private CountDownTimer timer;

    public Yodo1CountDownView(Context context) {
        this(context, null);
    }

    public Yodo1CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Alpha 0x99 is 153 of 255, which makes the black about 60% opaque.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setCountdownTime(int seconds) {
        // Only sets the start value. Counting begins with startCountDown.
        countdownTime = seconds;
        setText(String.valueOf(seconds));
    }

    public void startCountDown() {
        // Cancelling the previous timer keeps two timers from writing the text.
        if (timer != null) {
            timer.cancel();
        }
        // A time of zero or fewer seconds finishes at once, showing 0.
        timer = new CountDownTimer(countdownTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4001 ms left shows 5 and 4000 shows 4, so the first tick shows the
                // full count.
                setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                setText("0");
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
