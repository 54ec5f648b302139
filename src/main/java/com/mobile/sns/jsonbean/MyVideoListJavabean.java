/*
 * Holds one group video row: tag id, name and picture, plus the video's id, url, picture and two
 * counts.
 */
package com.mobile.sns.jsonbean;

public class MyVideoListJavabean {
	public String tagid;
	public String tagname;
	public String pic;
	public String vdo_id;
	public String video_url;
	public String video_pic;
	public String video_goodno;
	public String video_commnetno;
}
