/*
 * Holds one passport reply entry as filled by PullRegisterParser: an Integer status and a token,
 * both null until set.
 */
package com.sohu.suishenkan.xml.model;

/**
 * 通行证返回信息: status (0 成功) and the passport token.
 */
public class RegisterXML {
	private Integer status;
	private String token;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
