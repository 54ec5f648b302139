/*
 * Wraps content, an int result and a search page holding keyword, page and count strings, an MTAG
 * array and a second array of HotGroupJavaBean entries.
 */
package com.mobile.sns.jsonbean;

public class SearchGroup {

	public String content;
	public int result;
	
	
	public SearchItemGroup querry;
	
	public class SearchItemGroup{
		public String keyword;
		public String page;
		public String count;

		public MTAG[] rs;
		
		public HotGroupJavaBean[] res;
	}
}
