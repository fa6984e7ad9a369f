package com.drateno.sabre.model;

import java.util.Map;

/**
 * Options for Yodo1SabreSDK.initWithAppKey, made with its Builder.
 */
public class Yodo1SabreInitializationOptions {

    private final String appKey;
    private final String appSecret;
    private final Map<String, ?> extraParameters;
    private final boolean enableVerboseLogging;

    /**
     * The values are copied at build time, so changing the builder afterwards leaves built options
     * as they are.
     */
    private Yodo1SabreInitializationOptions(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.extraParameters = builder.extraParameters;
        this.enableVerboseLogging = builder.enableVerboseLogging;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Map<String, ?> getExtraParameters() {
        return extraParameters;
    }

    public boolean isEnableVerboseLogging() {
        return enableVerboseLogging;
    }

    /**
     * Fields left unset stay null, and verbose logging stays false.
     */
    public static class Builder {
        private String appKey;
        private String appSecret;
        private Map<String, ?> extraParameters;
        private boolean enableVerboseLogging;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder enableVerboseLogging(boolean enableVerboseLogging) {
            this.enableVerboseLogging = enableVerboseLogging;
            return this;
        }

        /**
         * No checks here, so a null app key passes through to init.
         */
        public Yodo1SabreInitializationOptions build() {
            return new Yodo1SabreInitializationOptions(this);
        }
    }
}
