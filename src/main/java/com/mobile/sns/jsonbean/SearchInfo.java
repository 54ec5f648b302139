/*
 * Wraps a combined search result. Tags and friends come as arrays, while videos sit one level
 * deeper under video.data as MVIDEO elements.
 */
package com.mobile.sns.jsonbean;

public class SearchInfo {

	
	public String content;
	public int result;
	
	
	public SearchItemInfo querry;
	
	public class SearchItemInfo{
		public MTAG[] mtag;
		public MFRIEND[] friend;
		public VideoInfo video;
	}
	public class VideoInfo{
		public MVIDEO[] data;
	}
}
