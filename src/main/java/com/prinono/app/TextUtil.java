/*
 * Treats null, empty or whitespace-only text as blank.
 */
package com.prinono.app;

public class TextUtil
{

    public static boolean isBlank(String text) {
        if (text == null) return true;

        return text.matches("^\\s*$");
    }
}
