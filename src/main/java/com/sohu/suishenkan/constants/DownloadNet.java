/*
 * Network download options, each with a name, an integer code and a label. getEnumFromString maps
 * text to a constant and returns null for null input or for text that matches no constant.
 */
package com.sohu.suishenkan.constants;

public enum DownloadNet {
	ALL("ALL", 0,"所有网络"), ONLYWIFY("ONLYWIFY",1,"仅wifi"),NO("NO",0,"不下载");
	private final String name;
	private final String comments;
	private final Integer value;

	DownloadNet(String name,Integer value ,String comments) {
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

	public static DownloadNet getEnumFromString(String string) {
		if (string != null) {
			try {
				// Trims whitespace but matches the constant identifier exactly, so " ALL " gives
				// ALL while "all" gives null.
				return Enum.valueOf(DownloadNet.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
