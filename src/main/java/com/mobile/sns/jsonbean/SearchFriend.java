/*
 * Wraps content, an int result and a page of friend hits: keyword, page and count strings, plus an
 * MFRIEND array.
 */
package com.mobile.sns.jsonbean;

public class SearchFriend {

	public String content;
	public int result;
	
	public SearchItemFriend querry;
	
	public class SearchItemFriend{
		public String keyword;
		public String page;
		public String count;
		public MFRIEND[] rs;
	}
}
