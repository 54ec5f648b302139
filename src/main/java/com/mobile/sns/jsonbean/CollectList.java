/*
 * Carries one collected item's text, picture, count and author fields, all as strings, plus a
 * boolean flag.
 */
package com.mobile.sns.jsonbean;

public class CollectList {
	
	public String title;
	public String summary;
	public String videopic;
	public String lasttime;
	public String commentnums;
	public String praisenums;
	public String id;
	public String ispraise;
	public String member_id;
	public String uid;
	public String user_pic;
	public String username;
	public String ischarge;
	public String pic;
	public String is_free;
	
	/**
	 * Defaults to false on each new instance, separately from the string fields.
	 */
	public boolean ischeck = false;
}
