package com.drateno.android.sdk.kit;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permissions.
 */
public class YPermissionUtils {

    private static final int REQUEST_CODE = 1001;

    public static boolean hasPermission(Activity activity, String[] permissions) {
        // A null list asks for nothing and counts as granted. An empty array also answers true.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, String[] permissions) {
        // The user's answer arrives in the activity's onRequestPermissionsResult with request code
        // 1001.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** True when every permission is granted; otherwise asks for them and answers false. */
    public static boolean requestedPermissions(Activity activity, String[] permissions) {
        if (hasPermission(activity, permissions)) {
            return true;
        }
        request(activity, permissions);
        // false means only that the request was started; the user's choice comes later.
        return false;
    }

    /** Asks for the storage and phone permissions the ad SDKs read. */
    public static void requestPermisson(Activity activity) {
        requestedPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
