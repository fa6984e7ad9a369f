package com.drateno.android.sdk.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-thumb seek bar over the values 0 to 100 (the age pickers): the thumb follows the touch,
 * its value is drawn above it, and each change goes to the listener as the left value.
 */
public class RangeSeekBar extends View {

    /**
     * Upper bound of the value, also sent to the listener as the fixed right value.
     */
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private int tickMarkTextColor = Color.DKGRAY;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum height is 48 dp, e.g. 144 px at density 3.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setTickMarkTextColor(int color) {
        tickMarkTextColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // fromUser is false here, but the listener is still called.
        setValue(progress, false);
    }

    private void setValue(float progress, boolean fromUser) {
        // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0.
        value = Math.max(0f, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, MAX, fromUser);
        }
    }

    private float trackLeft() {
        // A quarter-height inset on each side keeps the thumb (radius height/6) inside the view.
        // For example, a height of 120 gives an inset of 30 and a radius of 20.
        return getPaddingLeft() + getHeight() / 4f;
    }

    private float trackWidth() {
        // At least 1, so onTouchEvent never divides by zero before layout.
        return Math.max(1f, getWidth() - getPaddingRight() - getHeight() / 4f - trackLeft());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with the track starting at 30 and 300 wide, a touch at x 180 gives 50.
        // Touches outside the track clamp to 0 or 100.
        float progress = (event.getX() - trackLeft()) / trackWidth() * MAX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                setValue(progress, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting also sets the value at the release point, before stop-tracking is
                // reported.
                setValue(progress, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.65f;
        float x = trackLeft() + trackWidth() * value / MAX;
        paint.setStrokeWidth(getHeight() / 12f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(trackLeft(), y, x, y, paint);
        canvas.drawCircle(x, y, getHeight() / 6f, paint);
        paint.setColor(tickMarkTextColor);
        paint.setTextSize(getHeight() / 3.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The drawn label is rounded, e.g. 49.6 shows 50, while listeners get the exact float.
        canvas.drawText(String.valueOf(Math.round(value)), x, getHeight() * 0.3f, paint);
    }
}
