/*
 * ON/OFF switch. Its lookup trims the input and returns null for null or unknown text.
 */
package com.sohu.suishenkan.constants;

public enum PushFlag {
	ON,OFF;
	
	public static PushFlag getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(PushFlag.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
