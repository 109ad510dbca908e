/*
 * Handles the app's update prompts, token checks and passport login, with all of them sharing one
 * HttpRead client and the static state in Global. checkVersion downloads and parses the remote
 * version XML and returns a Version only when its build is newer than the local one. The
 * checkAndUpLoadVersion overloads turn that Version into a dialog, and a ticked checkbox persists
 * a skip or upgrade choice through SettingDao. validTokenFromSohu posts login XML to the passport
 * endpoint, exchanges the returned token for an access token and passes it to saveLoginParams,
 * which creates or updates the UserDao record and refreshes Global.user.
 */
package com.sohu.suishenkan.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.sohu.kan.R;
import com.sohu.suishenkan.activity.Login;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.LoginStatus;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.db.dao.SettingDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.exception.HttpConnectionException;
import com.sohu.suishenkan.exception.NetworkNoneException;
import com.sohu.suishenkan.exception.SohuPassportValideException;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.model.RegisterXML;
import com.sohu.suishenkan.xml.model.Version;
import com.sohu.suishenkan.xml.parse.PullRegisterParser;
import com.sohu.suishenkan.xml.parse.PullVersionParser;
import com.sohu.suishenkan.xml.parse.RegisterParser;
import com.sohu.suishenkan.xml.parse.VerifyCredentials;
import com.sohu.suishenkan.xml.parse.VersionParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginBiz {
	/**
	 * A single client is shared by every call on this singleton, so init and cancel here change
	 * the token used by all later requests.
	 */
	private final HttpRead httpClient = HttpRead.instance();
	private static final String TAG = "LoginBiz";

	/**
	 * Holder idiom: the JVM builds the instance once, on the first getInstance call, because that
	 * is when this nested class is loaded.
	 */
	private static class instanceHolder {
		protected static LoginBiz instance = new LoginBiz();
	}
	
	public static LoginBiz getInstance() {
		return	instanceHolder.instance;
	}
	protected SharedPreferences preference;
	/**
	 * Global.user is read only once, when the singleton is created; if nobody is logged in at that
	 * moment, the client stays uninitialised until saveLoginParams calls init.
	 */
	private LoginBiz(){
		
		
		if (Global.user != null) {
			httpClient.init(Global.user.getAccessToken());
		} 
	}

	/**
	 * 检查版本更新
	 * 
	 * @param localVersionCode
	 *            本地版本号
	 * @param checkautoupdatestate
	 *            低于此值时不检查
	 * @return 有更新的远程版本,否则null
	 */
	public Version checkVersion(Integer localVersionCode,
			Float checkautoupdatestate) {
		
		Version remoteVersionXml = null;
		// The Integer is unboxed and widened to float for the comparison; e.g. a local code of 12
		// against a threshold of 13.0 skips the whole check and returns null.
		if (localVersionCode >= checkautoupdatestate) {
			if (Global.networkState == NetworkState.NONE) {
				return null;
			}
			
			// A null body and a missing network both yield null, the same result as "no newer
			// version".
			String xml = httpClient.checkVersion("android");
			if (xml==null) {
				return null;
			}
			ByteArrayInputStream xml_inputstream = null;
			VersionParser versionParser = new PullVersionParser();
			try {
				xml_inputstream = new ByteArrayInputStream(xml.getBytes("utf-8"));
				try {
					remoteVersionXml = versionParser.parse(xml_inputstream);
					// A missing build counts as "0", so it never beats a non-negative local code;
					// a non-numeric build throws, and the inner catch turns that into a null
					// result.
					Integer remotebuild = Integer.valueOf(remoteVersionXml.getBuild()==null?"0":remoteVersionXml.getBuild());
					// Strictly greater only: a remote build of 15 against a local code of 14
					// returns the Version, while an equal build returns null.
					if (remotebuild > localVersionCode) {
						return remoteVersionXml;
					} else {
						remoteVersionXml = null;
					}
				} catch (Exception e) {
					remoteVersionXml = null;
					Log.e(TAG, e.getMessage());
				}
			} catch (Exception e1) {
				Log.e(TAG, e1.getMessage());
			}finally{
				// The stream is closed on every path, including the early return of a newer
				// version.
				if (xml_inputstream != null) {
					try {
						xml_inputstream.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		}
		return remoteVersionXml;
	}
	/**
	 * 不检查上次忽略的版本号，是否提示升级
	 * @param versionXml
	 * @param context
	 * @param applicationSetting
	 */
	public boolean checkAndUpLoadVersionGoogle(final Version versionXml,
			final Context context,final SettingDao applicationSetting) {
		// Context variant with only a dismiss button; unlike the Service variants, it ignores the
		// alert flag and leaves the dialog cancelable.
		if (versionXml != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View eulaLayout = inflater.inflate(R.layout.update_notify_google,
					null);
			// The build must be numeric: a null or non-numeric build throws here, before any
			// dialog is built.
			final int newVersionName = Integer.parseInt(versionXml
					.getBuild());
			final CheckBox cb = (CheckBox) eulaLayout
					.findViewById(R.id.update_notify);
			Float.parseFloat(versionXml
					.getSize());
			versionXml.getDownloadUrl();
			new AlertDialog.Builder(context).setTitle("检查到新版本")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(SohukanUtil.getThisVersionInfo(versionXml))
					.setView(eulaLayout)
					.setNegativeButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										// The skipped build is stored as a float string, e.g.
										// build 15 becomes "15.0", and then written through
										// SettingDao so this version can be ignored later.
										Global.apkSetting.setUpdateMode(""+Float.parseFloat(newVersionName + ""));
										applicationSetting.addApksetting(Global.apkSetting);
									}
									dialog.cancel();
								}
							}

					).show();
			return true;
		}
		return false;
	}
	/**
	 * 检查上次忽略的版本号，是否提示升级
	 * @param versionXml
	 * @param context
	 * @param applicationSetting
	 * @return
	 */
	public boolean checkAndUpLoadVersion(final Version versionXml,
			final Context context,final SettingDao applicationSetting) {
		if (versionXml != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View eulaLayout = inflater.inflate(R.layout.update_notify,
					null);
			final int newVersionName = Integer.parseInt(versionXml
					.getBuild());
			final CheckBox cb = (CheckBox) eulaLayout
					.findViewById(R.id.update_notify);
			Float.parseFloat(versionXml
					.getSize());
			// The URL is copied into a final local so the anonymous click listener can capture it.
			String strURL = versionXml.getDownloadUrl();
			final String fstrURL = strURL;
			new AlertDialog.Builder(context).setTitle("检查到新版本")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(SohukanUtil.getThisVersionInfo(versionXml))
					.setView(eulaLayout)
					.setPositiveButton("现在升级",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										// Upgrading with the box ticked stores "0" instead of a
										// build number.
										Global.apkSetting.setUpdateMode("0");
										applicationSetting.addApksetting(Global.apkSetting);
									}
									Uri uri = Uri.parse(fstrURL);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									// NEW_TASK lets startActivity work when the given Context is
									// not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							}

					)
					.setNegativeButton("稍后升级",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										
										// Same encoding as the other skip paths: build 15 is saved
										// as "15.0".
										Global.apkSetting.setUpdateMode(""+Float.parseFloat(newVersionName + ""));
										applicationSetting.addApksetting(Global.apkSetting);
									}
									dialog.cancel();
								}
							}

					).show();
			return true;
		}
		return false;
	}
	/**
	 * 检查上次忽略的版本号，是否提示升级
	 * @param versionXml
	 * @param service
	 * @return
	 */
	public boolean checkAndUpLoadVersionGoogle(final Version versionXml,final Service service){
		if (versionXml != null) {
			// An alert value of "0" suppresses the prompt and returns false without stopping the
			// service, unlike the null-version path below.
			if (versionXml.getAlert() != null
					&& "0".equals(versionXml.getAlert())) {
				return false;
			}
			// A fresh SettingDao is built from the service, because this overload receives no DAO.
			final SettingDao applicationSetting = new SettingDao(
					service);
			LayoutInflater inflater = LayoutInflater.from(service);
			View eulaLayout = inflater.inflate(R.layout.update_notify_google,
					null);
			final int newVersionName = Integer
					.parseInt(versionXml.getBuild());
			final CheckBox cb = (CheckBox) eulaLayout
					.findViewById(R.id.update_notify);
			versionXml.getDownloadUrl();
			// The dialog cannot be dismissed by back or an outside touch, so the button is the
			// only exit and always stops the service.
			AlertDialog.Builder b = new AlertDialog.Builder(service)
					.setTitle("检查到新版本")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							SohukanUtil
									.getThisVersionInfo(versionXml))
					.setView(eulaLayout)
					.setCancelable(false)
					.setNegativeButton("我知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										Global.apkSetting.setUpdateMode(""+Float.parseFloat(newVersionName + ""));
										applicationSetting.addApksetting(Global.apkSetting);
									}
									service.stopSelf();
									dialog.cancel();
								}
							});
			AlertDialog d = b.create();
			// A Service has no activity window, so the dialog is raised as a system alert window;
			// this relies on the app holding the system-alert permission.
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
			return true;
		} else {
			// With nothing to offer, the service stops right away so it does not linger.
			service.stopSelf();
		}
		return false;
	}
	/**
	 * 检查上次忽略的版本号，是否提示升级
	 * @param versionXml
	 * @param service
	 * @return
	 */
	public boolean checkAndUpLoadVersion(final Version versionXml,final Service service){
		if (versionXml != null) {
			// The same alert="0" short-circuit as the Google variant; the service keeps running in
			// that case.
			if (versionXml.getAlert() != null
					&& "0".equals(versionXml.getAlert())) {
				 return false;
			}
			final SettingDao applicationSetting = new SettingDao(
					service);
			LayoutInflater inflater = LayoutInflater.from(service);
			View eulaLayout = inflater.inflate(R.layout.update_notify,
					null);
			final int newVersionName = Integer
					.parseInt(versionXml.getBuild());
			final CheckBox cb = (CheckBox) eulaLayout
					.findViewById(R.id.update_notify);
			String strURL = versionXml.getDownloadUrl();
			final String fstrURL = strURL;
			AlertDialog.Builder b = new AlertDialog.Builder(service)
					.setTitle("检查到新版本")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							SohukanUtil
									.getThisVersionInfo(versionXml))
					.setView(eulaLayout)
					.setCancelable(false)
					.setPositiveButton("现在升级",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										Global.apkSetting.setUpdateMode("0");
										applicationSetting.addApksetting(Global.apkSetting);
									}
									Uri uri = Uri.parse(fstrURL);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The browser or store is opened from the service with
									// NEW_TASK, and then the service stops itself.
									service
											.startActivity(intent);
									service.stopSelf();
								}
							})
					.setNegativeButton("稍后升级",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									if (cb.isChecked()) {
										// Deferring with the box ticked records this build as
										// skipped, in the "15.0" form.
										Global.apkSetting.setUpdateMode(""+Float.parseFloat(newVersionName + ""));
										applicationSetting.addApksetting(Global.apkSetting);
									}
									service.stopSelf();
									dialog.cancel();
								}
							});
			AlertDialog d = b.create();
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
			return true;
		} else {
			service.stopSelf();
		}
		return false;
	}
	/**
	 * 验证缓存token
	 * @param serviceContext
	 * @return
	 */
	public boolean checkToken(Context serviceContext)  {
		// Offline counts as valid, so a user without network is never sent back to the login
		// screen.
		if (Global.networkState==NetworkState.NONE) { //无网络的情况下跳过验证
			return true;
		}
		String xml = httpClient.verifyCredential();
		String stryanzheng = "<error><code>1000</code><message>User verification failed</message></error>";
		// Only this exact error body counts as a failed verification; any other response,
		// including one that fails to parse, leaves the method returning true.
		if(xml.contains(stryanzheng)){// 用户验证失败
			return false;
		}else{
			ByteArrayInputStream xml_inputstream;
			try {
				xml_inputstream = new ByteArrayInputStream(xml
						.getBytes("utf-8"));
				String verifyCredentialsNew = VerifyCredentials.parse(xml_inputstream);
				// Fresh credentials go into Global and into the private "verifyCredentials"
				// preferences under the key userId+"result"; Global.user must be non-null at this
				// point.
				if (verifyCredentialsNew!= null) {
					Global.verifyCredentials = verifyCredentialsNew;
					SharedPreferences preference = serviceContext.getSharedPreferences("verifyCredentials", Context.MODE_PRIVATE);
					preference.edit().putString(Global.user.getUserId()+"result", verifyCredentialsNew).commit();//更新保存
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			
		}
		return true;
	}
	/**
	 * token过期后的处理
	 * @param service
	 * @return
	 */
	public boolean tokenUnExpiredToRelogin(final Service service) {
		// A null service yields false and shows nothing.
		if (service != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(service)
					.setTitle("帐号身份已过期，请重新登录一次！")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming opens Login in a new task and stops the calling
									// service, so the service never keeps running with the expired
									// token.
									Intent intent = new Intent(service, Login.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									service.startActivity(intent);
									service.stopSelf();
									dialog.cancel();
								}
							});
			AlertDialog d = b.create();
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
			return true;
		}
		return false;
	}
	/**
	 * 显示进度条
	 * @param myWaitDialog
	 * @param context
	 * @return
	 */
	public static ProgressDialog  showProgressDialogInfo(ProgressDialog myWaitDialog,Activity context){
		// An existing dialog is reused as is and only shown again; callers should keep the
		// returned instance and pass it back next time.
		if (myWaitDialog == null) {
			myWaitDialog = new ProgressDialog(context);
			myWaitDialog.setTitle("请稍候");
			myWaitDialog.setMessage("正在登录...");
			myWaitDialog.setIndeterminate(true);// 设置进度条是否不明确
			myWaitDialog.setCancelable(true); // 设置进度条是否可以按退回键取消
		}
		myWaitDialog.show();
		return  myWaitDialog;
	}
	/**
	 * 保存accessToken
	 * @param iaccToken
	 * @param userid
	 * @param atUserType
	 * @param usreDao
	 * @return
	 */
	public boolean saveAccessToken(String iaccToken,String userid,String atUserType,UserDao usreDao){
		// The user may be null here; it is passed unchanged to the DAO, which decides how to save
		// the token.
		User u = usreDao.getUserById(userid);
		boolean b = usreDao.saveAccessToken(userid, iaccToken, u);
		if (b) {
			try{
			// After a successful save, a guide article is created on the server; if that request
			// fails, the method returns false even though the token is already stored.
			httpClient.CreateArticle("http://kan.example/help/guide-android.html");
			}catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return false;
            }
		}
		return true;
	}
	/**
	 * passport验证
	 * @param xmlAndInfo
	 * @param nuserId
	 * @param atUserType
	 * @param usreDao
	 * @return
	 * @throws SohuPassportValideException
	 * @throws NetworkNoneException
	 * @throws HttpConnectionException
	 */
	public boolean validTokenFromSohu(String xmlAndInfo,String nuserId,UserType atUserType,UserDao usreDao) throws SohuPassportValideException,NetworkNoneException,HttpConnectionException{
		boolean b = false;
		// Blank login XML or user id fails at once, and the exception message carries the current
		// gid (or "null") for diagnosis.
		if (StringUtils.isBlank(xmlAndInfo) || StringUtils.isBlank(nuserId)) {
			throw new SohuPassportValideException("gid生成失败:"+(null==Global.gid?"null":Global.gid));
		}
		OutputStreamWriter out = null; 
		BufferedReader reader = null; 
		HttpURLConnection con = null;
		try {
			//passport验证
			URL url = new URL("https://passport.example/mobile/gettoken");
			con = (HttpURLConnection)url.openConnection();
			con.setDoOutput(true); 
			con.setRequestProperty("Pragma", "no-cache"); 
			con.setRequestProperty("Cache-Control", "no-cache"); 
			// The passport endpoint is told the body is GBK-encoded XML.
			con.setRequestProperty("Content-Type", "text/xml;charset=GBK");
			con.setRequestProperty("Charset", "GBK");
			out = new OutputStreamWriter(con.getOutputStream()); 
			out.write(new String(xmlAndInfo.getBytes("GBK"), "GBK"));
			out.flush();
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			String token = null;
			int status = 0;
			StringBuilder xml_data = new StringBuilder();
			// The lines are joined without separators, which is harmless for XML whose content
			// does not depend on line breaks.
			for(line=reader.readLine();line!=null;line=reader.readLine())
			{
				xml_data.append(line);
			}
			// The response is re-encoded as GBK bytes for the pull parser.
			ByteArrayInputStream is = new ByteArrayInputStream(xml_data.toString().getBytes("GBK"));
			RegisterParser regParser = new PullRegisterParser();
			List<RegisterXML> regList = new ArrayList<RegisterXML>();
			regList = regParser.parse(is);
			// Only the first parsed entry is read; an empty list throws here and ends up as a
			// SohuPassportValideException via the generic catch below.
			status = regList.get(0).getStatus();
			token = regList.get(0).getToken();
			// A non-zero passport status returns false without throwing, so callers must check the
			// result as well as catch exceptions.
			if (status!=0) {
				b = false;
			}else{
				// Network state is checked only after the passport call succeeds, just before the
				// second request that exchanges the token.
				if (Global.networkState==NetworkState.NONE) {
					throw new NetworkNoneException("网络状态:"+Global.networkState);
				}
				String rtns = httpClient.getAccessToken(nuserId, Global.gid,token);
				// The server reply is expected as "prefix|token"; for example, "0|abc123" yields
				// the access token "abc123".
				if (rtns == null || !rtns.contains("|")) {
					throw new SohuPassportValideException("passport验证成功, 向服务器获取accessToken失败, 返回值:"+rtns);
				}
				// A reply ending in "|", such as "0|", splits into a single element, so index 1
				// throws and the generic catch below turns it into a SohuPassportValideException.
				String accToken = rtns.split("\\|")[1];
				if (StringUtils.isBlank(accToken)) {
					b = false;
				}else{
					b = true;
					// Login state is persisted only when a non-blank access token was obtained.
					saveLoginParams(nuserId, atUserType, usreDao, accToken);
				}
			}
		} catch (NetworkNoneException e) {
			throw e;
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
			throw new HttpConnectionException(e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			System.out.println(e.getMessage());
			throw new HttpConnectionException(e.getMessage(), e);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			throw new SohuPassportValideException(e.getMessage());
		}finally{
			// The connection is closed before the streams, and close failures are only logged so
			// they never hide the method's result.
			if (con != null) {
				con.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
					Log.e(TAG, e2.getMessage());
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e2) {
					Log.e(TAG, e2.getMessage());
				}
			}
		}
		return b;
	}
	/**
	 * Persists a successful login: a new user is created and logged in, while an existing user
	 * only gets a new token; both paths end by reloading Global.user.
	 */
	public void saveLoginParams(String nuserId, UserType atUserType,
			UserDao usreDao, String result2) {
		User u = usreDao.getUserById(nuserId);
		if (u == null) { //新用户
			// A new user is added and logged in, and only if that login succeeds is the shared
			// client reset to the new token before the guide article request.
			User user = new User(nuserId, atUserType, result2);
			usreDao.addUser(user);
			boolean retValue = usreDao.login(nuserId);
			if (retValue) {
				httpClient.cancel();
				httpClient.init(result2);
				httpClient.CreateArticle("http://kan.example/help/guide-android.html");
			}
		}else{
			// A logged-in user only has the token replaced; a logged-out user gets the new token
			// and is logged in.
			if (LoginStatus.YES == u.getLoginStatus()) {
				usreDao.updateAccessToken(nuserId,result2);
			}else{//还没有登录,就登录一下
				usreDao.updateAccessToken(nuserId,result2);
				usreDao.login(nuserId);
			}
		}
		// Global.user is reloaded from the DAO on every path, so it reflects whatever user the DAO
		// now reports as current, followed by the file root path update.
		Global.user = usreDao.getCurrentUser();
		FileUtil.setRootPath();
	}
}
