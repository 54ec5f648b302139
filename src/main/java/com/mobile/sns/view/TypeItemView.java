/*
 * Inflates one video-type item with an image, two text lines and an optional check icon. It loads
 * the image from path through Universal Image Loader's shared instance, which must already be
 * configured, and setChecked swaps the check icon between the yes and not-right drawables.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TypeItemView  {
	private ImageView pd_bg;
	private TextView tv1;
	private TextView tv2;
	private ImageView checkBtn;
	private View view;
	private Context context;
	private boolean showChoiseBtn;
	
	public View getView() {
		return view;
	}

	public TypeItemView(Context packageContext, String path, String name,String ename, boolean showChoiseBtn) {
		context=packageContext;
		this.showChoiseBtn=showChoiseBtn;
		initViews();
		tv1.setText(name);
		tv2.setText(ename);
		ImageLoader.getInstance().displayImage(path, pd_bg);
		// When showChoiseBtn is false the icon stays invisible and setChecked does nothing; until
		// the first setChecked call the icon shows whatever background the layout sets.
		checkBtn.setVisibility(showChoiseBtn?View.VISIBLE:View.INVISIBLE);
	}


	private void initViews() {
		view= LayoutInflater.from(context).inflate(R.layout.view_videotype, null);
		tv1=view.findViewById(R.id.tv1);
		tv2=view.findViewById(R.id.tv2);
		checkBtn=view.findViewById(R.id.checkBtn);
		pd_bg=view.findViewById(R.id.pd_bg);
	}
	
	public void setChecked(boolean checked) {
		if (showChoiseBtn) {
			if (checked) {
				checkBtn.setBackgroundResource(R.drawable.dialogyes_icon);
			}else {
				checkBtn.setBackgroundResource(R.drawable.notright_icon);
			}
		}
	}
}
