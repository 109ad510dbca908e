/*
 * Signs a user in with an account name and password. drawUI wires the icons, the shared click
 * listener and one text watcher; the watcher recolors the login button as the fields fill, and a
 * tap on it checks input, shows a modal progress dialog and runs login() off the UI thread. The
 * background step turns the credentials into a token and validates it through LoginBiz with the
 * inherited userDao. Success opens the read list and failure ends in a toast or the shared
 * exception handler. The click handler writes newUserId before login() reads it, so login() must
 * only run from that handler.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.LoginBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.SohukanUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class Login extends AbstractAC1 {

    private final String TAG = Login.class.getSimpleName();

    public static Oauth2AccessToken accessToken;
    private EditText userIdEditText;
    private EditText passwordEditText;
    /**
     * Kept as a field so the anonymous callbacks can reach the activity; the failure callback
     * casts it back to Activity for the exception handler.
     */
    private final Context context = this;

    /**
     * Both are filled by the login click handler from the fields; newUserId may also get the mail
     * suffix there, while login() reads the password straight from the field.
     */
    private String newPassowrd;
    private String newUserId;

    private LoginBiz loginBiz;

    private RelativeLayout forget_password;
    private TextView ic_account;
    private TextView ic_password;
    private TextView back;
    /**
     * Created once in onCreate, then reconfigured and shown on each login tap; every exit path
     * dismisses it: each validation failure and both async callbacks.
     */
    private ProgressDialog progressDialog;

    private TextView to_login;
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.sina.com";
    public static String uid;
    public static String expires_in = "";
    private Weibo mWeibo;

    /**
     * Prefills the account field through setUserId, the same step onCreate runs when userDao is
     * already present.
     */
    protected void selfOnServiceConnected() {
        setUserId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginBiz = LoginBiz.getInstance();

        setContentView(R.layout.login);
        // Keeps the keyboard closed on entry even though the layout has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressDialog = new ProgressDialog(context);
        drawUI();

        // When userDao is still null here, the account field stays empty until setUserId runs
        // again from selfOnServiceConnected.
        if (userDao != null) {
            setUserId();
        }
    }

    private void drawUI() {
        ic_account = SohukanUtil.setIcon(R.id.ic_account, "o", this);
        ic_account.setTextColor(getResources().getColor(R.color.sohu_reg));
        ic_password = SohukanUtil.setIcon(R.id.ic_password, "N", this);
        ic_password.setTextColor(getResources().getColor(R.color.sohu_reg));
        back = SohukanUtil.setIcon(R.id.back, "q", this);
        // back, forget_password and to_login each get their own listener instance, which switches
        // on the clicked view's id.
        back.setOnClickListener(new LoginOnClickLisntener());
        forget_password = (RelativeLayout) findViewById(R.id.forget_password);
        to_login = (TextView) findViewById(R.id.to_login);
        forget_password.setOnClickListener(new LoginOnClickLisntener());

        userIdEditText = (EditText) findViewById(R.id.userid);
        passwordEditText = (EditText) findViewById(R.id.password);
        to_login.setOnClickListener(new LoginOnClickLisntener());
        // Both fields share one watcher, so an edit in either one reevaluates the button color.
        userIdEditText.addTextChangedListener(fieldValidatorTextWatcher);
        passwordEditText.addTextChangedListener(fieldValidatorTextWatcher);
    }

    /**
     * No-op when there is no DAO or no stored last user; otherwise only the account field is
     * filled, never the password.
     */
    private void setUserId() {
        if (userDao != null) {
            final User user = userDao.getLastUser();
            if (user != null) {
                userIdEditText.setText(user.getUserId());
            }
        }
    }

    /**
     * 登陆
     */
    private void login() {
        // Token fetch and validation run in the Callable off the UI thread; the two callbacks then
        // dismiss the progress dialog the click handler showed.
        AsyncTaskUtil.doAsync(context, "", "", false,
                new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        // newUserId already carries any mail suffix added in the click handler;
                        // the password is read from the field at call time.
                        String tokenXmlAndInfo = SohukanUtil.getTokenXmlAndInfo(newUserId, passwordEditText.getText().toString());
                        return loginBiz.validTokenFromSohu(tokenXmlAndInfo, newUserId, UserType.SOHU, userDao);

                    }
                }, new Callback<Boolean>() {


                    @Override
                    public void onCallback(Boolean isLogin) {
                        progressDialog.dismiss();
                        // A null result is treated like false, so it shows the wrong-credentials
                        // toast.
                        if (isLogin != null && isLogin) {
                            // The background service gets the RELOGIN action only when Global.user
                            // is non-null at this point.
                            if (Global.user != null) {
                                Intent i = new Intent(context, BackgroundService.class);
                                i.setAction("RELOGIN");
                                startService(i);
                            }
                            Intent intent = new Intent(Login.this, ReadList.class);
                            // CLEAR_TOP plus finish() leaves the read list, opened with type READ,
                            // without this login screen behind it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", BookmarkPackageType.READ.toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            Login.this.finish();
                        } else {
                            // Toast text: the account or password is wrong, please check and enter
                            // again.
                            ToastUtil.showLongToast(context, "帐号或者密码有误，请核对后重新输入");
                        }
                    }
                }, new Callback<Throwable>() {

                    @Override
                    public void onCallback(Throwable throwable) {
                        progressDialog.dismiss();
                        // Exceptions thrown by the token call land here instead of in the Boolean
                        // callback.
                        DefaultExceptionHandler.HANDLRER.handleException(
                                (Activity) context, throwable);// any failure should handle from here
                    }
                }, true);
    }

    class LoginOnClickLisntener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int ItemId = v.getId();
            switch (ItemId) {
                case R.id.forget_password:
                    Uri uri = Uri.parse("https://passport.example/web/RecoverPwdInput.action");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    break;
                case R.id.back:
                    Login.this.finish();
                    break;
                case R.id.to_login:
                    // Not cancelable, so the user can't dismiss it while the request runs; each
                    // branch below dismisses it itself.
                    progressDialog.setTitle("请稍后");
                    progressDialog.setMessage("正在登录...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // With no network the request is never started.
                    if (Global.networkState == NetworkState.NONE) {
                        ToastUtil.showLongToast(context, "网络连接失败, 请检查网络");
                        progressDialog.dismiss();
                    } else {
                        newUserId = userIdEditText.getText().toString();
                        // isBlank rejects whitespace-only input, though the text watcher already
                        // turns the button green for it.
                        if (StringUtils.isBlank(newUserId)) {
                            ToastUtil.showLongToast(context, getResources().getString(R.string.account_blank));
                            progressDialog.dismiss();
                        } else {
                            newPassowrd = passwordEditText.getText().toString();
                            if (StringUtils.isBlank(newPassowrd)) {
                                ToastUtil.showLongToast(context, getResources().getString(R.string.pwd_blank));
                                progressDialog.dismiss();
                            } else {

                                if (!SohukanUtil.isEmail(newUserId)) {//如果不是email类型，自动加邮箱后缀
                                    newUserId += "@mail.example";
                                }
                                login();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    TextWatcher fieldValidatorTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
            boolean allValid1;
            // Uses isEmpty, not isBlank, so a field holding only spaces counts as filled: the
            // button turns green (#429828) and the click check still rejects it. Otherwise the
            // button is grey (#333333).
            allValid1 = usernameValidator() && passwordValidator();
            if (allValid1)
                to_login.setTextColor(Color.parseColor("#429828"));
            else
                to_login.setTextColor(Color.parseColor("#333333"));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        private boolean usernameValidator() {
            return !TextUtils.isEmpty(userIdEditText.getText());
        }

        private boolean passwordValidator() {
            return !TextUtils.isEmpty(passwordEditText.getText());
        }
    };

    @Override
    public void onBackPressed() {
        // Back goes to Entrance with CLEAR_TOP rather than to whatever screen opened login.
        Intent intent = new Intent(this, Entrance.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
