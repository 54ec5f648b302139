/*
 * Pairs a URL string with a resolution string behind getters and setters. The private fields start
 * with capital letters, which is why the constructor and setters assign them without this.
 */
package com.mobile.sns.jsonbean;

public class QualityInfo {

	
	private String SecurityUrl;
	private String Resolution;
	
	/**
	 * This is the only constructor, so every instance starts with both values set and no
	 * no-argument constructor exists.
	 */
	public QualityInfo(String securityUrl, String resolution) {
		SecurityUrl = securityUrl;
		Resolution = resolution;
	}
	
	public String getSecurityUrl() {
		return SecurityUrl;
	}
	public void setSecurityUrl(String securityUrl) {
		SecurityUrl = securityUrl;
	}
	public String getResolution() {
		return Resolution;
	}
	public void setResolution(String resolution) {
		Resolution = resolution;
	}
	
	
}
