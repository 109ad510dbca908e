/*
 * Signals a failed passport validation. content keeps the constructor text, which
 * DefaultExceptionHandler logs after showing its toast.
 */
package com.sohu.suishenkan.exception;

public class SohuPassportValideException extends SohukanException {

	private static final long serialVersionUID = 8080326816254120526L;
	private final String content;
	
	public SohuPassportValideException(String s) {
		super(s);
		content = s;
	}
	
	public SohuPassportValideException(String s, Throwable t){
		super(s,t);
		content = s;
	}
	
	public String getContent() { return content;}
}
