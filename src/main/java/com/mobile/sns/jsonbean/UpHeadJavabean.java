/*
 * Wraps content, an int result and a list of entries that each hold one photo string.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class UpHeadJavabean {
	public String content;
	public int result;
	public List<HeadIcon> querry;

	public class HeadIcon {
		public String photo;

	}
}
