/*
 * Brings the local splash/ folder in line with the splash list the server returns. call() lists
 * the existing files, then fetches and parses the server list through getHolidaySplash(). It
 * deletes local files whose id prefix is not a key in that list, then downloads each listed image
 * that is not yet stored. Files are named id_releaseDate_expireDate.png, and the text before the
 * first underscore ties a file to a map key. A missing network or failed fetch yields null and
 * leaves the folder untouched; call() returns false only when an exception escapes.
 */
package com.sohu.suishenkan.background;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.HttpDownloader;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.model.Splash;
import com.sohu.suishenkan.xml.parse.PullSplashParser;
import com.sohu.suishenkan.xml.parse.SplashParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 下载开机动画
 */
public class DownloadSplash implements Callable<Boolean> {
	private final String TAG = "DownloadSplash";

	private final HttpRead httpRead;
	private String[] files;

	public DownloadSplash() {
		this.httpRead = HttpRead.instance();
	}

	@Override
	public Boolean call() {
		Boolean rtn = true;
		try {
			// 列出sd卡splash中的文件列表
			files = FileUtil.serachFiles("splash/");

			// 获取开机动画
			HashMap<String, Splash> map = getHolidaySplash();

			// 判断files中还有没有不包含在map中的，如果有，删除之
			if (map != null && map.size() > 0) {
				for (int i = 0; i < files.length; i++) {
					// The key is the text before the first underscore, e.g. "42_a_b.png" gives
					// "42", so only the id decides whether a file survives.
					String _id = files[i].split("_")[0];
					if (map.containsKey(_id)) {
						// nothing
					} else if (!"".equals(files[i])) {
						FileUtil.del(FileUtil.getSdPath() + "splash/" + files[i]);
					}
				}
				// 没有下载过的，下载图片
				HttpDownloader httpDownloader = new HttpDownloader();
				Iterator<Map.Entry<String, Splash>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Splash> entry = iter.next();
					Splash splash = entry.getValue();

					String image = splash.getId() + "_"
							+ splash.getReleaseDate() + "_"
							+ splash.getExpireDate() + ".png";
					// A file is fetched only when no file with this exact id, release and expiry
					// name exists.
					if (!FileUtil.isFileExistInSd("splash/" + image)) {
						httpDownloader.downFileByUrl(splash.getDownloadUrl(),
								"splash/", image);
					}
				}
			}

			Log.i(TAG, "splash download end");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			rtn = false;
		}
		return rtn;
	}

	/**
	 * 从服务器上获取开机动画信息
	 */
	public HashMap<String, Splash> getHolidaySplash() {
		// With no network the request is skipped and null is returned, which call() treats as
		// nothing to sync.
		if (Global.networkState != NetworkState.NONE) {
			HashMap<String, Splash> map = null;
			ByteArrayInputStream is = null;
			try {
				// 获取服务器上的数据
				String s = null;
				// Asks for the 480x800 image when Global.screenHeight is at least 800, otherwise
				// for 320x480.
				if(Global.screenHeight >= 800){
					s = httpRead.getHolidaySplash(480, 800, "png");
				}else{
					s = httpRead.getHolidaySplash(320, 480, "png");	
				}

				// A null reply returns null directly; the finally block still runs but has no
				// stream to close.
				if (s == null) {
					return null;
				}
				is = new ByteArrayInputStream(s.getBytes("utf-8"));
				SplashParser spxml = new PullSplashParser();
				map = new HashMap<String, Splash>();
				map = spxml.parse(is);
				return map;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		return null;
	}
}
