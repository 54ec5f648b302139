/*
 * Holds one group's id, name, picture and count strings. usernums and user_nums are separate
 * fields, and the boolean flag defaults to false.
 */
package com.mobile.sns.jsonbean;

public class MyGroupList {
	public String tagid;
	public String tagname;
	public String pic;
	public String usernums;
	public boolean ischeck;
	public String user_nums;
	public String groupcount;
	public String praise;
	public String praisenums;
}
