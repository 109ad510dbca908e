/*
 * Base activity that every screen extends to share one set of DAOs, download pools and a
 * background handler, held in static fields that the bound BackgroundService fills once. onCreate
 * registers one receiver for app-wide custom actions, connectivity and media events, and binds the
 * service only if any shared reference is still null. On resume it applies screen brightness and
 * checks the clipboard: a background task sends an HTTP request to any new http URL, and if the
 * request succeeds it offers a bottom dialog to save the URL as an article. On pause the user and
 * settings are written back asynchronously. Subclasses plug in through empty hooks such as
 * activityHandleMessage, selfOnServiceConnected, settingSave and exitSohukan.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.background.SharedComponent;
import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.MessageLocation;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.RomAndSDState;
import com.sohu.suishenkan.constants.SettingDialogType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.SettingDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.download.DownloadTaskPool;
import com.sohu.suishenkan.download.WaitForReadyTaskPool;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.CustomDialog;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.ScreenLightSet;
import com.sohu.suishenkan.util.SohukanUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class AbstractAC1 extends Activity {
	private final static String TAG = "AbstractAC1";
	/**
	 * Held as a field so anonymous callbacks and dialog builders can reach the activity; the error
	 * callbacks cast it back to Activity.
	 */
	protected Context context = this;
	protected SharedPreferences preference;
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity;
	 * every message is passed to activityHandleMessage, which subclasses override.
	 */
	protected final Handler acHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activityHandleMessage(msg);
		}
	};

	/**
	 * Static, so all activity instances share the same DAOs; they are set once in initDBDao and
	 * cleared together by free when EXIT is received.
	 */
	public static UserDao userDao = null;
	public static BookmarkDao bookmarkDao = null;
	public static CategoryDao categoryDao = null;
	public static ResourceDao resourceDao = null;
	public static OperationDao operationDao = null;
	public static NovelDao novelDao = null;
	public static NovelChapterDao novelChapterDao = null;
	public static SettingDao settingDao = null;

	/**
	 * Same lifecycle as the DAOs: filled from the service in initPool and cleared in free.
	 */
	public static DownloadTaskPool downloadTaskPool = null;
	public static WaitForReadyTaskPool waitTaskPool = null;

	/**
	 * Comes from the service and is shared by every activity, like the DAOs.
	 */
	protected static Handler bgHandler = null;
	protected SharedComponent sharedComponent = null;
	/**
	 * True only when bindService succeeded, so onDestroy unbinds only then; an activity that found
	 * every static already set never binds and never unbinds.
	 */
	private boolean serviceBound = false;
	protected ServiceConnection sc = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			Log.i("AbstractAC1", "和service的连接断掉了");
			// Clears only this instance's reference; the static DAOs and pools keep the objects
			// they already got.
			sharedComponent = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only when the service returns a SharedComponent binder in the same
			// process.
			sharedComponent = (SharedComponent) service;
			// DAOs and pools are filled before the hook runs, so a subclass's
			// selfOnServiceConnected can use them at once.
			initDBDao();
			initPool();
			Log.i("AbstractAC1", "do abstractAc1 sc");
			selfOnServiceConnected();
		}
	};

	/**
	 * Empty hook, called after the shared references are set on each service connection.
	 */
	protected void selfOnServiceConnected() {

	}

	/**
	 * Fills only the references that are still null, so the first activity to connect sets each
	 * one and later connections leave them unchanged.
	 */
	private void initDBDao() {
		if (sharedComponent != null) {
			if (null == userDao) {
				userDao = sharedComponent.getUserDao();
			}
			if (null == bookmarkDao) {
				bookmarkDao = sharedComponent.getBookmarkDao();
			}
			if (null == categoryDao) {
				categoryDao = sharedComponent.getCategoryDao();
			}
			if (null == resourceDao) {
				resourceDao = sharedComponent.getResourceDao();
			}
			if (null == settingDao) {
				settingDao = sharedComponent.getSettingDao();
			}

			if (null == operationDao) {
				operationDao = sharedComponent.getOperationDao();
			}
			if (null == novelDao) {
				novelDao = sharedComponent.getNovelDao();

			}
			if (null == novelChapterDao) {
				novelChapterDao = sharedComponent.getNovelChapterDao();
			}
		}
	}

	/**
	 * Relies on sharedComponent having just been set by onServiceConnected; each pool and the
	 * handler are taken only if still null.
	 */
	private void initPool() {
		if (downloadTaskPool == null) {
			downloadTaskPool = sharedComponent.getDownloadTaskPool();
		}
		if (waitTaskPool == null) {
			waitTaskPool = sharedComponent.getWaitTaskPool();
		}

		if (null == bgHandler) {
			bgHandler = sharedComponent.getBGHandler();
		}
	}

	/**
	 * Activity-specific handling runs first, then the shared media checks, for every intent
	 * matched by either filter.
	 */
	protected final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			activityOnReceive(context, intent);
			activityOnBaseReceive(context, intent);
		}
	};

	/**
	 * For the four media-removal actions, checkSDState may show a toast and exit the app;
	 * MEDIA_MOUNTED is registered in onCreate but gets no handling here.
	 */
	protected void activityOnBaseReceive(final Context context,
			final Intent intent) {
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
			checkSDState(true);
		}
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_CHECKING)) {
			checkSDState(true);
		}
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
			checkSDState(true);
		}
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)) {
			checkSDState(true);
		}
	}

	/**
	 * The switch has no cases, so the base class ignores every message; subclasses override this
	 * to act on acHandler messages.
	 */
	protected void activityHandleMessage(Message msg) {
		switch (msg.what) {

		}
	}

	protected void activityOnReceive(final Context context, final Intent intent) {
		// Each activity that gets EXIT finishes itself and then clears the shared static
		// references.
		if (intent.getAction().equalsIgnoreCase("EXIT")) {
			exitApp();
			free();
		}
		// Shows the mobile-data prompt at most once per user: it is skipped on the start,
		// walkthrough, entrance and login screens, with no user, or once the flag is USED.
		if (intent.getAction().equalsIgnoreCase("SYNC_START")) {
			@SuppressWarnings("rawtypes")
			Class className = this.getClass();
			if (className == Start.class || className == WalkThrough.class
					|| className == Entrance.class || 
					className == Login.class || className == OtherLogin.class
					|| className == Register.class) {
				return;
			}
			if (null == Global.user) {
				return;
			}
			if (GuideFlag.USED == Global.user.getFlowPrompt()) {
				return;
			}
			// Example: on GPRS with only the image flag set to ALL, the dialog is shown; on any
			// other network state nothing happens, even if all three settings are ALL.
			if (NetworkState.GPRS == Global.networkState
					&& (DownloadNet.ALL == Global.user.getReadlistload()
							|| DownloadNet.ALL == Global.user.getCategoryload() || ImageFlag.ALL == Global.user
							.getImageFlag())) {
				Log.i("AbstractAC1", "!!!请弹出提示框");
				onCreateDialog(SettingDialogType.FLOWPROMPT).show();
				Log.i("AbstractAC1", "!!!请检查");
				// The flag is changed only on Global.user; rewriteUserData writes that object to
				// the database on the next onPause.
				Global.user.setFlowPrompt(GuideFlag.USED);
			}
		}
		// Keeps Global.networkState up to date; the SYNC_START check and showClipboard read it.
		if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Global.networkState = SohukanUtil.getNetworkState(context);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only EXIT, SYNC_START and the connectivity action are handled in this class; the other
		// action names reach subclasses through activityOnReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("EXIT");
		filter.addAction("STREAM");
		filter.addAction("SYNC_START");
		filter.addAction("SYNC_DONE");
		filter.addAction("DOWNLOAD_BOOKMARK_DONE");
		filter.addAction("DOWNLOAD_NOVEL_DONE");
		filter.addAction("DOWNLOAD_IMAGE_DONE");
		filter.addAction("TRUNK_CACHE");
		filter.addAction("ARTICLE_EDIT_DONE");
		filter.addAction("NIGHT_MODE");
		filter.addAction("READLISTBROADCAST");
		filter.addAction("NIGHT_MODE_FROMMENU");
		filter.addAction("PUSH_CHANGE");
		filter.addAction("CATEGORY_ARTICLE_DOWN_CHANGE");
		filter.addAction("READLIST_ARTICLES_DOWN_CHANGE");
		filter.addAction("PICTURE_ARTICLES_DOWN_CHANGE");
		filter.addAction("SAVE_PATH_CHANGE");
		filter.addAction("USER_LOGOUT");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("ACTION_DELETE_CATEGORY_NO_ARTICLE");

		this.registerReceiver(broadcastReceiver, filter);

		// Media broadcasts carry a file URI, so this filter needs the "file" data scheme to match
		// them; that is why it is kept separate from the first filter.
		IntentFilter filterSDmount = new IntentFilter();
		filterSDmount.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filterSDmount.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filterSDmount.addAction(Intent.ACTION_MEDIA_CHECKING);
		filterSDmount.addAction(Intent.ACTION_MEDIA_EJECT);
		filterSDmount.addAction(Intent.ACTION_MEDIA_REMOVED);
		filterSDmount.addDataScheme("file");
		// The same receiver is registered twice; the single unregisterReceiver call in onDestroy
		// removes both registrations.
		this.registerReceiver(broadcastReceiver, filterSDmount);
		// Binding is needed only while some shared reference is missing, such as on the first
		// activity or after free.
		if (userDao == null || bookmarkDao == null || categoryDao == null
				|| resourceDao == null || settingDao == null
				|| operationDao == null || downloadTaskPool == null
				|| novelDao == null || novelChapterDao == null
				|| waitTaskPool == null || bgHandler == null) {
			// 连接服务
			serviceBound = bindService(new Intent(context, BackgroundService.class), sc,
					Context.BIND_AUTO_CREATE);
		}

		// The saved global state is restored first, so the subclass hook sees the restored
		// globals.
		if (null != savedInstanceState) {
			SohukanUtil.getSaveInstanceGlobal(savedInstanceState);
			getSaveInstanceState(savedInstanceState);
		}
	}
	/**
	 * Empty hook for subclasses to read their own saved state; onCreate calls it only when a
	 * bundle exists.
	 */
	public void getSaveInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Empty hook for subclasses to add their own state; onSaveInstanceState calls it after the
	 * globals are saved.
	 */
	public void setSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Brightness is reapplied on every resume, because settings may have changed on another
		// screen.
		setLight();

		checkClipboard();
	}

	/**
	 * The clipboard is not checked with no user or on onboarding and login screens. On Read,
	 * ReadList, CategoryList and EditArticle it is also not checked while that screen's guide flag
	 * is UNUSED. Example: on ReadList with getReadListGuide() UNUSED, show becomes false.
	 */
	private void checkClipboard() {
		@SuppressWarnings("rawtypes")
		Class className = this.getClass();
		Boolean show = true;
		if (null != Global.user && className != Start.class
				&& className != WalkThrough.class && className != Entrance.class
				&& className != Login.class && className != OtherLogin.class
				&& className != Register.class) {
			if (GuideFlag.UNUSED == Global.user.getReadGuide()
					&& className == Read.class) {
				show = false;
			} else if (GuideFlag.UNUSED == Global.user.getReadListGuide()
					&& className == ReadList.class) {
				show = false;
			} else if (GuideFlag.UNUSED == Global.user.getCategoryGuide()
					&& className == CategoryList.class) {
				show = false;
			} else if (GuideFlag.UNUSED == Global.user.getIndexGuide() && className == EditArticle.class) {
				show = false;
			}
			if (show) {
				// 得到剪贴板管理器
				ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// getText may return null; showClipboard checks for that inside its background
				// task.
				CharSequence clipboardText = cbm.getText();
				showClipboard(clipboardText);
			}
		}
	}

	/**
	 * Waits 7 seconds off the UI thread, then hides R.id.clipboard_show if this layout has that
	 * view and it is visible.
	 */
	private void closeClipboard() {
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Thread.sleep(7000);
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean isLogin) {
				if (null != isLogin) {
					RelativeLayout clipboard_show = (RelativeLayout) findViewById(R.id.clipboard_show);
					if (clipboard_show != null
							&& clipboard_show.getVisibility() == View.VISIBLE) {
						// 收起
						clipboard_show.setVisibility(View.GONE);
					}
				}
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		}, true);
	}

	/**
	 * The background part requires a network state other than NONE and trimmed text that differs
	 * from the last stored URL for this user. It also requires text that starts with "http" and a
	 * request that returns status 200. Any exception gives null, so no dialog appears.
	 */
	private void showClipboard(final CharSequence clipboardText) {
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<CharSequence>() {
			public CharSequence call() throws Exception {
				try {
					if (Global.networkState != NetworkState.NONE) {
						// 读出之前的url，与现在的比较
						String oldUrl = getSharedPreferences("clipboardUrl",
								Context.MODE_PRIVATE).getString(
								Global.user.getUserId() + "clipboardUrlContent",
								"none");
						if (null != clipboardText
								&& !clipboardText.toString().trim()
										.equals(oldUrl)) {
							if (clipboardText.toString().trim()
									.startsWith("http")) {
								// 发送http请求
								URL url = new URL(clipboardText.toString()
										.trim());
								HttpURLConnection con = (HttpURLConnection) url
										.openConnection();
								int responseCode;
								// disconnect runs in finally, so the connection is released even
								// when getResponseCode throws.
								try {
									responseCode = con.getResponseCode();
								} finally {
									con.disconnect();
								}
								// The URL is stored before it is returned, so it will not be
								// offered again and the dialog's add button can read it back.
								if (responseCode == 200) {
									getSharedPreferences(
											"clipboardUrl",
											Context.MODE_PRIVATE)
											.edit()
											.putString(
													Global.user.getUserId()
															+ "clipboardUrlContent",
													clipboardText.toString()
															.trim()).commit();
									return clipboardText;
								}
							}
						}
					}
				} catch (Exception e) {
				}
				return null;
			}
		}, new Callback<CharSequence>() {
			public void onCallback(CharSequence isLogin) {
				// A null result means no new reachable URL, so nothing is shown.
				if (null != isLogin) {
					// 过长的地址只显示前 37 个字符
					if (isLogin.length() > 36) {
						onCreateDialog(SettingDialogType.CLIPBOARD,
								isLogin.subSequence(0, 37).toString()).show();
					} else {
						onCreateDialog(SettingDialogType.CLIPBOARD,
								isLogin.toString()).show();
					}
					// Also hides the inline clipboard layout after 7 seconds; the dialog itself is
					// closed after 10 seconds by the overload of closeClipboard that takes a
					// dialog.
					closeClipboard();
				}
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		}, true);
	}

	/**
	 * Brightness is set only after Global.apkSetting has been loaded, for example by
	 * settingLightFromDB.
	 */
	public void setLight() {
		if (null != Global.apkSetting) {
			ScreenLightSet.setBrightness(this);
		}
	}

	/**
	 * Each pause queues two background writes, so the user and settings are saved before the
	 * activity may be killed.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		rewriteUserData();
		rewriteSettingData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The flag is reset before unbinding, so a second onDestroy would not unbind twice.
		if (serviceBound) {
			serviceBound = false;
			unbindService(sc);
		}
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Once these are null, the next activity created sees a missing reference and binds the
	 * service again.
	 */
	private void free() {
		userDao = null;
		bookmarkDao = null;
		categoryDao = null;
		resourceDao = null;
		operationDao = null;
		settingDao = null;
		novelDao = null;
		novelChapterDao = null;
		downloadTaskPool = null;
		waitTaskPool = null;
		bgHandler = null;
	}

	/**
	 * The positive button is labelled cancel and only closes the dialog; the negative button exits
	 * the app. The dialog cannot be cancelled with the back key.
	 */
	protected void exitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,
				SettingDialogType.EXIT);
		builder.setTitle(R.string.exit)
				.setMessage(R.string.setting_exit_content,
						MessageLocation.FIRST, null)
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.to_submit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								exitApp();
							}
						});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Builds the clipboard dialog with the given text as its title. It sits at the bottom, spans
	 * the full width and has a transparent background, and it closes itself 10 seconds after it is
	 * built.
	 */
	public Dialog onCreateDialog(SettingDialogType settingDialogType, String url) {
		CustomDialog.Builder builderCLIPBOARD = new CustomDialog.Builder(
				context, settingDialogType);

		builderCLIPBOARD.setTitle(url).setPositiveButton(R.string.add,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 获取上次的url
						String oldUrl = getSharedPreferences("clipboardUrl",
								Context.MODE_PRIVATE).getString(
								Global.user.getUserId() + "clipboardUrlContent",
								"none");
						// "none" is the default passed to getString, so it means no URL is stored.
						if (null != oldUrl && !oldUrl.equals("none")) {
							createArticle(oldUrl);
						}
					}
				});
		Dialog dialog = builderCLIPBOARD.create();
		Window dialogWindow = dialog.getWindow();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);// 设置透明背景
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialog.setCancelable(true);
		closeClipboard(dialog);
		return dialog;
	}

	/**
	 * Waits 10 seconds off the UI thread, then dismisses the dialog it was given, whether or not
	 * the user has already closed it.
	 */
	private void closeClipboard(final Dialog needClose) {
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Thread.sleep(10000);
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean isLogin) {
				if (null != isLogin) {
					if (null != needClose) {
						needClose.dismiss();
					}
				}
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		}, true);
	}

	/**
	 * Builds a settings dialog for the given type, or returns null for any type not in the switch,
	 * including CLIPBOARD. The option rows use ItemClick, so each row reports its position to
	 * settingSave.
	 */
	public Dialog onCreateDialog(SettingDialogType settingDialogType) {
		Dialog dialog = null;
		ItemClick itemClickOne = new ItemClick(settingDialogType,
				MessageLocation.FIRST, dialog);
		ItemClick itemClickTow = new ItemClick(settingDialogType,
				MessageLocation.SECOND, dialog);
		ItemClick itemClickThree = new ItemClick(settingDialogType,
				MessageLocation.THIRD, dialog);

		switch (settingDialogType) {
		case MESSAGEPUSH:
			CustomDialog.Builder builderMESSAGEPUSH = new CustomDialog.Builder(
					context, settingDialogType);
			builderMESSAGEPUSH
					.setTitle(R.string.setting_push_title)
					.setMessage(R.string.setting_allnet, MessageLocation.FIRST,
							itemClickOne)
					.setMessage(R.string.setting_only_wify,
							MessageLocation.SECOND, itemClickTow)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = builderMESSAGEPUSH.create();
			break;
		case PICTUREUPLODE:
			CustomDialog.Builder builderPICTUREUPLODE = new CustomDialog.Builder(
					context, settingDialogType);
			builderPICTUREUPLODE
					.setTitle(R.string.setting_picture_download)
					.setMessage(R.string.setting_allnet, MessageLocation.FIRST,
							itemClickOne)
					.setMessage(R.string.setting_only_wify,
							MessageLocation.SECOND, itemClickTow)
					.setMessage(R.string.setting_no_down, MessageLocation.THIRD,
							itemClickThree)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = builderPICTUREUPLODE.create();
			break;
		case READLISTPULL:
			CustomDialog.Builder builderREADLISTPULL = new CustomDialog.Builder(
					context, settingDialogType);
			builderREADLISTPULL
					.setTitle(R.string.setting_readlist_push_title)
					.setMessage(R.string.setting_allnet, MessageLocation.FIRST,
							itemClickOne)
					.setMessage(R.string.setting_only_wify,
							MessageLocation.SECOND, itemClickTow)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = builderREADLISTPULL.create();
			break;
		case CATEGORYPULL:
			CustomDialog.Builder builderCATEGORYPULL = new CustomDialog.Builder(
					context, settingDialogType);
			builderCATEGORYPULL
					.setTitle(R.string.setting_mycategory_push_title)
					.setMessage(R.string.setting_allnet, MessageLocation.FIRST,
							itemClickOne)
					.setMessage(R.string.setting_only_wify,
							MessageLocation.SECOND, itemClickTow)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = builderCATEGORYPULL.create();
			break;
		// Confirm saves settings before calling the exitSohukan hook, which is empty here.
		case EXIT:
			CustomDialog.Builder builderEXIT = new CustomDialog.Builder(
					context, settingDialogType);
			builderEXIT.setTitle(R.string.setting_exit_title)
					.setMessage(R.string.setting_exit_content,
							MessageLocation.FIRST, itemClickOne)
					.setPositiveButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									rewriteSettingData();
									exitSohukan();
									dialog.dismiss();
								}
							});
			dialog = builderEXIT.create();
			break;
		// The dialog cannot be cancelled, so the user must choose either the settings screen or
		// ignore.
		case FLOWPROMPT:
			CustomDialog.Builder builderFLOWPROMPT = new CustomDialog.Builder(
					context, settingDialogType);
			builderFLOWPROMPT.setTitle(R.string.setting_flowprompt_title)
					.setMessage(R.string.setting_flowprompt_content,
							MessageLocation.FIRST, null)
					.setPositiveButton(R.string.setting_foowprompt_submit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									goTosetting();
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.ignore,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			dialog = builderFLOWPROMPT.create();
			dialog.setCancelable(false);
			break;
		default:
			break;
		}
		return dialog;

	}

	/**
	 * CLEAR_TOP reuses a Setting activity already in the task and closes the ones above it; the
	 * bundle added is empty.
	 */
	public void goTosetting() {
		Intent intent = new Intent(context, Setting.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Maps an option row to its position and passes both to settingSave; onClick dismisses the
	 * dialog it receives as a parameter.
	 */
	public class ItemClick implements DialogInterface.OnClickListener {

		public SettingDialogType settingDialogType;
		public MessageLocation messageLocation;
		public DialogInterface dialog;

		public ItemClick(SettingDialogType settingDialogType,
				MessageLocation messageLocation, DialogInterface dialog) {
			super();
			this.settingDialogType = settingDialogType;
			this.messageLocation = messageLocation;
			this.dialog = dialog;
		}

		public void onClick(DialogInterface dialog, int which) {
			settingSave(messageLocation, settingDialogType);
			dialog.dismiss();
		}
	}

	/**
	 * Empty hook; subclasses save the chosen option here.
	 */
	public void settingSave(MessageLocation messageLocation,
			SettingDialogType settingDialogType) {

	}

	/**
	 * The EXIT broadcast reaches every activity registered through this base class, and each one
	 * handles it in activityOnReceive.
	 */
	public void exitApp() {
		Intent intent = new Intent();
		intent.setAction("EXIT");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Runs off the UI thread. It first keeps lastSyncRecordNovel in preferences named by the user
	 * id, then updates the user row through userDao. A database error is only logged, so a failed
	 * write does not stop the pause.
	 */
	public void rewriteUserData() {
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
			public Boolean call() {
				if((null != Global.user && null != Global.user.getLastSyncRecordNovel())){
					SharedPreferences user = getSharedPreferences(
							Global.user.getUserId(), Context.MODE_PRIVATE);
					SharedPreferences.Editor temp = user.edit();
					temp.putInt("lastSyncRecordNovel", Global.user
							.getLastSyncRecordNovel());
					temp.commit();
				}
				if (null != userDao && null != Global.user) {

					try {
						userDao.updateUser(Global.user);
					} catch (Exception e) {
						if (null != e && null != e.getMessage()) {
							Log.e(TAG, "updateUser error: " + e.getMessage());
						} else {
							Log.e(TAG, "updateUser 回写user失败");
						}
					}
				}
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean success) {
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		});
	}

	/**
	 * Loads the current setting from the database in the background, then applies brightness in
	 * the callback. If settingDao is null the old Global.apkSetting stays.
	 */
	public void settingLightFromDB() {
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
			public Boolean call() {

				if (null != settingDao) {
					Global.apkSetting = settingDao.getCurrentSetting(context);
				}
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean success) {
				ScreenLightSet.setBrightness(context);
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		});

	}

	/**
	 * Saves Global.apkSetting through settingDao in the background, and does nothing while either
	 * of them is null.
	 */
	public void rewriteSettingData() {
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
			public Boolean call() {
				if (null != settingDao && null != Global.apkSetting) {
					settingDao.addApksetting(Global.apkSetting);
				}
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean success) {
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		});

	}

	/**
	 * Takes the same steps as rewriteSettingData.
	 */
	public void rewriteSettingDataLogout() {
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
			public Boolean call() {
				if (null != settingDao && null != Global.apkSetting) {
					settingDao.addApksetting(Global.apkSetting);
				}
				return true;
			}
		}, new Callback<Boolean>() {
			public void onCallback(Boolean success) {
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		});

	}

	/**
	 * Empty hook that the EXIT confirm button calls after settings are saved.
	 */
	public void exitSohukan() {

	}

	/**
	 * The menu is inflated with the application context instead of the activity.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Settings opens only for a logged-in user, or else a short toast asks the user to log in
	 * first; feedback always opens. The super call runs after every case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			exitDialog();
			break;
		case R.id.menu_seting:
			if (null != Global.user) {
				 Intent intent = new Intent(this,Setting.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
				 overridePendingTransition(R.anim.push_up_in,R.anim.hold);
			}else{
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_feedback:
			 Intent intent = new Intent(this,FeedBack.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates the article in the background with the current user and operationDao. A non-null
	 * result shows the success toast, and null shows the failure toast.
	 */
	private void createArticle(final String url) {
		if(context == null) return;
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<String>() {
			public String call() {
				return ArticleBiz.getInstance().CreateArticle(Global.user, url,
						operationDao);
			}
		}, new Callback<String>() {
			public void onCallback(String rtns) {
				if (rtns != null && context!=null) {
					ToastUtil.showToast(context, "收藏成功");
				} else {
					ToastUtil.showToast(context, "收藏失败,请稍后再试");
				}
			}
		}, new Callback<Throwable>() {
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException(
						(Activity) context, pValue);
			}
		});
	}

	/**
	 * Returns false and exits the app when the check reports SDOUT, after showing the state name
	 * in a long toast; any other state returns true.
	 */
	public boolean checkSDState(Boolean needCheckStore) {
		RomAndSDState state = SohukanUtil.sdcardCheck(needCheckStore);
		if (state == RomAndSDState.SDOUT) {
			Toast.makeText(context, state.getName(), Toast.LENGTH_LONG).show();
			exitApp();
			return false;
		}
		return true;
	}

	/**
	 * Writes the globals and then the subclass state, the same order that onCreate uses to restore
	 * them.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		SohukanUtil.saveInstanceGlobal(savedInstanceState);
		setSaveInstanceState(savedInstanceState);
	}

}
