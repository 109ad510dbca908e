/*
 * Builds styled dialogs: callers set a title, up to three message rows with click callbacks,
 * positive and negative buttons and an optional content view, then call create(). create() picks a
 * layout and theme from the builder's dialog type. It fills only the views whose texts were set
 * and binds each click to a callback that receives the finished dialog. The type comes from the
 * constructor argument, or else from the value the last two-argument constructor stored for all
 * builders, so that constructor must run before a one-argument builder is made.
 */
package com.sohu.suishenkan.uiutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.constants.MessageLocation;
import com.sohu.suishenkan.constants.SettingDialogType;
import com.sohu.suishenkan.db.model.ApkSetting;
import com.sohu.suishenkan.util.Log;

/**
 * 自定义对话框,根据对话框类型加载不同的布局
 */
public class CustomDialog extends Dialog {

	/**
	 * Passes the style resource to Dialog; create() uses R.style.Dialog for most types and
	 * R.style.DialogNoBlack for the clipboard type.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Holds texts and listeners until create(); each setter stores its values and returns the
	 * builder for chaining, and a later call for the same slot overwrites the earlier one.
	 */
	public static class Builder {
		private Context context;
		private String title;
		// 对话框中的各个子项
		private String messageOne;
		private String messageTow;
		private String messageThird;
		/**
		 * Callback for each message row, paired with its text by setMessage; a callback whose row
		 * text is null is never bound, because create() binds a row only when its text is
		 * non-null.
		 */
		private AbstractAC1.ItemClick itemClickOne;
		private AbstractAC1.ItemClick itemClickTow;
		private AbstractAC1.ItemClick itemClickThree;
		// 类型选择多选按钮
		private OnClickListener itemOnClickListener;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Optional view that create() puts into the layout's content container in place of
		 * whatever that container held.
		 */
		private View contentView;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private AbstractAC1.ItemClick itemClickCancel;
		private AbstractAC1.ItemClick itemClickSubmit;

		/**
		 * Row views found during create(); after repeated create() calls they refer to the rows of
		 * the last dialog built by this builder.
		 */
		private TextView messageViewOne;
		private TextView messageViewTow;
		private TextView messageViewThree;

		/**
		 * This field is static, so every Builder shares one value. The two-argument constructor
		 * sets it for all later builders, and the one-argument constructor keeps whatever was set
		 * last. Each builder keeps its own copy and create() switches on that copy, so it must
		 * have been set at least once, or create() throws NullPointerException.
		 */
		private static SettingDialogType settingDialogType;
		/**
		 * Per-builder copy read by create(); a later builder changing the shared static value does
		 * not alter it.
		 */
		private SettingDialogType dialogType;

		public Builder(Context context) {
			this.context = context;
			// Copies whatever type the last two-argument constructor stored; if none has run yet
			// this is null.
			this.dialogType = settingDialogType;
		}

		public Builder(Context context, SettingDialogType settingDialogType1) {
			this.context = context;
			settingDialogType = settingDialogType1;
			this.dialogType = settingDialogType1;
		}

		/**
		 * Routes the text and its callback to one of three rows by location; create() looks these
		 * rows up as messageone, messagetow and messagethree.
		 */
		public Builder setMessage(String message,
				MessageLocation messageLocation, AbstractAC1.ItemClick itemClick) {
			switch (messageLocation) {
			case FIRST:
				this.messageOne = message;
				this.itemClickOne = itemClick;
				break;

			case SECOND:
				this.messageTow = message;
				this.itemClickTow = itemClick;
				break;
			case THIRD:
				this.messageThird = message;
				this.itemClickThree = itemClick;
				break;
			}
			return this;
		}

		public Builder setMessage(int message, MessageLocation messageLocation,
				AbstractAC1.ItemClick itemClick) {
			switch (messageLocation) {
			case FIRST:
				// getText returns a CharSequence; the cast holds for plain strings, while a string
				// resource with styling markup yields spanned text and throws ClassCastException.
				this.messageOne = (String) context.getText(message);
				this.itemClickOne = itemClick;
				break;
			case SECOND:
				this.messageTow = (String) context.getText(message);
				this.itemClickTow = itemClick;
				break;
			case THIRD:
				this.messageThird = (String) context.getText(message);
				this.itemClickThree = itemClick;
				break;
			}
			return this;
		}

		/**
		 * Fills row texts by position: items[0] to the first row, items[1] to the second, items[2]
		 * to the third; further items are ignored and row callbacks stay as they were.
		 */
		public Builder setSingleChoiceItems(String[] items,
				ApkSetting readSetting, OnClickListener messageChecked) {
			this.itemOnClickListener = messageChecked;
			// 给类型设置多选按钮的字段
			for (int i = 0; i < items.length; i++) {
				// i + 1 turns the zero-based index into the row number; for a four-item array,
				// index 3 gives 4, which matches no case.
				switch (i + 1) {
				case 1:
					this.messageOne = items[i];
					break;
				case 2:
					this.messageTow = items[i];
					break;
				case 3:
					this.messageThird = items[i];
					break;
				}
			}
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Inflates the layout for dialogType, then applies the negative button, the positive
		 * button, the three rows and the content view, each only when its text or view was set,
		 * and finally installs the layout as the dialog's content. The layout for the chosen type
		 * must contain every view id a set part looks up, or findViewById returns null and the
		 * following call throws.
		 */
		public CustomDialog create() {
			// instantiate the dialog with the custom Theme
			final CustomDialog dialogBeChoised;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = null;
			CustomDialog dialog = null;
			// Seven types produce a layout here; CATEGORYPULL, MESSAGEPUSH and READLISTPULL share
			// the two-row layout, and CLIPBOARD writes the title into its clipboard_content view
			// instead of a title view.
			switch (dialogType) {
			case EXIT:
				dialog = new CustomDialog(context, R.style.Dialog);
				// The base layout id passes through GetLayout.get before inflation, so the
				// inflated resource is whatever id that call returns.
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_exit_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case CATEGORYPULL:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_tow_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case MESSAGEPUSH:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_tow_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case PICTUREUPLODE:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_three_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case READLISTPULL:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_tow_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case FLOWPROMPT:
				dialog = new CustomDialog(context, R.style.Dialog);
				layout = inflater.inflate(
						GetLayout.get(R.layout.dialog_prompt_item), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.dialogtitle))
						.setText(title);
				break;
			case CLIPBOARD:
				dialog = new CustomDialog(context, R.style.DialogNoBlack);
				layout = inflater.inflate(
						GetLayout.get(R.layout.clipboard_show_day), null);
				dialog.addContentView(layout, new ViewGroup.LayoutParams(
						layout.getWidth(), layout.getHeight()));
				((TextView) layout.findViewById(R.id.clipboard_content))
						.setText(title);
				break;
			}
			// Final local so the anonymous click listeners below can capture it; each listener
			// hands this dialog to its callback.
			dialogBeChoised = dialog;
			// set the cancle button
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.nagetiveButton))
						.setText(negativeButtonText);
				// A listener is bound only when its button text was also set, since this check
				// sits inside the text check.
				if (negativeButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.nagetiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(
											dialogBeChoised,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}
			// set the submit button
			if (positiveButtonText != null) {
				Log.i("positiveButtonText", "positiveButtonText"
						+ positiveButtonText);
				((TextView) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					Log.i("negativeButtonClickListener",
							"negativeButtonClickListener"
									+ negativeButtonClickListener);
					((TextView) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(
											dialogBeChoised,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			}
			// set the messageone text and listener
			if (messageOne != null) {
				// Each row callback gets the dialog and BUTTON_NEGATIVE as its which value, so
				// rows are told apart by which ItemClick is bound rather than by that argument.
				messageViewOne = ((TextView) layout.findViewById(R.id.messageone));
				messageViewOne.setText(messageOne);
				if (itemClickOne != null) {
					messageViewOne
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									itemClickOne
											.onClick(
													dialogBeChoised,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}
			// set the messagetow text and listener
			if (messageTow != null) {
				messageViewTow = ((TextView) layout.findViewById(R.id.messagetow));
				messageViewTow.setText(messageTow);
				if (itemClickTow != null) {
					messageViewTow
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									itemClickTow
											.onClick(
													dialogBeChoised,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}
			// set the messagethree text and listener
			if (messageThird != null) {
				messageViewThree = ((TextView) layout.findViewById(R.id.messagethree));
				messageViewThree.setText(messageThird);
				if (itemClickThree != null) {
					messageViewThree
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									itemClickThree
											.onClick(
													dialogBeChoised,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}

			}
			// set the content message
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Installs the filled layout as the dialog's whole content, after any content view has
			// been placed in the layout's content container.
			dialogBeChoised.setContentView(layout);
			return dialogBeChoised;
		}
	}

}
