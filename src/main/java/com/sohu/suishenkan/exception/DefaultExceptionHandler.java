/*
 * Handles exceptions raised on an activity through a chain of type checks. Each handler returns
 * true once it recognises its type, usually after a toast, a log or both, and the chain stops at
 * the first true. An unrecognised type falls through to handleOtherException, which only logs.
 * Subclasses can override single handlers or the chain, and HANDLRER is a shared instance.
 */
package com.sohu.suishenkan.exception;

import android.app.Activity;

import com.sohu.kan.R;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.Log;

public class DefaultExceptionHandler implements ExceptionHandler {
	private static String TAG = "DefaultExceptionHandler";
	
	public static DefaultExceptionHandler HANDLRER = new DefaultExceptionHandler();
	
	@Override
	public void handleException(Activity ac, Throwable e) {
		// A null activity or exception is ignored, so the chain below always receives both.
		if(ac!=null && e!=null){
			Log.e(TAG, "Exception in Exception Handler!");
			exceptionHandleChain(ac, e);
		}
	}
	
	/**
	 * Checks run in this order and stop at the first match, so a type that extends one checked
	 * earlier is handled by the earlier check.
	 */
	protected void exceptionHandleChain(Activity ac, Throwable e) {
		if(handleHttpConnectionException(ac, e)) {
			return;
		}
		if(handleHttpServerStatusException(ac, e)){
			return;
		}
		if(handleParseException(ac, e)){
			return;
		}
		if(handleCancelledException(ac, e)){
			return;
		}
		if(handleSohuPassportValideException(ac, e)){
			return;
		}
		if(handleNetworkNoneException(ac, e)) {
			return;
		}
		// handle other exception/error
		handleOtherException(ac, e);
	}
	
	protected boolean handleHttpConnectionException(Activity ac, Throwable e){
		boolean result = false;
		if(e instanceof HttpConnectionException){
			result = true;
			Log.e(TAG, e.getMessage());
			ToastUtil.showToast(ac, R.string.exception_connect);
		}
		return result;
	}
	
	protected boolean handleHttpServerStatusException(Activity ac, Throwable e){
		boolean result = false;
		if(e instanceof HttpServerStatusException){
			result = true;
			// The toast joins the server-error string, the status code and the status message, as
			// in "<server error text>: 500 Internal Server Error".
			ToastUtil.showToast(ac, ac.getString(R.string.exception_server_error)+": "+
							((HttpServerStatusException) e).getStatusCode()+" "+((HttpServerStatusException) e).getStatusMessage());
			Log.e(TAG, ((HttpServerStatusException) e).getContent());
		}
		return result;
	}
	
	protected boolean handleParseException(Activity ac, Throwable e){
		boolean result = false;
		if(e instanceof ParseException){
			result = true;
			ToastUtil.showToast(ac, R.string.exception_parse_error);
		}
		return result;
	}
	
	protected boolean handleCancelledException(Activity ac, Throwable e){
		boolean result = false;
		// Stops the chain but shows and logs nothing.
		if(e instanceof CancelledException){
			result = true;
		}
		return result;
	}
	
	protected boolean handleSohuPassportValideException(Activity ac, Throwable e){
		boolean result = false;
		if(e instanceof SohuPassportValideException){
			result = true;
			ToastUtil.showToast(ac, "搜狐passport验证失败");
			Log.e(TAG, ((SohuPassportValideException) e).getContent());
		}
		return result;
	}
	
	protected boolean handleNetworkNoneException(Activity ac, Throwable e) {
		boolean result = false;
		if(e instanceof NetworkNoneException){
			result = true;
			ToastUtil.showToast(ac, "网络连接失败, 请检查网络");
			Log.e(TAG, ((NetworkNoneException) e).getContent());
		}
		return result;
	}
	
	protected void handleOtherException(Activity ac, Throwable e){
		Log.e(TAG, e!=null?"e is not null":"e is null");
		Log.e(TAG, e.getMessage()!=null?e.getMessage():"e.message is null");
	}
}
