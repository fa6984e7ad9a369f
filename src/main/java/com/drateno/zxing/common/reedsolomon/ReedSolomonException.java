/*
 * Checked exception that carries only a message supplied by its caller.
 */
package com.drateno.zxing.common.reedsolomon;

public final class ReedSolomonException extends Exception {

  public ReedSolomonException(String message) {
    super(message);
  }

}
