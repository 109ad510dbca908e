/*
 * Callback through which running work reports progress; ProgressCallable.call receives one.
 */
package com.sohu.suishenkan.uiutil;

public interface IProgressListener {  
		  
    /** 
     * 进度改变时由外界负责调用此方法 
     *  
     * @param progress 
     *            进度变化量 
     */  
    public void onProgressChanged(int progress);  
}
