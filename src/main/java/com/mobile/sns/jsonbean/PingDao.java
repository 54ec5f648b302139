/*
 * Wraps content, an int result and an array of inner entries, each with an id, name, ename,
 * picture and an isSelected flag that defaults to false.
 */
package com.mobile.sns.jsonbean;

public class PingDao{
	public String content;
	public int result;
	public PDInfo[] querry;
	
	public class PDInfo{
		public String id;
		public String name;
		public String ename;
		public String pic;
		
		public boolean isSelected;
		
		
	}
}
