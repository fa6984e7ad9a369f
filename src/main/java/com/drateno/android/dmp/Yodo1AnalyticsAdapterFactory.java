/*
 * Builds the analytics adapters named in the basic configuration and keeps them in one static map.
 * initAnalyticsAdapter reads a comma-separated list under analytics_code and turns each entry into
 * a class name by prepending a fixed package and class stem. It loads each class reflectively and
 * stores the instance under that adapter's getAnalyzeCode. getAdapters hands out that same map, so
 * callers see whatever the most recent init left in it.
 */
package com.drateno.android.dmp;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class Yodo1AnalyticsAdapterFactory {

    /**
     * The basic-configuration key whose value is the comma-separated adapter list.
     */
    private final String analyticsCode = "analytics_code";


    private static Yodo1AnalyticsAdapterFactory instance;
    /**
     * Static and insertion-ordered, so adapters keep the order in which the configuration lists
     * them. If two classes return the same analyze code, only the one loaded later remains.
     */
    private static final Map<String, AdapterAnalyzeBase> adapters = new LinkedHashMap<String, AdapterAnalyzeBase>();
    private Yodo1AnalyticsAdapterFactory(){

    }

    public static Yodo1AnalyticsAdapterFactory getInstance(){
        if(instance==null){
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAnalyzeBase> getAdapters() {
        // Returns the live map itself. A later initAnalyticsAdapter clears and refills the same
        // object that earlier callers hold.
        return adapters;
    }

    /**
     * \u521d\u59cb\u5316\u6bcf\u4e00\u4e2a\u7edf\u8ba1SDK \u7684adapter
     */
    public void initAnalyticsAdapter(Context context){
        String value = YPropertiesUtils.getInstance().getBasicConfigValue(analyticsCode);
        // Clearing first makes each call a full rebuild. An empty or missing configuration value
        // leaves the map empty.
        adapters.clear();
        YLog.i("[Yodo1AnalyticsAdapterFactory]", analyticsCode + "\u4e32\u4e3a\uff1a" + value);
        if(!TextUtils.isEmpty(value)){
            // Entries are not trimmed, so a space after a comma becomes part of the class name.
            String[] adapterArray = value.split(",");
            String prefix = "com.drateno.plugin.dmp.Yodo1AnalyticsFor";
            for(int i = 0; i< adapterArray.length; i++){
                AdapterAnalyzeBase adapter;
                try {
                    // For example, the value "UMeng,Swrve" yields
                    // com.drateno.plugin.dmp.Yodo1AnalyticsForUMeng and then
                    // com.drateno.plugin.dmp.Yodo1AnalyticsForSwrve.
                    String adapterFullName = prefix+adapterArray[i];
                    YLog.i("[Yodo1AnalyticsAdapterFactory]" , "\u51c6\u5907\u5b9e\u4f8b\u5316\uff1a" + adapterFullName);
                    //\u627e\u5230\u7c7b
                    Class<?> adapterClass = Class.forName(adapterFullName);
                    //\u5982\u679cc\u4e2d\u7684adapterClass \u662f B\u7684\u5b50\u7c7b
                    adapterClass.asSubclass(AdapterAnalyzeBase.class);

                    //\u628a\u7c7b\u5b9e\u4f8b\u5316\u6210\u5bf9\u8c61
                    adapter = (AdapterAnalyzeBase) adapterClass.newInstance();
                    //\u7edf\u8ba1Adatper\u5b9e\u4f8b\u5316\u7ed3\u679c\u9700\u5728\u6b64\u5904\u8bbe\u7f6e
                    adapters.put(adapter.getAnalyzeCode(),adapter);
                    YLog.e("[Yodo1AnalyticsAdapterFactory]","adapter\u5730\u5740="+adapterFullName +",\u5b9e\u4f8b\u5316\u7edf\u8ba1SDK"+adapterArray[i] + ",\u5185\u90e8\u7248\u672c=" + adapter.getAdapterVersion() + ",\u7248\u672c="+ adapter.getSdkVersion());
                } catch (Exception e) {
                    // Any failure for one entry is logged, and the loop moves on to the next name.
                    // This covers a missing class, a class that asSubclass rejects with
                    // ClassCastException, and a class without an accessible no-argument
                    // constructor.
                    YLog.e("[Yodo1AnalyticsAdapterFactory]", "\u5b9e\u4f8b\u5316adapter\u5e93Exception,\u627e\u4e0d\u5230\uff1a" + adapterArray[i]);
                    continue ;
                }
            }

        }


    }
}
