/*
 * Holds a lazily created, process-wide registry of share adapters keyed by share code.
 * initShareAdapters builds a comma list from the share_code config, the current channel code and
 * "Drateno". It then loads com.drateno.sdk.share.ShareAdapter plus each name by reflection and
 * stores each instance under the code that instance reports. Lookups return null for unknown codes
 * and for every code until that method has run.
 */
package com.drateno.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class Yodo1ShareAdapterFactory {

    private final Map<String, ShareAdapterBase> adapters = new HashMap<String, ShareAdapterBase>();
    // 单例模式
    private static Yodo1ShareAdapterFactory instance;

    private Yodo1ShareAdapterFactory() {
    }

    public static Yodo1ShareAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareAdapterFactory();
        }
        return instance;
    }

    public Map<String, ShareAdapterBase> getAllShareAdapter() {
        // Returns the live map itself, so changes made by callers affect later lookups.
        return adapters;
    }

    public ShareAdapterBase getShareAdapter(String channelCode) {
        // Keys are the values of getShareCode(), not the class-name suffixes used when loading.
        return adapters.get(channelCode);
    }

    public void initShareAdapters(Context context) {
        String classStr = YPropertiesUtils.getInstance().getBasicConfigValue("share_code");
        // 获取当前渠道号插件
        String channelCode = YSdkUtils.getChannelCode(context);
        // Adds the current channel unless it is "Drateno", which is always appended last. Example:
        // share_code "Facebook" with channel "XIAOMI" gives "Facebook,XIAOMI,Drateno".
        if (!TextUtils.isEmpty(channelCode) && !channelCode.equals("Drateno")) {
            classStr = classStr + "," + channelCode;
        }
        // 添加一个Yodo1渠道
        classStr = classStr + "," + "Drateno";
        YLog.i("ShareAdapterFactory", "classStr = " + classStr);

        if (!TextUtils.isEmpty(classStr)) {
            // Each entry becomes a class-name suffix. An entry with no matching class throws and
            // is only logged, so the remaining entries still load.
            String[] classPaths = classStr.split(",");
            for (String classPath : classPaths) {
                try {
                    // 拼接类名
                    String packageName = "com.drateno.sdk.share" + "." + "ShareAdapter" + classPath;
                    Class<?> clazz = Class.forName(packageName);
                    // Throws ClassCastException if the class is not a ShareAdapterBase, which the
                    // catch below logs and skips.
                    clazz.asSubclass(ShareAdapterBase.class);
                    // newInstance needs an accessible no-argument constructor. Without one, this
                    // entry is skipped by the catch.
                    ShareAdapterBase cls = (ShareAdapterBase) clazz.newInstance();
                    String channel = cls.getShareCode();
                    // The first registration for a share code wins. Later duplicates, such as a
                    // repeated "Drateno", are dropped.
                    if (!TextUtils.isEmpty(channel) && !this.adapters.containsKey(channel)) {
                        this.adapters.put(channel, cls);
                        YLog.e("ShareAdapterFactory --- 实例化分享SDK" + packageName + ", 地址 = " + cls);
                    } else {
                        YLog.e("ShareAdapterFactory --- 已经实例化分享SDK" + packageName + ", 地址 = " + cls);
                    }
                } catch (Exception e) {
                    YLog.e("Yodo1ShareAdapterFactory ", "实例化分享库Exception,找不到：" + classPath);
                }
            }
        }
    }
}
