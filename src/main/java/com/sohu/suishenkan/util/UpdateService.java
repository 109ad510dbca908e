/*
 * Downloads an update APK from the "strURL" extra on a worker thread and reports progress, success
 * or failure through one notification. onStartCommand first calls showProgress(0), which builds
 * the notification. The thread then runs download, then downloadDone or downloadFailed, and
 * finally stopSelf. downloadDone and downloadFailed change the shared notification field in place,
 * so they depend on that first showProgress call having created it. Every post uses NOTIFY_ID, so
 * each update replaces the previous one instead of adding a new entry.
 */
package com.sohu.suishenkan.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.sohu.kan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：在通知栏显示下载进度，下载完成后打开安装界面。
 * 由SettingBiz.getSettingVersion启动，extra "strURL"为安装包地址，"fileSize"为安装包字节数。
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	private static final int NOTIFY_ID = 0x7570;
	/**
	 * The file name is fixed, so each download overwrites the previous update.apk in the same
	 * directory.
	 */
	private static final String APK_NAME = "update.apk";

	private NotificationManager notificationManager;
	private Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String strURL = intent.getStringExtra("strURL");
		// Read as a float that defaults to 0; it only matters when the server sends no usable
		// Content-Length.
		final float fileSize = intent.getFloatExtra("fileSize", 0);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showProgress(0);
		new Thread(new Runnable() {
			public void run() {
				File apk = download(strURL, fileSize);
				if (apk != null) {
					downloadDone(apk);
				} else {
					downloadFailed();
				}
				stopSelf();
			}
		}).start();
		// With START_NOT_STICKY the system does not recreate the service after killing it, so an
		// interrupted download is not started again.
		return START_NOT_STICKY;
	}

	/**
	 * 下载到SD卡应用目录，失败返回null
	 */
	private File download(String strURL, float fileSize) {
		File apk = new File(FileUtil.getSdPath(), APK_NAME);
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// mkdirs returns false when the directory already exists; that result is ignored, and
			// a real failure surfaces at the FileOutputStream.
			apk.getParentFile().mkdirs();
			con = (HttpURLConnection) new URL(strURL).openConnection();
			// getContentLength is -1 when the length is unknown, and then the fileSize extra is
			// used; if both are 0 the bar stays at 0% until the end.
			long total = con.getContentLength() > 0 ? con.getContentLength() : (long) fileSize;
			in = con.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long count = 0;
			int lastRate = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// count is a long, so count*100 cannot overflow an int; for example, 500000 of
					// 2000000 bytes gives 25, and min caps the value at 100 if more arrives than
					// expected.
					int rate = (int) Math.min(100, count * 100 / total);
					// Posting only when the percentage rises limits updates to about 100, rather
					// than one per 8 KB read.
					if (rate > lastRate) {
						lastRate = rate;
						showProgress(rate);
					}
				}
			}
			out.flush();
			return apk;
		} catch (Exception e) {
			// Any failure, such as a bad URL or a read error, returns null, so the caller runs
			// downloadFailed.
			Log.e(TAG, e.getMessage());
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 通知栏显示下载进度（百分比）
	 */
	private void showProgress(int rate) {
		if (notification == null) {
			notification = new Notification(android.R.drawable.stat_sys_download, "正在下载新版本",
					System.currentTimeMillis());
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
			notification.contentView.setTextViewText(R.id.fileName, getString(R.string.app_name));
			notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		notification.contentView.setTextViewText(R.id.rate, rate + "%");
		notification.contentView.setProgressBar(R.id.progress, 100, rate, false);
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * 下载完成：通知改为可点击安装，并打开安装界面
	 */
	private void downloadDone(File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a Service, not from an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.icon = android.R.drawable.stat_sys_download_done;
		// Replacing the ongoing flag with auto-cancel lets the user dismiss the entry, and a tap
		// opens the installer and removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setTextViewText(R.id.rate, "下载完成，点击安装");
		notification.contentView.setProgressBar(R.id.progress, 100, 100, false);
		notification.contentIntent = PendingIntent.getActivity(this, 0, install,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(NOTIFY_ID, notification);
		// If no activity can open the APK, the error is only logged, and the notification still
		// carries the install intent.
		try {
			startActivity(install);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 下载失败：通知改为失败提示
	 */
	private void downloadFailed() {
		notification.icon = android.R.drawable.stat_notify_error;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The progress bar is left at the last percentage reached.
		notification.contentView.setTextViewText(R.id.rate, "下载失败");
		notificationManager.notify(NOTIFY_ID, notification);
	}
}
