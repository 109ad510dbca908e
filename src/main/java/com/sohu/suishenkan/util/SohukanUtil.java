/*
 * Static helpers shared across the app's screens: broadcasts that other components match by action
 * string, icon and keyboard helpers, saving and restoring Global across process death, network and
 * storage checks, and comma-joined id strings in which articles have positive ids and novels
 * negative. It also covers local file checks, image loading, rewriting HTML img src values, and a
 * field-for-field mapping between NovelInfo and Bookmark. Most methods read or write the static
 * Global state, so their results depend on what login and network code stored there.
 * getSaveInstanceGlobal recomputes FileUtil.ROOT_PATH because it may replace Global.user.
 */
package com.sohu.suishenkan.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.RomAndSDState;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.model.ApkSetting;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.wuhan.MD5Builder;
import com.sohu.suishenkan.xml.model.Version;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用的通用静态工具：网络状态、广播、图标、输入法、实例状态保存、id串、本地文件检查、图片、分享等。
 */
public class SohukanUtil {
	private static final String TAG = "SohukanUtil";

	/**
	 * Group 1 is the "<img ... src=" prefix, group 2 the opening quote, and group 3 the value up
	 * to the same quote (backreference \2). For example, <IMG alt="x" src='k1'> gives group 3 =
	 * k1. Requiring whitespace before src keeps attributes such as data-src from matching.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("(<img[^>]*?\\ssrc\\s*=\\s*)([\"'])([^\"']*)\\2",
			Pattern.CASE_INSENSITIVE);

	/* ---------------- 广播 ---------------- */

	private static void broadcast(Context context, String action) {
		// The intent carries only an action, no extras; receivers filter on the exact action
		// string.
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 观察者：文章有修改时通知其他页面刷新（ARTICLE_EDIT_DONE），没有修改时不发
	 */
	public static void dataChangeBroadcast(Context context, Boolean dataChange) {
		// Boolean.TRUE.equals makes a null flag count as "no change", so nothing is sent.
		if (Boolean.TRUE.equals(dataChange)) {
			broadcast(context, "ARTICLE_EDIT_DONE");
		}
	}

	/**
	 * 文章已修改，通知其他页面刷新
	 */
	public static void dataChangeBroadcast(Context context) {
		dataChangeBroadcast(context, true);
	}

	/**
	 * 阅读页翻过的篇数通知列表页（READLISTBROADCAST，extra nownum），列表页据此加载更多
	 */
	public static void readListBroadcast(Context context, boolean send, int nowNum) {
		if (send) {
			Intent intent = new Intent("READLISTBROADCAST");
			intent.putExtra("nownum", nowNum);
			context.sendBroadcast(intent);
		}
	}

	/** 夜间模式切换 */
	public static void nightModeBroadcast(Context context) {
		broadcast(context, "NIGHT_MODE");
	}

	/** 从设置菜单切换了夜间模式，阅读页重绘 */
	public static void nigthModeFormMenu(Context context) {
		broadcast(context, "NIGHT_MODE_FROMMENU");
	}

	/** 用户注销，后台服务清空下载任务 */
	public static void logoutBroadcast(Context context) {
		broadcast(context, "USER_LOGOUT");
	}

	/** 推送开关改变 */
	public static void pushBroadcast(Context context) {
		broadcast(context, "PUSH_CHANGE");
	}

	/** 图片下载设置改变 */
	public static void pictureDownChangeBroadcast(Context context) {
		broadcast(context, "PICTURE_ARTICLES_DOWN_CHANGE");
	}

	/** 阅读列表下载设置改变 */
	public static void readlistDownChangeBroadcast(Context context) {
		broadcast(context, "READLIST_ARTICLES_DOWN_CHANGE");
	}

	/** 收藏夹下载设置改变 */
	public static void categoryDownChangeBroadcast(Context context) {
		broadcast(context, "CATEGORY_ARTICLE_DOWN_CHANGE");
	}

	/** 存储位置改变 */
	public static void savePathChangeBroadcast(Context context) {
		broadcast(context, "SAVE_PATH_CHANGE");
	}

	/** 缓存已清除，各页面刷新 */
	public static void trunkCacheBroadcast(Context context) {
		broadcast(context, "TRUNK_CACHE");
	}

	/** 开始清除缓存，后台服务清空下载任务 */
	public static void startTrunkCache(Context context) {
		broadcast(context, "TRUNK_START");
	}

	/** 删除了收藏夹（保留文章），列表页刷新 */
	public static void startDeleteCategoryNoArticle(Context context) {
		broadcast(context, "ACTION_DELETE_CATEGORY_NO_ARTICLE");
	}

	/* ---------------- 界面 ---------------- */

	/**
	 * 设置图标字符，并用当前模式下的图标颜色
	 */
	public static TextView setIcon(int viewId, String glyph, Activity activity) {
		return setIcon(viewId, glyph, activity, null);
	}

	/**
	 * 同上，在parent中查找控件
	 */
	public static TextView setIcon(int viewId, String glyph, Activity activity, View parent) {
		TextView icon = setIconNoStyle(viewId, glyph, activity, parent);
		// While Global.apkSetting is null, the resource id is used as is. Otherwise the id is
		// passed through GetColor.getColorIdAllMode first.
		int color = Global.apkSetting == null ? R.color.header_title_focused : GetColor
				.getColorIdAllMode(R.color.header_title_focused);
		icon.setTextColor(activity.getResources().getColor(color));
		return icon;
	}

	/**
	 * 只设置图标字符
	 */
	public static TextView setIconNoStyle(int viewId, String glyph, Activity activity) {
		return setIconNoStyle(viewId, glyph, activity, null);
	}

	/**
	 * 同上，在parent中查找控件
	 */
	public static TextView setIconNoStyle(int viewId, String glyph, Activity activity, View parent) {
		// The view must exist and be a TextView; otherwise the cast or setText throws.
		TextView icon = (TextView) (parent == null ? activity.findViewById(viewId) : parent.findViewById(viewId));
		icon.setText(glyph);
		return icon;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hiddenSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 为view弹出软键盘
	 */
	public static void displayKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏键盘（当前有焦点的控件所在窗口）
	 */
	public static void downkeyboard(Context context, String serviceName) {
		// serviceName must name the input method service, or the cast to InputMethodManager fails.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(serviceName);
		// With a non-Activity context or no focused view there is no window token, so nothing
		// happens.
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示view后慢慢淡出，结束时隐藏
	 */
	public static void ViewAlphaAnimation(final View view) {
		view.setVisibility(View.VISIBLE);
		// The view fades from fully opaque to fully transparent over 3000 ms.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Without setting INVISIBLE here, the view would show again at full opacity once
				// the animation ends.
				view.setVisibility(View.INVISIBLE);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * 有文件数时用横向进度条，否则用转圈
	 */
	public static int getPrograssBarStyle(Integer fileNum) {
		// Null or a non-positive count gives a spinner; for example, 25 files gives a horizontal
		// bar.
		return (fileNum == null || fileNum <= 0) ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL;
	}

	/**
	 * 把创建时间（秒）显示成“刚刚”“5分钟前”“3小时前”“2天前”，更早的显示日期
	 */
	public static String getTimeDisplay(String createTime) {
		if (StringUtils.isBlank(createTime)) {
			return "";
		}
		long created;
		try {
			// The input is in seconds and is multiplied to milliseconds. A non-numeric string is
			// returned unchanged.
			created = Long.parseLong(createTime.trim()) * 1000;
		} catch (NumberFormatException e) {
			return createTime;
		}
		// Examples: 90 s ago gives "1分钟前", 7200 s gives "2小时前", 40 days gives the date. A future
		// time gives negative seconds and so "刚刚".
		long seconds = (currentTime() - created) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 86400L) {
			return seconds / 86400 + "天前";
		}
		// The date is formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(created));
	}

	/**
	 * 用系统分享发送文章标题和公开短链接
	 */
	public static void shareBookMark(Bookmark bookmark, Context context, String publicUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bookmark.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, bookmark.getTitle() + " " + publicUrl);
		// The chooser asks the user which app to share with each time.
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/* ---------------- 实例状态 ---------------- */

	/**
	 * 保存Global中的状态，进程被回收后由getSaveInstanceGlobal恢复
	 */
	public static void saveInstanceGlobal(Bundle outState) {
		// Everything is nested under the key "global", so it cannot collide with the caller's own
		// keys.
		Bundle global = new Bundle();
		if (Global.user != null) {
			global.putBundle("user", fieldsToBundle(Global.user));
		}
		if (Global.apkSetting != null) {
			global.putBundle("apkSetting", fieldsToBundle(Global.apkSetting));
		}
		// The NetworkState enum is Serializable, so it is stored directly.
		global.putSerializable("networkState", Global.networkState);
		global.putInt("screenWidth", Global.screenWidth);
		global.putInt("screenHeight", Global.screenHeight);
		global.putString("mac", Global.mac);
		global.putString("imei", Global.imei);
		global.putString("imsi", Global.imsi);
		global.putString("gid", Global.gid);
		global.putBoolean("tokenUnExpired", Global.tokenUnExpired);
		global.putBoolean("offLineDo", Global.offLineDo);
		global.putBoolean("dataChange", Global.dataChange);
		global.putString("verifyCredentials", Global.verifyCredentials);
		outState.putBundle("global", global);
	}

	/**
	 * 进程被回收（Global.user已丢失）时从saveInstanceGlobal保存的内容恢复Global
	 */
	public static void getSaveInstanceGlobal(Bundle savedInstanceState) {
		Bundle global = savedInstanceState.getBundle("global");
		// Nothing is restored if nothing was saved, or if Global.user is still set, which means
		// the process survived and the live state wins.
		if (global == null || Global.user != null) {
			return;
		}
		Global.user = bundleToFields(global.getBundle("user"), User.class);
		Global.apkSetting = bundleToFields(global.getBundle("apkSetting"), ApkSetting.class);
		NetworkState networkState = (NetworkState) global.getSerializable("networkState");
		// A missing network state is restored as NONE rather than null.
		Global.networkState = networkState == null ? NetworkState.NONE : networkState;
		Global.screenWidth = global.getInt("screenWidth");
		Global.screenHeight = global.getInt("screenHeight");
		Global.mac = global.getString("mac");
		Global.imei = global.getString("imei");
		Global.imsi = global.getString("imsi");
		Global.gid = global.getString("gid");
		// tokenUnExpired defaults to true when the key is absent; the other getters default to
		// false, 0 or null.
		Global.tokenUnExpired = global.getBoolean("tokenUnExpired", true);
		Global.offLineDo = global.getBoolean("offLineDo");
		Global.dataChange = global.getBoolean("dataChange");
		Global.verifyCredentials = global.getString("verifyCredentials");
		// This must come after Global.user is restored, because ROOT_PATH depends on the user's
		// store type.
		FileUtil.setRootPath();
	}

	/**
	 * Each non-static field declared on the object's own class (not its superclasses) is stored
	 * under its field name, if its value is Serializable. Null and non-Serializable values are
	 * left out, so bundleToFields leaves those fields at their constructor defaults.
	 */
	private static Bundle fieldsToBundle(Object o) {
		Bundle bundle = new Bundle();
		try {
			for (Field f : o.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				// setAccessible is needed because model fields are usually private.
				f.setAccessible(true);
				Object value = f.get(o);
				if (value instanceof Serializable) {
					bundle.putSerializable(f.getName(), (Serializable) value);
				}
			}
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
		}
		return bundle;
	}

	private static <T> T bundleToFields(Bundle bundle, Class<T> type) {
		if (bundle == null) {
			return null;
		}
		try {
			// The type needs an accessible no-argument constructor. Any reflection failure below
			// makes the whole restore return null.
			T o = type.getDeclaredConstructor().newInstance();
			for (Field f : type.getDeclaredFields()) {
				// Only keys that were saved are set, so omitted fields keep the values the
				// constructor gave them.
				if (!Modifier.isStatic(f.getModifiers()) && bundle.containsKey(f.getName())) {
					f.setAccessible(true);
					f.set(o, bundle.getSerializable(f.getName()));
				}
			}
			return o;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	public static void saveInstanceOtherInt(Bundle outState, String key, Integer value) {
		// A null value stores nothing, and getSaveInstanceOtherInt then returns 0 for that key.
		if (value != null) {
			outState.putInt(key, value);
		}
	}

	/**
	 * 取出保存的整数，没有时为0
	 */
	public static int getSaveInstanceOtherInt(Bundle savedInstanceState, String key) {
		// Bundle.getInt returns 0 when the key is missing.
		return savedInstanceState.getInt(key);
	}

	public static void saveInstanceOtherString(Bundle outState, String key, String value) {
		outState.putString(key, value);
	}

	public static String getSaveInstanceOtherString(Bundle savedInstanceState, String key) {
		// Returns null when the key is missing.
		return savedInstanceState.getString(key);
	}

	/* ---------------- 环境 ---------------- */

	/**
	 * 当前时间（毫秒）
	 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 由设备标识（imei、mac、imsi）生成的设备id；都取不到时为null
	 */
	public static String getGid() {
		// null is returned only when all three identifiers are missing.
		if (Global.imei == null && Global.mac == null && Global.imsi == null) {
			return null;
		}
		// A null identifier is concatenated as the text "null". For example, imei 123 with the
		// other two missing hashes "123|null|null", so the id stays stable for that device.
		return MD5Builder.getMD5(Global.imei + "|" + Global.mac + "|" + Global.imsi);
	}

	/**
	 * 当前网络：WIFI、GPRS（其他移动网络）或NONE
	 */
	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network is treated like a disconnected network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkState.NONE;
		}
		// Any connected network that is not WiFi, including mobile or other types, is reported as
		// GPRS.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.GPRS;
	}

	/**
	 * 本应用的包信息（versionCode、versionName）
	 */
	public static PackageInfo getCurrentVersion(Context context) {
		try {
			// Flags 0 requests only basic package info, which includes versionCode and
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * SD卡不可用时返回SDOUT，否则null。needCheckStore为true时只在数据存在SD卡上时才检查。
	 */
	public static RomAndSDState sdcardCheck(Boolean needCheckStore) {
		// When needCheckStore is true and the user's data is not on SD, the mount check is
		// skipped. When it is false or null, the check always runs.
		if (Boolean.TRUE.equals(needCheckStore)
				&& (Global.user == null || Global.user.getStoreType() != StoreType.SD)) {
			return null;
		}
		// Only MEDIA_MOUNTED counts as available; read-only, shared or removed media all give
		// SDOUT.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return RomAndSDState.SDOUT;
		}
		return null;
	}

	/**
	 * 按下载设置和当前网络判断是否下载文章
	 */
	public static Boolean downloadFlag(DownloadNet downloadNet) {
		if (downloadNet == DownloadNet.ALL) {
			return true;
		}
		// ONLYWIFY downloads only while Global.networkState is WIFI. Any other setting, including
		// null, gives false.
		return downloadNet == DownloadNet.ONLYWIFY && Global.networkState == NetworkState.WIFI;
	}

	/**
	 * 按图片设置和当前网络判断是否下载图片
	 */
	public static Boolean imageFlag(ImageFlag imageFlag) {
		if (imageFlag == ImageFlag.ALL) {
			return true;
		}
		// Same rule as downloadFlag: ALL always, ONLY_WIFI on WiFi only, otherwise false.
		return imageFlag == ImageFlag.ONLY_WIFI && Global.networkState == NetworkState.WIFI;
	}

	/* ---------------- 字符串、id ---------------- */

	/**
	 * ContentValues的文本，用于日志
	 */
	public static String getContentValues(ContentValues values) {
		return values == null ? "null" : values.toString();
	}

	/**
	 * 网址的主机名；解析不出时返回原串，null返回空串
	 */
	public static String getHost(String url) {
		if (url == null) {
			return "";
		}
		// Uri.getHost is null for text without a scheme, such as abc/def, and then the original
		// untrimmed url is returned.
		String host = Uri.parse(url.trim()).getHost();
		return host == null ? url : host;
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	private static String join(List<?> list) {
		// An empty list joins to an empty string.
		return StringUtils.join(list, ",");
	}

	/**
	 * id列表用“,”连接，如 "12,-7,15"（文章id为正，小说为负）
	 */
	public static String setBookmarkIdString(List<Integer> bookmarkIds) {
		return join(bookmarkIds);
	}

	private static List<Integer> splitIds(String idString, boolean positive) {
		List<Integer> ids = new ArrayList<Integer>();
		if (idString != null) {
			// Blank pieces are skipped, so "12,,15," gives [12, 15]. A non-numeric piece makes
			// Integer.parseInt throw NumberFormatException to the caller.
			for (String s : idString.split(",")) {
				if (StringUtils.isNotBlank(s)) {
					int id = Integer.parseInt(s.trim());
					// For example, "12,-7,15" gives [12, 15] for positive and [-7] otherwise. Zero
					// fails id > 0, so it lands in the novel list.
					if ((id > 0) == positive) {
						ids.add(id);
					}
				}
			}
		}
		return ids;
	}

	/**
	 * setBookmarkIdString结果中的文章id（正数）
	 */
	public static List<Integer> getBookmarkIds(String idString) {
		return splitIds(idString, true);
	}

	/**
	 * setBookmarkIdString结果中的小说id（负数，即bookmarkLink）
	 */
	public static List<Integer> getNovelIds(String idString) {
		return splitIds(idString, false);
	}

	/**
	 * 小说的bookmarkLink（负数）转成服务器的fiction id（正数），用“,”连接
	 */
	public static String changeBookmarkLinkToIds(List<Integer> bookmarkLinks) {
		List<Integer> fictionIds = new ArrayList<Integer>();
		for (Integer link : bookmarkLinks) {
			// Each link is negated, e.g. [-7, -9] becomes "7,9".
			fictionIds.add(-link);
		}
		return join(fictionIds);
	}

	/**
	 * 小说md5列表用“,”连接
	 */
	public static String setNovelMd5sString(List<String> novelMd5s) {
		return join(novelMd5s);
	}

	/**
	 * 多个id间以“,”为间隔
	 */
	public static String listToString(List<Integer> ids) {
		return join(ids);
	}

	/**
	 * 升级对话框的说明：版本、大小和更新内容
	 */
	public static String getThisVersionInfo(Version version) {
		StringBuilder sb = new StringBuilder();
		sb.append("最新版本：").append(version.getVersion()).append("\n");
		sb.append(version.getSizeMBStr()).append("\n");
		// The change log section appears only when the log is not blank.
		if (StringUtils.isNotBlank(version.getChangeLog())) {
			sb.append("更新内容：\n").append(version.getChangeLog());
		}
		return sb.toString();
	}

	/**
	 * passport登录（gettoken）的XML请求体：userid、password和设备gid。gid未生成时返回空串。
	 */
	public static String getTokenXmlAndInfo(String userId, String password) {
		// Without a gid the request cannot be built, so callers get an empty string instead of
		// XML.
		if (StringUtils.isBlank(Global.gid)) {
			return "";
		}
		// htmlEncode escapes <, >, & and quotes, so user input cannot break the XML structure. The
		// GBK declaration only labels the text; the actual bytes depend on how the caller encodes
		// this string.
		return "<?xml version=\"1.0\" encoding=\"GBK\"?><info><userid>" + TextUtils.htmlEncode(userId)
				+ "</userid><password>" + TextUtils.htmlEncode(password) + "</password><gid>"
				+ TextUtils.htmlEncode(Global.gid) + "</gid></info>";
	}

	/**
	 * 从微博接口返回的JSON中取key的值（如uid、screen_name）
	 */
	public static String getUid(String json, String key) throws JSONException {
		// getString throws JSONException if the key is missing or the text is not a JSON object.
		return new JSONObject(json).getString(key);
	}

	/* ---------------- 本地文件、图片 ---------------- */

	/**
	 * 文章正文 ROOT_PATH/userId/bookmarkId.html 是否已下载
	 */
	public static Boolean isBookmarkExist(String userId, Integer bookmarkId) {
		// ROOT_PATH already ends with "/", so the path is ROOT_PATH + userId + "/" + file.
		return new File(FileUtil.ROOT_PATH + userId + "/" + bookmarkId + ".html").exists();
	}

	/**
	 * 图片 ROOT_PATH/userId/key.png 是否已下载
	 */
	public static Boolean isResourceExist(String userId, String key) {
		return new File(FileUtil.ROOT_PATH + userId + "/" + key + ".png").exists();
	}

	/**
	 * 小说章节 ROOT_PATH/userId/novelMd5/chapterMd5.txt 是否已下载
	 */
	public static Boolean isNovelExist(String userId, String novelMd5, String chapterMd5) {
		// Without both md5s there is no file name to check, so the chapter counts as not
		// downloaded.
		if (novelMd5 == null || chapterMd5 == null) {
			return false;
		}
		return new File(FileUtil.ROOT_PATH + userId + "/" + novelMd5 + "/" + chapterMd5 + ".txt").exists();
	}

	/**
	 * 列表缩略图：读取ROOT_PATH下的图片（原图宽width、高h），缩放到给定高度；文件不存在时为null
	 */
	public static Bitmap getThumbImg(String relPath, int height, int width, int h) {
		String path = FileUtil.ROOT_PATH + relPath;
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Integer division picks the sample factor, e.g. h 600 and height 100 give 6, which the
		// decoder lowers to a power of two (4), giving 150 px. If h is smaller than height, max
		// keeps the factor at 1.
		options.inSampleSize = Math.max(1, h / height);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A bitmap that already has the target height is returned without making a second copy.
		if (bitmap == null || bitmap.getHeight() == height) {
			return bitmap;
		}
		// The width is scaled by the same ratio, e.g. 200×150 to height 100 gives 200*100/150 =
		// 133. max keeps it at least 1 px.
		int scaledWidth = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, height, true);
		// createScaledBitmap can return the same object, so the source is recycled only when a new
		// bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 读取本地图片；文件不存在时为null
	 */
	public static Bitmap getLoacalBitmap(String absPath) {
		return BitmapFactory.decodeFile(absPath);
	}

	/**
	 * 按目标尺寸采样读取图片，避免大图占满内存
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds, only outWidth and outHeight are filled in and no pixel memory
		// is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			// The factor doubles while both halved sides stay at or above the request. For
			// 4000×3000 with 500×500: 1→2→4, then 1500/4 = 375 < 500 stops, so the decode gives
			// 1000×750.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 正文中所有图片的本地路径（去掉file://），按出现顺序
	 */
	public static List<String> getImgSrc(StringBuilder html) {
		List<String> srcs = new ArrayList<String>();
		Matcher m = IMG_SRC.matcher(html);
		while (m.find()) {
			String src = m.group(3);
			srcs.add(src.startsWith("file://") ? src.substring("file://".length()) : src);
		}
		return srcs;
	}

	/**
	 * 把正文中 src="KEY" 的图片key换成本地文件 file://prefix+KEY+ext（就地修改sb）；已是路径或网址的不动
	 */
	public static void replaceImageKey(StringBuilder sb, String prefix, String ext) {
		Matcher m = IMG_SRC.matcher(sb);
		// Matcher.appendReplacement and appendTail take a StringBuffer here, so the result is
		// built in one and copied back.
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String src = m.group(3);
			// Empty values and values that already hold a path or URL are skipped. The next
			// appendReplacement or appendTail copies them unchanged.
			if (src.length() == 0 || src.contains("/") || src.contains(":")) {
				continue;
			}
			m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + m.group(2) + "file://" + prefix + src
					+ ext + m.group(2)));
		}
		m.appendTail(out);
		// sb is rewritten in place, so the caller's builder holds the result.
		sb.setLength(0);
		sb.append(out);
	}

	/**
	 * 把图片复制到手机的公共图片目录并通知媒体扫描，返回副本的路径；失败时为null
	 */
	public static String saveMediaEntry(Context context, String path) {
		File copy = null;
		// try-with-resources closes the input; write closes the output it opens.
		try (InputStream input = new FileInputStream(path)) {
			// The copy keeps the source file's name in the public Pictures directory; an existing
			// file with that name is overwritten.
			copy = FileUtil.write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					.getAbsolutePath(), new File(path).getName(), input);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		if (copy == null) {
			return null;
		}
		// The media scan lets gallery apps find the new file; no MIME type or callback is passed.
		MediaScannerConnection.scanFile(context, new String[] { copy.getAbsolutePath() }, null, null);
		return copy.getAbsolutePath();
	}

	/* ---------------- 小说与书签转换 ---------------- */

	/**
	 * 小说转成书签（与NovelDao.cursorNovelToBookmark相同的字段对应）：title←novelName、
	 * url←novelAuthor、readTime←novelMd5、readProgress←fictionId、description←nowChapterMd5、
	 * isReady←nowChapterId、version←nowDownloadChapterAll、textVersion←allChapter、
	 * bookmarkId←bookmarkLink（负数）；nickname放在thumb，更新时作为标题
	 */
	public static Bookmark novelChangeToBookmark(NovelInfo novel) {
		Bookmark bookmark = new Bookmark();
		bookmark.setId(novel.getId());
		bookmark.setUserId(novel.getUserId());
		bookmark.setTitle(novel.getNovelName());
		bookmark.setUrl(novel.getNovelAuthor());
		bookmark.setReadTime(novel.getNovelMd5());
		bookmark.setCreateTime(novel.getCreateTime());
		bookmark.setFolderName(novel.getFolderName());
		bookmark.setReadProgress(novel.getFictionId());
		bookmark.setDescription(novel.getNowChapterMd5());
		bookmark.setIsReady(novel.getNowChapterId());
		bookmark.setVersion(novel.getNowDownloadChapterAll());
		bookmark.setTextVersion(novel.getAllChapter());
		bookmark.setIsDownload(novel.getIsDownload());
		// bookmarkLink is negative, so novel bookmarks keep negative ids and the sign-based
		// splitting in getNovelIds can tell them apart from articles.
		bookmark.setBookmarkId(novel.getBookmarkLink());
		bookmark.setX(novel.getX());
		bookmark.setY(novel.getY());
		bookmark.setThumb(novel.getNickname());
		return bookmark;
	}

	/**
	 * 下载完的小说第一次加入书签：同novelChangeToBookmark，还没有阅读位置时从第一章开始
	 */
	public static Bookmark novelInsertToBookmark(NovelInfo novel) {
		Bookmark bookmark = novelChangeToBookmark(novel);
		// A null or non-positive current chapter means no reading position yet. The first chapter
		// id is used, or 1 if that is also missing, together with the first chapter's md5.
		if (novel.getNowChapterId() == null || novel.getNowChapterId() <= 0) {
			Integer first = novel.getFirstChapterId();
			bookmark.setIsReady(first == null || first <= 0 ? 1 : first);
			bookmark.setDescription(novel.getFirstChapterMd5());
		}
		return bookmark;
	}

	/**
	 * novelChangeToBookmark的逆转换
	 */
	public static NovelInfo bookmarkChangeToNovel(Bookmark bookmark) {
		// The mapping must stay field-for-field the reverse of novelChangeToBookmark, or a novel
		// passed through a Bookmark and back loses data.
		NovelInfo novel = new NovelInfo();
		novel.setId(bookmark.getId());
		novel.setUserId(bookmark.getUserId());
		novel.setNovelName(bookmark.getTitle());
		novel.setNovelAuthor(bookmark.getUrl());
		novel.setNovelMd5(bookmark.getReadTime());
		novel.setCreateTime(bookmark.getCreateTime());
		novel.setFolderName(bookmark.getFolderName());
		novel.setFictionId(bookmark.getReadProgress());
		novel.setNowChapterMd5(bookmark.getDescription());
		novel.setNowChapterId(bookmark.getIsReady());
		novel.setNowDownloadChapterAll(bookmark.getVersion());
		novel.setAllChapter(bookmark.getTextVersion());
		novel.setIsDownload(bookmark.getIsDownload());
		novel.setBookmarkLink(bookmark.getBookmarkId());
		novel.setX(bookmark.getX());
		novel.setY(bookmark.getY());
		novel.setNickname(bookmark.getThumb());
		return novel;
	}

	/**
	 * 按bookmarkId去重，保留第一次出现的位置和最后一次出现的内容
	 */
	public static List<Bookmark> removeSame(List<Bookmark> list) {
		// Putting an existing key into a LinkedHashMap keeps its original position but replaces
		// the value. For example, [A(id 1), B(id 2), C(id 1)] gives [C, B]. Null ids merge into
		// one entry.
		Map<Integer, Bookmark> map = new LinkedHashMap<Integer, Bookmark>();
		for (Bookmark bookmark : list) {
			map.put(bookmark.getBookmarkId(), bookmark);
		}
		return new ArrayList<Bookmark>(map.values());
	}
}
