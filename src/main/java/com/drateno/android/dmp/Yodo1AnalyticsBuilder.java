package com.drateno.android.dmp;

/**
 * Holds a process wide CustomUserID for the AppsFlyer adapter to read.
 */
public class Yodo1AnalyticsBuilder {
    private static Yodo1AnalyticsBuilder instance;

    /**
     *设置 CustomUserID
     */
    private String appsflyerCustomUserID;

    private Yodo1AnalyticsBuilder(){

    }
    /**
     * Lazy singleton with no locking.
     */
    public static Yodo1AnalyticsBuilder getInstance(){
        if(instance==null){
            instance = new Yodo1AnalyticsBuilder();
        }
        return instance;
    }

    /**
     * Null until set; nothing here supplies a default.
     */
    public String getAppsflyerCustomUserID() {
        return appsflyerCustomUserID;
    }

    public void setAppsflyerCustomUserID(String appsflyerCustomUserID) {
        this.appsflyerCustomUserID = appsflyerCustomUserID;
    }
}
