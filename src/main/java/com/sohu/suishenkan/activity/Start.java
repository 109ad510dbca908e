/*
 * Shows the launch screen, prepares global state and then moves on to the login or reading screen.
 * onCreate picks a background by screen height and checks the network, then runs check() either at
 * once or, when userDao is not yet set, from selfOnServiceConnected. check fills Global, starts
 * background services, applies any dated splash image and starts checkToken. checkToken's async
 * task posts message 1000 to acHandler on success or failure, and activityHandleMessage turns it
 * into startToSohukan, which opens Entrance or ReadList and finishes this activity.
 */
package com.sohu.suishenkan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.LinearLayout;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.background.DownloadSplash;
import com.sohu.suishenkan.background.UpdateVersionService;
import com.sohu.suishenkan.background.VerifyCredentialService;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class Start extends AbstractAC1 {
	
	@Override
	protected void selfOnServiceConnected() {
		// check reads userDao and settingDao through initGlobal, so it runs here when userDao was
		// still null during onCreate.
		check();
	}
	
	@Override 
	protected void activityHandleMessage(Message message) {
		super.activityHandleMessage(message);
		switch(message.what) {
		// Both callbacks in checkToken post 1000, so navigation happens whether the wait task
		// succeeds or throws.
		case 1000:
			startToSohukan();
			
			break;

		default:
			break;
		}
	}
	
	private final String TAG = "Start";

	private String[] files;
	private Context context = this;
	private LoginBiz loginBiz;

	private LinearLayout start_page;
	
	/**
	 * Set in onCreate; checkToken compares the time elapsed since then with 3000 to decide whether
	 * to wait.
	 */
	private long start = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		start = SohukanUtil.currentTime();
		
		context = this;
		
		setContentView(R.layout.start);
		start_page = (LinearLayout) findViewById(R.id.start_page);
		
		// Only exact heights of 800 or 1280 get their own image; every other height uses the
		// default, and loadSplash may still replace it.
		if(getWindowManager().getDefaultDisplay().getHeight() == 800){
			start_page.setBackgroundResource(R.drawable.bg_startpage800);
		}else if(getWindowManager().getDefaultDisplay().getHeight() == 1280){
			start_page.setBackgroundResource(R.drawable.bg_startpage1280);
		}else {
			start_page.setBackgroundResource(R.drawable.bg_startpage);
		}
		
		Global.networkState = SohukanUtil.getNetworkState(context);
		if (Global.networkState == NetworkState.NONE) {
			ToastUtil.showToast(context, "网络连接失败, 请检查网络");
		}
		// userDao may be null at this point; in that case check runs from selfOnServiceConnected
		// instead.
		if (userDao != null) {
			check();
		}
	}

	private void check() {
		// Must run first: it sets Global.user, which startToSohukan reads, and refreshes
		// Global.networkState before the test below.
		initGlobal();

		Intent startService = new Intent(context, BackgroundService.class);
		startService(startService);
		loginBiz = LoginBiz.getInstance();
		
		Log.i(TAG, "loadSplash");
		loadSplash();
		if (Global.networkState != NetworkState.NONE) {

			Intent intent = new Intent(this, UpdateVersionService.class);
			startService(intent);
		}
		
		// check token
		checkToken();
		downloadSplash();
	}

	// Uses the first splash image whose date range (name_begin_end.png) covers today
	private void loadSplash(){
		// Integer.valueOf throws NumberFormatException if the formatted date is not numeric, and
		// nothing here catches it.
		String now = DateUtil.formatDateTimeDD(new Date());
		Integer curDate = Integer.valueOf(now);
		Log.i(TAG,"curDate" +curDate.toString());
		
		files = FileUtil.serachFiles("splash/");
		for(int i=0; i< files.length; i++){
			// For example "x_100_200.png" becomes ["x", "100", "200"], so begin is 100 and end is
			// 200, and a curDate of 150 matches.
			String[] rtn = files[i].replace(".png", "").split("_");
			Log.i(TAG, files[i].toString());
			if(!StringUtils.isNotBlank(files[i])){
				continue;
			}
			// Names without at least three '_' parts with numeric second and third parts are
			// skipped. The range is inclusive at both ends and compared as
			// integers against today's formatted date.
			if(rtn.length < 3){
				continue;
			}
			int begin, end;
			try {
				begin = Integer.parseInt(rtn[1]);
				end = Integer.parseInt(rtn[2]);
			} catch (NumberFormatException e) {
				continue;
			}
			// The loop stops at the first match, so when ranges overlap the order returned by
			// serachFiles decides the image.
			if(begin <= curDate && curDate <= end){
				Drawable d = Drawable.createFromPath(FileUtil.getSdPath() + "splash/" + files[i]);
				
				Log.i(TAG, FileUtil.getSdPath() + "splash/" + files[i]);
				start_page.setBackgroundDrawable(d);
				break;
			}
		}
		
	}
	
	public void checkToken() {
		
		
		Intent bgService = new Intent(this, VerifyCredentialService.class);
		startService(bgService);
		
		
		AsyncTaskUtil.doAsyncNoPD(this,
				new Callable<Boolean>(){
					@Override
					public Boolean call() throws Exception {
						try {
							// If less than 3000 has elapsed since onCreate, it sleeps the full
							// BOOT_UP_WAIT_TIME seconds, not just the remainder; otherwise it
							// returns at once.
							if (SohukanUtil.currentTime() - start < 3000) {
								TimeUnit.SECONDS.sleep(
										Constant.BOOT_UP_WAIT_TIME);
							}
						} catch (InterruptedException e) {
							Log.e(TAG, e.getMessage());
						}
						return true;
					}
		},
		new Callback<Boolean>(){
			@Override
			public void onCallback(Boolean flag) {
				acHandler.sendEmptyMessage(1000);
			}
		},
		new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable pValue) {
				acHandler.sendEmptyMessage(1000);
			}
		});
	}
	
	private void startToSohukan() {
		Intent intent;
		if(Global.user==null){
			intent = new Intent(this, Entrance.class);
		}else{
			// BackgroundService was already started in check; it is started again before the list
			// opens.
			Intent startService = new Intent(context, BackgroundService.class);
			startService(startService);
			intent = new Intent(this, ReadList.class);
			// 传递阅读包
			Bundle bundle = new Bundle();
			bundle.putString("type", BookmarkPackageType.READ.toString());
			intent.putExtras(bundle);


		}
				
		
		// Together with finish(), this keeps the launch screen off the back stack, so Back does
		// not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
	}

	/**
	 * Caches the current user, network state, screen size, device identifiers, gid and settings in
	 * Global.
	 */
	private void initGlobal() {
		Global.user = userDao.getCurrentUser();
		Global.networkState = SohukanUtil.getNetworkState(context);

		Display d = getWindowManager().getDefaultDisplay();
		Global.screenWidth = d.getWidth();
		Global.screenHeight = d.getHeight();

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Global.mac = info.getMacAddress();
		TelephonyManager tm = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		Global.imei = tm.getDeviceId();
		Global.imsi = tm.getSubscriberId();

		Global.gid = SohukanUtil.getGid();
		Global.apkSetting = settingDao.getCurrentSetting(context);
	}
	
	private void downloadSplash(){
		try{
			Log.i(TAG,"bg493");
			DownloadSplash ds = new DownloadSplash();
			// Any exception thrown inside DownloadSplash is held by the FutureTask, whose result
			// is never read, so the catch below only sees failures in building or starting the
			// thread.
			FutureTask<Boolean> f = new FutureTask<Boolean>(ds);
			new Thread(f).start();
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void setLight() {
		
	}

}
