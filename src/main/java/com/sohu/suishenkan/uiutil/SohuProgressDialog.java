package com.sohu.suishenkan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sohu.kan.R;

/**
 * Progress dialog of the app's own look: a loading picture above a message.
 */
public class SohuProgressDialog extends Dialog {

	public SohuProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Builds the dialog with layout customprogressdialog, centred on the screen. */
	public static SohuProgressDialog createDialog(Context context) {
		SohuProgressDialog dialog = new SohuProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** Sets the dialog's title. */
	public SohuProgressDialog setTitile(String title) {
		setTitle(title);
		return this;
	}

	/** Sets the message shown under the loading picture. */
	public SohuProgressDialog setMessage(String message) {
		TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		msg.setText(message);
		return this;
	}
}
