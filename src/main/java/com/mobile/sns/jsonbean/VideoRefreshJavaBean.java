/*
 * Holds refreshed counters and praise state for one video id, all as strings.
 */
package com.mobile.sns.jsonbean;

public class VideoRefreshJavaBean {
	public String id;
	public String member_id;
	public String praisenums;
	public String commentnums;
	public String ispraise;//是否点赞
	public String hit;//播放次数
}
