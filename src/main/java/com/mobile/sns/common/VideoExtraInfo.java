package com.mobile.sns.common;

/** Keys of a video's details, used in ExtraBody's map and as intent extras. */
public class VideoExtraInfo {
	public static final String VIDEO_ID = "com.mobile.sns.common.VideoExtraInfo.id";
	public static final String VIDEO_URL_IMG = "com.mobile.sns.common.VideoExtraInfo.url_img";
	public static final String VIDEO_TITLE = "com.mobile.sns.common.VideoExtraInfo.title";
	public static final String VIDEO_TIME = "com.mobile.sns.common.VideoExtraInfo.time";
	public static final String VIDEO_COMMENT_COUNT = "com.mobile.sns.common.VideoExtraInfo.comment_count";
}
