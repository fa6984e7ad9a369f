package com.drateno.android.sdk.constants;

/**
 * Ways to pay. val() is the number Unity's local bridge and the cashier screen use; getName() is
 * the channel code of a pay type that is not the build's own channel.
 */
public enum PayType {
    wechat("WECHAT", 1), alipay("ALIPAY", 2), channel("CHANNEL", 3), carriers("CARRIERS", 4);

    /**
     * This field shadows Enum.name(): getName() returns "WECHAT", while name() returns "wechat".
     */
    private final String name;
    private final int value;

    PayType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int val() {
        return value;
    }
}
