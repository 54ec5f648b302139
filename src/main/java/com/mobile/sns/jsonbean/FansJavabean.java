/*
 * Holds one relation's two uid fields, a name, a picture and an id, plus a boolean flag that
 * starts false.
 */
package com.mobile.sns.jsonbean;

public class FansJavabean {

	public String uids;
	public String beuids;
	public String username;
	public String pic;
	public String id;
	
	public boolean ischeck = false;
}
