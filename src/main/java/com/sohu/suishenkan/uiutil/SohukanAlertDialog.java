/*
 * Package-private AlertDialog subclass that only passes the context to AlertDialog's constructor.
 */
package com.sohu.suishenkan.uiutil;

import android.app.AlertDialog;
import android.content.Context;

class SohukanAlertDialog extends AlertDialog {
	
	
	protected SohukanAlertDialog(Context context) {
		super(context);
	}
	
}
