/*
 * Models a video detail response: content text, an int result code and an array of VideoDetail
 * entries. Each detail holds video, author, price, category, relation and time fields as strings,
 * plus lists of equipment images, equipment titles and groups. The outer class and every nested
 * class implement Serializable. Each nested instance keeps a reference to its enclosing instance,
 * so serializing a detail also writes the enclosing object.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频详情
 */
public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String content;
	public int result;

	/**
	 * Starts null until assigned, so check for null and for zero length before reading querry[0].
	 */
	public VideoDetail[] querry;

	/**
	 * This is a non-static inner class, so each instance needs an enclosing VideoInfo, and that
	 * instance is serialized along with it.
	 */
	public class VideoDetail implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		public String description;//视频的描述
		public String username;
		public String userpic;
		public String hit;
		public String user_id;
		public String pic;//图片链接pic
		public String member_id;
		public String is_free;//免费收费类型
		public String praise;//点赞数
		public String collect;//收藏数
		public String follow;//关注的人数
		public String is_pay;//是否付款
		/**
		 * Held as strings like every field here, so payment and price values need parsing before
		 * any comparison or arithmetic.
		 */
		public String payView;
		public String payDownload;

		public String ischarge;

		/**
		 * Has a getter and setter, but the field is also public, so reads through either path see
		 * the same value.
		 */
		public String duration;//视频时长
		
		public String view_price;//观看价格
		public String download_price;//下载价格
		
		public String category_id;//分类id
		
		public String category_name;//分类名称
		
		public String create_time;//创建时间
		public String lasttime;
		
		public String relation;//1粉丝关注  0无关系  2互为粉丝
		
		public String lc;
		public String cq;
		public String bq;
		public String gq;
		
		
		public String groupcount;
		
		/**
		 * Returns the public duration field unchanged, so a null or unparsed string passes
		 * straight through to the caller.
		 */
		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}


		/**
		 * These three lists stay null unless assigned, so check each one before iterating.
		 */
		public List<ViewEimgs> eimgs;
		public List<ViewEtitle> etitle;
		public List<ViewGroupInfo> group;
		/**
		 * Declares no serialVersionUID, so Java derives one from the class shape, and it changes
		 * whenever fields change.
		 */
		public class ViewEimgs implements Serializable{
			public String image_default_id;
			public String item_id;
			public String title;
			public String url;
		}
		/**
		 * Holds one equipment title record with ids, name, description, flag, status and type, all
		 * as strings.
		 */
		public class ViewEtitle implements Serializable{
			public String cover_id;
			public String description;
			public String equipment_id;
			public String flag;
			public String id;
			public String media_id;
			public String name;
			public String status;
			public String type;
		}
		
		/**
		 * Holds one linked group's picture, praise count, tag id and name, user count and video
		 * id.
		 */
		public class ViewGroupInfo implements Serializable{
			public String pic;
			public String praise;
			public String tagid;
			public String tagname;
			public String usernums;
			public String vdo_id;
		}
		
	}
}
