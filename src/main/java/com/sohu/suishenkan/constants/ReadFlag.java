/*
 * Two-valued read-status flag with no fields or helpers.
 */
package com.sohu.suishenkan.constants;

public enum ReadFlag {
	READ,UNREAD;
}
