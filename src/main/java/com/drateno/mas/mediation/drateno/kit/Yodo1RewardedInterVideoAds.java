/*
 * Holds process-wide static state for one rewarded-interstitial video. loadYodo1Video downloads a
 * video into the app cache, choosing it by the current orientation. showVideoAds starts
 * Yodo1VPActivity with the activity's orientation and the ad type name as extras. Two static flags
 * coordinate the calls: isDownloading blocks a second download while one runs, and isVideoLoaded,
 * set after a complete file is written, makes isReady true and short-circuits later loads.
 * Download outcomes reach the shared callback on OkHttp's callback thread, with no thread switch.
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

public class Yodo1RewardedInterVideoAds {
	private static final String TAG = "[Yodo1RewardedInterVideoAds]";

	/**
	 * Set before a request is enqueued and cleared only on failure, so a failed download allows a
	 * retry. After a success, isVideoLoaded returns early before this flag is checked.
	 */
	private static boolean isDownloading = false;
	private static boolean isVideoLoaded = false;

	/**
	 * A single shared listener. Setting it replaces any previous one, and every outcome checks it
	 * for null.
	 */
	public static Yodo1VideoCallback yodo1VideoCallback;

	public static void setYodo1VideoCallback(Yodo1VideoCallback yodo1VideoCallback) {
		Yodo1RewardedInterVideoAds.yodo1VideoCallback = yodo1VideoCallback;
	}

	/**SDK 调用showVideoAds播放广告**/
	public static void showVideoAds(Activity activity) {
		// Does not consult isReady. It passes the current orientation constant and the
		// RewardedInterstitial type name as intent extras.
		Intent intent = new Intent(activity, Yodo1VPActivity.class);
		intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
		intent.putExtra("adType", Yodo1Mas.AdType.RewardedInterstitial.getName());
		activity.startActivity(intent);
	}

	public static boolean isReady() {
		return isVideoLoaded;
	}


	/**激励广告视频预加载**/
	public static void loadYodo1Video(Context context) {
		// 如果视频已加载，丢弃这个加载请求
		if (isVideoLoaded) {
			// A repeat request still fires onVideoLoaded, so the caller gets its callback without
			// a second download.
			Yodo1MasLog.d(TAG, "Yodo1VideoAd  video has cached, drop this load request");
			if (yodo1VideoCallback != null) {
				yodo1VideoCallback.onVideoLoaded();
			}
			return;
		}

		// 异步下载流程
		if (!isDownloading) {
			// While a download is running, further calls do nothing and get no callback of their
			// own until that download finishes.
			isDownloading = true;
			loadVideoRes(context);
		}
	}

	private static String getVideoUrl(Context context) {
		String resUrl;
		// Portrait picks the portrait file; every other orientation value, including undefined,
		// picks the landscape one.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			resUrl = "resources/test-ads/ad-video-portrait.mp4";
		} else {
			resUrl = "resources/test-ads/ad-video-landscape.mp4";
		}
		return "https://cdn.example/" + resUrl;
	}

	private static void loadVideoRes(final Context context) {
		String videoUrl = getVideoUrl(context);
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(Yodo1MasNetwork.url(videoUrl)).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Yodo1MasLog.d(TAG, "loadVideoRes onFailure error:" + e.getMessage());
				isDownloading = false;
				if (yodo1VideoCallback != null) {
					yodo1VideoCallback.onVideoLoadFailed();
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				// Every download writes the same cache path, overwriting any earlier file there.
				File videoFile = new File(context.getCacheDir().getAbsolutePath() + "/local_video.mp4");
				// Non-2xx responses are closed and routed through onFailure, so they reset
				// isDownloading and notify the callback just as network errors do.
				if (!response.isSuccessful()) {
					response.close();
					onFailure(call, new IOException("HTTP status " + response.code()));
					return;
				}
				writeFile(videoFile, response);
				// contentLength is -1 when the length is unknown, and then only emptiness is
				// checked. For example, 800 bytes written against an expected 1000 fails. A write
				// error deletes the file, its length then reads 0, and that fails too.
				long expectedLength = response.body() != null ? response.body().contentLength() : -1;
				if (videoFile.length() <= 0 || (expectedLength >= 0 && videoFile.length() != expectedLength)) {
					onFailure(call, new IOException("video file incomplete"));
					return;
				}
				Yodo1MasLog.d(TAG, "syncDownloadExecutor onFinish, filePath: " + videoFile.getAbsolutePath()
						+ ", download finish time: " + System.currentTimeMillis());
				// This is set only when the written file is non-empty and matches the known body length.
				isVideoLoaded = true;

				if (yodo1VideoCallback != null) {
					yodo1VideoCallback.onVideoLoaded();
				}
			}
		});
	}

	/**
	 * Copies the body in 10 KB chunks. On an IO error it deletes the partial file and returns
	 * normally, leaving the caller's length check to detect the failure. Both streams are closed
	 * in finally.
	 */
	private static void writeFile(File file, Response response) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		if (null != response && null != response.body()) {
			// 下载远程资源文件到本地
			inputStream = response.body().byteStream();
			try {
				outputStream = new FileOutputStream(file);
				byte[] bytes = new byte[1024 * 10];
				int len;
				while ((len = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
