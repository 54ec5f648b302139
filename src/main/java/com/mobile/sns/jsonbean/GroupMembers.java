/*
 * Wraps content, an int result and a members page made of a pages string and an array of Members.
 */
package com.mobile.sns.jsonbean;

public class GroupMembers {
	public String content;
	public int result;
	
	public MembersInfo querry;
	
	public class MembersInfo{
		
		public String pages;
		public Members[] rs;
	}
}
