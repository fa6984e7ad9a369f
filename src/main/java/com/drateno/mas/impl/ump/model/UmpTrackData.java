package com.drateno.mas.impl.ump.model;

/**
 * What one UMP consent check did, for its analytics event.
 */
public class UmpTrackData {
    public String sessionId;
    public String umpOnLocal;
    public String umpOnServer;
    public String userInteracted;
    /**
     * Boxed, so null means the value was not determined, not false.
     */
    public Boolean isEUCountry;
    public Boolean isAdmobSDKExist;
    public Object userPurposeConsents;
    /**
     * Each step's result stays null unless it is set.
     */
    public RequestConsentInfoUpdateResult requestConsentInfoUpdate;
    public LoadFormResult loadForm;
    public ShowFormResult showForm;

    public enum UmpProgressResult {
        SUCCESS("success"), FAIL("fail");

        public final String name;

        UmpProgressResult(String name) {
            this.name = name;
        }
    }

    public static class RequestConsentInfoUpdateResult {
        public String result;
        /**
         * errorCode stays 0 unless a failure sets it.
         */
        public boolean isUmpFormAvailable;
        public int errorCode;
        public String errorMessage;
    }

    public static class LoadFormResult {
        public String result;
        public String consentStatus;
        public int errorCode;
        public String errorMessage;
    }

    public static class ShowFormResult {
        public String result;
        public String consentStatus;
        public int errorCode;
        public String errorMessage;
    }
}
