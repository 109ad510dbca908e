/*
 * Work that returns a T and may report progress through the given listener.
 */
package com.sohu.suishenkan.uiutil;

public interface ProgressCallable<T> {  
		  
    public T call(IProgressListener listener) throws Exception;  
}
