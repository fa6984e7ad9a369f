package com.drateno.mas.privacy.ump;

/**
 * A UMP error, given as a numeric code with its message.
 */
public interface Yodo1MasUmpError {
    int getCode();

    String getMessage();
}
