/*
 * Marks a cancelled operation; DefaultExceptionHandler accepts it with no toast or log.
 */
package com.sohu.suishenkan.exception;

public class CancelledException extends SohukanException {
    
	private static final long serialVersionUID = 1L;
	
}
