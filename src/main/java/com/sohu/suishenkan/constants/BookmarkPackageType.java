/*
 * Two bookmark lists, reading list and favourites, each holding its Chinese display name.
 */
package com.sohu.suishenkan.constants;

public enum BookmarkPackageType {
	READ("阅读列表"), FAVORITE("我的收藏"); 

	private final String name;

	BookmarkPackageType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
