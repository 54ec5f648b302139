/*
 * Holds a list of QualityInfo entries behind a getter and a setter. The list stays null until
 * setUrls is called.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class QualityFile {

	private List<QualityInfo> urls;

	public List<QualityInfo> getUrls() {
		return urls;
	}
	public void setUrls(List<QualityInfo> urls) {
		this.urls = urls;
	}
		
}
