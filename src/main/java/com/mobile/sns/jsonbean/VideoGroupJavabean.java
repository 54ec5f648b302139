/*
 * Holds one group's id, picture, name, and user and video counts, with a flag that starts false.
 * It is Serializable with no declared version id.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;

public class VideoGroupJavabean implements Serializable {
	public String tagid;
	public String pic;
	public String tagname;
	public String user_nums;
	public String vdo_nums;
	
	public boolean ischeck = false;
}
