/*
 * Wraps content, an int result and a video page with an MVIDEO array and a count string.
 */
package com.mobile.sns.jsonbean;

public class SearchVideo {

	
	public String content;
	public int result;
	
	
	public SearchItemVideo querry;
	
	public class SearchItemVideo{
		public MVIDEO[] data;
		public String count;
	}
}
