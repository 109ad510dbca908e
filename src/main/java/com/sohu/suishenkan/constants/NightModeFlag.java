package com.sohu.suishenkan.constants;

/**
 * 夜间模式开关。Stored in the setting table by name.
 */
public enum NightModeFlag {
	ON, OFF;
}
