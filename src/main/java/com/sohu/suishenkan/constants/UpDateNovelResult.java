/*
 * Novel update results with codes NULL 0, SUCCEED 1 and OFFLINE 2. Each keeps a message string in
 * its name field.
 */
package com.sohu.suishenkan.constants;

public enum UpDateNovelResult {
	NULL("小说名不能为空",0), SUCCEED("修改文章成功",1),OFFLINE("离线修改小说成功",2);
	private final String name;
	private final Integer value;
	
	UpDateNovelResult(String name,Integer value) {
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
