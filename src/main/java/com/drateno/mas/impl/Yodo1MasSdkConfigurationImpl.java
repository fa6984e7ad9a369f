package com.drateno.mas.impl;

import com.drateno.mas.Yodo1MasSdkConfiguration;

public class Yodo1MasSdkConfigurationImpl implements Yodo1MasSdkConfiguration {
    /**
     * userAge reads 0 until it is set. The geography starts as UNKNOWN.
     */
    private int userAge;
    private Yodo1MasConsentFlowUserGeography consentFlowUserGeography = Yodo1MasConsentFlowUserGeography.UNKNOWN;

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    /**
     * Stored as given, so a null argument makes the getter return null.
     */
    public void setConsentFlowUserGeography(Yodo1MasConsentFlowUserGeography geography) {
        this.consentFlowUserGeography = geography;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public Yodo1MasConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }
}
