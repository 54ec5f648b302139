/*
 * Holds one tag's id, name and picture. SearchGroup and SearchInfo use it as array elements.
 */
package com.mobile.sns.jsonbean;

public class MTAG {

	public String tagid;
	public String tagname;
	public String pic;
}
