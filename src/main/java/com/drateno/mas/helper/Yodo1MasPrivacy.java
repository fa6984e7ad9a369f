package com.drateno.mas.helper;

import android.text.TextUtils;

import com.drateno.mas.helper.model.Yodo1MasRegionDetail;

/**
 * The privacy flags the game or the age dialog set (COPPA, GDPR, CCPA, personalised ads). A flag
 * never set reads false and prints as "unset".
 */
public class Yodo1MasPrivacy {
    private static Yodo1MasPrivacy instance;
    private Boolean coppaAgeRestricted;
    private Boolean gdprUserConsent;
    private Boolean ccpaDoNotSell;
    private Boolean personalizedState;

    public static Yodo1MasPrivacy getInstance() {
        if (instance == null) {
            instance = new Yodo1MasPrivacy();
        }
        return instance;
    }

    /**
     * From the age the user gave: under 13 is age restricted (and gets no personalised ads); under
     * 16 gives no GDPR consent in a GDPR region and "do not sell" in a CCPA region.
     */
    public void setPrivacyWithAge(int age, Yodo1MasRegionDetail regionDetail) {
        // A null region detail counts as neither region. Only the exact string "true" marks a
        // region.
        boolean gdprRegion = regionDetail != null && TextUtils.equals("true", regionDetail.gdprRgion);
        boolean ccpaRegion = regionDetail != null && TextUtils.equals("true", regionDetail.ccpaRegion);
        // All four flags are overwritten, replacing any values the game set earlier.
        setCOPPAAgeRestricted(age < 13);
        setPersonalizedState(age < 13);
        // Age 15 in a GDPR region gives consent false. Age 15 elsewhere, or age 16 anywhere, gives
        // true.
        setGDPRUserConsent(!(gdprRegion && age < 16));
        // Age 15 in a CCPA region gives do-not-sell true, and age 16 gives false.
        setCCPADoNotSell(ccpaRegion && age < 16);
    }

    public boolean getCOPPAAgeRestricted() {
        return coppaAgeRestricted != null && coppaAgeRestricted;
    }

    public void setCOPPAAgeRestricted(boolean ageRestricted) {
        coppaAgeRestricted = ageRestricted;
    }

    public boolean getGDPRUserConsent() {
        return gdprUserConsent != null && gdprUserConsent;
    }

    public void setGDPRUserConsent(boolean consent) {
        gdprUserConsent = consent;
    }

    public boolean getCCPADoNotSell() {
        return ccpaDoNotSell != null && ccpaDoNotSell;
    }

    public void setCCPADoNotSell(boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
    }

    public boolean getPersonalizedState() {
        return personalizedState != null && personalizedState;
    }

    public void setPersonalizedState(boolean state) {
        personalizedState = state;
    }

    public String getCOPPAAgeRestrictedString() {
        return string(coppaAgeRestricted);
    }

    public String getGDPRUserConsentString() {
        return string(gdprUserConsent);
    }

    public String getCCPADoNotSellString() {
        return string(ccpaDoNotSell);
    }

    /**
     * Print values add the prefix ": ", giving for example ": unset" or ": true".
     */
    public String getCOPPAAgeRestrictedPrintValue() {
        return ": " + string(coppaAgeRestricted);
    }

    public String getGDPRUserConsentPrintValue() {
        return ": " + string(gdprUserConsent);
    }

    public String getCCPADoNotSellPrintValue() {
        return ": " + string(ccpaDoNotSell);
    }

    public String getPersonalizedStatePrintValue() {
        return ": " + string(personalizedState);
    }

    private static String string(Boolean value) {
        return value == null ? "unset" : String.valueOf(value);
    }
}
