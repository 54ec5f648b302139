/*
 * Holds one followed user's id, picture and name, with two booleans that start false.
 */
package com.mobile.sns.jsonbean;

public class MyGuanZhuList {
	public String id;
	public String pic;
	public String username;
	
	//不显示在json中
	public boolean ischeck;
	public boolean ishot;
}
