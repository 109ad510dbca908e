/*
 * Storage locations, each with a code and a root directory. SD (code 1) sits under the external
 * storage directory plus /sohukan/, and ROM (code 0) is a fixed app data path.
 */
package com.sohu.suishenkan.constants;

import android.os.Environment;

public enum StoreType {
	/**
	 * The SD path is concatenated once, when the enum class initializes, so later changes to
	 * external storage are not picked up.
	 */
	SD("sd", 1, Environment.getExternalStorageDirectory() + "/sohukan/"), ROM(
			"rom", 0, "/data/data/com.sohu.kan/files/");

	private final String name;
	private final String rootPath;
	private final Integer value;

	private StoreType(String name, Integer value, String rootPath) {
		this.name = name;
		this.value = value;
		this.rootPath = rootPath;
	}

	public String getName() {
		return name;
	}

	public Integer getValue() {
		return value;
	}

	public String getRootPath() {
		return rootPath;
	}

	public static StoreType getEnumFromString(String string) {
		if (string != null) {
			try {
				return Enum.valueOf(StoreType.class, string.trim());
			} catch (IllegalArgumentException ex) {
			}
		}
		return null;
	}
}
