package com.drateno.android.sdk.utils;

import java.util.regex.Pattern;

/**
 * Checks of the real-name form's fields.
 */
public class RegexUtils {

    /** True when the text is only Chinese characters (a real name, the middle dot allowed). */
    public static boolean checkChinese(String text) {
        // Null and empty both give false, since the plus needs at least one character.
        return text != null && Pattern.matches("[\\u4e00-\\u9fa5·]+", text);
    }

    /** True for a resident id card number: 17 digits and a digit or X. */
    public static boolean checkIdCard(String idCard) {
        // Exactly 18 characters are required, and a lowercase x also passes.
        return idCard != null && Pattern.matches("\\d{17}[\\dXx]", idCard);
    }
}
