/*
 * Extracts the trimmed charset value from a Content-Type string, or returns null if none is
 * present.
 */
package com.prinono.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharsetParser {
    public static String extractCharset(String contentType) {
        // The lazy capture stops at the first semicolon or at the end, so "a; charset=UTF-8; b"
        // gives "UTF-8".
        String pattern = "charset=(.*?)(;|$)";
        Matcher matcher = Pattern.compile(pattern).matcher(contentType);
        if (matcher.find()) {
            String value = matcher.group(1);
            return value.trim();
        }
        return null;
    }
}
