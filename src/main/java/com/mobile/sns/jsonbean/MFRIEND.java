/*
 * Holds one friend search hit: a username, a picture, and a second id and name pair.
 */
package com.mobile.sns.jsonbean;

public class MFRIEND {

	public String username;
	public String pic;
	public String fuid;
	public String fusername;
}
