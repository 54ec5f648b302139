/*
 * Holds one entry's id, name and picture as strings.
 */
package com.mobile.sns.jsonbean;

public class PinDao{
	public String id;
	public String name;
	public String pic;
}
