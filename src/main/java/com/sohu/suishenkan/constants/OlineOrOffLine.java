/*
 * Two-valued mode flag with no fields or lookup helpers.
 */
package com.sohu.suishenkan.constants;

//在线状态或者离线状态模型
public enum OlineOrOffLine {
	
	OLINE, OFFLINE;
}
