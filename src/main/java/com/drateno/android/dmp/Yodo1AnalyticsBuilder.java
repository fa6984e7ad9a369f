/*
 * Holds process-wide analytics settings in one lazily created instance. These are a custom user id
 * with a getter and a setter, and five string lists that this class stores but never reads back.
 * It also nests DMPType, the string codes used to pick adapters out of the factory's map.
 */
package com.drateno.android.dmp;

import java.util.ArrayList;

public class Yodo1AnalyticsBuilder {
    private static Yodo1AnalyticsBuilder instance;

    /**
     *设置 CustomUserID
     */
    private String appsflyerCustomUserID;

    /**
     * GameAnalytics settings from UnityYodo1SDKLocal.initSDK.
     */
    private ArrayList<String> gaResourceCurrencies;
    /**
     * Each list setter keeps the caller's list by reference, so later changes the caller makes to
     * that list show through here.
     */
    private ArrayList<String> gaResourceItemTypes;
    private ArrayList<String> gaCustomDimensions01;
    private ArrayList<String> gaCustomDimensions02;
    private ArrayList<String> gaCustomDimensions03;

    /**
     * Codes of the analytics adapters that Yodo1AnalyticsHelper addresses one by one; each equals
     * that adapter's getAnalyzeCode().
     */
    public static class DMPType {
        /**
         * Looking up getAdapters() with one of these codes returns null when that adapter was not
         * listed in configuration or failed to load.
         */
        public static final String UMeng = "UMeng";
        public static final String GameAnalytics = "GameAnalytics";
        public static final String Appsflyer = "Appsflyer";
        public static final String Swrve = "Swrve";
    }

    private Yodo1AnalyticsBuilder(){

    }
    public static Yodo1AnalyticsBuilder getInstance(){
        if(instance==null){
            instance = new Yodo1AnalyticsBuilder();
        }
        return instance;
    }

    public String getAppsflyerCustomUserID() {
        return appsflyerCustomUserID;
    }

    public void setAppsflyerCustomUserID(String appsflyerCustomUserID) {
        // No check is made on the value, so passing null clears the stored id.
        this.appsflyerCustomUserID = appsflyerCustomUserID;
    }

    public void setGaResourceCurrencies(ArrayList<String> gaResourceCurrencies) {
        this.gaResourceCurrencies = gaResourceCurrencies;
    }

    public void setGaResourceItemTypes(ArrayList<String> gaResourceItemTypes) {
        this.gaResourceItemTypes = gaResourceItemTypes;
    }

    public void setGaCustomDimensions01(ArrayList<String> gaCustomDimensions01) {
        this.gaCustomDimensions01 = gaCustomDimensions01;
    }

    public void setGaCustomDimensions02(ArrayList<String> gaCustomDimensions02) {
        this.gaCustomDimensions02 = gaCustomDimensions02;
    }

    public void setGaCustomDimensions03(ArrayList<String> gaCustomDimensions03) {
        this.gaCustomDimensions03 = gaCustomDimensions03;
    }
}
