/*
 * Storage problem states. Each keeps a message string in its name field and an integer code:
 * ROMLACK 0, SDOUT 1, SDLACK 2.
 */
package com.sohu.suishenkan.constants;

public enum RomAndSDState {
	SDOUT("搜狐随身看无法读取SD卡中的数据,请检测SD卡状态,应用将自动关",1), ROMLACK("机身内存不足",0),SDLACK("SD卡存储不足",2);
 
	private final String name;
     private final Integer value;
	
	RomAndSDState(String name,Integer value) {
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
