/*
 * Tells the caller how the user left the article edit page.
 */
package com.sohu.suishenkan.constants;

/**
 * 编辑文章页的返回方式：点击"<"返回，或提交
 */
public enum BackAction {
	BACK, SUBMIT;
}
