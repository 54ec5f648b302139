/*
 * Holds a total count as text and a list of items, each with an id, a title, an image id and a
 * flag that starts false.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class Equipment_shop_info {
	
	public String total_found;
	public List<Shopping> list;
	/**
	 * This is a non-static inner class, so an instance can only be created through an enclosing
	 * Equipment_shop_info.
	 */
	public class Shopping{
		
		public String item_id;
		public String title;
		public String image_default_id;
		
		public boolean ischeck = false;
	}
}
