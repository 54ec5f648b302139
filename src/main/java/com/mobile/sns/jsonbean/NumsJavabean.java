/*
 * Holds a single count as a string, which must be parsed before arithmetic.
 */
package com.mobile.sns.jsonbean;

public class NumsJavabean {
	public String nums;
}
