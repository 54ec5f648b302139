/*
 * Holds one purchased item: id, category id, title, media and author fields, counts, time, and
 * payment and state strings, plus a flag that starts false.
 */
package com.mobile.sns.jsonbean;

public class MyBuyListJavabean {
	public String id;
	public String cid;
	public String title;
	public String pic;
	public String avatar;
	public String nickname;
	public String commentnums;
	public String praisenums;
	public String lasttime;
	public String ischarge;
	public String videourl;
	public String payment;
	public String ispay;
	public String state;
	public String parise_flg;
	
	
	/**
	 * Kept separate from ispay and state, so any check must read the exact field it needs.
	 */
	public String buyflg;
	
	public boolean ischeck = false;
}
