package com.weibo.sdk.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the Weibo SDK's request parameters: names and values in the order added.
 */
public class WeiboParameters {

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	/** The value added under key, or null. */
	public String getValue(String key) {
		return values.get(key);
	}
}
