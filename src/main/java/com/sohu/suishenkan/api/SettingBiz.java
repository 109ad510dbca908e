/*
 * Settings actions backed by one lazily created instance holding a token-initialised HTTP client.
 * It covers checking the server for a newer app build and offering to download it, and opening the
 * system contact editor prefilled with a name and email. It also moves the user's folder between
 * ROM and SD storage, wipes cached articles, novels and files, and resets the guide flags before
 * starting a given screen. The storage, cache and guide actions read and change the global current
 * user directly.
 */
package com.sohu.suishenkan.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.uiutil.IProgressListener;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.util.UpdateService;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.model.Version;
import com.sohu.suishenkan.xml.parse.PullVersionParser;
import com.sohu.suishenkan.xml.parse.VersionParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SettingBiz {

	private static final String TAG = "SettingBiz";

	/**
	 * Holder class so the single instance is created on first getInstance call.
	 */
	private static class instanceHolder { 
		protected static SettingBiz instance = new SettingBiz(); 
	}

	protected SharedPreferences preference;
	
	public static SettingBiz getInstance(){
		return instanceHolder.instance; 
	}

	private final HttpRead httpClient = HttpRead.instance();

	/**
	 * Runs once, so the token is set only if a user exists when the instance is first built.
	 */
	private SettingBiz() {
		if (Global.user != null)
			this.httpClient.init(Global.user.getAccessToken());
	}
	
	// 版本检测----------------------------
	/**
	 * 用http请求检测版本
	 */
	public Version checkHttpVersion(Integer pLastVersion) {
		// With no network the check is skipped, and null means no update is offered.
		if (Global.networkState == NetworkState.NONE) {
			return null;
		}
		// The server reply is version XML, turned into UTF-8 bytes and read with the pull parser.
		String cloudVersion = httpClient.checkVersion("android");
		if (cloudVersion == null)
			return null;
		// 解析版本
		ByteArrayInputStream bis = null;
		VersionParser vparserPull = new PullVersionParser();
		Version v;
		try {
			bis = new ByteArrayInputStream(cloudVersion.getBytes("utf-8"));
			v = vparserPull.parse(bis);
			// A missing build counts as 0, and only a strictly higher build is returned: build 12
			// against installed 11 returns the Version, 11 against 11 returns null. Parse or
			// number errors are logged and also end in null.
			Integer version = Integer.valueOf(v.getBuild() == null ? "0" : v.getBuild());
			if (version > pLastVersion) {
				return v;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
		}
		return null;
	}

	/**
	 * 判断是否需要更新版本
	 */
	public boolean getSettingVersion(final Activity activity) {
		// 获取本地版本
		PackageInfo pi = SohukanUtil.getCurrentVersion(activity);
		// The installed versionCode is the baseline; the network check runs on whatever thread
		// calls this method.
		final Integer lastVersion = pi.versionCode;
		// 检查版本更新
		Version version = checkHttpVersion(lastVersion);
		if (version != null) {
			LayoutInflater factory = LayoutInflater.from(activity);
			final View textEntryView = factory.inflate(R.layout.update_notify,
			null);
			AlertDialog.Builder eulaUpdate = new AlertDialog.Builder(activity);
			// The size arrives as text, so a non-numeric value throws here before any dialog is
			// shown; size and URL are captured for the click handler.
			final float fileSize = Float.parseFloat(version.getSize());
			final String strURL = version.getDownloadUrl();
			eulaUpdate.setTitle("检查到新版本")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(SohukanUtil.getThisVersionInfo(version))
					.setView(textEntryView)
					.setPositiveButton("现在升级",
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int whichButton) {
									// The download is handed to UpdateService with size and URL as
									// extras; the dialog itself does no downloading.
									Intent updateIntent = new Intent(activity,UpdateService.class);
									updateIntent.putExtra("fileSize",fileSize);
									updateIntent.putExtra("strURL", strURL);
									activity.startService(updateIntent);
								}
							})
					.setNegativeButton("稍后升级",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.cancel();
								}
							}).show();
		} else {
			// Reached both when no newer build exists and when the check had no network or failed.
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("当前已是最新版本").setPositiveButton("确定", null).show();
		}
		// Always true, so the result does not say whether an update was found.
		return true;
	}

	// 添加联系人----------------------------
	public void insertContact(Context context, String userName, String emailAddress) {
		// Each setType call replaces the previous type, so the intent goes out with the last one;
		// name and email are filled while the phone fields are left empty.
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, userName);
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, emailAddress);
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, "");
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.PHONE_ISPRIMARY,
				"");
		intent.putExtra(
				android.provider.ContactsContract.Intents.Insert.EMAIL_ISPRIMARY,
				"");
		context.startActivity(intent);
	}
	// 存储来源更改----------------------------
	public Boolean turnStoreType(Context activity, UserDao userDao, final IProgressListener pProgressListener) throws IOException {
		Boolean turnSuccess = false;
		// This flips storage between ROM and SD and moves the user's folder. A failed copy throws
		// before the old folder is deleted; true means that deletion finished, and the store type
		// is already switched before the copy runs.
		if (Global.user.getStoreType() == StoreType.ROM) {// rom至sd
			Global.user.setStoreType(StoreType.SD);
			FileUtil.setRootPath();
			SohukanUtil.savePathChangeBroadcast(activity);
			// Source and destination are each store type's root plus the user id, so the folder
			// keeps its name on both sides; copy progress is reported to the listener.
			FileUtil.copyFolder(StoreType.ROM.getRootPath() + Global.user.getUserId(), StoreType.SD.getRootPath()
					+ Global.user.getUserId(), pProgressListener,1);
			try {
				// If deletion fails, both copies remain and false is returned while the store type
				// stays switched.
				FileUtil.del(StoreType.ROM.getRootPath() + Global.user.getUserId());
				turnSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				turnSuccess = false;
			}
		} else {// sd至rom
			Global.user.setStoreType(StoreType.ROM);
			FileUtil.setRootPath();
			// Same steps in the other direction, with the SD folder as the source.
			FileUtil.copyFolder(StoreType.SD.getRootPath() + Global.user.getUserId(), StoreType.ROM.getRootPath()
					+ Global.user.getUserId(), pProgressListener,1);
			try {
				FileUtil.del(StoreType.SD.getRootPath() + Global.user.getUserId());
				turnSuccess = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				turnSuccess = false;
			}
		}
		return turnSuccess;
	}
	
	// 清除缓存----------------------------
	public Boolean TrunkCache(Context activity, ResourceDao resourceDao, UserDao userDao, BookmarkDao articleDao, NovelDao bookDao, NovelChapterDao chapterDao) {
		Boolean trunkSuccess = false;
		try {
			// Steps run in order and stop at the first exception: the start call, per-user table
			// truncation, sync marker reset, the finishing broadcast, then deleting the user's
			// folder under the current store. A failure returns false with earlier steps already
			// applied.
			SohukanUtil.startTrunkCache(activity);
			articleDao.truncateBookmark(Global.user.getUserId());
			resourceDao.truncateResource(Global.user.getUserId());
			chapterDao.truncateNovelChapter(Global.user.getUserId());
			bookDao.truncateNovel(Global.user.getUserId());
			// Sync markers are reset along with the cleared tables, to -1 for bookmarks and 0 for
			// novels.
			Global.user.setLastSyncRecord(-1);
			Global.user.setLastSyncRecordNovel(0);
			SohukanUtil.trunkCacheBroadcast(activity);
			FileUtil.del(FileUtil.getStorePath(Global.user.getStoreType()) + Global.user.getUserId());
			trunkSuccess = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			trunkSuccess = false;
		}
		return trunkSuccess;
	}
	
	// 重新引导----------------------------
	public Boolean GoToGuide(Context activity, UserDao userDao, Intent pMainActivity) {
		Boolean gotoSuccess = false;
		try {
			// Guide flags are reset in the database and then on the in-memory user, so both agree
			// before the given screen starts.
			userDao.resetGuide(Global.user.getUserId());
			Global.user.setReadGuide(GuideFlag.UNUSED);
			Global.user.setReadListGuide(GuideFlag.UNUSED);
			Global.user.setCategoryGuide(GuideFlag.UNUSED);
			Global.user.setIndexGuide(GuideFlag.UNUSED);
			activity.startActivity(pMainActivity);
			gotoSuccess = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			gotoSuccess = true;
		}
		return gotoSuccess;

	}
}
