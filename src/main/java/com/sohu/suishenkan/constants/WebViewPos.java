/*
 * Three positions, LEFT, CURRENT and RIGHT, with no data attached.
 */
package com.sohu.suishenkan.constants;

public enum WebViewPos {
	LEFT, CURRENT, RIGHT
}
