package com.drateno.mas.helper.model;

import android.graphics.Color;

/**
 * Colours of the age dialog; Color.TRANSPARENT leaves a part as the layout has it.
 */
public class Yodo1MasUserPrivacyConfig {
    /**
     * Color.TRANSPARENT is 0, so setting a colour to 0 keeps the layout's colour rather than
     * making that part see-through.
     */
    private int titleBackgroundColor = Color.TRANSPARENT;
    private int titleTextColor = Color.TRANSPARENT;
    private int contentBackgroundColor = Color.TRANSPARENT;
    private int contentTextColor = Color.TRANSPARENT;
    private int buttonBackgroundColor = Color.TRANSPARENT;
    private int buttonTextColor = Color.TRANSPARENT;

    /**
     * Setters return this so calls chain. Calling one again replaces the earlier colour.
     */
    public Yodo1MasUserPrivacyConfig titleBackgroundColor(int color) {
        titleBackgroundColor = color;
        return this;
    }

    public Yodo1MasUserPrivacyConfig titleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public Yodo1MasUserPrivacyConfig contentBackgroundColor(int color) {
        contentBackgroundColor = color;
        return this;
    }

    public Yodo1MasUserPrivacyConfig contentTextColor(int color) {
        contentTextColor = color;
        return this;
    }

    public Yodo1MasUserPrivacyConfig buttonBackgroundColor(int color) {
        buttonBackgroundColor = color;
        return this;
    }

    public Yodo1MasUserPrivacyConfig buttonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
