package com.sohu.suishenkan.constants;

/**
 * 引导标记：未使用、已用过。Stored in the user table by name.
 */
public enum GuideFlag {
	UNUSED, USED;
}
