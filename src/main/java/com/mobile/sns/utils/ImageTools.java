/*
 * Scales bitmaps and writes them as full-quality JPEG files into a folder; write failures are
 * printed, not thrown.
 */
package com.mobile.sns.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Saves the bitmap as a JPEG file in the folder (made when missing). */
	public static void savePhotoToSDCard(String dirPath, String fileName, Bitmap bitmap) {
		// The result is ignored: if the folder cannot be made, opening the stream fails and is
		// caught below.
		FileUtils.isExist(dirPath);
		try {
			FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
