/*
 * Wraps a response made of content text, an int result code and an array of video entries under
 * querry.
 */
package com.mobile.sns.jsonbean;

public class FindData {

	
	public String content;
	public int result;
	
	/**
	 * Starts null until assigned, so check for null and for length before reading querry[0].
	 */
	public FindVideoInfo[] querry;
	
	/**
	 * This is an inner class, so instances need an enclosing FindData. Every field here, counts
	 * and times included, is a string and must be parsed before arithmetic.
	 */
	public class FindVideoInfo{
		
		public String id;
		public String lc;
		public String summary;
		public String title;
		public String nickname;
		public String userpic;
		public String cq;
		public String bq;
		public String gq;
		public String pic;
		public String type;
		public String ischarge;
		public String lasttime;
		public String times;
		public String praisenums;
		public String commentnums;
		public String ispraise;
		public String member_id;
		public String is_free;
	}
}
