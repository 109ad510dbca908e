/*
 * Signals a parse failure and wraps its cause; DefaultExceptionHandler answers it with a
 * parse-error toast.
 */
package com.sohu.suishenkan.exception;

public class ParseException extends SohukanException {

	private static final long serialVersionUID = 3600864377875940990L;
	
	public ParseException(Throwable t){
		super(t);
	}
	
	public ParseException(String s, Throwable t){
		super(s,t);
	}
	
}
