package com.drateno.android.sdk.kit;

import android.content.Context;
import android.widget.Toast;

public class YToastUtils {

    /**
     * A Toast must be made on a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
