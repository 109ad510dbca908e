package com.sohu.suishenkan.exception;

/**
 * The server answered with an error status. The default handler shows the status code and message
 * in a toast and logs the response content.
 */
public class HttpServerStatusException extends SohukanException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;
	private final String statusMessage;
	private final String content;

	public HttpServerStatusException(int statusCode, String statusMessage, String content) {
		super(statusCode + " " + statusMessage);
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.content = content;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getContent() {
		return content;
	}
}
