/*
 * Holds one group's id, member and video counts, name, introduction, picture and three user
 * picture strings.
 */
package com.mobile.sns.jsonbean;

public class HotGroupJavaBean {
	public String tagid;
	public String usernum;
	public String videonum;
	public String tagname;
	public String introduction;
	public String pic;
	
	public String userpic1;
	public String userpic2;
	public String userpic3;
}
