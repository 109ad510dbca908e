/*
 * Checks the saved login token once, when the service is created. onCreate runs checkToken, which
 * hands AsyncTaskUtil.doAsyncNoPD a Callable and two callbacks. The Callable asks LoginBiz whether
 * the token is still valid and stores the answer in Global.tokenUnExpired. If the token is
 * invalid, it also logs the user out and clears Global.user. The success callback then starts a
 * relogin or stops the service, and the error callback stops it.
 */
package com.sohu.suishenkan.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.LoginStatus;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;

import java.util.concurrent.Callable;

public class VerifyCredentialService extends Service {

	private static final String TAG = "VerifyCredentialService";

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate...");
		super.onCreate();

		checkToken();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The check runs from onCreate, so a repeated start request while the service is running
		// triggers nothing, and START_NOT_STICKY keeps the system from recreating it after a kill.
		return START_NOT_STICKY;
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

	private void checkToken() {
		AsyncTaskUtil.doAsyncNoPD(this, new Callable<Boolean>() {
					@Override
					public Boolean call() {
						// With no user, tokenUnExpired keeps whatever value it already held, and
						// that value is returned.
						if(Global.user != null) {
							Global.tokenUnExpired = LoginBiz.getInstance()
									.checkToken(VerifyCredentialService.this);
							if (!Global.tokenUnExpired) {
								UserDao userDao = new UserDao(VerifyCredentialService.this);
								// This has to come before Global.user is set to null, because it
								// reads the user id from it.
								userDao.logout(Global.user.getUserId());
								Global.user.setLoginStatus(LoginStatus.NO);
								Global.user = null;
							}
						} 
						return Global.tokenUnExpired;
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean result) {
						// Reads the global flag rather than result; on the relogin path the
						// service is not stopped here.
						if (!Global.tokenUnExpired) {
							LoginBiz.getInstance().tokenUnExpiredToRelogin(
									VerifyCredentialService.this);
						} else {
							stopSelf();
						}

					}
				}, new Callback<Throwable>() {
					@Override
					public void onCallback(Throwable result) {
						stopSelf();
					}
				});
	}
}
