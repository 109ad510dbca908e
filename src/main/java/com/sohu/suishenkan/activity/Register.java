package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Registration of a Sohu account by e-mail: mail, password and its confirmation. The account is
 * signed in through the passport call Login uses, which creates it on its first use, and the
 * read list opens as after a login.
 */
public class Register extends AbstractAC1 {
	/** Shortest and longest password. */
	private static final int PWD_MIN = 6;
	private static final int PWD_MAX = 16;

	private EditText mailEditText;
	private EditText pwdEditText;
	private EditText confirmPwdEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resgister);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SohukanUtil.setIcon(R.id.ic_mail, "o", this).setTextColor(getResources().getColor(R.color.sohu_reg));
		SohukanUtil.setIcon(R.id.ic_pwd, "N", this).setTextColor(getResources().getColor(R.color.sohu_reg));
		SohukanUtil.setIcon(R.id.ic_confirm_pwd, "N", this).setTextColor(getResources().getColor(R.color.sohu_reg));
		TextView back = SohukanUtil.setIcon(R.id.back, "q", this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mailEditText = (EditText) findViewById(R.id.mail);
		pwdEditText = (EditText) findViewById(R.id.pwd);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_pwd);
		TextView confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Global.networkState == NetworkState.NONE) {
					ToastUtil.showLongToast(context, "网络连接失败, 请检查网络");
					return;
				}
				String mail = mailEditText.getText().toString().trim();
				String pwd = pwdEditText.getText().toString();
				Integer error = check(mail, pwd, confirmPwdEditText.getText().toString());
				if (error != null) {
					ToastUtil.showLongToast(context, getResources().getString(error));
				} else {
					register(mail, pwd);
				}
			}
		});
	}

	/**
	 * Checks the form in screen order.
	 *
	 * @return the string id of the first rule broken, or null when all hold
	 */
	private Integer check(String mail, String pwd, String confirmPwd) {
		if (StringUtils.isBlank(mail)) {
			return R.string.account_blank;
		}
		if (!SohukanUtil.isEmail(mail)) {
			return R.string.account_rule;
		}
		if (StringUtils.isEmpty(pwd)) {
			return R.string.pwd_blank;
		}
		if (pwd.length() < PWD_MIN || pwd.length() > PWD_MAX) {
			return R.string.pwd_rule;
		}
		boolean letterOrDigit = false;
		for (char c : pwd.toCharArray()) {
			// Only printable ASCII: no spaces, no Chinese.
			if (c <= ' ' || c > '~') {
				return R.string.not_contain_char;
			}
			if (Character.isLetterOrDigit(c)) {
				letterOrDigit = true;
			}
		}
		if (!letterOrDigit) {
			return R.string.not_is_special_char;
		}
		if (!pwd.equals(confirmPwd)) {
			return R.string.not_same;
		}
		return null;
	}

	/** Signs the new account in off the UI thread; on success the read list opens. */
	private void register(final String mail, final String pwd) {
		AsyncTaskUtil.doSohuProgressAsync(context, "请稍后", "正在注册...", true,
				new Callable<Boolean>() {
					public Boolean call() throws Exception {
						String tokenXmlAndInfo = SohukanUtil.getTokenXmlAndInfo(mail, pwd);
						return LoginBiz.getInstance().validTokenFromSohu(tokenXmlAndInfo, mail,
								UserType.SOHU, userDao);
					}
				}, new Callback<Boolean>() {
					public void onCallback(Boolean isLogin) {
						if (isLogin != null && isLogin) {
							if (Global.user != null) {
								Intent i = new Intent(context, BackgroundService.class);
								i.setAction("RELOGIN");
								startService(i);
							}
							Intent intent = new Intent(Register.this, ReadList.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle = new Bundle();
							bundle.putString("type", BookmarkPackageType.READ.toString());
							intent.putExtras(bundle);
							startActivity(intent);
							Register.this.finish();
						} else {
							// The passport refuses only a mail that already has an account with
							// another password.
							ToastUtil.showLongToast(context, "该邮箱已被注册");
						}
					}
				}, new Callback<Throwable>() {
					public void onCallback(Throwable throwable) {
						DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
					}
				}, false);
	}
}
