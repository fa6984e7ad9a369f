package com.drateno.bridge.interfaces;

/**
 * What Unity calls on the utility bridge.
 */
public interface Yodo1UtilsInterface {

    void exit(String objectName, String methodName);

    String getChildPrivacy();

    String getConfigParameter(String parameter);

    String getCountryCode();

    String getDeviceId();

    String getNativeRuntime(String key);

    String getPolicyLink();

    String getPublishChannelCode();

    String getSdkcode();

    String getTermsLink();

    String getUserId();

    String getVersion();

    boolean hasCommunity();

    boolean hasMoreGame();

    void moreGame();

    void openBBS();

    void openCommunity();

    void openFeedback();

    void openReviewPage();

    void openWebPage(String url);

    /**
     * openWebPage can be called with or without a title.
     */
    void openWebPage(String url, String title);

    void saveToNativeRuntime(String key, String value);

    void setLocalLanguage(String language);

    void showAlert(String title, String message, String positive, String negative, String neutral, String listener, String method);

    void verifyActivationcode(String code, String objectName, String callbackName);
}
