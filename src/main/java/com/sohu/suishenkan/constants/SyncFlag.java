/*
 * Sync network setting, ONLY_WIFI or ALL. It is looked up by trimmed constant name, with null when
 * nothing matches.
 */
package com.sohu.suishenkan.constants;

public enum SyncFlag {
	ONLY_WIFI,ALL;
	public static SyncFlag getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(SyncFlag.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
