/*
 * Holds one video result: title, url, summary, counts, times, author fields and payment flags as
 * strings. SearchInfo and SearchVideo use it as array elements.
 */
package com.mobile.sns.jsonbean;

public class MVIDEO {

	public String id;
	public String title;
	public String url;
	public String summary;
	public String lc;
	public String cq;
	public String bq;
	public String gq;
	public String praisenums;
	/**
	 * This field is spelled commnetnums, while sibling beans use commentnums, so code that copies
	 * counts between them must map the two names.
	 */
	public String commnetnums;
	public String lasttime;
	public String member_id;
	public String create_time;
	public String nickname;
	public String userpic;
	public String praise;
	
	public String is_free;
	public String ischarge;
	public String ispraise;
}
