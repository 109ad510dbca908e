package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stands in for the Weibo SDK's single sign-on through the Weibo app. There is no Weibo app to
 * hand the sign-in to, so SSO never starts and the caller takes its own fallback.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** Starts SSO; returns false when it cannot start, which is always the case here. */
	public boolean authorize(WeiboAuthListener listener) {
		return false;
	}

	/** Would pass the Weibo app's result to the listener; no SSO was started, so there is none. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
