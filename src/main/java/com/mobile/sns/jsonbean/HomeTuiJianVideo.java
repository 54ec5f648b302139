/*
 * Wraps a response made of content text, an int result code and an array of inner video entries.
 */
package com.mobile.sns.jsonbean;

public class HomeTuiJianVideo {
	//首页推荐视频

	
	public String content;
	public int result;
	
	/**
	 * Starts null until assigned, so guard against null and zero length before indexing.
	 */
	public VideoInfo[] querry;
	
	/**
	 * This inner VideoInfo is distinct from the package-level VideoInfo bean. Inside this file the
	 * simple name resolves to this inner class, so imports elsewhere must say which one they mean.
	 */
	public class VideoInfo{
		
		public String id;
		public String member_id;
		public String title;
		public String url;
		public String pic;
		public String description;
		public String lc;
		public String cq;
		public String bq;
		public String gq;
		public String hit;
		public String groupname;
		public String flg;
		public String praise;
		public String create_time;
		public String username;
		public String ischarge;
		public String lasttime;
		public String commentnums;
		
		public String ispraise;
		
		public String is_free;
	}
	
}
