/*
 * Wraps one inflated tab layout of icon, label and underline, and switches it between checked and
 * unchecked looks. bgs[0] is the unchecked icon background and bgs[1] the checked one, so the
 * array needs at least two entries.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;

public class TabView {
	private View view ;
	private TextView txt;
	private ImageView img;
	private View line;
	private int bgs[]=new int[2];
	private Context context;
	public TabView(Context packageContext, int[] bgs,String tabName) {
		this.context=packageContext;
		// initViews needs context already set; the constructor then shows the unchecked icon and
		// white label but leaves the underline as the layout declares it.
		this.initViews();
		this.bgs=bgs;
		txt.setText(tabName);
		img.setBackgroundResource(bgs[0]);
		txt.setTextColor(context.getResources().getColor(R.color.white));
	}
	public View getView(){
		return view;
	}
	private void initViews() {
		view= LayoutInflater.from(context).inflate(R.layout.view_tabs, null);
		line=view.findViewById(R.id.line);
		img=view.findViewById(R.id.img);
		txt=view.findViewById(R.id.txt);
	}
	public void SetCheckedStates(boolean isChecked) {
		if (isChecked) {
			img.setBackgroundResource(bgs[1]);
			txt.setTextColor(context.getResources().getColor(R.color.yello_clo));
			line.setVisibility(View.VISIBLE);
		}else {
			img.setBackgroundResource(bgs[0]);
			txt.setTextColor(context.getResources().getColor(R.color.white));
			line.setVisibility(View.INVISIBLE);
		}
	}
	
}
