/*
 * Outcome codes for an action; each constant pairs a name or Chinese message with a number,
 * SUCCESS being 0.
 */
package com.sohu.suishenkan.constants;

public enum ActionResultType {
	
	UNSUCCESS("UNSUCCESS", 1),
	OFFLINE("OFFLINE", 2),
	SUCCESS("SUCCESS", 0),
	UNCLICK("请选择收藏分类", 3),
	EMPTY("分类为空,请添加分类", 4);
	
	private final Integer value;
	private final String name;
	
	ActionResultType(String name, Integer value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public Integer getValue() {
		return value;
	}
}
