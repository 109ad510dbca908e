package com.sohu.suishenkan.uiutil;

import android.content.Context;

/**
 * Conversions between dp and px for the screen's density.
 */
public class UIClass {

	/** Converts dp to px, rounded. For example, 5.3 dp at density 1.5 gives 8 px. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Converts px to dp, rounded. For example, 300 px at density 1.5 gives 200 dp. */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
