package com.drateno.mas.error;

/**
 * An error as the ad network reported it (its own code and message).
 */
public class Yodo1MasNetworkError {
    /**
     * The network's code stays a String and is never parsed into Yodo1MasError's int code.
     */
    private final String code;
    private final String message;

    public Yodo1MasNetworkError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
