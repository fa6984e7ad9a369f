package com.drateno.bridge.interfaces;

/**
 * What Unity calls on the analytics bridge.
 */
public interface Yodo1AnalyticsInterface {

    void generateInviteUrlWithLinkGenerator(String eventdata, String gameObject, String callbackMathod);

    boolean getBoolParams(String key, boolean defaultValue);

    String getIdentifiers(boolean isDefaultThinking);

    String getStringParams(String key, String defaultValue);

    void logInviteAppsFlyerWithEventData(String eventdata, String gameObject, String callbackMathod);

    void login(String data);

    /**
     * login comes in two forms: a single data string, or an account id with the isDefaultThinking
     * flag.
     */
    void login(String accountId, boolean isDefaultThinking);

    void logout(boolean isDefaultThinking);

    /**
     * Every value arrives as a String, revenue included.
     */
    void trackAdRevenue(String platform, String networkName, String revenue, String currency, String adUnit, String adFormat, String jsondata);

    void trackEvent(String eventName, String jsonData, boolean isDefaultThinking);

    void trackIAPRevenue(String iapInfo, String params);

    void trackUAEvent(String eventName, String jsonData);

    void userSet(String valueJson, boolean isDefaultThinking);

    void validateInAppPurchase(String key, String sign, String data, String price, String currency);
}
