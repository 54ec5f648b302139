/*
 * Holds one notification: its id, action id, receiver and sender ids, names and pictures, tag id
 * and name, time and read status.
 */
package com.mobile.sns.jsonbean;

public class MessageJavaBean {
	public String id;
	public String actionid;
	public String uid;
	public String sendnickname;
	public String senduseruid;
	public String tagid;
	public String tagname;
	public String createtime;
	public String readstatus;
	public String userpic;
	public String nickname;
	public String senduserpic;
}
