/*
 * Image resource of an article, mapped to the resource table. getContentValues builds the column
 * values for an insert or update. equals and hashCode compare by key alone, so a resource parsed
 * from the server and a row read from the database with the same key count as one image in sets
 * and list lookups.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 文章的图片资源。The image file is <userId>/<key>.png under the store root.
 */
public class Resource implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 数据库中唯一记录的ID
	 */
	private Integer id;
	/**
	 * 字段：所属书签id
	 */
	private Integer bookmarkId;
	/**
	 * 字段：用户ID
	 */
	private String userId;
	/**
	 * 字段：资源类型
	 */
	private String type;
	/**
	 * 字段：资源key，也是图片文件名
	 */
	private String key;
	/**
	 * 字段：宽
	 */
	private Integer width;
	/**
	 * 字段：高
	 */
	private Integer height;
	/**
	 * 字段：范围
	 */
	private String range;
	/**
	 * 字段：是否已下载，0 未下载，1 已下载
	 */
	private Integer isDownload;
	/**
	 * 字段：创建时间
	 */
	private String createTime;

	/**
	 * 获取contentValue: every column except id; null values are left out.
	 */
	public static ContentValues getContentValues(Resource r) {
		// id is left out so the database assigns it on insert, and nulls are skipped so a partly
		// filled Resource writes only the columns it sets.
		ContentValues values = new ContentValues();
		if (r.bookmarkId != null)
			values.put("bookmarkId", r.bookmarkId);
		if (r.userId != null)
			values.put("userId", r.userId);
		if (r.type != null)
			values.put("type", r.type);
		if (r.key != null)
			values.put("key", r.key);
		// width and height are Integers, so an unknown size stays out instead of being stored as
		// 0.
		if (r.width != null)
			values.put("width", r.width);
		if (r.height != null)
			values.put("height", r.height);
		if (r.range != null)
			values.put("range", r.range);
		// When isDownload is unset, a new row takes the column default 0, not downloaded.
		if (r.isDownload != null)
			values.put("isDownload", r.isDownload);
		if (r.createTime != null)
			values.put("createTime", r.createTime);
		return values;
	}

	/**
	 * Resources are the same image when their keys match, whether parsed or read from the database.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Resource))
			return false;
		// Only the key counts: two resources with key "a" but different bookmarkId or size are
		// equal, and a null key never matches.
		return key != null && key.equals(((Resource) obj).key);
	}

	@Override
	public int hashCode() {
		// Hashes the key alone to stay consistent with equals; a null key hashes to 0.
		return key == null ? 0 : key.hashCode();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBookmarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(Integer bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public Integer getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
