/*
 * Checked exception with only a message; RulesManager.getRules() throws it here.
 */
package com.drateno.anti.exception;

public final class RuleMissException extends Exception {

    public RuleMissException(String message) {
        super(message);
    }
}
