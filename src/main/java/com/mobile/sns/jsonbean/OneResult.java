package com.mobile.sns.jsonbean;

import java.io.Serializable;

/**
 * The reply envelope of every request: result 1 = success, 0 = failure (content says why);
 * querry holds the payload as Gson reads it (lists, maps, strings).
 */
public class OneResult implements Serializable {

	private int result;
	private String content;
	private Object querry;

	public int getResult() {
		return result;
	}

	public String getContent() {
		return content;
	}

	public Object getQuerry() {
		return querry;
	}
}
