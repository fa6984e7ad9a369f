package com.drateno.mas.event;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;

/**
 * One ad event: 1001 opened, 1002 closed, 1003 loaded, 1004 load failed, 1005 display failed,
 * 2002 revenue, -1 error.
 */
public class Yodo1MasAdEvent {
    private final int code;
    private final Yodo1Mas.AdType type;
    private final Yodo1MasError error;

    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type) {
        // The cast picks the Yodo1MasError overload, because a bare null would match both
        // three-argument constructors.
        this(code, type, (Yodo1MasError) null);
    }

    /**
     * The error may be null, so callers must check getError() before using it.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, Yodo1MasError error) {
        this.code = code;
        this.type = type;
        this.error = error;
    }

    /**
     * The error takes the event's code, so event 1004 with a message yields a Yodo1MasError whose
     * code is 1004.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, String message) {
        this(code, type, new Yodo1MasError(code, message));
    }

    public int getCode() {
        return code;
    }

    public Yodo1Mas.AdType getType() {
        return type;
    }

    public Yodo1MasError getError() {
        return error;
    }
}
