package com.sohu.suishenkan.constants;

/**
 * 自动更新开关。getName returns the constant's name, so the stored text reads back with valueOf.
 */
public enum SelfUpdate {
	ON("ON"), OFF("OFF");

	private final String name;

	SelfUpdate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
