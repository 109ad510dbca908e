package com.sohu.suishenkan.wuhan;

import android.os.Handler;

/**
 * One queued request: where to send it, how, with which body, and the handler that gets the
 * reply.
 */
public class HttpTask {
	private final String url;
	private final String method;
	private final String body;
	private final Handler handler;

	public HttpTask(String url, String method, String body, Handler handler) {
		this.url = url;
		this.method = method;
		this.body = body;
		this.handler = handler;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getBody() {
		return body;
	}

	/**
	 * May be null: the reply is then not reported to anyone.
	 */
	public Handler getHandler() {
		return handler;
	}
}
