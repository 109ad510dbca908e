/*
 * Results of creating or changing a category; its first ten constants match CategoryOperate's in
 * name and number, the length message differs, and CHECKCATEGORY is 8 and UNCHECK 9.
 */
package com.sohu.suishenkan.constants;

public enum CreateCategoryType {
	
	NULL("分类名不能为空", 0),
	LENGTHERROR("分类名不能超过20个字符", 1),
	HASEXISTS("分类已存在", 2),
	GRAMMARERROR("分类不能以“_”开头,不能包含“,”和“'”", 3),
	SUCCEED("添加分类成功", 4),
	OFFLINE("离线添加分类成功", 5),
	/**
	 * As in CategoryOperate, 6 and 7 are each shared by two constants.
	 */
	EDITOFFLINE("离线修改分类成功", 6),
	EDITSUCCESS("修改分类成功", 6),
	DELETESUCCESS("\u522a除分类成功", 7),
	DELETEOFFLINE("离线\u522a除分类成功", 7),
	CHECKCATEGORY("请选择分类", 8),
	UNCHECK("服务器有数据更新,请重新选择分类", 9);
	
	
	
	private final Integer value;
	private final String name;
	
	CreateCategoryType(String name, Integer value) {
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
