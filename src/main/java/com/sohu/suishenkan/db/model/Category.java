/*
 * Folder record for the category table. id is the local row key, while categoryId is the server's
 * id for the same folder. count is a bookmark total kept only in memory. getContentValues turns
 * the other fields into column values for an insert or update.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 分类（文件夹）对象。count is the number of bookmarks in the folder; it has no column.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 数据库中唯一记录的ID
	 */
	private Integer id;
	/**
	 * 字段：分类名称
	 */
	private String categoryName;
	/**
	 * 字段：创建时间（秒）
	 */
	private String createTime;
	/**
	 * 字段：用户ID
	 */
	private String userId;
	/**
	 * 字段：服务端分类id
	 */
	private Integer categoryId;
	/**
	 * 分类下的书签数量
	 */
	private Integer count = 0;

	/**
	 * 获取contentValue：categoryName, createTime, userId, categoryId; null values are left out.
	 */
	public static ContentValues getContentValues(Category category) {
		// id and count are never put, so the database assigns id on insert, and count, which has
		// no column, is never written.
		ContentValues values = new ContentValues();
		// Skipping nulls means a Category with only categoryName set gives values for that one
		// column, so an update with them leaves the other columns unchanged.
		if (category.categoryName != null)
			values.put("categoryName", category.categoryName);
		if (category.createTime != null)
			values.put("createTime", category.createTime);
		if (category.userId != null)
			values.put("userId", category.userId);
		if (category.categoryId != null)
			values.put("categoryId", category.categoryId);
		return values;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * count starts at 0, not null, so a folder whose total was never set reads as 0.
	 */
	public Integer getcount() {
		return count;
	}

	public void setcount(Integer count) {
		this.count = count;
	}
}
