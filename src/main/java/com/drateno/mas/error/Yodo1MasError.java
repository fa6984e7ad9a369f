package com.drateno.mas.error;

/**
 * Both fields are fixed at construction. Yodo1MasAdEvent may build one with the event's own code
 * as its error code.
 */
public class Yodo1MasError {
    private final int code;
    private final String message;

    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Yodo1MasError{code=" + code + ", message='" + message + "'}";
    }
}
