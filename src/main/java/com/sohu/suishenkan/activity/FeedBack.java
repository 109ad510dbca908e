/*
 * Collects free-text feedback and sends it along with the app's version name. The layout is
 * rebuilt on every onResume, keeping any typed text, and then the header, text watcher and submit
 * handler are wired up again. Submit accepts only non-empty input of at most 100 trimmed
 * characters; feedback then sends it in the background while the screen closes. The back key and
 * the header arrow both leave with a slide-to-right animation.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;

public class FeedBack extends AbstractAC1 {
	private TextView back;
	private TextView title;
	private EditText feedback_content;
	private TextView submit;
	private TextView changetext;

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// The draft is read from the old EditText before setContentView replaces it, so the
		// rebuilt screen keeps it. On the first resume the field is null and nothing is carried
		// over.
		String typed = feedback_content != null ? feedback_content.getText().toString() : "";
		setContentView(GetLayout.get(R.layout.feedback));
		// drawUi must run before submit gets its listener, because initHeader is what assigns
		// submit.
		drawUi();

		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_content.requestFocus();
		feedback_content.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit recolors submit with the header title color.
				submit.setTextColor(FeedBack.this.getResources().getColor(
						GetColor.colorId(R.color.head_title)));
				Integer inputnum = feedback_content.getText().toString().trim()
						.length();
				// Remaining = Constant.FEEDBACKNUM minus the trimmed length, shown as 0 once the
				// limit is passed.
				Integer content = Constant.FEEDBACKNUM - inputnum;
				if (content >= 0) {
					changetext.setText("还可以输入" + content + "个字");
				} else {
					changetext.setText("还可以输入" + 0 + "个字");
				}

			}
		});
		// changetext is found after the watcher is attached but before the draft is restored, so
		// the restore's text callback can update the counter.
		changetext = (TextView) findViewById(R.id.trChangeContent);
		if (typed.length() > 0) {
			feedback_content.setText(typed);
			// Puts the cursor at the end of the restored text.
			feedback_content.setSelection(feedback_content.length());
		}
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!"".equals(feedback_content.getText().toString().trim())
						&& feedback_content.getText() != null) {
					// More than 100 trimmed characters is refused with a toast; 100 or fewer is
					// sent.
					if (feedback_content.getText().toString().trim().length() > 100){
						Toast.makeText(FeedBack.this, "意见反馈不能超过100汉字",
								Toast.LENGTH_SHORT).show();
					}else {
					// finish follows the start of the background send at once, so the thank-you
					// toast from the callback shows after the screen has closed.
					feedback();
					finish();
					}
				} else {
					Toast
							.makeText(FeedBack.this, "输入不能为空",
									Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void feedback() {
		// Sends the trimmed text and the package versionName; any non-null reply counts as
		// success.
		AsyncTaskUtil.doAsync(this.context, "", "", false,
				new Callable<Boolean>() {

					public Boolean call() throws Exception {
						PackageInfo packageInfo = SohukanUtil.getCurrentVersion(FeedBack.this.getApplicationContext());
						String currentVersion=packageInfo.versionName;
						String result = ArticleBiz.getInstance().feedBack(
								feedback_content.getText().toString().trim(),currentVersion);
						if (result != null) {
							return true;
						} else {
							return false;
						}
					}

				}, new Callback<Boolean>() {

					public void onCallback(Boolean isLogin) {
						if (isLogin) {
							Toast.makeText(FeedBack.this, "感谢您的宝贵意见，我们会及时跟进！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Callback<Throwable>() {

					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) FeedBack.this.context, pValue);
					}
				}, true);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any setContentView; here that holds because the
		// content is set only in onResume.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void drawUi() {
		initHeader();
	}

	public void initHeader() {
		back = SohukanUtil.setIconNoStyle(R.id.riBack, "q", this);
		back.setTextSize(30);
		back.setClickable(true);
		back.setOnClickListener(backUp);
		title = (TextView) findViewById(R.id.trTitleContent);
		title.setText(R.string.setting_feedback);
		// At screen width 540 the title is shrunk to size 16.
		if(Global.screenWidth==540){
			title.setTextSize(16);
		}
		
		submit = (TextView) findViewById(R.id.riSubmitTitle);
		submit.setClickable(true);

		
	}

	public View.OnClickListener backUp = new View.OnClickListener() {
		public void onClick(View v) {
			SohuKanAnimation.slideToRight(FeedBack.this);
		}
	};

	public void onBackPressed() {
		SohuKanAnimation.slideToRight(FeedBack.this);
	}
	
}
