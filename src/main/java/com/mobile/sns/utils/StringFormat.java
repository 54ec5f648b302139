/*
 * Loads a string resource and fills its format specifiers with the given values in order, using
 * String.format.
 */
package com.mobile.sns.utils;

import android.content.Context;

public class StringFormat {
	public static String stringToFormat(Context mContext,int mRes,String... values){
		String sFormat = mContext.getResources().getString(mRes);
		return String.format(sFormat, values);
	}
}
