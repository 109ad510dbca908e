/*
 * Results of adding, editing or deleting a category, each with a Chinese user message and a
 * number.
 */
package com.sohu.suishenkan.constants;

public enum CategoryOperate {
	
	NULL("分类名不能为空", 0),
	LENGTHERROR("分类名必须在0到20个字符内", 1),
	HASEXISTS("分类已存在", 2),
	GRAMMARERROR("分类不能以“_”开头,不能包含“,”和“'”", 3),
	SUCCEED("添加分类成功", 4),
	OFFLINE("离线添加分类成功", 5),
	/**
	 * Numbers are not unique: EDITOFFLINE and EDITSUCCESS share 6 and the two delete results share
	 * 7, so the number alone cannot tell them apart.
	 */
	EDITOFFLINE("离线修改分类成功", 6),
	EDITSUCCESS("修改分类成功", 6),
	DELETESUCCESS("\u522a除分类成功", 7),
	DELETEOFFLINE("离线\u522a除分类成功", 7),
	EDITCATEGORYANDARTICLES("编辑分类和移动文章", 8),
	EDITCATEGORYONLY("编辑分类无文章", 9),
	DELETECATEGORYONLY("删除分类无文章", 10),
	DELETECATEGORYANDARTICLES("删除分类并移动文章", 11),
	UNSUCCESS("操作失败", 12),
	UNCHECK("服务器有数据更新,请重新选择分类", 13);
	
	
	
	private final Integer value;
	private final String name;
	
	CategoryOperate(String name, Integer value) {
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
