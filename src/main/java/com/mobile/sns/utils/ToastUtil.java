/*
 * Shows toasts built from the R.layout.toast layout, centred vertically and lifted 100 pixels,
 * with the text size and duration the caller chooses. The text-only form hides the image view,
 * while the image form sets its background to the given resource. showLocalToast uses the
 * platform's plain toast instead.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.sns.R;

public class ToastUtil {
/**
 * 
 * @param context 上下文
 * @param message
 * @param txtSize 文本 字体大小尺寸
 * @param TimeKeep 持续时间
 */
public static void showTextToast(Context context, String message,int txtSize,int TimeKeep){
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View layout = inflater.inflate(R.layout.toast, null);
	TextView txt = layout.findViewById(R.id.txt);
	View img = layout.findViewById(R.id.img);
	// The shared layout holds an image view, which is hidden here so that only the text shows.
	img.setVisibility(View.GONE);
	txt.setTextSize(txtSize);
	txt.setText(message);
	Toast toast = new Toast(context);
	// Toast treats the duration as a choice between its short and long lengths, not as a time in
	// milliseconds.
	toast.setDuration(TimeKeep);
	toast.setView(layout);
	// The negative y offset lifts the toast 100 pixels above the vertical centre.
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
	toast.show();
	}
/**
 * 
 * @param context 上下文
 * @param message 内容
 * @param txtSize 字体大小
 * @param TimeKeep 持续时间
 * @param Resid 图片
 */
public static void showImageToast(Context context, String message,int txtSize,int TimeKeep,int Resid){
	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View layout = inflater.inflate(R.layout.toast, null);
	TextView txt = layout.findViewById(R.id.txt);
	View img = layout.findViewById(R.id.img);
	// The resource is set as the view's background, so it stretches to the view's size.
	img.setBackgroundResource(Resid);
	txt.setTextSize(txtSize);
	txt.setText(message);
	Toast toast = new Toast(context);
	toast.setDuration(TimeKeep);
	toast.setView(layout);
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
	toast.show();
	}

public static void showToastSuccess(Context context,String message){
}

public static void showToastWaring(Context context,String message){
}
public static void showLocalToast(Context context,String message, int TimeKeep){
	Toast.makeText(context, message, TimeKeep).show();
}

}
