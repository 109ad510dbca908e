/*
 * Runs a Callable or ProgressCallable off the UI thread on AsyncTask.THREAD_POOL_EXECUTOR and
 * returns the outcome through Callback objects in onPostExecute, on the UI thread. The short
 * doAsync and doAsyncNoPD overloads fill in default title and message resource ids and funnel into
 * the CharSequence doAsync. doAsyncSohuProgress runs the same steps, doSohuProgressAsync uses a
 * SohuProgressDialog instead, and both doProgressAsync overloads show a determinate dialog fed by
 * an IProgressListener. Each task stores any Throwable from the worker in mThrowable.
 * onPostExecute then dismisses the dialog and calls either the success callback with the result or
 * the error callback, or logs the error when no error callback was given.
 */
package com.sohu.suishenkan.uiutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sohu.kan.R;
import com.sohu.suishenkan.exception.CancelledException;
import com.sohu.suishenkan.exception.SohukanException;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;

public class AsyncTaskUtil {
	/**
	 * Log tag for dialog-dismiss failures and for errors that arrive with no error callback.
	 */
	private static String Tag = "AsyncUtil";

	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable  处理方法
	 * @param pCallback  正常回调方法
	 * @param pExceptionCallback  异常回调方法
	 *            
	 */
	public static <T> void doAsyncNoPD(final Context context,
			final Callable<T> pCallable, final Callback<T> pCallback,
			final Callback<Throwable> pExceptionCallback) {
		// Passes bShowPD false, so no dialog appears and the default title and message are
		// resolved but not shown; cancelable is false as well.
		doAsync(context, R.string.pd_default_tittle,
				R.string.pd_default_message, false, pCallable, pCallback,
				pExceptionCallback, false);
	}

	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable  处理方法
	 * @param pCallback  正常回调方法
	 * @param pExceptionCallback  异常回调方法
	 *            
	 */
	public static <T> void doAsync(final Context context,
			final Callable<T> pCallable, final Callback<T> pCallback,
			final Callback<Throwable> pExceptionCallback) {
		// Shows a cancelable dialog with the default title and message.
		doAsync(context, R.string.pd_default_tittle,
				R.string.pd_default_message, true, pCallable, pCallback,
				pExceptionCallback, true);
	}

	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable  处理方法
	 * @param pCallback  正常回调方法
	 * @param pExceptionCallback  异常回调方法
	 *            
	 */
	public static <T> void doAsync(final Context context, int pTittleResID,
			int pMessageResID, boolean bShowPD, final Callable<T> pCallable,
			final Callback<T> pCallback,
			final Callback<Throwable> pExceptionCallback, boolean pCancelable) {

		// Both resource ids are resolved to strings on the calling thread before the task starts,
		// so context must be non-null here.
		doAsync(context, context.getString(pTittleResID), context
				.getString(pMessageResID), bShowPD, pCallable, pCallback,
				pExceptionCallback, pCancelable);

	}

	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable  处理方法
	 * @param pValue  正常回调方法
	 * @param pThowable  异常回调方法
	 *            
	 */
	public static <T> void doAsync(final Context context, final CharSequence pTittle,
			final CharSequence pMessage, final boolean bShowPD,
			final Callable<T> pCallable, final Callback<T> pValue,
			final Callback<Throwable> pThowable, final boolean pCancelable) {



		// The success callback is called without a null check, so pValue must be non-null whenever
		// the task can succeed, while pThowable may be null.
		new AsyncTask<Void, Void, T>() {
			private ProgressDialog mPD;

			// Written in doInBackground on the worker thread and read in onPostExecute; null means
			// the call succeeded.
			private Throwable mThrowable = null;

			@Override
			public void onPreExecute() {
				if (bShowPD) {
					// Indeterminate spinner; pCancelable decides whether the user can cancel it.
					mPD = ProgressDialog.show(context, pTittle, pMessage, true,
							pCancelable);

					if(pCancelable){
						// Cancelling the dialog does not cancel the task. The error callback, if any,
						// gets a CancelledException here, and onPostExecute still runs later and
						// reports the real result or error.
						mPD.setOnCancelListener(new DialogInterface.OnCancelListener(){

							public void onCancel(DialogInterface dialog) {
								if (pThowable != null) pThowable.onCallback(
										new CancelledException()
								);
								dialog.dismiss();
							}
							
						});
					}
				
				}
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				T result = null;
				try {
					// A null callable becomes a SohukanException, so it reaches the error path
					// like any other failure instead of passing null to the success callback.
					if (pCallable != null) {
						result = pCallable.call();
					} else {
						throw new SohukanException("are u funny?");
					}
				} catch (Throwable t) {
					// Catching Throwable also captures Errors, so nothing escapes the worker
					// thread; result stays null in that case.
					mThrowable = t;
				}
				return result;
			}

			@Override
			public void onPostExecute(T result) {

				if (bShowPD) {
					try{
						// A dismiss failure is only logged, so the callbacks below still run.
						mPD.dismiss();
					}catch(Exception e){
						Log.e(Tag, "failed to cancel progress dialog!",e);
					}
				}

				
				// A cancelled task reports CancelledException in place of any result or error.
				if(isCancelled()){
					mThrowable = new CancelledException();
				}

				// Exactly one outcome follows: the success callback with the result, the error
				// callback, or a log entry when no error callback was given.
				if (mThrowable == null) {
					pValue.onCallback(result);
				} else {
					if (pThowable == null) {
						Log.e(Tag, "exception occur!", mThrowable);
					} else {
						pThowable.onCallback(mThrowable);
					}
				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable  处理方法
	 * @param pValue  正常回调方法
	 * @param pThowable  异常回调方法
	 *            
	 */
	public static <T> void doAsyncSohuProgress(final Context context, final CharSequence pTittle,
			final CharSequence pMessage, final boolean bShowPD,
			final Callable<T> pCallable, final Callback<T> pValue,
			final Callback<Throwable> pThowable, final boolean pCancelable) {



		// Runs the same steps as the CharSequence doAsync above, including its cancel-listener
		// behaviour; only the method name differs.
		new AsyncTask<Void, Void, T>() {
			private ProgressDialog mPD;

			private Throwable mThrowable = null;

			@Override
			public void onPreExecute() {
				if (bShowPD) {
					
					mPD = ProgressDialog.show(context, pTittle, pMessage, true,
							pCancelable);

					if(pCancelable){
						mPD.setOnCancelListener(new DialogInterface.OnCancelListener(){

							public void onCancel(DialogInterface dialog) {
								if (pThowable != null) pThowable.onCallback(
										new CancelledException()
								);
								dialog.dismiss();
							}
							
						});
					}
				
				}
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				T result = null;
				try {
					if (pCallable != null) {
						result = pCallable.call();
					} else {
						throw new SohukanException("are u funny?");
					}
				} catch (Throwable t) {
					mThrowable = t;
				}
				return result;
			}

			@Override
			public void onPostExecute(T result) {

				if (bShowPD) {
					try{
						mPD.dismiss();
					}catch(Exception e){
						Log.e(Tag, "failed to cancel progress dialog!",e);
					}
				}

				
				if(isCancelled()){
					mThrowable = new CancelledException();
				}

				if (mThrowable == null) {
					pValue.onCallback(result);
				} else {
					if (pThowable == null) {
						Log.e(Tag, "exception occur!", mThrowable);
					} else {
						pThowable.onCallback(mThrowable);
					}
				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 执行异步操作，P展示
	 * 
	 * @param <T>
	 * @param context
	 * @param title            标题
	 * @param pCallable         处理方法
	 * @param pCallback         正常回调方法
	 * @param pThrowableCallback   异常回调方法
	 */
	public static <T> void doProgressAsync(final Context context,
			final String title, final ProgressCallable<T> pCallable,
			final Callback<T> pCallback,
			final Callback<Throwable> pThrowableCallback, final Integer fileNum) {
		// The progress type is Integer so that onProgressUpdate can take the values the callable
		// reports.
		new AsyncTask<Void, Integer, T>() {
			private ProgressDialog mPD;

			private Throwable mThrowable = null;

			@Override
			public void onPreExecute() {

				mPD = new ProgressDialog(context);
				mPD.setTitle(title);
				// The maximum is set only when fileNum is non-null; otherwise the dialog keeps its
				// default maximum.
				if (fileNum != null)
					mPD.setMax(fileNum);
				// Progress starts at 10 before the callable reports anything.
				mPD.setProgress(10);
				mPD.setIcon(android.R.drawable.ic_menu_save);
				mPD.setIndeterminate(false);

				// SohukanUtil picks the bar style from fileNum, which may be null here.
				mPD.setProgressStyle(SohukanUtil.getPrograssBarStyle(fileNum));

				mPD.show();
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				T result = null;
				try {
					
					// The listener forwards each value the callable reports to onProgressUpdate,
					// which writes values[0] into the dialog.
					result = pCallable
							.call(new IProgressListener() {
								public void onProgressChanged(int pProgress) {
									onProgressUpdate(pProgress);
								}
							});
					
				} catch (Throwable t) {
					mThrowable = t;
				}
				return result;
			}

			@Override
			public void onProgressUpdate(Integer... values) {
				mPD.setProgress(values[0]);
			}

			@Override
			public void onPostExecute(T result) {
				try{
					// Unlike doAsync, this dialog is always created, so it is dismissed without
					// checking a flag.
					mPD.dismiss();
				}catch(Exception e){
					Log.e(Tag, "failed to cancel progress dialog!",e);
				}

				
				if(isCancelled()){
					mThrowable = new CancelledException();
				}

				if (mThrowable == null) {
					// pCallback has no null check, so it must be non-null for a successful run.
					pCallback.onCallback(result);
				} else {
					if (pThrowableCallback == null) {
						Log.e(Tag, "exception occur!", mThrowable);
					} else {
						pThrowableCallback.onCallback(mThrowable);
					}
				}

				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 执行异步操作，P展示
	 * 
	 * @param <T>
	 * @param context
	 * @param title            标题
	 * @param pCallable         处理方法
	 * @param pCallback         正常回调方法
	 * @param pThrowableCallback   异常回调方法
	 */
	public static <T> void doProgressAsync(final Context context,
			final String title, final ProgressCallable<T> pCallable,
			final Callback<T> pCallback,
			final Callback<Throwable> pThrowableCallback,
			final Integer fileNum, final Boolean cancel) {
		// Works like the overload above, except that cancel decides whether the user can cancel
		// the dialog.
		new AsyncTask<Void, Integer, T>() {
			private ProgressDialog mPD;

			private Throwable mThrowable = null;

			@Override
			public void onPreExecute() {

				mPD = new ProgressDialog(context);
				mPD.setTitle(title);
				if (fileNum != null)
					mPD.setMax(fileNum);
				mPD.setProgress(10);
				mPD.setIcon(android.R.drawable.ic_menu_save);
				mPD.setIndeterminate(false);

				mPD.setProgressStyle(SohukanUtil.getPrograssBarStyle(fileNum));
				// cancel is unboxed here, so a null value throws NullPointerException before the
				// dialog appears. No cancel listener is attached, so cancelling only closes the
				// dialog; the task keeps running and later reports through the callbacks.
				mPD.setCancelable(cancel);
				mPD.show();
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				T result = null;
				try {
					
					result = pCallable
							.call(new IProgressListener() {
								public void onProgressChanged(int pProgress) {
									onProgressUpdate(pProgress);
								}
							});
					
				} catch (Throwable t) {
					mThrowable = t;
				}

				return result;
			}

			@Override
			public void onProgressUpdate(Integer... values) {
				mPD.setProgress(values[0]);
			}

			@Override
			public void onPostExecute(T result) {

				try{
					mPD.dismiss();
				}catch(Exception e){
					Log.e(Tag, "failed to cancel progress dialog!",e);
				}

				
				if(isCancelled()){
					mThrowable = new CancelledException();
				}

				if (mThrowable == null) {
					pCallback.onCallback(result);
				} else {
					if (pThrowableCallback == null) {
						Log.e(Tag, "exception occur!", mThrowable);
					} else {
						pThrowableCallback.onCallback(mThrowable);
					}
				}

				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
	
	/**
	 * 执行异步操作
	 * 
	 * @param <T>
	 * @param context
	 * @param pCallable
	 *            处理方法
	 * @param pValue
	 *            正常回调方法
	 * @param pThowable
	 *            异常回调方法
	 */
	public static <T> void doSohuProgressAsync(final Context context, final String pTittle,
			final String pMessage, final boolean bShowPD,
			final Callable<T> pCallable, final Callback<T> pValue,
			final Callback<Throwable> pThowable, final boolean pCancelable) {



		// Same flow as doAsync, but with a SohuProgressDialog made by its factory method and
		// configured before it is shown.
		new AsyncTask<Void, Void, T>() {
			private SohuProgressDialog mPD;

			private Throwable mThrowable = null;

			@Override
			public void onPreExecute() {
				if (bShowPD) {
					
					mPD = SohuProgressDialog.createDialog(context);
					
					mPD.setCancelable(pCancelable);
					
					mPD.setTitile(pTittle);
					mPD.setMessage(pMessage);
					
					mPD.show();
					
					
					
					// The cancel listener is attached after show. As in doAsync, cancelling
					// reports a CancelledException at once, and the task still runs on to
					// onPostExecute.
					if(pCancelable){
						mPD.setOnCancelListener(new DialogInterface.OnCancelListener(){

							public void onCancel(DialogInterface dialog) {
								if (pThowable != null) pThowable.onCallback(
										new CancelledException()
								);
								dialog.dismiss();
							}
							
						});
					}
				
				}
				super.onPreExecute();
			}

			@Override
			public T doInBackground(Void... params) {
				T result = null;
				try {
					if (pCallable != null) {
						result = pCallable.call();
					} else {
						throw new SohukanException("are u funny?");
					}
				} catch (Throwable t) {
					mThrowable = t;
				}
				return result;
			}

			@Override
			public void onPostExecute(T result) {

				// mPD is created only when bShowPD is true, so the same flag guards the dismiss.
				if (bShowPD) {
					try{
						mPD.dismiss();
					}catch(Exception e){
						Log.e(Tag, "failed to cancel progress dialog!",e);
					}
				}

				
				if(isCancelled()){
					mThrowable = new CancelledException();
				}

				if (mThrowable == null) {
					pValue.onCallback(result);
				} else {
					if (pThowable == null) {
						Log.e(Tag, "exception occur!", mThrowable);
					} else {
						pThowable.onCallback(mThrowable);
					}
				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
