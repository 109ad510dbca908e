package com.sohu.suishenkan.exception;

import android.app.Activity;

/**
 * Callback for exceptions raised on an activity. Each implementation decides what the user sees.
 */
public interface ExceptionHandler {
	/**
	 * handle the exception raised on an activity
	 * @param a where exception was raised
	 * @param e the Exception
	 */
	public void handleException(Activity a, Throwable e);
}
