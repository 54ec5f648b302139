/*
 * Models a three-level category tree. Each top entry holds a list of second-level entries, and
 * each of those holds a list of third-level entries. All three levels share the same id, parent
 * id, level and name fields.
 */
package com.mobile.sns.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 器材库分类
 */
public class EquipmentLibrary implements Serializable{
	public String cat_id;
	public String parent_id;
	public String level;
	public String cat_name;
	public List<Lv2> lv2;
	/**
	 * This is a non-static inner class, so each instance needs an enclosing EquipmentLibrary, and
	 * serializing it also writes that enclosing instance.
	 */
	public class Lv2 implements Serializable{
		public String cat_id;
		public String parent_id;
		public String level;
		public String cat_name;
		public List<Lv3> lv3;
		public class Lv3 implements Serializable{
			public String cat_id;
			public String parent_id;
			public String level;
			public String cat_name;
		}
	}
}
