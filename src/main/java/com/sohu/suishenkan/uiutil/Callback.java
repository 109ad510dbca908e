/*
 * Single-method callback that receives one value of type T.
 */
package com.sohu.suishenkan.uiutil;

public interface Callback<T> {
	void onCallback(T value);
}
