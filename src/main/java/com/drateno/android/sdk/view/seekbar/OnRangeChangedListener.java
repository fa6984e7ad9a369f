package com.drateno.android.sdk.view.seekbar;

/**
 * Changes of a RangeSeekBar's value, by the user's touch or by setProgress.
 */
public interface OnRangeChangedListener {

    /**
     * RangeSeekBar always passes 100 as rightValue and its own value, 0 to 100, as leftValue.
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
