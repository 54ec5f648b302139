/*
 * Wraps content, an int result and an array of entries that each carry only a tagid.
 */
package com.mobile.sns.jsonbean;

public class SimpleResult {

	public String content;
	public int result;
	
	public ResultS[] querry;
	
	public class ResultS{
		public String tagid;
	}
}
