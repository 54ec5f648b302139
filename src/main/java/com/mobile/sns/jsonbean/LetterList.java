/*
 * Holds one conversation row: uid, name, content, avatar, time and a num string.
 */
package com.mobile.sns.jsonbean;

public class LetterList {

	/**
	 * 私信列表返回json
	 */
	public String uid;
	public String username;
	public String content;
	public String avatar;
	public String createtime;
	public String num;
}
