/*
 * Article update results with codes NULL 0, SUCCEED 1 and OFFLINE 2. Each stores a message string,
 * not its own identifier, in name.
 */
package com.sohu.suishenkan.constants;

public enum UpdateArticleResult {

	NULL("标题不能为空",0), SUCCEED("修改文章成功",1),OFFLINE("离线修改文章成功",2);
	private final String name;
	private final Integer value;
	
	UpdateArticleResult(String name,Integer value) {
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
