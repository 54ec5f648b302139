package com.mobile.sns.jsonbean;

/** One entry of update_version's reply: the newest version code and its APK url. */
public class VersionInfo {

	private int versioncde;
	private String url;

	public int getVersioncde() {
		return versioncde;
	}

	public String getUrl() {
		return url;
	}
}
