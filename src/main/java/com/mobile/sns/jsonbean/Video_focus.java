/*
 * Holds four string fields and implements Serializable without a declared serialVersionUID, so its
 * derived id changes if the fields change.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;

public class Video_focus implements Serializable {
	/**
	 "cq":"流畅","bq":"标清","lc":"高清","gq":"超清"
	 */
	public String cq;
	public String bq;
	public String lc;
	public String gq;
	
}
