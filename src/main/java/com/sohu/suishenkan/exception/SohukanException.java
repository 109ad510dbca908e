/*
 * Checked base exception for the app's own errors. Each exception type here extends it and passes
 * its message, its cause or both through these constructors.
 */
package com.sohu.suishenkan.exception;

public class SohukanException extends Exception {

	private static final long serialVersionUID = 1L;

	public SohukanException(){
		super();
	}
	
	public SohukanException(String s) {
		super(s);
	}
	
	public SohukanException(String s, Throwable t){
		super(s,t);
	}
	
	public SohukanException(Throwable t){
		super(t);
	}
	
}
