package com.sohu.suishenkan.constants;

/**
 * Position of the option row in CustomDialog: the first, second or third option as listed.
 */
public enum MessageLocation {
	FIRST, SECOND, THIRD;
}
