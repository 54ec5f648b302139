/*
 * Holds one report entry: the video's id, name and time, the user's id, name and icon, a picture,
 * an int state, and the reported comment's text and id.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;

public class ReportInfo implements Serializable {

	public String video_id;
	public String video_name;
	public String video_time;
	public String user_id;
	public String username;
	public String usericon;
	public String pic;
	public int state; //0 未审核，1 已屏蔽 2 未通过
	public String comment_content;
	public String comment_id;
	
}
