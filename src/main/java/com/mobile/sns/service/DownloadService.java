/*
 * Bound service whose binder's start() runs the download on a new thread, because network reads
 * are not allowed on Android's main thread. The APK is written to update.apk in FILE_PATH and then
 * opened with an install view intent. A failure is only logged.
 */
package com.mobile.sns.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.mobile.sns.application.MyApplication;
import com.mobile.sns.common.Constants;
import com.mobile.sns.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the APK at MyApplication's apk url into FILE_PATH, then hands it to the installer.
 */
public class DownloadService extends Service {

	private final DownloadBinder binder = new DownloadBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		public void start() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(MyApplication.getInstance().getApkurl());
				}
			}).start();
		}
	}

	private void download(String url) {
		try {
			FileUtils.isExist(Constants.FILE_PATH);
			File apk = new File(Constants.FILE_PATH, "update.apk");
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				// Copies in 8 KB blocks until read returns no more bytes.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is required because a service, not an activity, starts the installer.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			Log.e("DownloadService", "download failed: " + e);
		}
		// Reached after both success and failure.
		stopSelf();
	}
}
