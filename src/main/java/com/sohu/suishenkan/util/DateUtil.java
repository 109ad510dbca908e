/*
 * Formats a Date in one of four fixed patterns in the China locale; nothing is parsed.
 */
package com.sohu.suishenkan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具。每次调用新建SimpleDateFormat，因为它不是线程安全的。
 */
public class DateUtil {

	/**
	 * 完整时间，如 2013-05-01 08:30:15（登录时间）
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * 纯数字日期，如 20130501，与开机图片文件名中的日期比较
	 */
	public static String formatDateTimeDD(Date date) {
		// Fixed width with the year first, so these strings sort in date order as text: 20130501
		// comes before 20130502.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
	}

	/**
	 * 不带秒的时间，如 2013-05-01 08:30（刷新时间的默认值）
	 */
	public static String formatDateTimeNoSec(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 下拉刷新头部“更新时间：”后显示的时间，如 05-01 08:30
	 */
	public static String formatDateTimePullRefresh(Date date) {
		// No year here, so the same moment a year apart gives the same text.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
