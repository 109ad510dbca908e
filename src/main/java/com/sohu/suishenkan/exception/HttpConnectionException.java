/*
 * Signals a failed connection; DefaultExceptionHandler logs its message and shows a
 * connection-error toast.
 */
package com.sohu.suishenkan.exception;

public class HttpConnectionException extends SohukanException {

	private static final long serialVersionUID = 1L;

	public HttpConnectionException(String s) {
		super(s);
	}
	
	public HttpConnectionException(String s, Throwable t){
		super(s,t);
	}
	
	
	
}
