/*
 * Builds one channel adapter for each code in the comma-separated string from
 * YSdkUtils.getSdkCode. Each class is loaded by reflection and the instance is kept in a map held
 * by the single factory object. getChannelAdapter and getAllChannelAdapter find nothing until
 * initChannelAdapters has run, and each run empties the map before refilling it.
 */
package com.drateno.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelAdapterFactory {

    private static ChannelAdapterFactory instance;

    private final String channelClassPrefix = "com.drateno.sdk.channel.ChannelAdapter";

    private final Map<String, ChannelAdapterBase> adapters;

    private ChannelAdapterFactory() {
        adapters = new HashMap<String, ChannelAdapterBase>();
    }

    /**
     * The first call creates the factory and every later call returns that same object, so all
     * callers share one adapter map.
     */
    public static ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    /**
     * 获取所有的channel适配器
     */
    public Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        // Returns the map itself, so changes made through it also change what getChannelAdapter
        // finds.
        return adapters;
    }

    public ChannelAdapterBase getChannelAdapter(String channelCode) {
        return adapters.get(channelCode);
    }

    /**
     * 实例化渠道适配器
     */
    public void initChannelAdapters(Context context) {
        String sdkCode = YSdkUtils.getSdkCode(context);

        YLog.i("ChannelAdapterFactory", "sdk_code串为：" + sdkCode);

        // 先清空容器
        adapters.clear();

        if (!TextUtils.isEmpty(sdkCode)) {
            String[] sdkCodes = sdkCode.split(",");
            for (int i = 0; i < sdkCodes.length; i++) {
                try {
                    // The code is appended without trimming: "12" loads
                    // com.drateno.sdk.channel.ChannelAdapter12, while " 12" looks for a name
                    // containing a space and fails.
                    String channelAdapterClassName = channelClassPrefix + sdkCodes[i];
                    YLog.i("ChannelAdapterFactory", "准备实例化：" + channelAdapterClassName);
                    // 获取渠道适配器
                    Class<?> channelAdapterClass = Class.forName(channelAdapterClassName);
                    // 强制类型转换
                    channelAdapterClass.asSubclass(ChannelAdapterBase.class);
                    // 进行实例化
                    ChannelAdapterBase channelAdapter = (ChannelAdapterBase) channelAdapterClass.newInstance();
                    // Entries are keyed by the code the adapter reports, not by the code text; if
                    // two classes report the same code, only the one loaded later is kept.
                    adapters.put(channelAdapter.getChannelCode(), channelAdapter);
                    YLog.e("ChannelAdapterFactory", "adapter地址=" + channelAdapterClassName + ",实例化渠道SDK" + sdkCodes[i] + ",版本=" + channelAdapter.getSDKVersion());
                } catch (Exception e) {
                    // A missing class, a class not extending ChannelAdapterBase (asSubclass
                    // throws) or a failing constructor is logged and skipped, and the remaining
                    // codes still load.
                    YLog.e("ChannelAdapterFactory", "实例化Channel库Exception,找不到：" + sdkCodes[i]);
                }
            }
        }
    }
}
