package com.drateno.mas.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.drateno.android.sdk.kit.YDeviceUtils;

public class Yodo1MasSystemUtil {

    public static String getAndroidId(Context context) {
        return YDeviceUtils.getAndroidID(context);
    }

    /**
     * The memory the system still has free, in MB.
     */
    public static double getAvailableRuntimeMemory(Application application) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // No activity manager gives 0 MB instead of failing.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // availMem is in bytes, e.g. 536870912 gives 512.0.
        return info.availMem / (1024.0 * 1024.0);
    }

    public static int getCurOrientation(Context context) {
        // A Configuration orientation constant, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation;
    }
}
