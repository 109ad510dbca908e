/*
 * Movement directions numbered 0 to 5; UP and DOWN carry Chinese messages for reaching a novel's
 * first or last chapter, RAPIDCHAPTER one for fast scrolling.
 */
package com.sohu.suishenkan.constants;

public enum DirectionType {
	
	UP("已经到小说第一章", 0),
	DOWN("已经到小说最后一章", 1),
	LEFT("LEFT", 2),
	RIGHT("RIGHT", 3),
	IN("IN", 4),
	RAPIDCHAPTER("快速滑动", 5);
	
	
	
	
	private final Integer value;
	private final String name;
	
	DirectionType(String name, Integer value) {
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
