package com.mobile.sns.utils;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/** Checks and formats the screens share. */
public class Tool {

	/** True for null, an empty text, an empty array and an empty collection. */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		return false;
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobileNO(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+");
	}

	/** A password's length: 6 to 16 characters. */
	public static boolean strLength(String s) {
		return s != null && s.length() >= 6 && s.length() <= 16;
	}

	public static String emptyToZero(String s) {
		return isEmpty(s) ? "0" : s;
	}

	/** Unix seconds → "yyyy-MM-dd". */
	public static String convert(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	/** Unix seconds → "yyyy-MM-dd HH:mm". */
	public static String convertDate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd HH:mm:ss" → "MM-dd HH:mm". */
	public static String getLetterDate(String time) {
		return time.substring(5, 16);
	}
}
