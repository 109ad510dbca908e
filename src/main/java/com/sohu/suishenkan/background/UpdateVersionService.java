/*
 * Android Service that checks for an app update once, when it is created. checkVersion() runs
 * through AsyncTaskUtil, sends the installed versionCode and the configured update mode to
 * LoginBiz.checkVersion, and hands the returned Version to checkAndUpLoadVersion with this service
 * as context. onStartCommand returns START_NOT_STICKY, so the system does not recreate the service
 * after killing it, and onBind returns null, so clients cannot bind to it.
 */
package com.sohu.suishenkan.background;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;

import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.xml.model.Version;

import java.util.concurrent.Callable;

/**
 * 启动时检查版本更新
 */
public class UpdateVersionService extends Service {  
	private static final String	TAG = "UpdateVersionService"; 
	public UpdateVersionService() {
	}

	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate...");
		super.onCreate();
		// Running the check in onCreate means repeated start requests to a live service do not
		// repeat it.
		checkVersion();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void checkVersion() {
		AsyncTaskUtil.doAsyncNoPD(this, new Callable<Version>() {
			
			@Override
			public Version call() {
				PackageInfo packageInfo = SohukanUtil
						.getCurrentVersion(getApplicationContext());
				Integer appVersionCode = packageInfo.versionCode;
				// The update mode is stored as text and must parse as a float, e.g. "1" gives 1.0;
				// other text makes parseFloat throw inside the task.
				Float checkautoupdatestate =Float.parseFloat(Global.apkSetting.getUpdateMode());
				Version appVersion = LoginBiz.getInstance().checkVersion(appVersionCode,checkautoupdatestate);
				return appVersion;
			}
		}, new Callback<Version>() {
			
			@Override
			public void onCallback(Version pValue) {
				LoginBiz.getInstance().checkAndUpLoadVersion(pValue,UpdateVersionService.this);
			}
		}, new Callback<Throwable>() {
			
			// Failures of the check are ignored, so no error reaches the user.
			@Override
			public void onCallback(Throwable pValue) {
				
			}
		});
	}
	
}
