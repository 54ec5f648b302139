/*
 * Holds one group row: tag id and name, two pictures, an insert time and two counts, all as
 * strings.
 */
package com.mobile.sns.jsonbean;

public class GroupListJavabean {
	public String tagid;
	public String tagname;
	public String pic;
	public String videopic;
	public String inserttime;
	public String goodno;
	public String commentno;
}
