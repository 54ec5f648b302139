/*
 * Holds a user account record as strings: identity and password fields with a salt, profile
 * details, contact data, growth and money values, dates, status, type, region and coordinates.
 * Because every value is text, lng, lat and money must be parsed before any numeric use.
 */
package com.mobile.sns.jsonbean;

public class LoginInfo {
	public String id;
	public String username;
	public String password;
	public String salt;
	public String truename;
	public String wbid;
	public String qqid;
	public String photo;
	public String avatar;
	public String nickname;
	public String sex;
	public String dateofbirth;
	public String summary;
	public String mobile;
	public String email;
	public String homepage;
	public String growth;
	public String money;
	public String regdate;
	public String lastlogintime;
	public String grolastloginipwth;
	public String status;
	public String usertype;
	public String province;
	public String city;
	public String lng;
	public String lat;
	
	
}
