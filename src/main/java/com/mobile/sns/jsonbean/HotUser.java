/*
 * Holds one user's nickname, summary, fan and video counts, avatar, uid, and one video id and url.
 */
package com.mobile.sns.jsonbean;

public class HotUser {
	public String nickname;
	public String summary;
	public String fans;
	public String videonum;
	public String avatar;
	public String uid;
	public String videoid;
	public String videourl;
}
