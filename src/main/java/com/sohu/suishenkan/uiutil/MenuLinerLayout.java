/*
 * A LinearLayout that keeps its context and three click listeners for settings, feedback and exit.
 * Both constructors store the context and then call setView; setOclick only stores the listeners
 * and attaches them to no view itself, so nothing reacts to clicks through this code.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MenuLinerLayout extends LinearLayout {
	private Context context;
	private RelativeLayout setting,question,exit;
	private View.OnClickListener settingclick;
	private View.OnClickListener feedbackclick;
	private View.OnClickListener exitclick;
	public MenuLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setView();
	}
	public MenuLinerLayout(Context context) {
		super(context);
		this.context=context;
		setView();
	}
	/**
	 * Arguments are taken in settings, feedback, exit order; a null argument is stored as null.
	 */
	public void setOclick(View.OnClickListener settingclick,View.OnClickListener feedbackclick,View.OnClickListener exitclick){
		this.settingclick=settingclick;
		this.feedbackclick=feedbackclick;
		this.exitclick=exitclick;
	}
	private void setView(){
	}

}
