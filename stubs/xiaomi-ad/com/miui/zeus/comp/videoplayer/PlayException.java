// Stand-in for the Xiaomi ad SDK's video core: why a player failed (source, time-out, memory or
// unexpected), with the cause when there is one.
package com.miui.zeus.comp.videoplayer;

public class PlayException extends Exception {

    private PlayException(String kind, Throwable cause) {
        super(kind, cause);
    }

    public static PlayException createForOutOfMemoryError(OutOfMemoryError error) {
        return new PlayException("out of memory", error);
    }

    public static PlayException createForSource(Throwable cause) {
        return new PlayException("source", cause);
    }

    public static PlayException createForTimeout(Throwable cause) {
        return new PlayException("timeout", cause);
    }

    public static PlayException createForUnexpected(Throwable cause) {
        return new PlayException("unexpected", cause);
    }
}
