/*
 * Holds one item's id, name and time, with a boxed Boolean flag that starts false but can be set
 * to null.
 */
package com.mobile.sns.jsonbean;

public class ReportJavabean {
	public String id;
	public String name;
	public Boolean ischeck = false;
	public String createtime;
}
