/*
 * Checked exception with only a message; ActivityObserver catches it from
 * PlayTimeKeeper.saveCache.
 */
package com.drateno.anti.exception;

public final class CacheSaveException extends Exception {

    public CacheSaveException(String message) {
        super(message);
    }
}
