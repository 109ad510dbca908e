/*
 * Image download policy for each network kind, each with a lowercase name, an integer code (ALL 0,
 * ONLY_WIFI 1, NONE 2) and a description.
 */
package com.sohu.suishenkan.constants;

public enum ImageFlag {
	NONE("none", 2,"所有网络状态下均不下载图片"), ONLY_WIFI("only_wifi", 1,"仅在wifi网络下下载图片"), ALL("all", 0,"所有网络状态均下载图片");
	 
	private final String name;
	private final String comments;
    private final Integer value;
	
	ImageFlag(String name,Integer value ,String comments) {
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
	
	public static ImageFlag getEnumFromString(String string) {
		if (string != null) {
			try {
				// Matches the constant identifier, not the lowercase name field, so "ONLY_WIFI"
				// gives ONLY_WIFI while "only_wifi" gives null.
				return Enum.valueOf(ImageFlag.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
