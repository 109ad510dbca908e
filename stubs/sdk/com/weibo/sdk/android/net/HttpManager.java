package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

/**
 * Stands in for the Weibo SDK's HTTP client of the Weibo API. This stand-in does not reach Weibo,
 * so every call fails.
 */
public class HttpManager {

	/** Would send the request and return the reply body; here it always throws. */
	public static String openUrl(String url, String method, WeiboParameters params, String file)
			throws WeiboException {
		throw new WeiboException("Weibo API not reachable: " + method + " " + url);
	}
}
