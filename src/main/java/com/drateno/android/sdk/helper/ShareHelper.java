/*
 * Routes share and screen-recording requests to the share adapters held by the share adapter
 * factory, and fetches the full adapter map again on every call. Setup, lifecycle,
 * activity-result, record-type and stop calls go to every non-null adapter in the map's iteration
 * order. The support and recording queries return true at the first adapter that answers true.
 * Show and start go to just one adapter, the first that qualifies. Sharing picks one adapter for
 * the app's channel code and runs on the main thread, while channel screen recording goes through
 * the channel adapter's account adapter instead.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.share.ShareAdapterBase;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.util.Map;
import java.util.Set;

/**
 * Used as one shared instance that only forwards calls, so it keeps no adapter state of its own.
 */
public class ShareHelper {

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static ShareHelper instance;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        // Lazy creation: nothing is built until a caller first asks for the helper.
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    // 设置录屏类型。
    public void setRecordType(Activity act, int type) {
        // The map is read from the factory on each call and not cached here, so this method sees
        // whatever the factory holds at call time; an empty map makes the call do nothing.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            // Null map values are skipped instead of failing the whole loop; the same type goes to
            // every remaining adapter.
            if (adapter != null) {
                adapter.setRecordType(act, type);
            }
        }
    }

    /**
     * Activity结果回调
     *
     * @param act         请求Activity
     * @param requestCode 唯一标示
     * @param resultCode  结果状态
     * @param data        携带数据
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                // Every adapter receives every result whatever its requestCode, so each adapter
                // must ignore codes it did not start.
                adapter.onActivityResult(act, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Activity恢复接口
     *
     * @param act    目标Activity
     * @param intent 携带数据
     */
    public void onActivityNewIntent(Activity act, Intent intent) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                // The new intent is passed to all adapters, not just the one that handled the last
                // share.
                adapter.onActivityNewIntent(act, intent);
            }
        }
    }

    /**
     * 分享方法
     *
     * @param activity       请求的Activity
     * @param channelShareInfo 分享内容Info信息
     * @param yodo1ShareCallback 返回结果
     */
    public void share(final Activity activity, final ChannelShareInfo channelShareInfo, final Yodo1ShareCallback yodo1ShareCallback) {
        // String concatenation uses the info object's toString, and a null info prints as "null"
        // instead of throwing.
        YLog.i("[Yodo1ShareHelper]", "share call ...ChannelShareInfo:" + channelShareInfo);
        Runnable run = new Runnable() {
            public void run() {
                // The channel code is read inside the runnable, so it is looked up on the thread
                // where the share actually runs.
                String channelName = YSdkUtils.getChannelCode(activity);
                ShareAdapterBase adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(channelName);
                //渠道没有提供分享时，为空，此时使用默认的分享
                if (adapter == null || !adapter.hasShowShare()) {
                    // Example: channel code "X" with no adapter, or with one whose hasShowShare is
                    // false, switches to the fixed fallback key; if that key is also missing,
                    // adapter stays null and the else branch below runs.
                    adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno");
                }
                YLog.i("[Yodo1ShareHelper]", channelName + "渠道调用分享方法.adapter = " + adapter);
                // An exception from showShare or from the callback is only logged here, and this
                // method then does not call the callback itself.
                try {
                    if (adapter != null) {
                        adapter.showShare(activity, channelShareInfo, yodo1ShareCallback);
                    } else {
                        // Result code 2 with a null third argument tells the caller that neither
                        // the channel adapter nor the "Drateno" fallback exists. This path throws a
                        // NullPointerException if the callback is null, and the catch below only
                        // logs it.
                        yodo1ShareCallback.onResult(2, "没有可以用于分享的客户端平台", null);
                    }
                } catch (Exception e) {
                    YLog.e("[Yodo1ShareHelper]", e);
                }
            }
        };
        // On the main thread the share runs at once, so the callback can fire before share
        // returns; from any other thread it is posted with runOnUiThread and share returns
        // straight away.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            activity.runOnUiThread(run);
        }
    }

    /**
     * 屏幕录制录制SDK初始化接口
     */
    public void initRecord(Activity act, String key) {
        // Every adapter receives the same key; none is chosen by channel.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.initRecord(act, key);
            }
        }
    }

    /**
     * Application启动入口
     *
     * @param application 应用主介入点
     */
    public void onApplicationCreate(Application application) {
        // Takes the Application, not an Activity, so it can run before any activity exists.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onApplicationCreate(application);
            }
        }
    }
    /**
     * 是否支持屏幕录制。
     */
    public boolean isRecordSupport(Activity act) {
        // Stops at the first adapter that supports recording: with adapters A (false), B (true), C
        // in that order, C is never asked.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null && adapter.isRecordSupport(act)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否录屏中
     */
    public boolean isRecording(Activity act) {
        // Short-circuits the same way, so true means at least one adapter reports recording, not
        // which one.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null && adapter.isRecording(act)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Activity生命周期里的onCreate接口
     *
     * @param activity Activity任务
     */
    public void onActivityCreate(Activity activity) {
        // Each lifecycle forward below keeps the same pattern: every non-null adapter, in map
        // order, with the same activity.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityCreate(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onDestroy接口
     *
     * @param activity Activity任务
     */
    public void onActivityDestroy(Activity activity) {
        // Destroy is forwarded even to adapters that never supported recording or sharing.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityDestroy(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onPause接口
     *
     * @param activity Activity任务
     */
    public void onActivityPause(Activity activity) {
        // Pause reaches every adapter; none is skipped because it is not recording.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityPause(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onRestart接口
     *
     * @param activity Activity任务
     */
    public void onActivityRestart(Activity activity) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityRestart(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onResume接口
     *
     * @param activity Activity任务
     */
    public void onActivityResume(Activity activity) {
        // Resume is forwarded unconditionally, matching the pause broadcast above.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityResume(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onStart接口
     *
     * @param activity Activity任务
     */
    public void onActivityStart(Activity activity) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityStart(activity);
            }
        }
    }
    /**
     * Activity生命周期里的onStop接口
     *
     * @param activity Activity任务
     */
    public void onActivityStop(Activity activity) {
        // Stop is sent to all adapters in the same iteration order as start.
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            if (adapter != null) {
                adapter.onActivityStop(activity);
            }
        }
    }
    /**
     * 屏幕录像功能唤起，调用当前渠道的录屏功能。
     */
    public void screenRecording(Activity activity) {
        // Local tag, kept equal to the one used in share so both log under the same name.
        String TAG = "[Yodo1ShareHelper]";
        YLog.i(TAG, "screenRecording called ...");
        // 获取当前渠道的录屏功能
        String channelName = YSdkUtils.getChannelCode(activity);
        // This path uses the channel adapter factory, not the share adapters, so the recording
        // features below are never involved here.
        ChannelAdapterBase adapterC = ChannelAdapterFactory.getInstance().getChannelAdapter(
                channelName);
        // The account adapter is read once for the null check and once for the call; if the
        // channel adapter or its account adapter is missing, or screenRecording returns false,
        // nothing is logged.
        if (adapterC != null && adapterC.getAccountAdapter() != null
                && adapterC.getAccountAdapter().screenRecording(activity)) {
            YLog.i(TAG, "Channel ScreenRecord Feature.adapter:" + adapterC.getAccountAdapter());
        }
    }
    /**
     * 显示视频录制窗口。
     */
    public void showRecord(Activity act) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            // Only the first adapter that supports recording shows its window; which one that is
            // depends on the map's iteration order.
            if (adapter != null && adapter.isRecordSupport(act)) {
                adapter.showRecord(act);
                break;
            }
        }
    }
    /**
     * 开始录屏。
     */
    public void startRecord(Activity act) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            // Example: A supports recording and is already recording, B supports it and is idle,
            // so B starts and the loop ends; if every supporting adapter is already recording,
            // nothing starts.
            if (adapter != null && adapter.isRecordSupport(act) && !adapter.isRecording(act)) {
                adapter.startRecord(act);
                break;
            }
        }
    }
    /**
     * 停止录屏
     */
    public void stopRecord(Activity act) {
        Map<String, ShareAdapterBase> mapShare = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        Set<Map.Entry<String, ShareAdapterBase>> setShare = mapShare.entrySet();
        for (Map.Entry<String, ShareAdapterBase> entry : setShare) {
            ShareAdapterBase adapter = entry.getValue();
            // Unlike start, stop is sent to every non-null adapter with no support or recording
            // check, so adapters that are not recording still receive it.
            if (adapter != null) {
                adapter.stopRecord(act);
            }
        }
    }
}
