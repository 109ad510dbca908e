/*
 * Sleeps Constant.BOOT_UP_WAIT_TIME seconds on the calling thread, then posts empty message 1000
 * to the Handler given at construction.
 */
package com.sohu.suishenkan.background;

import android.os.Handler;

import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * 开机启动等待
 */
public class BootUpWait implements Runnable {
	private final String TAG = "WaitSplash";

	private final Handler handler;

	public BootUpWait(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Log.i(TAG, "WaitSplash");
			// An interrupt only shortens the wait, because the finally block still posts message
			// 1000.
			TimeUnit.SECONDS.sleep(Constant.BOOT_UP_WAIT_TIME);
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			Log.i(TAG, "WaitSplash finished");
			// 发送消息，告诉主线程准备好了
			handler.sendEmptyMessage(1000);
		}
	}
}
