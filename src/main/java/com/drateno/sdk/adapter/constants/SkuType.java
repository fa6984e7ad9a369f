/*
 * Lists product kinds, each with a display label and an int code, and maps stored codes back to
 * their entries.
 */
package com.drateno.sdk.adapter.constants;

public enum SkuType {
    NonConsumables("非消耗型商品", 0), Consumables("消耗型商品", 1), Auto_Subscription(
            "自动订阅商品", 2), None_Auto_Subscription("非自动订阅商品", 3);
    private final String label;
    private final int value;

    SkuType(String label, int value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Searches the values in order; any code outside 0–3, such as 7, falls back to Consumables
     * instead of returning null.
     */
    public static SkuType getEntry(int value) {
        for (SkuType type : SkuType.values()) {
            if (value == type.val()) {
                return type;
            }
        }
        return SkuType.Consumables;
    }

    public String getName() {
        return this.label;
    }

    public int val() {
        return this.value;
    }
}
