/*
 * Downloads one rewarded video into the app cache and reports the load result, and later the show
 * events, through one static callback. loadYodo1Video answers at once when a file is already
 * marked loaded and ignores calls during a download. Otherwise it enqueues an OkHttp request whose
 * body writeFile streams to local_video.mp4 in the cache directory. isVideoLoaded and
 * isDownloading are static flags shared by every caller, and isReady reports the first.
 * showVideoAds starts Yodo1VPActivity with the current orientation and the Reward ad type, and
 * that activity reads yodo1VideoCallback directly.
 */
package com.drateno.mas.mediation.drateno.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.network.Yodo1MasNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Yodo1VideoAds {
    private final static String TAG = "[Yodo1VideoAds]";

    /**
     * Set only after a successful download, and nothing in this class clears it, so later loads
     * reuse the cached file.
     */
    private static boolean isVideoLoaded = false;
    /**
     * Blocks parallel downloads; only failures clear it, and after a success isVideoLoaded
     * short-circuits before it is checked.
     */
    private static boolean isDownloading = false;

    /**
     * Public so Yodo1VPActivity can read it for Reward ads; load events are dropped while it is
     * null.
     */
    public static Yodo1VideoCallback yodo1VideoCallback;

    /**
     * add Yodo1VideoCallback
     */
    public static void setYodo1VideoCallback(Yodo1VideoCallback videoCallback) {
        yodo1VideoCallback = videoCallback;
    }

    /**
     * show Video ads from drateno
     *
     * @param activity : need  an activity... like  the LauncherActivity
     */
    public static void showVideoAds(Activity activity) {
        Intent intent = new Intent(activity, Yodo1VPActivity.class);
        // Passes the launching activity's Configuration orientation, which Yodo1VPActivity uses to
        // lock its own orientation.
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        intent.putExtra("orientation", screenOrientation);
        intent.putExtra("adType", Yodo1Mas.AdType.Reward.getName());
        // Starts the player without checking isReady, so the caller must check first that the file
        // is cached.
        activity.startActivity(intent);
    }


    public static boolean isReady() {
        return isVideoLoaded;
    }

    /**
     * load ads from drateno
     *
     * @param context need a context... like the LauncherActivity
     */
    public static void loadYodo1Video(Context context) {
        // A load after a success answers onVideoLoaded again without any network traffic.
        if (isVideoLoaded) {
            Yodo1MasLog.d(TAG, "Yodo1VideoAd  video has cached, drop this load request");
            if (yodo1VideoCallback != null) {
                yodo1VideoCallback.onVideoLoaded();
            }
            return;
        }
        // A call made during a download gets no callback of its own and relies on that download's
        // result.
        if (isDownloading) return;
        isDownloading = true;
        loadVideoRes(context);
    }

    /**
     * Get video url
     */
    private static String getVideoUrl(Context context) {
        // The video's orientation follows the context at load time, not at show time.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "https://assets.example/" + "resources/test-ads/ad-video-portrait.mp4";
        } else {
            return "https://assets.example/" + "resources/test-ads/ad-video-landscape.mp4";
        }
    }

    /**
     * load video
     */
    private static void loadVideoRes(Context context) {
        String url = getVideoUrl(context);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Yodo1MasNetwork.url(url)).build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so the listener is called off the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Yodo1MasLog.d(TAG, "loadVideoRes onFailure error:" + arg1.getMessage());
                isDownloading = false;
                if (yodo1VideoCallback != null) {
                    yodo1VideoCallback.onVideoLoadFailed();
                }
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                // This is the path Yodo1VPActivity plays from, and each new download overwrites
                // the previous file.
                File videoFile = new File(context.getCacheDir().getAbsolutePath() + "/local_video.mp4");
                // Only a successful HTTP body is saved; a failed write removes the file and reports
                // load failed.
                if (response.isSuccessful()) {
                    writeFile(videoFile, response);
                }
                // The exists check also catches a file that writeFile deleted after a failed copy.
                if (!response.isSuccessful() || !videoFile.exists()) {
                    Yodo1MasLog.d(TAG, "loadVideoRes onResponse failed, code: " + response.code());
                    response.close();
                    isDownloading = false;
                    if (yodo1VideoCallback != null) {
                        yodo1VideoCallback.onVideoLoadFailed();
                    }
                    return;
                }
                Yodo1MasLog.d(TAG, "syncDownloadExecutor onFinish, filePath: " + videoFile.getAbsolutePath() +
                        ", download finish time: " + System.currentTimeMillis());
                // Marked loaded before the callback, so isReady called inside onVideoLoaded
                // already returns true.
                isVideoLoaded = true;
                if (yodo1VideoCallback != null) {
                    yodo1VideoCallback.onVideoLoaded();
                }
            }
        });
    }

    /**
     * write video
     */
    private static void writeFile(File file, Response response) {
        // With no body nothing is written, and any existing file stays as it was.
        if (response == null || response.body() == null) {
            return;
        }
        InputStream is = null;
        OutputStream out = null;
        try {
            is = response.body().byteStream();
            out = new FileOutputStream(file);
            // Copies in 10240-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file lets the exists check in onResponse report the failure.
            file.delete();
        } finally {
            try {
                if (is != null) is.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
