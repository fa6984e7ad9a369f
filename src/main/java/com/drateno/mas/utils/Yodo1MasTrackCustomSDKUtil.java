/*
 * Reports which ad network adapters are bundled in a custom build, together with their versions,
 * to analytics, without blocking the caller. trackCustomSDKNetworks starts a thread that runs
 * _trackCustomSDKNetworks, which returns early unless the build is a custom type. Otherwise it
 * picks the GP or CN pair of tables by area, keeps the keys whose adapter class can be
 * instantiated, and builds an integration item for each key through that item's Context
 * constructor. It then sends the summary built by getTrackedJson to Yodo1MasDataAnalytics. For a
 * given area, both tables must use the same keys: the adapter-name table decides which networks
 * are present, and the item-class table supplies the object that reports their versions.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem233;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem4399Mob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemAdMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemApplovin;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemBidMachine;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemBigo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemCsj;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemDouyinGame;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFacebook;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemFyber;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemGoogleAdManager;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHonor;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemHuawei;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemInMob;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemIronSource;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMintegral;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemMoloco;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemOppo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemPangle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTencent;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemTopOnHypberbid;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUc;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemUnityAds;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVivo;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemVungle;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemXiaomi;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYandex;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYso;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasTrackCustomSDKUtil {
    private static final String TAG = "";

    private static void _trackCustomSDKNetworks(Context context) {
        String sdkType = Yodo1MasUtils.getSdkType(context);
        // Non-custom builds return here, before any reflection or analytics work, so nothing is
        // ever tracked for them.
        if(!Yodo1MasUtils.isCustomType(context)){
            Yodo1MasLog.d(TAG, "trackCustomSDK: current sdk type is " + sdkType + ", it is not a custom sdk and no need track sdk networks");
            return;
        }

        Map<String, String> fullNetworks;
        // isAreaGP is read once here and again below to choose the second table; both reads query
        // the same manifest meta-data, so the two tables always come from the same area.
        if (Yodo1MasUtils.isAreaGP(context)) {
            fullNetworks = getGPFullNetworks();
        } else{
            fullNetworks = getCNFullNetworks();
        }

        // Only keys whose adapter class loads and is a Yodo1MasAdapterBase survive, so an item
        // class is never created for a network whose adapter is absent.
        List<String> networksExisted = getExistNetworks(fullNetworks);

        Map<String, Class> fullNetworkIntegrationItems;
        if (Yodo1MasUtils.isAreaGP(context)) {
            fullNetworkIntegrationItems = getGPFullNetworkIntegrationItems(context);
        } else {
            fullNetworkIntegrationItems = getCNFullNetworkIntegrationItems(context);
        }

        HashMap<String, Yodo1MasDebuggerIntegrationItem> eligibleNetworkInfo = new HashMap<>();
        for (String existName : networksExisted) {
            // A present adapter with no matching item class is skipped silently and does not
            // appear in the tracked payload.
            if (fullNetworkIntegrationItems.containsKey(existName)) {
                Class networkClass = fullNetworkIntegrationItems.get(existName);
                Yodo1MasDebuggerIntegrationItem networkItem = null;
                try {
                    if (networkClass != null) {
                        try {
                            // getDeclaredConstructor finds a Context constructor of any access
                            // level. If the class has none, NoSuchMethodException is logged and
                            // this network is dropped. An exception thrown inside the constructor
                            // arrives wrapped as InvocationTargetException and is handled the same
                            // way.
                            Object instance = networkClass.getDeclaredConstructor(Context.class).newInstance(context);
                            networkItem = (Yodo1MasDebuggerIntegrationItem) instance;
                        } catch (InvocationTargetException | NoSuchMethodException e) {
                            Yodo1MasLog.d(TAG, "_trackCustomSDKNetworks: error: " + e.getMessage());
                        }
                    }

                    // networkItem stays null whenever class lookup or construction failed, so the
                    // map only ever holds fully built items.
                    if (networkItem != null) {
                        eligibleNetworkInfo.put(existName, networkItem);
                    }
                } catch (IllegalAccessException | InstantiationException e) {
                    Yodo1MasLog.d(TAG, "_trackCustomSDKNetworks: error2: " + e.getMessage());
                }
            }
        }
        // No event is sent when no network yielded an item, so an empty payload is never tracked.
        if(eligibleNetworkInfo.size() > 0){
            Yodo1MasDataAnalytics.trackCustomSDKConfig(getTrackedJson(eligibleNetworkInfo));
        }
    }

    /**
     * Maps each CN network key to the integration item class that reports its SDK and adapter
     * versions. The keys are matched against those returned by getExistNetworks for
     * getCNFullNetworks.
     */
    private static Map<String, Class> getCNFullNetworkIntegrationItems(Context context) {
        Map<String, Class> fullNetworks = new HashMap<>();
        fullNetworks.put("mintegralcn", Yodo1MasDebuggerIntegrationItemMintegral.class);
        fullNetworks.put("tencent", Yodo1MasDebuggerIntegrationItemTencent.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItemCsj.class);
        fullNetworks.put("233", Yodo1MasDebuggerIntegrationItem233.class);
        fullNetworks.put("honor", Yodo1MasDebuggerIntegrationItemHonor.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItemHuawei.class);
        fullNetworks.put("4399", Yodo1MasDebuggerIntegrationItem4399.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItem4399Mob.class);
        fullNetworks.put("oppo", Yodo1MasDebuggerIntegrationItemOppo.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItemUc.class);
        fullNetworks.put("vivo", Yodo1MasDebuggerIntegrationItemVivo.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItemXiaomi.class);
        fullNetworks.put("douyingame", Yodo1MasDebuggerIntegrationItemDouyinGame.class);
        return fullNetworks;
    }

    /**
     * Maps each CN network key to an adapter class name; isNetworkExist loads and instantiates
     * that class to decide whether the network is bundled.
     */
    private static Map<String, String> getCNFullNetworks() {
        Map<String, String> fullNetworks = new HashMap<>();
        fullNetworks.put("mintegralcn", "mintegral.Yodo1MasMintegralAdapter");
        fullNetworks.put("tencent", "tencent.Yodo1MasTencentAdapter");
        fullNetworks.put("", "");
        fullNetworks.put("233", "");
        fullNetworks.put("honor", "honor.Yodo1MasHonorAdapter");
        fullNetworks.put("", "");
        fullNetworks.put("4399", "");
        fullNetworks.put("", "");
        fullNetworks.put("oppo", "oppo.Yodo1MasOppoAdapter");
        fullNetworks.put("", "");
        fullNetworks.put("vivo", "vivo.Yodo1MasVivoAdapter");
        fullNetworks.put("", "");
        fullNetworks.put("douyingame", "douyingame.Yodo1MasDouyinGameAdapter");
        return fullNetworks;
    }

    /**
     * Returns keys in the HashMap's iteration order, which is unspecified, so the order of the
     * final JSON arrays is not stable. A null or empty table yields an empty list.
     */
    private static List<String> getExistNetworks(Map<String, String> fullNetworks) {
        List<String> existNetworks = new ArrayList<>();
        if (fullNetworks == null || fullNetworks.size() == 0) {
            return existNetworks;
        }
        for (Map.Entry<String, String> entry : fullNetworks.entrySet()) {
            String key = entry.getKey();
            String className = entry.getValue();
            // This check instantiates each adapter class, so adapter constructors run on the
            // background thread as a side effect of detection.
            if (Yodo1MasUtils.isNetworkExist(className)) {
                existNetworks.add(key);
            }
        }
        return existNetworks;
    }

    /**
     * The upper-case keys name mediation platforms and the lower-case keys name individual
     * networks. getTrackedJson treats APPLOVIN, ADMOB and IRONSOURCE as flags only, while
     * TOPON_HYPERBID is listed as an ordinary network. The AdMob, AppLovin and IronSource item
     * classes each appear under two keys, so one class can be instantiated twice in one run.
     */
    private static Map<String, Class> getGPFullNetworkIntegrationItems(Context context) {
        Map<String, Class> fullNetworks = new HashMap<>();
        fullNetworks.put("ADMOB", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworks.put("APPLOVIN", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworks.put("IRONSOURCE", Yodo1MasDebuggerIntegrationItemIronSource.class);
        fullNetworks.put("TOPON_HYPERBID", Yodo1MasDebuggerIntegrationItemTopOnHypberbid.class);

        fullNetworks.put("admob", Yodo1MasDebuggerIntegrationItemAdMob.class);
        fullNetworks.put("applovin", Yodo1MasDebuggerIntegrationItemApplovin.class);
        fullNetworks.put("ironsource", Yodo1MasDebuggerIntegrationItemIronSource.class);
        fullNetworks.put("gam_google", Yodo1MasDebuggerIntegrationItemGoogleAdManager.class);
        fullNetworks.put("facebook", Yodo1MasDebuggerIntegrationItemFacebook.class);
        fullNetworks.put("fyber", Yodo1MasDebuggerIntegrationItemFyber.class);
        fullNetworks.put("inmobi", Yodo1MasDebuggerIntegrationItemInMob.class);
        fullNetworks.put("mintegral", Yodo1MasDebuggerIntegrationItemMintegral.class);
        fullNetworks.put("moloco", Yodo1MasDebuggerIntegrationItemMoloco.class);
        fullNetworks.put("pangle", Yodo1MasDebuggerIntegrationItemPangle.class);
        fullNetworks.put("unity", Yodo1MasDebuggerIntegrationItemUnityAds.class);
        fullNetworks.put("vungle", Yodo1MasDebuggerIntegrationItemVungle.class);
        fullNetworks.put("yandex", Yodo1MasDebuggerIntegrationItemYandex.class);
        fullNetworks.put("bidmachine", Yodo1MasDebuggerIntegrationItemBidMachine.class);
        fullNetworks.put("bigo", Yodo1MasDebuggerIntegrationItemBigo.class);
        fullNetworks.put("", Yodo1MasDebuggerIntegrationItemYso.class);
        return fullNetworks;
    }

    /**
     * APPLOVIN and applovin point to different adapter classes, as do IRONSOURCE and ironsource.
     * Mediation presence and network presence are therefore detected independently.
     */
    private static Map<String, String> getGPFullNetworks() {
        Map<String, String> fullNetworks = new HashMap<>();
        fullNetworks.put("ADMOB", "");
        fullNetworks.put("APPLOVIN", "applovin.Yodo1MasAppLovinMaxAdapter");
        fullNetworks.put("IRONSOURCE", "ironsource.Yodo1MasIronSourceMaxAdapter");
        fullNetworks.put("TOPON_HYPERBID", "topon.Yodo1MasTopOnHyperbidAdapter");
        fullNetworks.put("admob", "");
        fullNetworks.put("applovin", "applovin.Yodo1MasAppLovinAdapter");
        fullNetworks.put("ironsource", "ironsource.Yodo1MasIronSourceAdapter");
        fullNetworks.put("gam_google", "gam.Yodo1MasGoogleAdManagerAdapter");
        fullNetworks.put("facebook", "facebook.Yodo1MasFacebookAdapter");
        fullNetworks.put("fyber", "fyber.Yodo1MasFyberAdapter");
        fullNetworks.put("inmobi", "inmobi.Yodo1MasInMobiAdapter");
        fullNetworks.put("mintegral", "mintegral.Yodo1MasMintegralAdapter");
        fullNetworks.put("moloco", "moloco.Yodo1MasMolocoAdapter");
        fullNetworks.put("pangle", "pangle.Yodo1MasPangleAdapter");
        fullNetworks.put("unity", "unityads.Yodo1MasUnityAdsAdapter");
        fullNetworks.put("vungle", "vungle.Yodo1MasVungleAdapter");
        fullNetworks.put("yandex", "yandex.Yodo1MasYandexAdapter");
        fullNetworks.put("bidmachine", "bidmachine.Yodo1MasBidMachineAdapter");
        fullNetworks.put("bigo", "bigo.Yodo1MasBigoAdapter");
        fullNetworks.put("", "");
        return fullNetworks;
    }

    /**
     * Builds {"networks":[{name,version}...]} and adds "applovinAdapters", "admobAdapters" and
     * "ironsourceAdapters" only when the matching upper-case key is eligible. For example, with
     * eligible APPLOVIN plus facebook whose item has sdkVersion "6.0" and adapterVersionOfApplovin
     * "6.0.1", networks is [{"name":"facebook","version":"6.0"}] and applovinAdapters is
     * [{"name":"facebook","version":"6.0.1"}]. No admobAdapters key is added, because ADMOB is
     * absent.
     */
    private static JSONObject getTrackedJson(Map<String, Yodo1MasDebuggerIntegrationItem> eligibleNetworks) {
        JSONObject customInfo = new JSONObject();
        try {
            JSONArray networks = new JSONArray();
            JSONArray applovinAdapters = new JSONArray();
            JSONArray admobAdapters = new JSONArray();
            JSONArray ironSourceAdapters = new JSONArray();
            boolean hasApplovin = false;
            boolean hasAdMob = false;
            boolean hasIronSource = false;
            for (Map.Entry<String, Yodo1MasDebuggerIntegrationItem> entry : eligibleNetworks.entrySet()) {
                String key = entry.getKey();
                Yodo1MasDebuggerIntegrationItem item = entry.getValue();
                // The three upper-case mediation keys only raise flags; they are never listed
                // under "networks", and their items' versions are not read.
                if (TextUtils.equals(key, "APPLOVIN") || TextUtils.equals(key, "ADMOB") || TextUtils.equals(key, "IRONSOURCE")) {
                    if (TextUtils.equals(key, "APPLOVIN")) {
                        hasApplovin = true;
                    } else if (TextUtils.equals(key, "ADMOB")) {
                        hasAdMob = true;
                    } else if (TextUtils.equals(key, "IRONSOURCE")) {
                        hasIronSource = true;
                    }
                } else {
                    JSONObject network = new JSONObject();
                    network.put("name", key);
                    network.put("version", item.sdkVersion);
                    networks.put(network);

                    // For lower-case keys this equals the key itself; TOPON_HYPERBID becomes
                    // "topon_hyperbid" here while its "networks" entry keeps the upper-case name.
                    String adapterName = key.toLowerCase();

                    // A network is never listed as an adapter of itself: the applovin key is
                    // excluded from applovinAdapters, and the admob and ironsource checks below do
                    // the same. A null or empty adapter version also skips the entry.
                    if(!TextUtils.equals(key, "applovin") && !TextUtils.isEmpty(item.adapterVersionOfApplovin)) {
                        JSONObject applovinAdapter = new JSONObject();
                        applovinAdapter.put("name", adapterName);
                        applovinAdapter.put("version", item.adapterVersionOfApplovin);
                        applovinAdapters.put(applovinAdapter);
                    }

                    if(!TextUtils.equals(key, "admob") && !TextUtils.isEmpty(item.adapterVersionOfAdMob)) {
                        JSONObject admobAdapter = new JSONObject();
                        admobAdapter.put("name", adapterName);
                        admobAdapter.put("version", item.adapterVersionOfAdMob);
                        admobAdapters.put(admobAdapter);
                    }

                    if(!TextUtils.equals(key, "ironsource") && !TextUtils.isEmpty(item.adapterVersionOfIronSource)) {
                        JSONObject ironSourceAdapter = new JSONObject();
                        ironSourceAdapter.put("name", adapterName);
                        ironSourceAdapter.put("version", item.adapterVersionOfIronSource);
                        ironSourceAdapters.put(ironSourceAdapter);
                    }
                }
            }

            // Adapter arrays are filled for every network regardless of the flags, but an array is
            // attached only when its mediation key was found; otherwise it is discarded.
            if(hasApplovin){
                customInfo.put("applovinAdapters", applovinAdapters);
            }

            if(hasAdMob){
                customInfo.put("admobAdapters", admobAdapters);
            }

            if(hasIronSource){
                customInfo.put("ironsourceAdapters", ironSourceAdapters);
            }

            // If a JSONException is thrown earlier, this put is skipped, and the returned object
            // holds only the keys added before the failure.
            customInfo.put("networks", networks);
        } catch (JSONException e) {
            Yodo1MasLog.d(TAG, "getTrackedJson error: " + e.getMessage());
        }

        return customInfo;
    }

    /**
     * Returns at once and starts a new thread on each call, so repeated calls run concurrently and
     * each may send its own analytics event.
     */
    public static void trackCustomSDKNetworks(Context context) {
        new Thread(() -> _trackCustomSDKNetworks(context)).start();
    }
}
