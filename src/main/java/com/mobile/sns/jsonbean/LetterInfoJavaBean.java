/*
 * Holds one message record: the two party ids, names and avatars, the content, read state, time,
 * flag, title and id, all as strings.
 */
package com.mobile.sns.jsonbean;

public class LetterInfoJavaBean {
	/**
	 * 私信详情
	 * "flg":"0","title":""
	 */
	public String uid;
	public String fuid;
	public String content;
	public String read;
	public String avatar;
	public String createtime;
	public String flg;
	public String title;
	public String id;
	public String username;
	public String fusername;
	public String favatar;
}
