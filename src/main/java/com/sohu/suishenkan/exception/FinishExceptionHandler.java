/*
 * Applies the default toast-and-log handling, then finishes the activity in every case, including
 * a null exception.
 */
package com.sohu.suishenkan.exception;

import android.app.Activity;

public class FinishExceptionHandler extends DefaultExceptionHandler {
	public static FinishExceptionHandler HANDLER = new FinishExceptionHandler();
	@Override
	public void handleException(Activity ac, Throwable e) {
		super.handleException(ac, e);
		ac.finish();
	}
}
