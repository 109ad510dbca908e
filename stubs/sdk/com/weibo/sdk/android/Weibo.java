package com.weibo.sdk.android;

/**
 * Stands in for the Weibo SDK's entry object: one instance holding the app key and the OAuth
 * redirect URL. It does not reach Weibo.
 */
public class Weibo {

	private static Weibo instance;

	private String appKey;
	private String redirectUrl;

	/** Returns the one instance, set to the given app key and redirect URL. */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
