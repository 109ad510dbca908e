/*
 * Takes text containing a link and saves the first http or https URL in it as an article for the
 * current user. onResume rebuilds the layout and header and wires the submit button, which
 * validates the text and calls share. share extracts the URL and passes it to CreateArticle, which
 * saves it in the background and reports the outcome by toast.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareArticle extends AbstractAC1 {

	private TextView back;
	private TextView title;
	private TextView submit;
	private TextView changetext;
	private EditText feedback_content;

	/**
	 * The layout is reset on every resume, which replaces the EditText, so the old one's text is
	 * read first; only when no EditText exists yet is the intent's "title" extra used.
	 */
	public void onResume() {
		super.onResume();
		this.setContentView(R.layout.feedback);
		String url = feedback_content != null ? feedback_content.getText().toString()
				: this.getIntent().getStringExtra("title");
			// Must run before the listener below is set, because initHeader is what assigns
			// submit.
			drawUi();
			feedback_content = (EditText) findViewById(R.id.feedback_content);
			feedback_content.setText(url);
		
		changetext = (TextView) findViewById(R.id.trChangeContent);

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rejects text that is blank after trimming, then trimmed text longer than 100
				// characters.
				if ("".equals(feedback_content.getText().toString().trim())
						|| feedback_content.getText() == null) {
					Toast.makeText(ShareArticle.this, "输入不能为空",
							Toast.LENGTH_SHORT).show();
				} else if(feedback_content.getText().toString().trim().length() > 100) {
					Toast.makeText(ShareArticle.this, "意见反馈不能超过100汉字", 0).show();
				
				}else {
					share(feedback_content.getText().toString().trim());
					// The screen closes right after the asynchronous save starts, so the result
					// toast may show after it has left.
					finish();
				}
			}
		});

	}
	/**
	 * Runs ArticleBiz.CreateArticle off the UI thread. A result of "1000101" shows the message
	 * about viewing on the next connection, any other result shows plain success, and errors go to
	 * DefaultExceptionHandler.
	 */
	public void CreateArticle(final User user , final String url,final OperationDao operationDao){
		Toast.makeText(ShareArticle.this, "正在收藏...", Toast.LENGTH_SHORT).show();
		AsyncTaskUtil.doAsyncNoPD(context, new Callable<String>() {
            public String call() throws Exception {
                return ArticleBiz.getInstance().CreateArticle(user, url, operationDao);
            }
        }, new Callback<String>() {
            public void onCallback(String result) {
                if(result.equals("1000101")){
                	Toast.makeText(ShareArticle.this, "收藏成功，下次联网时即可查看！", Toast.LENGTH_SHORT).show();
                }else{
                	Toast.makeText(ShareArticle.this, "收藏成功!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Callback<Throwable>() {
            public void onCallback(Throwable pValue) {
            	DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);
            }
        });
	}
	
	private void share(String url) {
		UserDao userDao = new UserDao(this);
		OperationDao operationDao = new OperationDao(this);
		User user = userDao.getCurrentUser();
		if (user != null) {
			Pattern p = Pattern
					.compile("(http|https)://[\\w\\.\\-/:\\?\\=\\%\\&]+");
			Matcher m = p.matcher(url);
			StringBuffer sb = new StringBuffer();
			int i = 1;
			String realurl = null;
			while (m.find()) {
				if (i == 1) {
					realurl = m.group();
					i++;
				}
				sb.append(m.group());
				sb.append("\r\n");
			}
			if (realurl == null) {
				Toast.makeText(ShareArticle.this, "抱歉，你的url无效！", 0).show();
			}else{
				CreateArticle(user, realurl, operationDao);
			}
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// 初始化页面
	public void drawUi() {
		initHeader();
	}

	// 初始化标题条
	public void initHeader() {
		back = SohukanUtil.setIconNoStyle(R.id.riBack, "q", this);
		back.setTextSize(30);
		back.setClickable(true);
		back.setOnClickListener(backUp);

		title = (TextView) findViewById(R.id.trTitleContent);
		title.setText(R.string.sohu_share);

		// Only a width of exactly 540 gets the smaller title size.
		if (Global.screenWidth == 540) {
			title.setTextSize(16);
		}
		submit = (TextView) findViewById(R.id.riSubmitTitle);
		submit.setClickable(true);
	}

	public View.OnClickListener backUp = new View.OnClickListener() {
		public void onClick(View v) {
			SohuKanAnimation.slideToRight(ShareArticle.this);
		}
	};

	@Override
	public void onBackPressed() {
		SohuKanAnimation.slideToRight(this);
	}
}
