package com.mobile.sns.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeiChatUtil {

	/** The bitmap as PNG bytes (a share thumbnail); recycles it when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
