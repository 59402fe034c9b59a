package com.fentetia.api.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTextUtils {
	/**
	 * Accepts 0 through 120 inclusive; both ends count as valid.
	 */
	public static Boolean isAge(int pAge) {
		return pAge >= 0 && pAge <= 120;
	}

	/**
	 * Matches only strings of exactly 15 digits, or 17 digits and a last digit or X; a null
	 * argument throws.
	 */
	public static Boolean isIdCard(String pID) {
		Pattern pattern = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
		Matcher matcher = pattern.matcher(pID);
		return matcher.matches();
	}

	/**
	 * Checks only length 11 and a leading '1', so other characters pass; a null argument throws.
	 */
	public static Boolean isPhone(String pPhone) {
		return pPhone.length() == 11 && pPhone.charAt(0) == '1';
	}
}
