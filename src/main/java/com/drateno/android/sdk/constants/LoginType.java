package com.drateno.android.sdk.constants;

/**
 * How the player logs in: through the channel's own account, the device, or the maker's account.
 */
public enum LoginType {
    Channel(0, "channel"),
    Device(1, "device"),
    /**
     * The third channel code is capitalised, unlike the two lowercase ones.
     */
    Drateno(2, "Drateno");

    private final int value;
    private final String channelCode;

    LoginType(int value, String channelCode) {
        this.value = value;
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Null when no type has this value.
     */
    public static LoginType getEntry(int value) {
        // Scans all three entries. An unknown value such as 5 gives null, so callers must check
        // for it.
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
