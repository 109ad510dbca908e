package com.weibo.sdk.android;

/**
 * Stands in for the Weibo SDK's error of the authorization dialog.
 */
public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
