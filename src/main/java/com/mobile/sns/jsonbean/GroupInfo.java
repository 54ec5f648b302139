/*
 * Holds one entry that combines group fields, video fields and counts, all as strings, with an
 * isSelected flag.
 */
package com.mobile.sns.jsonbean;

public class GroupInfo {

	public String tagid;
	public String tagname;
	public String pic;
	public String videopic;
	
	public String vdo_id;
	public String videoid;
	public String videoname;
	public String lc;
	public String cq;
	public String bq;
	public String gq;
	public String hit;
	public String praisenums;
	public String commentnums;
	public String lasttime;
	
	public String ispraise;
	
	public String description;
	public String is_free;
	
	/**
	 * This is the only non-string field and defaults to false on each new instance.
	 */
	public boolean isSelected = false;
}
