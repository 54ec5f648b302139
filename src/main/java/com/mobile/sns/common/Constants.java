package com.mobile.sns.common;

import android.os.Environment;

public class Constants {

	/** The one server address setting: every request and image host starts with it. */
	public static final String SERVER_URL = "http://127.0.0.1:8090/";

	/** Avatar photos (folder, ends in "/"). */
	public static String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/sns/photo/";

	/** Files the player and the updater write (folder, ends in "/"). */
	public static String FILE_PATH = Environment.getExternalStorageDirectory() + "/sns/file/";
}
