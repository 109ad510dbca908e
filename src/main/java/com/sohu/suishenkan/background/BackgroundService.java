/*
 * Runs the app's background work: it owns the DAOs, two task pools and the worker runnables (sync,
 * download producer, bookmark and resource consumers, wait-for-ready workers, push stream), and
 * runs them on one cached thread pool. Workers report back to bgHandler with numeric message
 * codes, and the handler rebroadcasts these as intents for the UI and chains the next stage: sync
 * done (10004) starts the producer, producer ready (10020) starts the consumers, and each finished
 * item updates the download progress notification. The broadcast receiver reacts to EXIT, logout,
 * trunk start and connectivity changes by clearing pools, cancelling workers or restarting them.
 * onCreate builds the DAOs and pools and starts a sync, onStartCommand starts push, producer and
 * consumers, and bound clients reach the same objects through ServiceBinder.
 */
package com.sohu.suishenkan.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.config.ConfigurationFactory;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.SettingDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.download.BGProducer;
import com.sohu.suishenkan.download.BookmarkConsumer;
import com.sohu.suishenkan.download.DownloadTaskPool;
import com.sohu.suishenkan.download.ResourceConsumer;
import com.sohu.suishenkan.download.WaitForReady;
import com.sohu.suishenkan.download.WaitForReadyTaskPool;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共Service
 */
public class BackgroundService extends Service {

	private static final String TAG = "BackgroundService";
	
	/**
	 * When true, onCreate blocks in Debug.waitForDebugger until a debugger attaches.
	 */
	private static final boolean IS_DEBUG = ConfigurationFactory.getConfiguration().isDebug();
	
	/**
	 * Two ids keep the download progress notification (0) and the new-bookmark count notification
	 * (1) apart, so both can be shown at once and each is replaced independently.
	 */
	private static final int NOTIFY_ID_0 = 0;
	private static final int NOTIFY_ID_1 = 1;
	
	private NotificationManager mNotificationManager = null;
	
	//启动大图下载时，，重试次数
	private static final int DOWNLOAD_SPLASH_RETRY_COUNT = 2;
	
	//启动大图下载时，最长执行时间。 单位：秒 
	private static final int DOWNLOAD_SPLASH_MAX_SECONDS = 300;
	
	/**
	 * Built by setupNotification(int) and then changed in place by updateNotification; while it is
	 * null, progress updates return 0 without touching the notification bar.
	 */
	private Notification downloadNotification;
	
	/**
	 * Its number field carries the running count of new bookmarks across syncs; every place that
	 * cancels notifications resets it to 0 so the next count starts fresh.
	 */
	private Notification pushNotification;
	
	public static Integer novelCount = 0;
	
	/**
	 * Lets the handler and helpers pass the service as a Context; inside the receiver's onReceive
	 * the parameter of the same name shadows it.
	 */
	private final Context context = this;
	
	private UserDao userDao = null;
	private BookmarkDao bookmarkDao = null;
	private ResourceDao resourceDao = null;
	private OperationDao operationDao = null;
	private CategoryDao categoryDao = null;
	private SettingDao settingDao = null;
	
	private NovelDao novelDao = null;
	private NovelChapterDao novelChapterDao = null;
	
	/**
	 * createTodo and relogin both cancel this client and then init it with the current user's
	 * access token.
	 */
	private HttpRead httpClient = HttpRead.instance();
	
	//bookmark同步
	private Sync sync = null;
	
	/**
	 * Created once in onCreate; the producer fills downloadTaskPool, and consumers and
	 * WaitForReady workers move tasks between it and waitTaskPool; both are also handed out
	 * through ServiceBinder.
	 */
	private DownloadTaskPool downloadTaskPool = null;
	private WaitForReadyTaskPool waitTaskPool = null;
	
	/**
	 * Null means no stream object exists; the receiver, relogin and message 10017 null it after
	 * cancelling so doPushStream builds a new one.
	 */
	private PushStream pushStream = null;
	//用于启动的时候所有的资源加入下载队列处理
	private BGProducer downloadBGProducer = null;
	
	//消费队列处理线程个数
	private int BOOKMARK_CONSUMER_COUNT = 1;
	/**
	 * Read only when a worker list is empty in doDownloadConsumer, so a change takes effect after
	 * stopThread or stopDownload has cleared the lists.
	 */
	private int RESOURCE_CONSUMER_COUNT = 1;
	
	//bookmark消费队列处理
	private List<BookmarkConsumer> bookmarkConsumerList = new ArrayList<BookmarkConsumer>();
	//resource消费队列处理
	private List<ResourceConsumer> resourceConsumerList = new ArrayList<ResourceConsumer>();
	
	//下载bookmark 错误列表
	private List<Map<String,String>> downloadBookmarkError = new ArrayList<Map<String,String>>();
	
	//下载resource错误列表
	private List<Map<String,String>> downloadResourceError = new ArrayList<Map<String,String>>();
	
	private ExecutorService exec;
	
	/**
	 * Number of WaitForReady workers, read only when waitForReadyList is empty.
	 */
	private int WAIT_COUNT = 1;
	private List<WaitForReady> waitForReadyList = new ArrayList<WaitForReady>();
	
	//服务状态 
	private boolean serviceStatus = false;
	
	//开始同步线程
	private boolean createTodoResult = false;
	
	/**
	 * Set to false here before an offline-operation upload thread is started and back to true only
	 * when the handler receives 10010, so on WIFI another upload is started only after that
	 * message.
	 */
	private volatile boolean offlineDone = true;
	
	/**
	 * True means the UI has exited: starts true, set false by message 10012 and true again on
	 * EXIT; it picks between the new-bookmark notification and the download progress notification.
	 */
	private boolean isExit = true;
	
	/**
	 * Runs on broadcasts for the actions registered in onCreate; each block checks the action, so
	 * exactly one block does work per intent.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("SYNC_DONE")){
				if(Global.networkState != NetworkState.NONE){
					if(downloadBookmarkError != null && downloadBookmarkError.size() > 0){
					}
				}
			}
			
			//当前界面点击EXIT时，关闭service中处于非WIFI情况下的下载任务
			if(intent.getAction().equalsIgnoreCase("EXIT")){
				
				// After EXIT, stopDownload only stops work when not on WIFI, and the service stops
				// itself only if there is no user or push is off, so with push on it keeps
				// running.
				isExit = true;
				
				mNotificationManager.cancelAll();
				if(pushNotification != null){
					pushNotification.number = 0;
				}
				
				stopDownload();
				if(Global.user == null || Global.user.getPushFlag() == PushFlag.OFF ){
					BackgroundService.this.stopSelf();
				}
			}
			
			// USER_LOGOUT and TRUNK_START do the same: drop queued tasks in both pools, clear
			// notifications and reset the progress counters so the next batch counts from 0.
			if(intent.getAction().equalsIgnoreCase("USER_LOGOUT")){
				if(downloadTaskPool != null) downloadTaskPool.clearAll();
				if(waitTaskPool != null) waitTaskPool.clearAll();
				mNotificationManager.cancelAll();
				if(pushNotification != null){
					pushNotification.number = 0;
				}
				
				bgHandler.total =0;
				bgHandler.count =0;
			}
			
			if(intent.getAction().equalsIgnoreCase("TRUNK_START")){
				if(downloadTaskPool != null) downloadTaskPool.clearAll();
				if(waitTaskPool != null) waitTaskPool.clearAll();
				
				mNotificationManager.cancelAll();
				if(pushNotification != null){
					pushNotification.number = 0;
				}
				
				bgHandler.total =0;
				bgHandler.count =0;
			}
			
			//网络状态监听
			if(intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
				// The previous state is kept before refreshing so the transitions below can be
				// compared.
				NetworkState oldNetworkState = Global.networkState;
				Global.networkState = SohukanUtil.getNetworkState(context);
				if(Global.networkState != null ){
					
					// Entering WIFI with no upload pending starts one offline-operation upload on
					// its own thread, so the upload never runs on the receiver's thread.
					if(Global.networkState == NetworkState.WIFI && offlineDone){
						offlineDone = false;
						Log.i(TAG, "syncOfflineOperation  Global.networkState == NetworkState.WIFI");
						//触发提交服务器
						new Thread(){
							public void run(){
								try{
									Log.i(TAG, "syncOfflineOperation");
									SohukanBiz.syncOfflineOperation(bgHandler,operationDao);
								}catch(Exception e){
									if(e.getMessage() != null){
										Log.i(TAG, e.getMessage());
									}
								}
							}
						}.start();
						
						
					}
					
					// The push stream is rebuilt on a WIFI/GPRS switch or when the network comes
					// back from NONE; it is cancelled and nulled first so doPushStream creates a
					// fresh one. Example: NONE to WIFI passes this test and also the restart
					// below.
					if((oldNetworkState == NetworkState.WIFI && Global.networkState == NetworkState.GPRS)
							|| (oldNetworkState == NetworkState.GPRS && Global.networkState == NetworkState.WIFI)
							|| (oldNetworkState == NetworkState.NONE && Global.networkState != NetworkState.NONE)
								) {
						if(pushStream != null){
							pushStream.cancel();
							pushStream = null;
						}
						//网络切换时，重新建立push流
						doPushStream();
					}
					
					// Only recovery from NONE restarts the producer and consumers; a WIFI/GPRS
					// switch leaves running workers alone.
					if(oldNetworkState == NetworkState.NONE && Global.networkState != NetworkState.NONE &&
							Global.user != null){
						doDownloadBGProducer();
						doDownloadConsumer();
					}
				}
			}
		}
	};
	
	//处理handler线程的结果数据
	public BgHandler bgHandler = new BgHandler();
	  
	
	/**
	 * handler 用来接收消息。  
	 *
	 */
	class BgHandler extends Handler {
		
		/**
		 * total is the batch size set on 10020, count the number of bookmarks or novels finished;
		 * both go back to 0 when count passes total, and on logout, trunk start or 10019.
		 */
		public int total = 0;
		public int count = 0;
		
		@Override
		public void handleMessage(Message msg) {
			
			Intent i = null;
			
			//当前service是否停止
			if(serviceStatus == false){
				// serviceStatus is false after stopThread, so messages that arrive from cancelled
				// workers after onDestroy are dropped.
				return;
			}
			
			switch(msg.what){
				//收到消息
				case 10001:
					// 10001: a push message is forwarded to the UI as STREAM, then a sync is
					// started to fetch what it announced.
					i = new Intent("STREAM");
					if(msg.obj != null){
						i.putExtra("message", msg.obj.toString());
					}
					sendBroadcast(i);
					//触发同步操作
					doSync();
					break;
				
				case 10002:
				case 10005:
				case 10006:
					break;
				 
				//同步开始消息
				case 10003:
					i = new Intent("SYNC_START");
					sendBroadcast(i);
					break;
					
				//bookmark同步结束
				case 10004:
					
					// 10004: obj, when present, is the list of new bookmarks from the sync. With
					// the UI exited they are added to the new-bookmark notification; otherwise
					// each is checked against the user's download settings.
					i = new Intent("SYNC_DONE");
					if(msg.obj != null){
						//有更新书签时，
						List<Bookmark> newBookmarkList = (List<Bookmark>)msg.obj;
						
						if(isExit){
							//提示信息
							setupNotification(newBookmarkList);
						}else{
							if(newBookmarkList != null && !newBookmarkList.isEmpty()
								){
									// A bookmark with no folder name follows the readlist download
									// flag, one with a folder follows the category flag; only
									// those whose flag allows download are counted.
									int needDownload = 0;
									if(Global.user != null){
										Boolean downloadReadlist = SohukanUtil.downloadFlag(Global.user.getReadlistload());
										Boolean downloadCategory = SohukanUtil.downloadFlag(Global.user.getCategoryload());
										for (Bookmark b : newBookmarkList) {
											if(b.getFolderName() == null && !downloadReadlist){ //readlist
											}else if(b.getFolderName() != null && !downloadCategory){ //category
											}else{
												needDownload ++;
											}
										}
									}
							}
						}
						
						Log.i(TAG, "sync done, result: count:"+count+",total:"+total);
					}
					sendBroadcast(i);
					
					//已退出界面且处于GPRS时不触发下载
					if(!isExit || Global.networkState != NetworkState.GPRS){
						doDownloadBGProducer();
					}
					break;
					
				//通知界面这篇文章已经下载完成
				case 10007:
					// 10007: one bookmark finished; the count goes up and, with the UI active, the
					// progress notification shows count/total.
					i = new Intent("DOWNLOAD_BOOKMARK_DONE");
					if(msg.obj != null){
						i.putExtra("bookmarkId",  (Integer)msg.obj);
						
						count++;
						
						i.putExtra("bookmarkId",  (Integer)msg.obj);
						
						if(!isExit)
							updateNotification(count,total);
						
						Log.i(TAG, "count:"+count+",total:"+total);
						//重新计算count
						if(count > total){
							total = 0;
							count = 0;	
						}
							
					}
					sendBroadcast(i);
					break;
					
				//图片下载完成后消息
				case 10008:
					i = new Intent("DOWNLOAD_IMAGE_DONE");
					if(msg.obj != null){
						i.putExtra("bookmarkId",  (Integer)msg.obj);
					}
					sendBroadcast(i);
					break;
					
				//一个小说下载完成触发，之后同样发送图片下载完成消息
				case 10023:
					// 10023: a finished novel is counted like a bookmark, then DOWNLOAD_IMAGE_DONE
					// is also sent for the same id so image listeners refresh too.
					i = new Intent("DOWNLOAD_NOVEL_DONE");
					if(msg.obj != null){
						i.putExtra("bookmarkId",  (Integer)msg.obj);
						
						count++;
						i.putExtra("bookmarkId",  (Integer)msg.obj);
						if(!isExit)
							updateNotification(count,total);
						Log.i(TAG, "count:"+count+",total:"+total);
						//重新计算count
						if(count > total){
							total = 0;
							count = 0;	
						}
					}
					sendBroadcast(i);
					
					i = new Intent("DOWNLOAD_IMAGE_DONE");
					if(msg.obj != null){
						i.putExtra("bookmarkId",  (Integer)msg.obj);
					}
					sendBroadcast(i);
					break;
				
				// 10020: the producer has filled the pool; total is taken from the pool's bookmark
				// size, the progress notification starts at 0/total only when the UI is active and
				// online, and the consumers are started.
				case 10020:
					//获取当前批量下载的bookmark个数
					total = downloadTaskPool.getBookmarkSize();
					if(!isExit && Global.networkState != NetworkState.NONE){
						setupNotification(total);
					}
					doDownloadConsumer();
					break;
					
				//触发资源消费线程
				case 10009:
					doDownloadConsumer();
					break;
					
				//资源下载失败统计
				case 10022:
					// 10022 and 10021 send a MobclickAgent event with the failed key from the
					// bundle's "params" entry, the user id, device, OS release and the app's
					// versionName; nothing is sent without a logged-in user id.
					if(msg.getData() != null && Global.user != null && Global.user.getUserId() != null){
						
						Build build = new Build();
						PackageInfo pi = SohukanUtil.getCurrentVersion(context);
						
						String result = msg.getData().getString("params");
						Map<String, String> keyValue = new HashMap<String, String>();
						keyValue.put("imageKey", result);
						
						if(Global.user.getUserId() != null)
							keyValue.put("userName", Global.user.getUserId());
						keyValue.put("Device", Build.DEVICE);
						keyValue.put("OsVersion", Build.VERSION.RELEASE);
						keyValue.put("Version", pi.versionName + "");
						MobclickAgent.onEvent(context,"image_download_failure",keyValue);
					}
					
					break;
					
				//bookmark下载失败统计
				case 10021:
					if(msg.getData() != null && Global.user != null && Global.user.getUserId() != null){
						
						Build build = new Build();
						PackageInfo pi = SohukanUtil.getCurrentVersion(context);
						
						String result = msg.getData().getString("params");
						Map<String, String> keyValue = new HashMap<String, String>();
						keyValue.put("articleKey", result);
						
						if(Global.user.getUserId() != null)
							keyValue.put("userName", Global.user.getUserId());
						keyValue.put("Device", Build.DEVICE);
						keyValue.put("OsVersion", Build.VERSION.RELEASE);
						keyValue.put("Version", pi.versionName + "");
						
						MobclickAgent.onEvent(context,"bookmark_download_failure",keyValue);
					}
					
					break;
					
				// 10010: the offline upload has finished, so the next switch to WIFI may start
				// another.
				case 10010:
					offlineDone = true;
					break;
				
				// 10012: the UI is in front, so all notifications are cleared and the new-bookmark
				// count restarts at 0.
				case 10012:
					isExit = false;
					//取消所有下载通知
					mNotificationManager.cancelAll();
					if(pushNotification != null){
						pushNotification.number = 0;
					}
					
					break;
				
				// These three codes each just start a sync, which doSync skips if one is already
				// running.
				case 10013:
				case 10015:
				case 10016:
					doSync();
					break;
					
				// 10017 closes the push stream and 10018 opens it through doPushStream, which also
				// honours the user's push flag.
				case 10017:
					if(pushStream != null){
						pushStream.cancel();
						pushStream = null;
					}
					break;
					
				case 10018:
					doPushStream();
					break;
				
				// 10019 does the same reset as USER_LOGOUT: empty pools, cleared notifications and
				// zeroed counters.
				case 10019:
					if(downloadTaskPool != null) downloadTaskPool.clearAll();
					
					if(waitTaskPool != null) waitTaskPool.clearAll();
					
					mNotificationManager.cancelAll();
					if(pushNotification != null){
						pushNotification.number = 0;
					}
					
					bgHandler.total =0;
					bgHandler.count =0;
					
					break;
					
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	
	/**
	 * Hands bound clients the same DAO, pool and handler instances the workers use; they are null
	 * until onCreate has run dbInit and created the pools.
	 */
	public class ServiceBinder extends Binder implements SharedComponent{

		public UserDao getUserDao() {
			return userDao;
		}

		public BookmarkDao getBookmarkDao() {
			return bookmarkDao;
		}

		public CategoryDao getCategoryDao() {
			return categoryDao;
		}

		public ResourceDao getResourceDao() {
			return resourceDao;
		}

		public OperationDao getOperationDao() {
			return operationDao;
		}

		//获取download队列
		public DownloadTaskPool getDownloadTaskPool() {
			return downloadTaskPool;
		}

		//获取ready队列
		public WaitForReadyTaskPool getWaitTaskPool() {
			return waitTaskPool;
		}

		public Handler getBGHandler() {
			return bgHandler;
		}

		public SettingDao getSettingDao() {
			return settingDao;
		}
		
		public NovelDao getNovelDao() {
			return novelDao;
		}

		public NovelChapterDao getNovelChapterDao() {
			return novelChapterDao;
		}

	}
	
	/**
	 * 创建公共Service
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate...");
		super.onCreate();
		
		if (IS_DEBUG) {
			Debug.waitForDebugger();
		}
	
		// Order matters below: the executor and pools must exist and the network state be known
		// before createTodo, because doSync reads the network state and submits Sync to exec.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("EXIT");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("TRUNK_START");
		intentFilter.addAction("USER_LOGOUT");
		
		registerReceiver(broadcastReceiver,intentFilter);
		 
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Global.networkState = SohukanUtil.getNetworkState(BackgroundService.this);
		
		exec = Executors.newCachedThreadPool();
		
		//任务建立
		downloadTaskPool = new DownloadTaskPool();
		waitTaskPool = new WaitForReadyTaskPool();
		
		// dbInit must run before userDao is used to load the current user.
		dbInit();
		
		Global.user = userDao.getCurrentUser();
		
		// createTodo sets serviceStatus true even without a user, so the handler processes
		// messages; it returns true only when a user exists and a sync was requested.
		createTodoResult = createTodo();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand...");
		// A null intent means the system restarted the sticky service; the same start path as a
		// normal start is then taken.
		if(intent == null){
			//被系统重启时intent为null
			Log.i(TAG, "系统重启");
			Global.user = userDao.getCurrentUser();
			
			Log.i(TAG, "createToResult:"+createTodoResult);
			if(!createTodoResult){
				createTodoResult = createTodo();
			}
			startTodo();
		}else{
			// RELOGIN only reloads the user, resets the HTTP client and drops the push stream; it
			// clears createTodoResult so the next start command reruns createTodo and starts the
			// workers.
			if("RELOGIN".equalsIgnoreCase(intent.getAction())){
			    relogin();
			}else{
			    Global.user = userDao.getCurrentUser();
		        Log.i(TAG, "createToResult:"+createTodoResult);
			    if(!createTodoResult){
		            createTodoResult = createTodo();
		        }
		        startTodo();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-intent branch above.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy...!!!");
		// The receiver is unregistered first so a late broadcast cannot restart workers, then
		// stopThread cancels them and sets serviceStatus false so pending messages are ignored.
		unregisterReceiver(broadcastReceiver);
		stopThread();
		
		createTodoResult = false;
		
		//消除所有通知
		mNotificationManager.cancelAll();
		if(pushNotification != null){
			pushNotification.number = 0;
		}
		
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	/**
	 * One binder instance is returned to every client that binds.
	 */
	private IBinder serviceBinder = new ServiceBinder();
	
	/**
	 * Each DAO is built on the service context; all must exist before onCreate calls
	 * getCurrentUser and before any worker is created.
	 */
	private void dbInit(){
		userDao = new UserDao(context);
		bookmarkDao = new BookmarkDao(context);
		resourceDao = new ResourceDao(context);
		categoryDao = new CategoryDao(context);
		settingDao = new SettingDao(context);
		operationDao = new OperationDao(context);
		
		novelDao = new NovelDao(context);
		novelChapterDao = new NovelChapterDao(context);
	}
	
	/**
	 * Cancels every worker and clears the worker lists so doDownloadConsumer builds new ones
	 * later; unlike stopDownload it leaves both task pools as they are.
	 */
	private void stopThread(){
		serviceStatus = false;
		
		//先把sync线程全部终止
		if(sync != null){
			sync.cancel();
			sync = null;
		}
		
		if(downloadBGProducer != null){
			downloadBGProducer.cancel();
			downloadBGProducer = null;
		}
		
		if(pushStream != null){
			pushStream.cancel();
			pushStream = null;
		}
		
		if(bookmarkConsumerList != null
				&& !bookmarkConsumerList.isEmpty()){
			for(BookmarkConsumer r : bookmarkConsumerList){
				r.cancel();
			}
			
			bookmarkConsumerList.clear();
		}
		
		if(resourceConsumerList != null 
				&& !resourceConsumerList.isEmpty()){
			for(ResourceConsumer r : resourceConsumerList){
				r.cancel();
			}
			
			resourceConsumerList.clear();
		}
		
		if(waitForReadyList != null 
				&& !waitForReadyList.isEmpty()){
			for(WaitForReady r : waitForReadyList){
				r.cancel();
			}
			
			waitForReadyList.clear();
		}
	}
	
	/**
	 * Does nothing on WIFI, so downloads continue after EXIT there; otherwise it cancels sync and
	 * producer, empties both task pools and cancels and clears the consumer and wait lists.
	 */
	private void stopDownload(){
		//非WIFI状态下：sync、producer、consumer 暂停 
		if(NetworkState.WIFI != Global.networkState ){
			if(sync != null){
				sync.cancel();
				sync = null;
			}
			
			if(downloadBGProducer != null){
				downloadBGProducer.cancel();
				downloadBGProducer = null;
			}
			//清空下载任务池
			downloadTaskPool.clearAll();
			//清空等待任务池
			waitTaskPool.clearAll();
	
			if(bookmarkConsumerList != null 
					&& !bookmarkConsumerList.isEmpty()){
				for(BookmarkConsumer r : bookmarkConsumerList){
					r.cancel();
				}
				
				bookmarkConsumerList.clear();
			}
			
			if(resourceConsumerList != null 
					&& !resourceConsumerList.isEmpty()){
				for(ResourceConsumer r : resourceConsumerList){
					r.cancel();
				}
				
				resourceConsumerList.clear();
			}
			
			if(waitForReadyList != null 
					&& !waitForReadyList.isEmpty()){
				for(WaitForReady r : waitForReadyList){
					r.cancel();
				}
				
				waitForReadyList.clear();
			}
		}
	}

	/**
	 * 重新开始
	 */
	private boolean createTodo(){
		// Re-creates the HTTP client with the user's token and starts a sync; workers other than
		// sync are started later by startTodo.
		serviceStatus = true;
		if(Global.user != null ){
			httpClient.cancel();
			//依据各个属性共享属性，重新建立
			httpClient.init(Global.user.getAccessToken());
			doSync();
			return true;
		}
		return false;
	}
	
	/**
	 * Needs a user; opens the push stream if enabled, then starts the producer and consumers.
	 */
	private void startTodo(){
		if(Global.user != null ){
			//在启动的时候，需要触发一次判断是否需要PUSH stream
			doPushStream();
			doDownloadBGProducer();
			doDownloadConsumer();
		}
	}
	
	/**
	 * Called for RELOGIN start commands; the push stream is dropped so the next doPushStream opens
	 * it with the new user's token.
	 */
	public void relogin(){
		Global.user = userDao.getCurrentUser();
		if(Global.user != null){
			//登录后，初始化头
			httpClient.cancel();
			//依据各个属性共享属性，重新建立
			httpClient.init(Global.user.getAccessToken());
		}
		
		if(pushStream != null){
			pushStream.cancel();
			pushStream = null;
		}
		
		createTodoResult = false;
	}
	
	/**
	 * 主动触发一次 同步操作
	 */
	private void doSync(){
		// Needs a network and a user; lastSyncRecordNovel is read from shared preferences named by
		// the user id, defaulting to 0.
		if(NetworkState.NONE != Global.networkState &&
				Global.user != null){
			
			SharedPreferences settings = getSharedPreferences(Global.user.getUserId(), MODE_PRIVATE);
			if(settings != null){
				Global.user.setLastSyncRecordNovel(settings.getInt("lastSyncRecordNovel", 0));
			}else{
				Global.user.setLastSyncRecordNovel(0);
			}
			 
			// One Sync instance is reused; its getStatus guards against queueing a second run
			// while one is active.
			if(sync == null){
				sync = new Sync(bgHandler,bookmarkDao,resourceDao,userDao,categoryDao,novelDao,novelChapterDao);
			}
			
			//防止重复触发过多
			if(!sync.getStatus()){
				exec.execute(sync);
			}
		}
	}
	
	/**
	 * 触发生产资源线程
	 */
	private void doDownloadBGProducer(){
		// The producer is created once and reused, and is resubmitted only when its getStatus
		// reports it is not running; no network check is made here.
		if(downloadBGProducer == null){
			downloadBGProducer = new BGProducer(bgHandler,downloadTaskPool,bookmarkDao,resourceDao,novelDao);
		}
		
		if(!downloadBGProducer.getStatus()){
			exec.execute(downloadBGProducer);
		}
	}
	
	/**
	 * 资源队列消费，从资源队列中获取任务 
	 */
	private void doDownloadConsumer(){
		//网络连接存在，才可以进行队列操作 
		if(NetworkState.NONE != Global.networkState &&
				Global.user != null){
			// Each worker list is filled only when empty, then every worker whose getStatus is
			// false is resubmitted; with the counts of 1 each, up to three workers run.
			Log.i(TAG, "doDownloadConsumer1");
			
			if(bookmarkConsumerList.isEmpty()){
				for(int i = 0;i < BOOKMARK_CONSUMER_COUNT;i++){
					bookmarkConsumerList.add(new BookmarkConsumer(bgHandler, downloadTaskPool, bookmarkDao,novelDao,novelChapterDao));
				}
			}
			
			if(resourceConsumerList.isEmpty()){
				for(int i = 0;i < RESOURCE_CONSUMER_COUNT;i++){
					resourceConsumerList.add(new ResourceConsumer(bgHandler, downloadTaskPool, waitTaskPool, bookmarkDao, resourceDao));
				}
			}
			
			if(waitForReadyList.isEmpty()){
				for(int i = 0;  i < WAIT_COUNT; i++){
					waitForReadyList.add(new WaitForReady(bgHandler, downloadTaskPool, waitTaskPool, resourceDao));
				}
			}
			
			for(BookmarkConsumer bu : bookmarkConsumerList){
				if(!bu.getStatus()){
					exec.execute(bu);
				}
			}
			
			for(ResourceConsumer r : resourceConsumerList){
				if(!r.getStatus()){
					exec.execute(r);
				}
			}
			
			for(WaitForReady w : waitForReadyList){
				if(!w.getStatus()){
					exec.execute(w);
				}
			}
		}
	}

	/**
	 * 触发打开服务push写流
	 */
	private void doPushStream(){
		// Builds the stream when absent, starts it if push is ON and it is not running, and
		// cancels a running stream when push is OFF; the outer catch logs any exception from these
		// steps.
		try{
			if(NetworkState.NONE != Global.networkState 
					&& Global.user != null){
				if(pushStream == null){
					try {
						pushStream = new PushStream(bgHandler,Global.user.getAccessToken());
					} catch (URISyntaxException e) {
						Log.e(TAG, "pushStream启动失败");
					}
				}
	
				if(Global.user.getPushFlag() == PushFlag.ON){
					if(!pushStream.getStatus()){
						exec.execute(pushStream);
					}
				}else{
					if(pushStream.getStatus())
						pushStream.cancel();
				}
			}
		}catch(Exception e){
			if(e.getMessage() == null)
				e.printStackTrace();
			else
				Log.e("", e.getMessage());
		}
	}
	
	/**
	 * Each call builds a new notification under id 1, replacing the shown one, with the count
	 * accumulated: 2 earlier plus 3 new shows 5. Tapping opens Start.
	 */
	private void setupNotification(List<Bookmark> newBookmarkList){
		if(newBookmarkList != null && !newBookmarkList.isEmpty()){
			
			try{
	
				int lastCount = 0;
				if(pushNotification != null){
					lastCount = pushNotification.number;//当前数目
				}
				
				pushNotification = new Notification(); 
				pushNotification.icon = com.sohu.kan.R.drawable.ic_stat_notify;
				pushNotification.tickerText = "新收藏文章"; 
				
				pushNotification.flags = Notification.FLAG_AUTO_CANCEL; 
				pushNotification.number = newBookmarkList.size() + lastCount;
				Intent intent = new Intent(context,Start.class); 
				PendingIntent pintent = PendingIntent.getActivity(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
				
				pushNotification.setLatestEventInfo(context, "搜狐随身看", "您有"+pushNotification.number+"篇新收藏", pintent);
				
				mNotificationManager.notify(NOTIFY_ID_1, pushNotification);
				
			}catch(Exception e){
				if(e.getMessage() == null)
					e.printStackTrace();
				else
					Log.e("Notification:newBookmarkList", e.getMessage());
			}
		}
	}
	
	/**
	 * Shows the progress notification under id 0 with 0/total; it is skipped when total is 0 or
	 * less.
	 */
	private void setupNotification(int total){
		if(total > 0){
			try{
				CharSequence tickerText = "正在下载"; 
				
				downloadNotification = new Notification(android.R.drawable.stat_sys_download,tickerText,System.currentTimeMillis()); 
				
				downloadNotification.flags = Notification.FLAG_AUTO_CANCEL; 
				
				RemoteViews contentView = new RemoteViews(context.getPackageName(), com.sohu.kan.R.layout.download_resource_notification_layout); 
				
				contentView.setTextViewText(com.sohu.kan.R.id.download_rate,"    搜狐随身看正在下载       0/"+total); 
				
				downloadNotification.contentView = contentView; 
				
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,new Intent(),PendingIntent.FLAG_UPDATE_CURRENT); 
				downloadNotification.contentIntent = contentIntent; 
				
				mNotificationManager.notify(NOTIFY_ID_0, downloadNotification);
			}catch(Exception e){
				if(e.getMessage() == null)
					e.printStackTrace();
				else
					Log.e("Notification:newBookmarkList", e.getMessage());
			}
		}
	}
	
	
	/**
	 * Returns count after updating a normal progress step or completion, and 0 when there is no
	 * notification, total is not positive, or an exception occurs.
	 */
	private int updateNotification(int count, int total){
		
		if(downloadNotification == null){
			return 0;
		}
		
		try {
			//如果不能收到total请求
			if(total <= 0){
				if(count > 0){
					return 0;
				}else{
					if(android.R.drawable.stat_sys_download_done == downloadNotification.icon){
						//认为下载完成。
						return 0;
					}else{
						downloadNotification.icon = android.R.drawable.stat_sys_download_done;
						downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
				    	
						Intent appIntent = new Intent("android.intent.action.MAIN");
						appIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						appIntent.addCategory("android.intent.category.LAUNCHER");
						appIntent.setClass(this, Start.class);
						
						PendingIntent pintent = PendingIntent.getActivity(context, 0,appIntent,PendingIntent.FLAG_UPDATE_CURRENT);
						downloadNotification.setLatestEventInfo(context, "搜狐随身看", "文章已下载完毕",pintent);
						mNotificationManager.notify(NOTIFY_ID_0, downloadNotification);
						return 0;
					}
				}
			}else{
				if(count < total){
					//进度百分比
					int rate = Math.round((count * 100 /total));
					RemoteViews contentView = downloadNotification.contentView;
					contentView.setTextViewText(com.sohu.kan.R.id.download_rate,"    搜狐随身看正在下载       "+count+"/"+total);
					contentView.setProgressBar(com.sohu.kan.R.id.download_resource_progress, 100, rate, false);
					
				}else{
					//表明下载完成， status 图标发生了改变
					downloadNotification.icon = android.R.drawable.stat_sys_download_done;
					downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			    	
					Intent appIntent = new Intent("android.intent.action.MAIN");
					appIntent.addCategory("android.intent.category.LAUNCHER");
					appIntent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".ReadList"));
					appIntent.setClass(this, Start.class);
					appIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					
					PendingIntent pintent = PendingIntent.getActivity(context, 0,appIntent,PendingIntent.FLAG_UPDATE_CURRENT);
					downloadNotification.setLatestEventInfo(context, "搜狐随身看", "文章已下载完毕",pintent);
				}
				
				//都需要更新提示界面内容
				mNotificationManager.notify(NOTIFY_ID_0, downloadNotification);
				return count;
			}
			
		} catch (Exception e) {
			if(e.getMessage() == null)
				e.printStackTrace();
			else
				Log.e("Notification", e.getMessage());
		}
		
		return 0;
	}

}
