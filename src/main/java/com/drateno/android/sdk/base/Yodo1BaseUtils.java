/*
 * Static wrappers over androidx compat helpers for runtime permissions, notification building and
 * FileProvider content URIs.
 */
package com.drateno.android.sdk.base;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class Yodo1BaseUtils {

  /**
   * Private, so these static helpers cannot be instantiated from outside.
   */
  private Yodo1BaseUtils() {

  }

  public static boolean checkSelfPermission(Context context, String permission) {
    return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Builds an auto-cancelling notification from intent extras. The int extra smallicon is the
   * small icon, title serves as both the content title and the ticker, msg is the body, and
   * tapping the notification fires pi. Missing extras give 0 or null.
   */
  public static Notification getNotification(Context context, Intent data, PendingIntent pi, String channelId) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
        .setSmallIcon(data.getIntExtra("smallicon", 0))
        .setContentTitle(data.getStringExtra("title"))
        .setContentText(data.getStringExtra("msg"))
        .setTicker(data.getStringExtra("title"))
        .setAutoCancel(true)
        .setContentIntent(pi)
        .setDefaults(Notification.DEFAULT_ALL)
        .setWhen(System.currentTimeMillis())
        .setNumber(1);

    // The int extra icon, when present and non-zero, is decoded from resources as the large icon.
    // 0 means the extra is absent, so no bitmap is loaded.
    int smallIcon = data.getIntExtra("icon", 0);
    if (smallIcon != 0) {
      builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
    }

    return builder.build();
  }

  /**
   * The authority must match a FileProvider declared in the manifest, and the file must lie under
   * one of its configured paths, otherwise FileProvider throws IllegalArgumentException.
   */
  public static Uri getUriForFile(Context context, String authority, File file) {
    return FileProvider.getUriForFile(context, authority, file);
  }

  /**
   * The user's answer arrives later in the activity's onRequestPermissionsResult, under
   * requestCode.
   */
  public static void requestPermission(Activity activity, String[] permission, int requestCode) {
    ActivityCompat.requestPermissions(activity, permission, requestCode);
  }

  public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }

}
