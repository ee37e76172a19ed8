package com.prinono.app;

import java.util.regex.Pattern;

/**
 * The app's own web-address pattern, which the chat cells put in place of Patterns.WEB_URL: only
 * an address with a scheme or a "www." prefix counts as a link.
 */
public class WebUrlRegex {
    public static final Pattern pattern = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#!;]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);
}
