package com.sohu.suishenkan.constants;

/**
 * 登录状态。Stored in the user table by name; the current user is the row with YES.
 */
public enum LoginStatus {
	YES, NO;
}
