/*
 * Lists the two push commands, each with a name, a message body and an integer value; the SYNC
 * body is a JSON object whose type is command.
 */
package com.sohu.suishenkan.background;

/**
 * 推送过来的指令
 */
enum PushCMD {
	// 心跳信号
	HEART("heart", "", 0),
	// 同步信号
	SYNC("sync", "{\"message\": \"sync\", \"type\": \"command\"}", 1);

	private PushCMD(String name, String msg, Integer value) {
		this.name = name;
		this.msg = msg;
		this.value = value;
	}

	private final String name;
	private final String msg;
	private final Integer value;

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}

	public Integer getValue() {
		return value;
	}
}
