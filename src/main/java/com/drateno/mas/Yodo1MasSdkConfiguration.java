package com.drateno.mas;

/**
 * What the SDK knows about the user once init is done.
 */
public interface Yodo1MasSdkConfiguration {

    enum Yodo1MasConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    /**
     * A plain int. The interface sets no range and no value for an unknown age.
     */
    int getUserAge();

    Yodo1MasConsentFlowUserGeography getConsentFlowUserGeography();
}
