/*
 * Holds one video entry's id, name, picture and two count strings.
 */
package com.mobile.sns.jsonbean;

public class TuiJianVideoJavabean {
	public String id;
	public String videoname;
	public String pic;
	public String goodno;
	public String commentno;
}
