package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.constants.OperationType;

/**
 * 离线操作：an operation made without network, replayed to the server in createTime order.
 */
public class Operation {

	/**
	 * 数据库中唯一记录的ID
	 */
	private Integer id;
	/**
	 * 字段：用户ID
	 */
	private String userId;
	/**
	 * 字段：操作对象（书签id、文件夹名、小说md5等）
	 */
	private String key;
	/**
	 * 字段：insert、update 或 delete
	 */
	private String type;
	/**
	 * 字段：操作方法，stored by name()
	 */
	private OperationType method;
	/**
	 * 字段：参数，可为空
	 */
	private String params;
	/**
	 * 字段：创建时间（毫秒）
	 */
	private String createTime;

	public Operation() {
	}

	/**
	 * A new operation, stamped with the current time.
	 */
	public Operation(String userId, String key, String type, OperationType method, String params) {
		this.userId = userId;
		this.key = key;
		this.type = type;
		this.method = method;
		this.params = params;
		this.createTime = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 获取contentValue: every column except id, method as its constant name; null values are left out.
	 */
	public static ContentValues getContentValues(Operation op) {
		ContentValues values = new ContentValues();
		if (op.userId != null)
			values.put("userId", op.userId);
		if (op.key != null)
			values.put("key", op.key);
		if (op.type != null)
			values.put("type", op.type);
		if (op.method != null)
			values.put("method", op.method.name());
		if (op.params != null)
			values.put("params", op.params);
		if (op.createTime != null)
			values.put("createTime", op.createTime);
		return values;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public OperationType getMethod() {
		return method;
	}

	public void setMethod(OperationType method) {
		this.method = method;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
