/*
 * Holds one member's uid, name, grade, friend id and name, and picture, with a selection flag. It
 * is Serializable with a fixed version id.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;

public class Members implements Serializable{

	private static final long serialVersionUID = 1L;
	public String uid;
	public String username;
	public String grade;
	/**
	 * This is a boxed Boolean, so it can hold null. Unboxing it in a condition would then throw
	 * NullPointerException.
	 */
	public Boolean ischeck = false;
	public String fuid;
	public String fusername;
	public String pic;
}
