package com.drateno.android.sdk.kit;

/**
 * The user's privacy choices handed to the analytics and advert adapters.
 */
public class YPrivacy {

    /**
     * All three flags start false until a setter is called, and the object holds no other state.
     */
    private boolean userConsent;
    private boolean tagForUnderAgeOfConsent;
    private boolean doNotSell;

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
