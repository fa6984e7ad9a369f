/*
 * Appends text and then suffix to the caller's builder, changing it, and returns everything the
 * builder now holds as one string.
 */
package com.drateno.anti.entity;

public final class TextAppender {
    public static String concatenate(final StringBuilder sb, final String text, final String suffix) {
        sb.append(text);
        sb.append(suffix);
        return sb.toString();
    }
}
