package com.weibo.sdk.android;

/**
 * Stands in for the Weibo SDK's exception of a failed Weibo API call.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
