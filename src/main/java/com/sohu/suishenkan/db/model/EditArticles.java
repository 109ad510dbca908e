/*
 * Carries the outcome of an article or category edit: the action result, the edit action, whether
 * a category was created or changed, the category name used when changing it, and a numeric return
 * code. The fields are public and also have accessors, so either route reads the same value.
 */
package com.sohu.suishenkan.db.model;

import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.constants.EditArticleType;

public class EditArticles {
	public ActionResultType actionResultType;// 返回的action
	public CreateCategoryType createCategoryType;// 类型：创建分类/修改分类
	public EditArticleType editArticleType;// 编辑文章的动作
	/**
	 * Starts at 0, so a result that is never set reads as unsuccessful.
	 */
	public Integer returnNum = 0;// 返回参数：1成功0，不成功
	public String categoryName=null;//传送过来的名字-》类型修改时使用
	

	public Integer getReturnNum() {
		return returnNum;
	}

	public void setReturnNum(Integer returnNum) {
		this.returnNum = returnNum;
	}

	public EditArticleType getEditArticleType() {
		return editArticleType;
	}

	public void setEditArticleType(EditArticleType editArticleType) {
		this.editArticleType = editArticleType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public CreateCategoryType getCreateCategoryType() {
		return createCategoryType;
	}

	public void setCreateCategoryType(CreateCategoryType createCategoryType) {
		this.createCategoryType = createCategoryType;
	}

	public ActionResultType getActionResultType() {
		return actionResultType;
	}

	public void setActionResultType(ActionResultType actionResultType) {
		this.actionResultType = actionResultType;
	}

}
