/*
 * Drives the settings screen. onCreate reads optional scroll offsets from the launching intent,
 * binds each row and toggle button to a click listener, fills the labels from Global.user and
 * paints the toggles from Global.apkSetting and Global.user. Clicks go through
 * SettingOnClickLisntener, which uses a view id to flip a flag in place, open a dialog from the
 * superclass, or start background work through AsyncTaskUtil. That background work covers storage
 * transfer, cache clearing, version checks and account verification. Dialog choices come back
 * through settingSave, which writes Global.user and sends a broadcast before refreshing the
 * labels, while toggling night mode restarts the activity and carries the scroll position forward
 * for onResume.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.api.SettingBiz;
import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.LoginStatus;
import com.sohu.suishenkan.constants.MessageLocation;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.constants.SettingDialogType;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.CustomDialog;
import com.sohu.suishenkan.uiutil.GetDrawable;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.IProgressListener;
import com.sohu.suishenkan.uiutil.ProgressCallable;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.Mapplication;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.xml.model.Version;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.concurrent.Callable;

public class Setting extends AbstractAC1 {
	/**
	 * Log tag used by every Log call in this activity.
	 */
	private String								TAG					= "Setting";
	private RelativeLayout						settingsExit;
	private RelativeLayout						settingNightType;
	private ImageButton							settingNightTypeBt;

	private RelativeLayout						settingPushTitle;
	private ImageButton							settingPushTitleBt;

	private RelativeLayout						setingReadlistPush;
	private ImageButton							setingReadlistPushBt;

	private TextView							setting_email_button;

	private RelativeLayout						settingCategoryPush;
	private ImageButton							settingCatetoryPushBt;

	private RelativeLayout						settingPictureDownload;
	private ImageButton							settingPictureDownloadBt;

	private RelativeLayout						settingResourceTurn;
	private ImageButton							settingResourceTurnBt;

	private RelativeLayout						settingResourceDelete;

	private RelativeLayout						settingCheckVersion;

	private RelativeLayout						settingFeedback;

	private TextView							userName;
	private TextView							pushNet;
	private TextView							readListNet;
	private TextView							categoyrPushNet;
	private TextView							pictureNet;
	private TextView							nowVersion;
	private TextView							verifyCredentials;

	private TextView							back;
	/**
	 * Created on the first showProgressDialogInfo call and reused after that;
	 * dismissProgressDialog works on this same instance.
	 */
	private ProgressDialog						dialog;
	private LoginBiz							loginBiz;
	private SettingBiz							settingBiz;

	private ScrollView							scrallSetting;

	/**
	 * Scroll offsets carried across the restart that nightMode performs. Null means no restore was
	 * asked for, so onResume skips scrolling.
	 */
	private Integer								yline				= null;
	private Integer								xline				= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The new Bundle is replaced at once by the intent extras. When extras exist, getInt
		// returns 0 for a missing key, so both offsets become non-null and onResume scrolls, to
		// (0,0) if the keys are absent.
		Bundle bundel = new Bundle();
		bundel = getIntent().getExtras();
		if (null != bundel) {
			xline = bundel.getInt("xline");
			yline = bundel.getInt("yline");
		}
		loginBiz = LoginBiz.getInstance();
		settingBiz = SettingBiz.getInstance();
		setContentView(GetLayout.get(R.layout.settings));
		scrallSetting = (ScrollView) findViewById(R.id.scrallview_setting);
		// ensureUi has to run before setButtonColor, because setButtonColor paints the ImageButton
		// fields that ensureUi assigns.
		ensureUi();
		refreshText();
		setButtonColor();
		back = (TextView) findViewById(R.id.riBack);
		back.setClickable(true);
		back.setOnClickListener(closeDown);
	}

	/**
	 * The back label and the system back key (onBackPressed) both leave through the same
	 * slide-down animation.
	 */
	public View.OnClickListener	closeDown	= new View.OnClickListener() {

												public void onClick(View view) {
													SohuKanAnimation
															.slideDown(Setting.this);
												}

											};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// The scroll is posted to the view's queue so it runs after the pending layout pass.
		// Before layout the ScrollView has no measured content, so there is no room to scroll
		// into.
		if (null != xline && null != yline) {
			scrallSetting.post(new Runnable() {
				public void run() {
					scrallSetting.scrollTo(xline, yline);
				}
			});
		}
		super.onResume();
	}

	/**
	 * Each row container and its toggle button get their own listener, built with a view id.
	 * SettingOnClickLisntener switches on that stored id, so several views can share one action.
	 * The push button is built with the row's id, so tapping either the row or the button runs
	 * pushSetting.
	 */
	public void ensureUi() {
		settingsExit = (RelativeLayout) findViewById(R.id.settings_exit);
		settingsExit.setOnClickListener(new SettingOnClickLisntener(
				R.id.settings_exit));
		settingNightType = (RelativeLayout) findViewById(R.id.setting_night_type);
		settingNightType.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_night_type));
		settingNightTypeBt = (ImageButton) findViewById(R.id.setting_night_type_bt);
		settingNightTypeBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_night_type_bt));

		settingPushTitle = (RelativeLayout) findViewById(R.id.setting_push_title);
		settingPushTitle.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_push_title));
		settingPushTitleBt = (ImageButton) findViewById(R.id.setting_push_title_bt);
		settingPushTitleBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_push_title));

		setingReadlistPush = (RelativeLayout) findViewById(R.id.setting_readlist_push);
		setingReadlistPush.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_readlist_push));
		setingReadlistPushBt = (ImageButton) findViewById(R.id.setting_readlist_push_bt);
		setingReadlistPushBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_readlist_push_bt));

		setting_email_button = (TextView) findViewById(R.id.setting_email_button);
		setting_email_button.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_email_button));

		settingCategoryPush = (RelativeLayout) findViewById(R.id.setting_category_push);
		settingCategoryPush.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_category_push));
		settingCatetoryPushBt = (ImageButton) findViewById(R.id.setting_category_push_bt);
		settingCatetoryPushBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_category_push_bt));

		settingPictureDownload = (RelativeLayout) findViewById(R.id.setting_picture_download);
		settingPictureDownload.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_picture_download));
		settingPictureDownloadBt = (ImageButton) findViewById(R.id.setting_picture_download_bt);
		settingPictureDownloadBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_picture_download_bt));

		settingResourceTurn = (RelativeLayout) findViewById(R.id.setting_resource_turn);
		settingResourceTurn.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_resource_turn));
		settingResourceTurnBt = (ImageButton) findViewById(R.id.setting_resource_turn_bt);
		settingResourceTurnBt.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_resource_turn_bt));

		// The delete and feedback rows use dedicated listener fields instead of the id switch.
		settingResourceDelete = (RelativeLayout) findViewById(R.id.setting_resource_delete);
		settingResourceDelete.setOnClickListener(settingResourceDeleteC);

		settingCheckVersion = (RelativeLayout) findViewById(R.id.setting_check_version);
		settingCheckVersion.setOnClickListener(new SettingOnClickLisntener(
				R.id.setting_check_version));

		settingFeedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		settingFeedback.setOnClickListener(settingFeedbackC);
	}

	/**
	 * Builds an indeterminate, non-cancellable dialog once and then reuses it. Every call shows it
	 * again, so each call needs a matching dismissProgressDialog.
	 */
	public ProgressDialog showProgressDialogInfo() {
		if (dialog == null) {
			ProgressDialog progDialog = new ProgressDialog(this);
			progDialog.setTitle("请稍后");
			progDialog.setMessage("处理中...");
			progDialog.setIndeterminate(true);
			progDialog.setCancelable(false);
			dialog = progDialog;
		}
		dialog.show();
		return dialog;
	}

	/**
	 * dismiss throws IllegalArgumentException when the dialog's window is no longer attached, for
	 * example after the activity has gone. That exception is swallowed here.
	 */
	public void dismissProgressDialog() {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Do nothing
		}
	}

	/**
	 * Runs settingBiz.turnStoreType in the background with a progress dialog fed through
	 * pProgressListener. fileNum, the file count of the user's current store folder, is passed to
	 * doProgressAsync with the task. Only an exact Boolean.TRUE counts as success; false, null or
	 * a thrown exception all show the failure toast.
	 */
	private void TurnStoreType(final Integer fileNum) {
		AsyncTaskUtil.doProgressAsync(context,
				"数据转储中...",
				new ProgressCallable<Boolean>() {
					@Override
					public Boolean call(IProgressListener pProgressListener)
							throws Exception {
						boolean trunStore = settingBiz.turnStoreType(context,
								userDao, pProgressListener);
						return trunStore;
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
					@Override
					public void onCallback(Boolean pValue) {
						if (Boolean.TRUE.equals(pValue)) {
							ToastUtil.showToast(context, "转储成功");
						} else {
							ToastUtil.showToast(context, "转储失败");
						}
					}
				}, new com.sohu.suishenkan.uiutil.Callback<Throwable>() {
					@Override
					public void onCallback(Throwable e) {
						ToastUtil.showToast(context, "转储失败");
					}
				}, fileNum, false);
	}

	/**
	 * Clears cached data through the resource, user, bookmark, novel and chapter DAOs in the
	 * background. The success callback shows the done toast and closes this screen whatever
	 * Boolean comes back. Only a thrown exception shows the failure toast and keeps the screen
	 * open.
	 */
	private void TrunkCache(final Integer fileNum) {
		AsyncTaskUtil.doProgressAsync(context,
				"清除缓存中...",
				new ProgressCallable<Boolean>() {
					@Override
					public Boolean call(IProgressListener pProgressListener)
							throws Exception {
						return settingBiz
								.TrunkCache(context, resourceDao, userDao,
										bookmarkDao, novelDao, novelChapterDao);
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
					@Override
					public void onCallback(Boolean pValue) {
						ToastUtil.showToast(context, "清除缓存完毕");
						finish();
					}
				}, new com.sohu.suishenkan.uiutil.Callback<Throwable>() {
					@Override
					public void onCallback(Throwable e) {
						ToastUtil.showToast(context, "清除缓存失败");
					}
				}, null, false);
	}

	/**
	 * With no network it only shows a toast. Otherwise it shows the progress dialog and sends the
	 * installed versionCode to loginBiz.checkVersion off the UI thread. If checkAndUpLoadVersion
	 * returns false, the "already latest" alert appears; if it returns true, no alert is shown
	 * here. The progress dialog is dismissed on both the success path and the error path.
	 */
	private void CheckVersion() {
		if (Global.networkState == NetworkState.NONE) {
			ToastUtil.showToast(context, "网络连接失败, 请检查网络");
		} else {
			showProgressDialogInfo();
			AsyncTaskUtil.doAsync(context, "", "", false,
					new Callable<Version>() {
						public Version call() throws Exception {
							PackageInfo packageInfo = SohukanUtil
									.getCurrentVersion(context);
							Integer appVersionCode = packageInfo.versionCode;
							Version versionServer = loginBiz.checkVersion(
									appVersionCode, (float) 0.0);
							return versionServer;
						}
					}, new com.sohu.suishenkan.uiutil.Callback<Version>() {

						@Override
						public void onCallback(Version versionServer) {
							if (!loginBiz.checkAndUpLoadVersion(versionServer,
									context, settingDao)) {
								new AlertDialog.Builder(Setting.this)
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setTitle("当前已是最新版本")
										.setPositiveButton("确定", null).show();
							}
							dismissProgressDialog();
						}
					},

					new com.sohu.suishenkan.uiutil.Callback<Throwable>() {

						@Override
						public void onCallback(Throwable pValue) {
							dismissProgressDialog();
							DefaultExceptionHandler.HANDLRER.handleException(
									(Activity) context, pValue);
						}
					}, true);
		}
	}

	/**
	 * Any exception from scheduling the logout is logged and swallowed. An exception with a null
	 * message is dropped without a log line.
	 */
	@Override
	public void exitSohukan() {
		try {
			Log.i(TAG, "exitSohukan");
			deleteActivity();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	/**
	 * The order matters here. The user and app settings are saved before logout clears the login
	 * status. Global.user is set to null only after its id has been used for the logout. Then the
	 * Weibo token keeper is cleared, a logout broadcast is sent and the application is sent back
	 * to login, all on the background thread. On success the UI callback starts Entrance with
	 * CLEAR_TOP and finishes this screen.
	 */
	private void deleteActivity() {
		AsyncTaskUtil.doAsync(context, "", "", false,
				new Callable<Boolean>() {
					public Boolean call() throws Exception {
						// Every step null-checks the DAOs and Global.user, so a partly set-up
						// state skips those writes but still runs the token clear, the broadcast
						// and exitToLogin.
						if (userDao != null && Global.user != null) {
							userDao.updateUser(Global.user);
						}
						if (settingDao != null && Global.apkSetting != null) {
							settingDao.addApksetting(Global.apkSetting);
						}
						if (userDao != null && Global.user != null) {
							userDao.logout(Global.user.getUserId());
							Global.user.setLoginStatus(LoginStatus.NO);
						}
						if (Global.user != null) {
							Global.user = null;
							Global.verifyCredentials = null;
						}
						AccessTokenKeeper.clear(context);
						SohukanUtil.logoutBroadcast(context);
						Mapplication.getInstance().exitToLogin();
						return true;
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Boolean>() {

					@Override
					public void onCallback(Boolean isLogin) {
						Log.i(TAG, "exitSohukan   startActivity   exit()");
						Intent intent = new Intent(Setting.this,
								Entrance.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Log.i(TAG, "exitSohukan   startActivity");
						Setting.this.finish();
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Throwable>() {

					@Override
					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) context, pValue);
					}
				}, true);
	}

	/**
	 * Opens FeedBack with CLEAR_TOP, so an instance already in the task is brought forward instead
	 * of a new one being stacked. The transition slides it in from the left while this screen
	 * holds.
	 */
	public View.OnClickListener	settingFeedbackC		= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		context,
																		FeedBack.class);
																intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																startActivity(intent);
																Setting.this.overridePendingTransition(
																		R.anim.push_left_in,
																		R.anim.hold);
															}											
														};

	/**
	 * Checks the network before calling CheckVersion and shows a long toast when there is none;
	 * CheckVersion repeats the check with a short toast.
	 */
	public View.OnClickListener	settingCheckVersionC	= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																if (Global.networkState != NetworkState.NONE) {
																	CheckVersion();
																} else {
																	ToastUtil.showLongToast(
																			context,
																			"网络连接失败, 请检查网络");
																}
															}
														};

	/**
	 * Asks for confirmation before clearing the cache. The positive slot carries the cancel label
	 * and only cancels. The negative slot carries the submit label and calls TrunkCache with the
	 * file count of the user's store folder.
	 */
	public View.OnClickListener	settingResourceDeleteC	= new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																CustomDialog.Builder builder = new CustomDialog.Builder(
																		context,
																		SettingDialogType.EXIT);
																builder.setTitle(
																		R.string.setting_resource_delete)
																		.setMessage(
																				"    你确定要清空缓存?点击确定后，          本地数据将全部清除！",
																				MessageLocation.FIRST,
																				null)
																		.setPositiveButton(
																				R.string.cancel,
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int id) {
																						dialog.cancel();
																					}
																				})

																		.setNegativeButton(
																				R.string.to_submit,
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int id) {
																						dialog.cancel();
																						// Global.user must be non-null here. The folder path
																						// is the store root for the user's StoreType joined
																						// directly to the user id.
																						TrunkCache(FileUtil
																								.getFolderFileNum(FileUtil
																										.getStorePath(Global.user
																												.getStoreType())
																										+ Global.user.getUserId()));
																					}
																				});
																Dialog dialog = builder
																		.create();
																// Non-cancellable, so the back key cannot dismiss
																// the dialog; the user has to pick one of its
																// buttons.
																dialog.setCancelable(false);
																dialog.show();
															}
														};

	/**
	 * Applies a dialog choice. settingDialogType picks which Global.user field changes, and
	 * messageLocation picks the value by position; for example, PICTUREUPLODE with SECOND sets
	 * ImageFlag.ONLY_WIFI. Each branch sends its matching broadcast, then refreshText updates the
	 * labels. A type or position without a case, such as EXIT or THIRD for READLISTPULL, changes
	 * nothing but still refreshes.
	 */
	@Override
	public void settingSave(MessageLocation messageLocation,
			SettingDialogType settingDialogType) {
		switch (settingDialogType) {
		case MESSAGEPUSH:
			switch (messageLocation) {
			case FIRST:
				Global.user.setPushFlag(PushFlag.ON);
				SohukanUtil.pushBroadcast(context);
				Log.i(TAG, "Global.user.setPushFlag(PushFlag.ON)");
				break;
			// This is the last case of the inner switch, so control leaves it and reaches the
			// outer break.
			case SECOND:
				Global.user.setPushFlag(PushFlag.OFF);
				Log.i(TAG, "Global.user.setPushFlag(PushFlag.OFF)");
				SohukanUtil.pushBroadcast(context);
			}
			break;
		case PICTUREUPLODE:
			switch (messageLocation) {
			case FIRST:
				Global.user.setImageFlag(ImageFlag.ALL);
				Log.i(TAG, "Global.user.setImageFlag(ImageFlag.ALL)");
				SohukanUtil.pictureDownChangeBroadcast(context);
				break;
			case SECOND:
				Global.user.setImageFlag(ImageFlag.ONLY_WIFI);
				Log.i(TAG, "Global.user.setImageFlag(ImageFlag.ONLY_WIFI)");
				SohukanUtil.pictureDownChangeBroadcast(context);
				break;
			case THIRD:
				Global.user.setImageFlag(ImageFlag.NONE);
				Log.i(TAG, "Global.user.setImageFlag(ImageFlag.NONE)");
				SohukanUtil.pictureDownChangeBroadcast(context);
				break;
			}
			break;
		case READLISTPULL:
			switch (messageLocation) {
			case FIRST:
				Global.user.setReadlistload(DownloadNet.ALL);
				Log.i(TAG, "Global.user.setReadlistload(DownloadNet.ALL)");
				SohukanUtil.readlistDownChangeBroadcast(context);
				break;
			case SECOND:
				Global.user.setReadlistload(DownloadNet.ONLYWIFY);
				Log.i(TAG, "Global.user.setReadlistload(DownloadNet.ONLYWIFY)");
				SohukanUtil.readlistDownChangeBroadcast(context);
				break;
			}
			break;
		case CATEGORYPULL:
			switch (messageLocation) {
			case FIRST:
				Global.user.setCategoryload(DownloadNet.ALL);
				Log.i(TAG, "Global.user.setCategoryload(DownloadNet.ALL)");
				SohukanUtil.categoryDownChangeBroadcast(context);
				break;
			case SECOND:
				Global.user.setCategoryload(DownloadNet.ONLYWIFY);
				Log.i(TAG, "Global.user.setCategoryload(DownloadNet.ONLYWIFY)");
				SohukanUtil.categoryDownChangeBroadcast(context);
				break;
			}
			break;
		}

		refreshText();
	}

	/**
	 * Acts only when checkSDState(false) passes. The button is painted for the store type being
	 * switched to: if the current type is SD it shows unchecked, otherwise it shows checked, the
	 * reverse of setButtonColor. TurnStoreType then gets the file count under the current store
	 * path plus the user id.
	 */
	public void turnC() {
		if (checkSDState(false)) {
			if (Global.user.getStoreType() == StoreType.SD) {
				settingResourceTurnBt
						.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked));
			} else {
				settingResourceTurnBt
						.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked_selected));
			}
			TurnStoreType(FileUtil.getFolderFileNum(FileUtil
					.getStorePath(Global.user.getStoreType())
					+ Global.user.getUserId()));
		}

	}

	/**
	 * Flips the night flag on Global.apkSetting. Turning night mode on forces SeeMode OFF, and
	 * turning it off restores the see mode stored through settingDao. The screen is then rebuilt
	 * by restarting this activity instead of repainting it in place.
	 */
	public void nightMode() {

		if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
			Global.apkSetting.setNightMode(NightModeFlag.ON);
			settingNightTypeBt
					.setBackgroundResource(R.drawable.btn_checked_selected);
			Global.apkSetting.setSeeMode(SeeMode.OFF);
			Log.i(TAG, Global.apkSetting.getNightMode().toString());
		} else {
			Global.apkSetting.setNightMode(NightModeFlag.OFF);
			settingNightTypeBt.setBackgroundResource(R.drawable.btn_checked_night);

			Global.apkSetting.setSeeMode(settingDao.getSeeMode());
			Log.i(TAG, Global.apkSetting.getNightMode().toString());
		}
		// Restart this screen at the same scroll position
		xline = scrallSetting.getScrollX();
		yline = scrallSetting.getScrollY();
		Intent intent = new Intent(context, Setting.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("xline", xline);
		bundle.putInt("yline", yline);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	/**
	 * Does nothing if no user is logged in. Otherwise it flips the push flag and, when bgHandler
	 * exists, sends code 10018 after turning push on or 10017 after turning it off. The push
	 * broadcast is sent in both cases.
	 */
	public void pushSetting() {
		if (null != Global.user) {
			if (Global.user.getPushFlag() == PushFlag.OFF) {
				Global.user.setPushFlag(PushFlag.ON);
				if (null != bgHandler) {
					bgHandler.sendEmptyMessage(10018);
				}
			} else {
				Global.user.setPushFlag(PushFlag.OFF);
				if (null != bgHandler) {
					bgHandler.sendEmptyMessage(10017);
				}
			}
			SohukanUtil.pushBroadcast(context);
		}
	}

	/**
	 * Rebuilds the account and option labels from Global.user and leaves every label untouched
	 * when there is no user. The account label shows the id itself when it looks like an email.
	 * Otherwise it shows a text chosen by UserType, and for Sina it reads the nickname from the
	 * nickName preferences, falling back to a default.
	 */
	public void refreshText() {
		if (null != Global.user) {
			UserType userType = Global.user.getUserType();
			userName = (TextView) findViewById(R.id.setting_user_name);
			verifyCredentials = (TextView) findViewById(R.id.setting_email_name);
			if (SohukanUtil.isEmail(Global.user.getUserId().toString())) {
				userName.setText("帐号:" + Global.user.getUserId());
			} else {
				if (userType == UserType.QQ) {
					userName.setText("帐号:QQ用户");
				} else if (userType == UserType.SINA) {					
					userName.setText("帐号:"+context.getSharedPreferences("nickName",Context.MODE_PRIVATE).getString("sinaNickName", "新浪用户"));
				} else if (userType == UserType.RENREN) {
					userName.setText("帐号:人人用户");
				} else if (userType == UserType.UNKNOW) {
					userName.setText("帐号:未知用户");
				}
			}
			// The email label is looked up first in Global.verifyCredentials, then in the
			// verifyCredentials preferences under userId + "result", then through a network check.
			// The stored value is copied into Global.verifyCredentials even when it is null, so
			// the next call reads the preferences again. An empty stored string is also kept, so
			// later calls show it without another network check.
			if (null != Global.verifyCredentials) {
				verifyCredentials.setText(Global.verifyCredentials);
			} else {
				SharedPreferences settings = getSharedPreferences(
						"verifyCredentials", Context.MODE_PRIVATE);
				String name = settings.getString(Global.user.getUserId() + "result",
						null);
				Global.verifyCredentials = name;
				if (null == name || name.isEmpty()) {
					verifyCredentials();
				} else {
					verifyCredentials.setText(name);
				}
			}
			pushNet = (TextView) findViewById(R.id.setting_push_type);
			pushNet.setText(R.string.setting_self_push_benefit);

			readListNet = (TextView) findViewById(R.id.seting_readlist_push_net);
			readListNet.setText(Global.user.getReadlistload().getComments());

			categoyrPushNet = (TextView) findViewById(R.id.setting_my_category_push_net);
			categoyrPushNet.setText(Global.user.getCategoryload().getComments());

			pictureNet = (TextView) findViewById(R.id.setting_picture_download_net);
			pictureNet.setText(Global.user.getImageFlag().getComments());

			nowVersion = (TextView) findViewById(R.id.setting_now_version);

			// The version label comes from the installed package's versionName.
			PackageInfo packageInfo = SohukanUtil.getCurrentVersion(this);
			nowVersion.setText("（当前版本"
					+ packageInfo.versionName + "）");
		}
	}

	/**
	 * The selected drawable means the option is on: night mode on, push on, storage on SD. The
	 * night button is painted on every call and needs Global.apkSetting. The push and storage
	 * buttons are left as they are when no user is logged in.
	 */
	public void setButtonColor() {
		if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
			settingNightTypeBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked));

		} else {
			settingNightTypeBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked_selected));

		}
		if (Global.user != null && Global.user.getPushFlag() == PushFlag.OFF) {
			settingPushTitleBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked));
		} else if (Global.user != null) {
			settingPushTitleBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked_selected));
		}
		if (Global.user != null && Global.user.getStoreType() == StoreType.SD) {
			settingResourceTurnBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked_selected));
		} else if (Global.user != null) {
			settingResourceTurnBt
					.setBackgroundResource(GetDrawable.get(R.drawable.btn_checked));
		}

	}

	/**
	 * One listener per view, holding the id it was built with. onClick switches on that stored id,
	 * not v.getId(), so the id passed in decides the action rather than the view that was clicked.
	 */
	class SettingOnClickLisntener implements View.OnClickListener {
		Integer	ItemId	= null;

		/**
		 * 把对应的itemId传到这里来
		 * 
		 * @param ItemId
		 */
		public SettingOnClickLisntener(int ItemId) {
			this.ItemId = ItemId;
		}

		public void onClick(View v) {
			switch (ItemId) {
			case R.id.setting_email_button:
				// When Global.verifyCredentials is missing, a short toast is shown instead of
				// inserting the contact.
				if (null != Global.verifyCredentials) {
					SettingBiz.getInstance()
							.insertContact(
									Setting.this.context,
									"add to 搜狐随身看", Global.verifyCredentials);
				} else {
					Toast.makeText(Setting.this.context, "无邮箱地址", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.settings_exit:
				Setting.this.onCreateDialog(SettingDialogType.EXIT).show();
				break;
			// nightMode has already started the replacement activity and finished this one, so the
			// two broadcasts are sent afterwards from the finishing instance.
			case R.id.setting_night_type:
				nightMode();
				SohukanUtil.nightModeBroadcast(context);
				SohukanUtil.nigthModeFormMenu(context);
				break;
			case R.id.setting_night_type_bt:
				nightMode();
				SohukanUtil.nightModeBroadcast(context);
				SohukanUtil.nigthModeFormMenu(context);
				break;
			// Toggles push in place, then refreshes the labels and repaints the buttons so the new
			// flag shows at once.
			case R.id.setting_push_title:
				pushSetting();
				refreshText();
				setButtonColor();
				break;
			case R.id.setting_push_title_bt:
				Setting.this.onCreateDialog(SettingDialogType.MESSAGEPUSH)
						.show();
				break;
			case R.id.setting_readlist_push:
				Setting.this.onCreateDialog(SettingDialogType.READLISTPULL)
						.show();
				break;
			case R.id.setting_readlist_push_bt:
				Setting.this.onCreateDialog(SettingDialogType.READLISTPULL)
						.show();
				break;
			case R.id.setting_category_push:
				Setting.this.onCreateDialog(SettingDialogType.CATEGORYPULL)
						.show();
				break;
			case R.id.setting_category_push_bt:
				Setting.this.onCreateDialog(SettingDialogType.CATEGORYPULL)
						.show();
				break;
			case R.id.setting_picture_download:
				Setting.this.onCreateDialog(SettingDialogType.PICTUREUPLODE)
						.show();
				break;
			case R.id.setting_picture_download_bt:
				Setting.this.onCreateDialog(SettingDialogType.PICTUREUPLODE)
						.show();
				break;
			case R.id.setting_resource_turn:
				turnC();
				break;
			case R.id.setting_resource_turn_bt:
				turnC();
				break;
			case R.id.setting_resource_delete:
				Setting.this.onCreateDialog(SettingDialogType.PICTUREUPLODE)
						.show();
				break;
			case R.id.setting_check_version:
				CheckVersion();
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		SohuKanAnimation.slideDown(this);
	}

	/**
	 * Checks the login token in the background. With no network it returns false without calling
	 * checkToken. On true, the label shows whatever Global.verifyCredentials holds at that moment;
	 * on false, it shows a hint to check the network. Thrown errors go to the shared exception
	 * handler.
	 */
	private void verifyCredentials() {
		AsyncTaskUtil.doAsync(context, "", "", false,
				new Callable<Boolean>() {
					public Boolean call() throws Exception {
						if (Global.networkState == NetworkState.NONE) {
							return false;
						}
						boolean isLogin = LoginBiz.getInstance()
								.checkToken(context);
						if (isLogin) {
							return true;
						} else {
							return false;
						}
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
					@Override
					public void onCallback(Boolean isLogin) {
						if (isLogin) {
							verifyCredentials.setText(Global.verifyCredentials);
						} else {
							verifyCredentials.setText("无法添加，请检查网络");
						}
					}
				},
				new com.sohu.suishenkan.uiutil.Callback<Throwable>() {
					@Override
					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) context, pValue);
					}
				}, true);
	}

}
