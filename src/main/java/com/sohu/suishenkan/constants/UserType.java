/*
 * Account source types. getEnumFromString trims its input and returns null, not UNKNOW, for text
 * that matches no constant.
 */
package com.sohu.suishenkan.constants;

public enum UserType {
	
	SOHU,SINA,QQ,RENREN,UNKNOW;
	
	public static UserType getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(UserType.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
