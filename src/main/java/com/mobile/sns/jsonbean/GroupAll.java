/*
 * Wraps a content string, an int result and an array of the package-level GroupInfo beans.
 */
package com.mobile.sns.jsonbean;

public class GroupAll {

	
	public String content;
	public int result;
	
	public GroupInfo[] querry;
	
	
}
