package com.drateno.mas;

/**
 * Writes a caught error to the MAS log: the prefix, then the error's message.
 */
public class ErrorLogger {

    public static void log(Throwable error, StringBuilder prefix, String tag) {
        // Appends to the caller's builder. A null error or a null message appends "null", giving
        // e.g. "load: null".
        prefix.append(error != null ? error.getMessage() : null);
        Yodo1MasLog.d(tag, prefix.toString());
    }

    /**
     * Same as log, but written at error level and only for Exception.
     */
    public static void logError(Exception error, StringBuilder prefix, String tag) {
        prefix.append(error != null ? error.getMessage() : null);
        Yodo1MasLog.e(tag, prefix.toString());
    }
}
