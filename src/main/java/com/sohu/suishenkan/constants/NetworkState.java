/*
 * Network connection kinds, each with a lowercase name, an integer code (WIFI 2, GPRS 1, NONE 0)
 * and a label.
 */
package com.sohu.suishenkan.constants;

public enum NetworkState {
	WIFI("wifi", 2,"wifi"), GPRS("gprs", 1,"gprs"), NONE("none", 0,"none");
 
	private final String name;
	private final String comments;
     private final Integer value;
	
	NetworkState(String name,Integer value ,String comments) {
		this.name = name;
		this.value = value;
		this.comments = comments;
	}
	
	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}

	public String getComments() {
		return comments;
	}
	
	public static NetworkState getEnumFromString(String string) {
		if (string != null) {
			try {
				// Looks up the trimmed text by constant identifier, so "WIFI" matches but the
				// lowercase name "wifi" returns null.
				return Enum.valueOf(NetworkState.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
