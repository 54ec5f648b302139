/*
 * Wraps a content string, an int result and a list of friend entries, each with an id, a name, a
 * picture and a flag that starts false.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class GroupAddFriend {

	public String content;
	public int result;
	
	public List<GroupFriend> querry;//fuid,fusername,pic;
	
	public class GroupFriend{
		public String fuid;
		public String fusername;
		public String pic;
		
		public boolean ischeck = false;
	}
	
}
