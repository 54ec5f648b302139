/*
 * Holds one equipment entry's ids, picture, name, date, status and url, plus ismall. ischeck has
 * no initializer, so it starts false by language default.
 */
package com.mobile.sns.jsonbean;

public class MyEquipmentJavaBean {
	public String uid;
	public String eid;
	public String pic;
	public String equipmentname;
	public String regdate;
	public String status;
	public String url;
	
	public boolean ischeck;
	public String ismall;
}
