/*
 * Wraps one user's profile response: content, an int result and a querry object with four lists
 * (profile rows, videos, tags and equipment). The video list reuses the package-level MyVideoList
 * bean, and the other lists use inner classes declared here. Each list stays null until assigned,
 * so check it before iterating.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class UserInfoPerson {

	public String content;
	public int result;
	
	public UserInfoSum querry;
	public class UserInfoSum{
		
		public List<UserinfoPerson> userinfo;
		
		/**
		 * Uses the package-level MyVideoList as its element type, so it also carries the isedit
		 * and ischeck booleans.
		 */
		public List<MyVideoList> video;
		public List<Mtag> mtag;
		public List<UserEquipment> equipment;
		
		/**
		 * Profile values are all strings, including the counts and the followed and friend values,
		 * so callers parse or compare them as text.
		 */
		public class UserinfoPerson{
			public String username;
			public String pic;
			public String followed;
			public String follownums;
			public String followednums;
			public String usertype;
			public String content;
			public String friend;
		}
		
		public class UseVideo{
			public String title;
			public String ischarge;
			public String id;
			public String lasttime;
			public String commentnums;
			public String praisenums;
			public String pic;
			
			public String is_free;
		}
		
		public class Mtag{
			public String tagid;
			public String tagname;
			public String grade;
			public String pic;
		}
		
		/**
		 * Holds only an image id, so showing a name or link needs another source.
		 */
		public class UserEquipment{
			public String image_default_id;
		}
	}
	
}
