/*
 * Static checks that each return false for null input, using patterns compiled once and shared.
 * Only isIdCard goes beyond a pattern, adding a weighted check character.
 */
package com.prinono.app;

import java.util.regex.Pattern;

/**
 * The input rules of the account screens: mobile numbers, ID cards, names and social numbers.
 */
public class MobileValidator {
	/**
	 * 11 digits starting with 1 whose second digit is 3 to 9. isMobile trims first, so surrounding
	 * spaces still pass.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
	private static final Pattern DIGITS = Pattern.compile("^\\d+$");
	private static final Pattern PLAIN = Pattern.compile("^[0-9A-Za-z_\\u4e00-\\u9fa5]*$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");
	private static final Pattern PINYIN = Pattern.compile("^[A-Za-z ]+$");
	/**
	 * 8 to 18 characters: 7 to 17 digits, then a digit or X in either case.
	 */
	private static final Pattern SOCIAL_NUM = Pattern.compile("^\\d{7,17}[0-9Xx]$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isValidMobile(String s) {
		return isMobile(s);
	}

	/**
	 * 15 digits, or 17 digits and the check character of the national ID number.
	 */
	public static boolean isIdCard(String s) {
		if (s == null) {
			return false;
		}
		if (ID_CARD_15.matcher(s).matches()) {
			return true;
		}
		if (!ID_CARD_18.matcher(s).matches()) {
			return false;
		}
		// Each of the first 17 digits is multiplied by its weight and summed, and sum % 11 indexes
		// ID_CHECKS. A remainder of 2, for example, requires 'X' or 'x' as the 18th character.
		// Unlike isMobile, nothing is trimmed here.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
	}

	public static boolean isAllDigits(String s) {
		return s != null && DIGITS.matcher(s).matches();
	}

	/**
	 * Anything but letters, digits, underscore and Chinese characters.
	 */
	public static boolean containsSpecialChars(String s) {
		// The pattern accepts the empty string, so "" counts as having no special characters,
		// while a space or a hyphen does count.
		return s != null && !PLAIN.matcher(s).matches();
	}

	public static boolean isChinese(String s) {
		return s != null && CHINESE.matcher(s).matches();
	}

	public static boolean isPinyin(String s) {
		return s != null && PINYIN.matcher(s).matches();
	}

	public static boolean isSocialNum(String s) {
		return s != null && SOCIAL_NUM.matcher(s).matches();
	}
}
