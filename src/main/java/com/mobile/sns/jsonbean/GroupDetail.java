/*
 * Wraps one group's detail: content text, an int result and a single querry object holding four
 * lists (group info, members, videos and roles). The member list reuses the package-level Members
 * bean. The other three element types are inner classes declared here. Counts and flags in the
 * video entries are strings.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class GroupDetail {

	public String content;
	public int result;
	
	public GroupDetailInfo querry;
	public class GroupDetailInfo{
		
		/**
		 * The element type is the inner GroupInfo declared below, not the package-level GroupInfo,
		 * because the member class shadows that name inside GroupDetailInfo.
		 */
		public List<GroupInfo> groupInfo;
		/**
		 * The element type is the package-level Members bean, since no inner class of that name is
		 * declared here.
		 */
		public List<Members> groupUser;
		public List<GroupVideo> groupVideo;
		
		public List<Role> role;
		
		public class GroupInfo{
			public String tagid;
			public String tagname;
			public String introduction;
			public String pic;
		}
		public class GroupVideo{
			
			public String vdo_id;
			public String title;
			public String lc;
			public String cq;
			public String bq;
			public String gq;
			public String pic;
			public String userpic;
			public String username;
			public String user_id;
			public String lasttime;
			public String praisenums;
			public String commentnums;
			
			public String is_free;
			public String ischarge;
			public String ispraise;
			public String inserttime;
		}
		/**
		 * Holds only a grade string and carries no id, so each entry can only be matched to a
		 * member by its position in the list.
		 */
		public class Role{
			public String grade;
		}
		
	}
	
}
