/*
 * Pulls the charset out of a Content-Type string, e.g. "text/html; charset=UTF-8" yields "UTF-8",
 * or null when there is none.
 */
package com.prinono.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharsetUtils {

	public static String extractCharset(String contentType) {

		Pattern p = Pattern.compile("charset=(.*?)(;|$)");
		Matcher m = p.matcher(contentType);

		if (m.find()) {

			String encoding = m.group(1).trim();
			return encoding;

		}

		return null;

	}

}
