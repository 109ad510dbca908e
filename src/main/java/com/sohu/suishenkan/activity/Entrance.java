/*
 * Shows the first-run entry screen: a swipeable walkthrough of three bundled images with a row of
 * indicator dots, plus buttons for account login, registration, QQ login and Weibo login. onCreate
 * picks a layout by screen width, builds the walkthrough through initWalkThrough and
 * initPageViews, then wires the click handlers. The Weibo button uses SSO when the SsoHandler
 * class can be loaded and otherwise opens the web login screen. A completed SSO authorization
 * stores the token in static fields, then sinaSdkGetUid fetches the user id and screen name in the
 * background, saves the login parameters and opens the reading list; onActivityResult must forward
 * results to the SsoHandler for SSO to finish.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sohu.suishenkan.uiutil.GuidePageAdapter;
import com.sohu.suishenkan.uiutil.GuidePageChangeListener;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.uiutil.UIClass;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.SohukanUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.demo.SinaRequestListener;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.HttpManager;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class Entrance extends AbstractAC1 {
	public static final String TAG = "Entrance";
	private TextView sohu_login;
	private TextView sohu_reg;
	private TextView sina_login;
	private TextView qq_login;
	private RelativeLayout other_login_layout;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private RelativeLayout walkthrough;
	private ViewGroup walkThroughView;
	private ViewGroup group;
	/**
	 * expires_in and accessToken are static and written by AuthDialogListener.onComplete;
	 * sinaSdkGetUid reads accessToken on a worker thread, so it may run only after onComplete has
	 * set it.
	 */
	public static String expires_in = "";
	public static Oauth2AccessToken accessToken;
	private Weibo mWeibo;
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * Stays null until the Weibo button is tapped with SSO available and the network up;
	 * onActivityResult checks it before forwarding a result.
	 */
	SsoHandler mSsoHandler;
	public static String uid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A width of exactly 640 selects the alternate layouts, here and in initWalkThrough; every
		// other width gets the default ones.
		if (Global.screenWidth == 640) {
			setContentView(R.layout.entrancemei);
		} else {
			setContentView(R.layout.entrance);
		}
		// initWalkThrough must run before addView because it is what creates walkThroughView; in
		// the reverse order a null view would be added.
		initWalkThrough();
		walkthrough = (RelativeLayout) findViewById(R.id.walkthrough);
		walkthrough.addView(walkThroughView);
		other_login_layout = (RelativeLayout) findViewById(R.id.sohu_login_layout);
		sohu_login = (TextView) findViewById(R.id.sohu_login);
		sohu_login.setOnClickListener(new EntranceOnClickLisntener());
		sohu_reg = (TextView) findViewById(R.id.sohu_reg);
		sohu_reg.setOnClickListener(new EntranceOnClickLisntener());
		qq_login = (TextView) findViewById(R.id.qq_login);
		qq_login.setOnClickListener(new EntranceOnClickLisntener());
		sina_login = (TextView) findViewById(R.id.sina_login);
		try {
			// Loading the class by name decides which Weibo path is wired: if it loads, taps try
			// SSO first; if it is absent, the ClassNotFoundException branch hands taps to the
			// shared listener, which opens the web login screen.
			Class.forName("com.weibo.sdk.android.sso.SsoHandler");
			sina_login.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					
					// With no network the tap only shows a toast and creates no SsoHandler.
					if (Global.networkState == NetworkState.NONE) {
						ToastUtil.showToast(context,
								"网络连接失败, 请检查网络");
					} else {
						mSsoHandler = new SsoHandler(Entrance.this, mWeibo);
						// authorize returns false when SSO cannot be started, and the same
						// OtherLogin screen with type SINA is then opened as the fallback.
						if (!mSsoHandler.authorize(new AuthDialogListener())) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent(Entrance.this,
									OtherLogin.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							bundle.putString("type", "SINA");
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
						
					}
				}
			});

		} catch (ClassNotFoundException e) {
			Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found");
			sina_login.setOnClickListener(new EntranceOnClickLisntener());
		}

	}

	/**
	 * Inflates the walkthrough container and finds its pager and dot group. initPageViews must run
	 * before the adapter and page-change listener are built, because both constructors take the
	 * lists it fills.
	 */
	public void initWalkThrough() {
		LayoutInflater walkThoughInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (Global.screenWidth == 640) {
			walkThroughView = (ViewGroup) walkThoughInflater.inflate(
					R.layout.pageviewsmei, null);
		} else {
			walkThroughView = (ViewGroup) walkThoughInflater.inflate(
					R.layout.pageviews, null);
		}
		viewPager = (ViewPager) walkThroughView.findViewById(R.id.viewPager);
		group = (ViewGroup) walkThroughView.findViewById(R.id.viewGroup);
		initPageViews();
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(
				imageViews));
	}

	/**
	 * Picks one of three asset image sets by screen width: 480 to 539 loads 1–3.jpg, 540 and wider
	 * loads 4–6.jpg, and anything below 480 loads 7–9.jpg. Each image becomes an ImageView tagged
	 * with its asset number.
	 */
	public void initPageViews() {
		pageViews = new ArrayList<View>();
		if (Global.screenWidth < 540 && Global.screenWidth >= 480) {
			for (int i = 1; i < 4; i++) {
				ImageView img = new ImageView(this);
				InputStream is = null;
				try {
					is = this.getResources().getAssets().open(i + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bit = BitmapFactory.decodeStream(is);
				FileUtil.close(is);
				// Scaling to the bitmap's own width and height leaves its size unchanged.
				bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),
						bit.getHeight(), false);
				img.setImageBitmap(bit);
				img.setTag(i);
				pageViews.add(img);
			}
		} else if (Global.screenWidth >= 540) {
			for (int i = 4; i < 7; i++) {
				ImageView img = new ImageView(this);
				InputStream is = null;
				try {
					is = this.getResources().getAssets().open(i + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bit = BitmapFactory.decodeStream(is);
				FileUtil.close(is);
				// At width 640 the image is stretched to the full screen width; other widths of
				// 540 or more use 60 pixels less (720 gives 660). The height always stays as
				// decoded.
				if (Global.screenWidth == 640) {
					bit = Bitmap.createScaledBitmap(bit, Global.screenWidth,
							bit.getHeight(), false);
				} else {
					bit = Bitmap.createScaledBitmap(bit, Global.screenWidth-60,
							bit.getHeight(), false);
				}
				
				img.setImageBitmap(bit);
				img.setTag(i);
				pageViews.add(img);
			}

		} else {
			for (int i = 7; i < 10; i++) {
				ImageView img = new ImageView(this);
				InputStream is = null;
				try {
					is = this.getResources().getAssets().open(i + ".jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bit = BitmapFactory.decodeStream(is);
				FileUtil.close(is);
				bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),
						bit.getHeight(), false);
				img.setImageBitmap(bit);
				img.setTag(i);
				pageViews.add(img);
			}
		}

		// One dot per page, in the same order, so GuidePageChangeListener can mark dot j for page
		// j. Dot 0 starts selected to match the pager's first page.
		imageViews = new ImageView[pageViews.size()];
		for (int j = 0; j < pageViews.size(); j++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets a 5.3 dp margin on both sides, converted to pixels by UIClass.dip2px.
			lp.setMargins(UIClass.dip2px(context, 5.3f), 0, UIClass.dip2px(
					context, 5.3f), 0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(lp);
			imageViews[j] = imageView;
			if (j == 0) {

				imageViews[j].setBackgroundResource(R.drawable.slider_select);
			} else {
				imageViews[j].setBackgroundResource(R.drawable.slider_normal);
			}
			group.addView(imageViews[j]);
		}

	}

	/**
	 * Dispatches on the clicked view's id. The same listener type serves login, register and QQ,
	 * and also Weibo when the SSO class is missing.
	 */
	class EntranceOnClickLisntener implements View.OnClickListener {

		public void onClick(View v) {
			int itemId = v.getId();
			Bundle bundle = new Bundle();
			switch (itemId) {
			case R.id.sohu_login:
				Intent intent = new Intent(Entrance.this, Login.class);
				startActivity(intent);
				break;

			case R.id.sohu_reg:
				Intent intent1 = new Intent(Entrance.this, Register.class);
				startActivity(intent1);
				break;

			case R.id.sina_login:
				// Before the web Weibo login opens, a placeholder nickname is saved under
				// sinaNickName. On the SSO path, sinaSdkGetUid writes the real screen name to that
				// key instead.
				context.getSharedPreferences("nickName", Context.MODE_PRIVATE).edit()
				.putString("sinaNickName","新浪用户").commit();
				Intent intent2 = new Intent(Entrance.this, OtherLogin.class);
				// Each OtherLogin launch names its provider in the "type" extra, SINA or QQ, which
				// OtherLogin reads.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("type", "SINA");
				intent2.putExtras(bundle);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;

			case R.id.qq_login:
				Intent intent3 = new Intent(Entrance.this, OtherLogin.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("type", "QQ");
				intent3.putExtras(bundle);
				startActivity(intent3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		exitDialog();
	}

	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * Builds the token from the access_token and expires_in values in the SSO result. Only a
		 * valid session is saved through AccessTokenKeeper and used to fetch the uid; an invalid
		 * one ends the flow without a message. The other three callbacks do nothing.
		 */
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(Entrance.this, accessToken);
				sinaSdkGetUid();
			}
		}

		public void onError(WeiboDialogError e) {
		}

		public void onCancel() {
		}

		public void onWeiboException(WeiboException e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null && data != null) {

			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else if (data == null) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, OtherLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("type", "SINA");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	/***
	 * 新浪登录处理
	 */
	private void sinaSdkGetUid() {
		// Runs in the background behind a progress dialog. The call makes two Weibo API requests,
		// then passes the uid to SinaRequestListener.onComplete, which returns a "|"-separated
		// string, or null on failure.
		AsyncTaskUtil.doSohuProgressAsync(Entrance.this.context,
				"正在登录服务器", "服务器验证中...", true,
				new Callable<String>() {

					public String call() throws Exception {
						Thread.sleep(6000);
						WeiboParameters params = new WeiboParameters();
						String url = "https://api.weibo.com/2/account/get_uid.json";
						String result = "";
						String HTTPMETHOD_GET = "GET";
						params.add("access_token", accessToken.getToken());
						// SohukanUtil.getUid pulls the named field out of the response; here it is
						// "uid", which the users/show request then uses.
						result = SohukanUtil.getUid(HttpManager.openUrl(
								url, HTTPMETHOD_GET, params,
								params.getValue("pic")), "uid");
						
						//获取新浪用户的nickName
						WeiboParameters paramsShow = new WeiboParameters();
						paramsShow.add("access_token", accessToken.getToken());
						paramsShow.add("uid", result);
						final String showUrl = "https://api.weibo.com/2/users/show.json";
						String Name = SohukanUtil.getUid(HttpManager.openUrl(
								showUrl, HTTPMETHOD_GET, paramsShow,
								params.getValue("pic")), "screen_name");
					
						SinaRequestListener async =new SinaRequestListener();
						// The fetched screen name replaces any earlier sinaNickName value.
						context.getSharedPreferences("nickName", Context.MODE_PRIVATE).edit()
							.putString("sinaNickName",Name).commit();
						if(async!=null){
						String json=async.onComplete(result);
						if(json!=null){
							// Field 0 of the reply is stored as the login id and is also the value
							// the callback receives. Field 1 is passed as the last argument to
							// saveLoginParams.
							LoginBiz.getInstance().saveLoginParams(json.split("\\|")[0],
								UserType.valueOf("SINA"), userDao,json.split("\\|")[1]);
							return json.split("\\|")[0];
						}
						}
					    return null;
					}

				},
				new Callback<String>() {

					// A non-empty user id means success. If a user is already set,
					// BackgroundService gets a RELOGIN action; then the reading list opens with
					// the READ package type and this screen finishes. A null or empty id only
					// shows a failure toast.
					public void onCallback(String isLogin) {
						if (isLogin != null && !"".equals(isLogin)) {
							if (Global.user!=null) {
								Intent i = new Intent(
										Entrance.this.context,
										BackgroundService.class);
								i.setAction("RELOGIN");
								Entrance.this.startService(i);
							}
							Intent intent = new Intent(Entrance.this,ReadList.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle = new Bundle();
							bundle.putString("userid", isLogin);
							bundle.putString("type",
									BookmarkPackageType.READ.toString());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(Entrance.this, "登录失败，请稍后再试",
									Toast.LENGTH_LONG).show();
						}
					}

				},
				new Callback<Throwable>() {

					// Any exception from the background call goes to DefaultExceptionHandler with
					// this activity.
					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) Entrance.this.context, pValue);
					}
				}, true);
	}

}
