package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stands in for the Umeng analytics SDK. Nothing is collected or sent: every call does nothing.
 */
public class MobclickAgent {

	/** Marks a screen as shown. Does nothing here. */
	public static void onResume(Context context) {
	}

	/** Marks a screen as left. Does nothing here. */
	public static void onPause(Context context) {
	}

	/** Would report crashes of the app. Does nothing here. */
	public static void onError(Context context) {
	}

	/** Would count the event. Does nothing here. */
	public static void onEvent(Context context, String eventId) {
	}

	/** Would count the event with its attributes. Does nothing here. */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
