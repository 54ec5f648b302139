/*
 * Holds one video row: url, title, author, counts, times and payment flags as strings, plus two
 * booleans that default to false. UserInfoPerson reuses it as the element type of its video list.
 */
package com.mobile.sns.jsonbean;

public class MyVideoList {
	public String id;
	public String pic;
	public String url;
	public String title;
	public String lasttime;
	public String member_id;
	public String username;
	public String commentnums;
	public String nickname;
	public String userpic;
	public String create_time;
	public String ispraise;
	public String praise;
	public String praisenums;
	
	public String is_free;
	public String ischarge;
	
	//不显示在json中
	public boolean isedit;
	public boolean ischeck;
}
