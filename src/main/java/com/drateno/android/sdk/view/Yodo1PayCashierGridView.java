package com.drateno.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The cashier's grid of pay types (and of share targets), inflated from a layout.
 */
public class Yodo1PayCashierGridView extends GridView {

    /**
     * Only the layout constructor exists, so it cannot be built in code from a context alone.
     */
    public Yodo1PayCashierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
