/*
 * Converts between Date and "yyyy-MM-dd" text, creating a new SimpleDateFormat on each call.
 */
package com.mobile.sns.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {

	public static String formatDatetoString(Date mDate) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mSimpleDateFormat.format(mDate);
	}

	public static Date formatDate(String mStringDate) {
		// If parsing fails, the current date and time made here is returned instead of a parsed
		// date.
		Date result = new Date();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = mSimpleDateFormat.parse(mStringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
