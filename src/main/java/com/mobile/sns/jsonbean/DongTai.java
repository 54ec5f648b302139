/*
 * Holds one feed entry's id, member id, title, two pictures, creation time and nickname, all as
 * strings.
 */
package com.mobile.sns.jsonbean;

public class DongTai {
	/** 动态结构 */
	public String id;
	public String member_id;
	public String title;
	public String pic;
	public String user_pic;
	public String create_time;
	public String nickname;
}
