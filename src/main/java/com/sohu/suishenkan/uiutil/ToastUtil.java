/*
 * Shows short or long toasts, from a string resource id or from literal text, all placed at the
 * bottom of the screen 100 pixels up. Every method does nothing when the context is null, so
 * callers from a finished screen do not need their own check.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	public ToastUtil() {
	}
	/**
	  * 显示toast 
	  * 
	  * @param mContext	对应context
	  * @param resId   	要显示的字符串的id
	  * */
	 public static void showToast(Context mContext,int resId) {  
		 if(mContext != null){
			Toast mToast=Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
			
			// Gravity.BOTTOM with a y offset of 100 lifts the toast 100 pixels above the bottom
			// edge.
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
			mToast.show();
		 }
     }
	 /**
	  * 显示toast 
	  * 
	  * @param mContext	对应context
	  * @param strId   	要显示的字符串
	  * */
	 public static void showToast(Context mContext,String strId) {  
		 if(mContext != null){
			Toast mToast=Toast.makeText(mContext, strId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.BOTTOM, 0, 100);
			mToast.show();
		 }
     }
	 /**
	  *显示长Toast
	  */
	 public static void showLongToast(Context context,String msg){
		 if(context!=null){
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
 	        toast.show();
		 }
	 }
	 /**
	  *显示长Toast
	  */
	 public static void showLongToast(Context context,int msg){
		 if(context!=null){
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
 	        toast.show();
		 }
	 }
}
