package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.config.ConfigurationFactory;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Web login with a QQ or Sina account (extra "type" = "QQ" or "SINA"). The reading service's
 * sign-in page for that type opens in a web view; when the service is done it redirects to
 * OAUTH_PATH + "done?userid=…&access_token=…", and that user is saved and logged in as after any
 * login, and the read list opens.
 */
public class OtherLogin extends AbstractAC1 {
	/** Path of the reading service's third-party sign-in, under its domain. */
	public static final String OAUTH_PATH = "/api/2/oauth/";

	private String type;
	private String doneUrl;
	private WebView webView;
	private ProgressBar load;
	/** Set once the done address has been seen, so it is handled only once. */
	private boolean done;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_login);
		type = getIntent().getExtras().getString("type");
		String domain = ConfigurationFactory.getConfiguration().getDomain();
		doneUrl = domain + OAUTH_PATH + "done";

		TextView back = SohukanUtil.setIcon(R.id.back, "q", this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("QQ".equals(type) ? R.string.qq_login : R.string.sina_login);
		load = (ProgressBar) findViewById(R.id.load);
		webView = (WebView) findViewById(R.id.other_login);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(doneUrl)) {
					loginDone(Uri.parse(url));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				load.setVisibility(View.VISIBLE);
				if (url.startsWith(doneUrl)) {
					view.stopLoading();
					loginDone(Uri.parse(url));
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				load.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(domain + OAUTH_PATH + "authorize?type=" + type);
	}

	/**
	 * Saves and logs in the user the done address names, off the UI thread, then opens the read
	 * list.
	 */
	private void loginDone(Uri uri) {
		if (done) {
			return;
		}
		done = true;
		final String userId = uri.getQueryParameter("userid");
		final String accessToken = uri.getQueryParameter("access_token");
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(accessToken)) {
			ToastUtil.showLongToast(context, "登录失败，请稍后再试");
			finish();
			return;
		}
		AsyncTaskUtil.doSohuProgressAsync(context, "正在登录服务器", "服务器验证中...", true,
				new Callable<String>() {
					public String call() throws Exception {
						LoginBiz.getInstance().saveLoginParams(userId, UserType.valueOf(type),
								userDao, accessToken);
						return userId;
					}
				}, new Callback<String>() {
					public void onCallback(String isLogin) {
						if (Global.user != null) {
							Intent i = new Intent(context, BackgroundService.class);
							i.setAction("RELOGIN");
							startService(i);
						}
						Intent intent = new Intent(OtherLogin.this, ReadList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("userid", isLogin);
						bundle.putString("type", BookmarkPackageType.READ.toString());
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}, new Callback<Throwable>() {
					public void onCallback(Throwable throwable) {
						DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
					}
				}, false);
	}

	/** Back leaves the sign-in the way it came in. */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
