/*
 * Holds one comment's author photo, nickname, uid, text, time, count and id as strings, with a
 * boolean flag that starts false.
 */
package com.mobile.sns.jsonbean;

public class Comment {
	/**
	 * 评论结构
	 */
	public String photo;
	public String nickname;
	public String uid;
	public String content;
	public String createtime;
	public String count;
	public String id;
	public boolean flag = false;
}
