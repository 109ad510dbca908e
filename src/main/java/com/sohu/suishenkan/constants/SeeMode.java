/*
 * Display modes with codes OFF 0, EYESHIELD 1 and COLD 2. getEnumFromString trims its argument,
 * matches the exact constant name and returns null otherwise.
 */
package com.sohu.suishenkan.constants;

public enum SeeMode {
	EYESHIELD("EYESHIELD",1), OFF("OFF",0),COLD("COLD",2);

	private final String name;
	private final Integer value;

	SeeMode(String name,Integer value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}

	public static SeeMode getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(SeeMode.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
