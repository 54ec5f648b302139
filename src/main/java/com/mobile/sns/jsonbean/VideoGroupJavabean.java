package com.mobile.sns.jsonbean;

public class VideoGroupJavabean {
	public String tagid;
	public String pic;
	public String tagname;
	public String user_nums;
	public String vdo_nums;
	
	/**
	 * Starts false for each new instance; the counts above are text.
	 */
	public boolean ischeck = false;
}
