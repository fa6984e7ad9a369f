package com.drateno.mas.helper.model;

/**
 * Capping (ads a day, 0 = no limit) and pacing (seconds between two ads, 0 = none).
 */
public class Yodo1MasAdTimesSetting {
    /**
     * Both are doubles, so a fractional value from JSON is kept as is.
     */
    public double capping_day_limit;
    public double pacing_frequency;
}
