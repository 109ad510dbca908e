package com.weibo.sdk.android;

/**
 * Stands in for the Weibo SDK's entry object, one instance. It does not reach Weibo.
 */
public class Weibo {

	private static Weibo instance;

	/** Returns the one instance; the app key and redirect URL are not needed here. */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
