package com.weibo.sdk.android.demo;

/**
 * Stands in for the app's exchange of a Weibo uid for a reading-service account (a helper in the
 * Weibo SDK's package). The reading service here offers no such exchange, so none succeeds.
 */
public class SinaRequestListener {

	/** Returns "userId|accessToken" of the reading service for the Weibo uid, or null when it fails. */
	public String onComplete(String uid) {
		return null;
	}
}
