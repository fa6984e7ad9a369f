/*
 * Checked exception that carries only a message; it adds no fields.
 */
package com.drateno.anti.exception;

public final class AntiRequestException extends Exception {

    public AntiRequestException(String message) {
        super(message);
    }
}
