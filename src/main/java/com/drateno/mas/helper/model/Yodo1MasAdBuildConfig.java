package com.drateno.mas.helper.model;

/**
 * What the game sets before init: the age dialog and its links and colours, the store code and
 * the UMP switch.
 */
public class Yodo1MasAdBuildConfig {
    private final boolean enableUserPrivacyDialog;
    private final String userAgreementUrl;
    private final String privacyPolicyUrl;
    private final String storeCode;
    private final Yodo1MasUserPrivacyConfig agePopBuildConfig;
    private final UMPState enableUserMessageingPlatform;

    public enum UMPState {
        /**
         * The numbers are given explicitly, so reordering the constants does not change getValue.
         */
        NOT_SET(0), ENABLE(1), DISABLE(2);

        private final int value;

        UMPState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builder fields are read once, so later builder changes do not reach this object.
     * agePopBuildConfig is still the same instance the builder held.
     */
    public Yodo1MasAdBuildConfig(Builder builder) {
        this.enableUserPrivacyDialog = builder.enableUserPrivacyDialog;
        this.userAgreementUrl = builder.userAgreementUrl;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.storeCode = builder.storeCode;
        this.agePopBuildConfig = builder.agePopBuildConfig;
        this.enableUserMessageingPlatform = builder.enableUserMessageingPlatform;
    }

    public boolean isEnableUserPrivacyDialog() {
        return enableUserPrivacyDialog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public Yodo1MasUserPrivacyConfig getAgePopBuildConfig() {
        return agePopBuildConfig;
    }

    /**
     * This returns a state, not a boolean. Built through Builder it is never null, and it stays
     * NOT_SET until the builder's setter is called.
     */
    public UMPState isEnableUserMessageingPlatform() {
        return enableUserMessageingPlatform;
    }

    @Override
    public String toString() {
        return "Yodo1MasAdBuildConfig{enableUserPrivacyDialog=" + enableUserPrivacyDialog
                + ", userAgreementUrl='" + userAgreementUrl + "', privacyPolicyUrl='" + privacyPolicyUrl
                + "', storeCode='" + storeCode + "', enableUserMessageingPlatform=" + enableUserMessageingPlatform + "}";
    }

    public static class Builder {
        private boolean enableUserPrivacyDialog;
        private String userAgreementUrl;
        private String privacyPolicyUrl;
        private String storeCode;
        private Yodo1MasUserPrivacyConfig agePopBuildConfig;
        /**
         * Unset strings stay null, the dialog switch stays false and the UMP state starts as
         * NOT_SET.
         */
        private UMPState enableUserMessageingPlatform = UMPState.NOT_SET;

        public Builder() {
        }

        public Builder enableUserPrivacyDialog(boolean enable) {
            this.enableUserPrivacyDialog = enable;
            return this;
        }

        public Builder userAgreementUrl(String url) {
            this.userAgreementUrl = url;
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            this.privacyPolicyUrl = url;
            return this;
        }

        public Builder storeCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder agePopBuildConfig(Yodo1MasUserPrivacyConfig config) {
            this.agePopBuildConfig = config;
            return this;
        }

        public Builder enableUserMessageingPlatform(boolean enable) {
            // Once this is called, the builder can give only ENABLE or DISABLE. NOT_SET cannot be
            // restored.
            this.enableUserMessageingPlatform = enable ? UMPState.ENABLE : UMPState.DISABLE;
            return this;
        }

        public Yodo1MasAdBuildConfig build() {
            return new Yodo1MasAdBuildConfig(this);
        }
    }
}
