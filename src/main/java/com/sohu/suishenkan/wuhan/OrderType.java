package com.sohu.suishenkan.wuhan;

/**
 * Sort order of the article list; the constant name is the order_by sent.
 */
public enum OrderType {
	add_time, // 创建时间
}
