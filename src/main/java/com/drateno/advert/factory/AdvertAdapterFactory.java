/*
 * Creates and holds one ad network adapter per network code listed in the online config.
 * initAdapters gets the codes from getAdCodes, loads each adapter class by name through
 * reflection, and stores the instance in a map keyed by the adapter's own lowercased code. Other
 * classes read that same map through getAdapters, and a singleton created on first use gives every
 * caller the same factory.
 */
package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * DESCRIPTION : 广告工厂：需要的广告商规则来在此处实例化
 */
public class AdvertAdapterFactory {
    /**
     * Keys are lowercased adapter codes; getAdapters hands out this live map itself.
     */
    private Map<String, AdapterAdvertBase> adapters;

    private static AdvertAdapterFactory instance;

    private AdvertAdapterFactory() {
        adapters = new HashMap<>();
    }

    /**
     * Collects codes from the interstitial, video, banner, native and splash configs, in that
     * order.
     */
    private List<String> getAdCodes(Context context) {
        List<AdsConfigEntity> listInterstitialAd = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        List<AdsConfigEntity> listVideoAd = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        List<AdsConfigEntity> listBannerAd = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        List<AdsConfigEntity> listNativeAd = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        List<AdsConfigEntity> listSplashAd = Yodo1OnlineConfigAgent.getAdsControl(context, Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);

        List<AdsConfigEntity> advertCodesList = new ArrayList<>();
        advertCodesList.addAll(listInterstitialAd);
        advertCodesList.addAll(listVideoAd);
        advertCodesList.addAll(listBannerAd);
        advertCodesList.addAll(listNativeAd);
        advertCodesList.addAll(listSplashAd);

        List<String> codesList = new ArrayList<>();
        for (int i = 0; i < advertCodesList.size(); i++) {
            AdsConfigEntity configEntity = advertCodesList.get(i);
            String advertCode = configEntity.getAdvertCode();
            codesList.add(advertCode);
        }

        boolean onlineConfigTest = Yodo1OnlineConfig.getInstance().isTestDevice(context);
        YLog.i("[Yodo1AdvertAdapterFactory]", "is OnlineConfig Test: " + onlineConfigTest);
        // On a test device, only the "drateno" code is returned and all configured networks are
        // ignored.
        if (onlineConfigTest) {
            codesList.clear();
            codesList.add("drateno");
            YLog.e("[Yodo1AdvertAdapterFactory]", "onlineConfigTest开启，添加使用Yodo1测试广告(已经移除)");
            return codesList;
        }

        // Removes duplicates but keeps first-seen order, so [A, B, A, C] becomes [A, B, C]. The
        // comparison is case-sensitive, so "A" and "a" both stay.
        Set<String> hashSet = new LinkedHashSet<>(codesList.size());
        hashSet.addAll(codesList);
        codesList.clear();
        codesList.addAll(hashSet);
        YLog.i("[Yodo1AdvertAdapterFactory]", "getAdCodesList " + codesList);
        return codesList;
    }

    public static AdvertAdapterFactory getInstance() {
        if (instance == null)
            instance = new AdvertAdapterFactory();
        return instance;
    }

    public Map<String, AdapterAdvertBase> getAdapters() {
        return adapters;
    }

    /**
     * 初始化并实例化需要的广告商
     *
     * @param context context
     */
    @SuppressWarnings("unchecked")
    public void initAdapters(Context context) {
        YLog.i("[Yodo1AdvertAdapterFactory]", "initAdvertAdapters be called.context:" + context);
        List<String> advertCodesList = getAdCodes(context);
        for (int i = 0; i < advertCodesList.size(); i++) {
            try {
                String advertCode = advertCodesList.get(i);
                // 判断是否已经实例化
                boolean containsKey = adapters.containsKey(advertCode.toLowerCase(Locale.getDefault()));
                if (containsKey) {
                    AdapterAdvertBase advertBase = adapters.get(advertCode.toLowerCase(Locale.getDefault()));
                    String _sdkVersion = advertBase.getSdkVersion();
                    String _advertCode = advertBase.getAdvertCode();
                    YLog.i("[Yodo1AdvertAdapterFactory]", "已经实例化广告 advertCode = " + _advertCode + ", 地址 = " + advertBase + ", 版本 = " + _sdkVersion);
                    continue;
                }

                // The class name is the fixed prefix plus the code exactly as configured, so case
                // matters; for example, code "Foo" loads AdvertAdapterFoo.
                Class<?> pluginType = Class.forName("com.drateno.advert.adapter.AdvertAdapter" + advertCode);
                Class<? extends AdapterAdvertBase> adapterClass = pluginType.asSubclass(AdapterAdvertBase.class);
                AdapterAdvertBase advertBase = adapterClass.newInstance();
                String _advertCode = advertBase.getAdvertCode();
                String advertKey = _advertCode.toLowerCase(Locale.getDefault());
                adapters.put(advertKey, advertBase);
                String _sdkVersion = advertBase.getSdkVersion();
                YLog.i("[Yodo1AdvertAdapterFactory]", "实例化广告 advertCode = " + _advertCode + ", 地址 = " + advertBase + ", 版本 = " + _sdkVersion);
            } catch (Exception ex) {
                // A missing class, a class that does not extend AdapterAdvertBase, or a failing
                // constructor is logged and skipped, and the loop goes on with the next code.
                YLog.i("[Yodo1AdvertAdapterFactory]", "The AdvertAdapter [" + advertCodesList.get(i) + "] is not exist!");
            }
        }
    }
}
