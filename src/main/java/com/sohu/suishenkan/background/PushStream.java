/*
 * Holds a long-lived HTTP GET to the configured push URL with an access_token cookie, and turns
 * lines read from it into sync messages for the Handler. run() reads each line on a pool thread
 * and waits at most HEART_BEAT_TIME_OUT seconds for it. Non-blank lines go into msgBox, a one-slot
 * queue, where timerTask waits, sleeps INTERVAL_SECONDS and then posts 10001 with the line. The
 * loop runs while the thread is not interrupted, cancel() has not been called, and the global
 * user's push flag is set and not OFF. 10015 is posted at start, and 10002 when an exception ends
 * the loop.
 */
package com.sohu.suishenkan.background;

import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.config.Configuration;
import com.sohu.suishenkan.config.ConfigurationFactory;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.exception.SohukanException;
import com.sohu.suishenkan.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 接收推送消息
 */
public class PushStream implements Runnable {
	private final Configuration config = ConfigurationFactory
			.getConfiguration();

	private final String TAG = "PushStream";
	private final String url = config.getPushStreamUrl();
	/** 长链接的心跳时间间隔 **/
	private final int HEART_BEAT_TIME_OUT = config.getHeartBeatTimeout();

	private final Handler handler;
	private String cookie = null;
	private BufferedReader in = null;
	private HttpClient client = new DefaultHttpClient();
	private URI uri = null;
	private HttpGet request = null;
	private HttpResponse response = null;

	private ExecutorService exec = null;
	/** 每10秒同步一次 **/
	private final long INTERVAL_SECONDS = 10L;
	// pushStream的启动状态
	private volatile boolean bStop = true;

	/** 遇到异常的时候，等待20秒继续连接 **/
	private final long RETRY_INTERVAL_SECONDS = 20L;

	public PushStream(Handler handler, String access_token)
			throws URISyntaxException {
		this.handler = handler;
		// 生成cookie
		cookie = "access_token=" + access_token;
		uri = new URI(url);

		// A cached pool, because the blocking line reader and timerTask each need their own thread
		// at the same time.
		exec = Executors.newCachedThreadPool();
	}

	@Override
	public void run() {
		Future<?> timer = null;
		try {
			Log.i(TAG, "ps95");
			Log.i(TAG, "pushstream");
			// 启动时设置这个标志位
			bStop = false;
			// 监听推送内容
			request = new HttpGet();
			request.setURI(uri);
			request.setHeader("Cookie", cookie);

			// 通知主线程，推送服务已经启动
			Message msgStart = Message.obtain();
			msgStart.what = 10015;
			handler.sendMessage(msgStart);
			Log.i(TAG, "pushStream start");
			// Blocks until the server responds; any exception from here on skips to the catch and
			// finally blocks.
			response = client.execute(request);

			msgBox msgbox = new msgBox();
			timer = exec.submit(new timerTask(msgbox));
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			worker w = new worker(in);
			Log.i(TAG, "ps117");

			while (!Thread.interrupted() && !bStop&& Global.user!=null &&Global.user.getPushFlag()!=null && PushFlag.OFF != Global.user.getPushFlag()) {

					Log.i(TAG, "ps119");
				if (w == null) {
					w = new worker(in);
				}
				// The same worker is resubmitted each round; reading on a pool thread lets
				// future.get give up, and a read longer than HEART_BEAT_TIME_OUT throws
				// TimeoutException, which ends run().
				Future<String> future = exec.submit(w);
				if (future != null) {
					String result = future.get(HEART_BEAT_TIME_OUT,
							TimeUnit.SECONDS);

					// 心跳没有检测到，或者心跳收到非空数据
					if (StringUtils.isNotBlank(result)) {
						// 新消息
						msgbox.put(result);
						Log.i(TAG, "received " + result);
					} else {
						// A blank but non-null line counts as a heartbeat and the loop goes on;
						// only null, meaning end of stream or a failed read, ends the stream.
						Log.i(TAG, "ps132 result:" + (result==null ? "null":result)+ Thread.currentThread().getId());
						// The thrown exception ends run() after the 20-second pause, and finally
						// then posts 10002 unless cancel() was called.
						if (result == null) {
							// 如果已经取不到数据了，意味着
							// 断掉了pushStream
							// 应该把主线程从假死状态解脱出来
							// 休眠20秒，重新连接pushStream
							TimeUnit.SECONDS.sleep(RETRY_INTERVAL_SECONDS);
							throw new SohukanException("pushStream 断掉了");
						}
					}
				}
			}
			bStop = true;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			// bStop is true here after a normal loop exit or after cancel(), and false only when
			// an exception broke the loop, so 10002 is posted for that case alone.
			if (bStop) {
				Log.i(TAG, "君要臣死");
			} else {
				// 通知主线程，停止了
				handler.sendEmptyMessage(10002);
			}
			bStop = true;
			if (timer != null) {
				// Interrupts timerTask, which may be blocked in msgbox.get() or in its sleep.
				timer.cancel(true);
			}
			if (request != null) {
				request.abort();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Only sets the flag; run() sees it at its next loop check, which can come up to
	 * HEART_BEAT_TIME_OUT seconds later while a read is pending.
	 */
	public boolean cancel() {
		bStop = true;
		return true;
	}

	public boolean getStatus() {
		return !bStop;
	}

	/**
	 * 获取stream中的一条信息。选择线程的目标是，在没有得到新的stream数据的时候，
	 * 可以进行其他的处理。
	 */
	class worker implements Callable<String> {
		private final String TAG = "PushStream.worker";
		private BufferedReader in = null;

		protected worker(BufferedReader in) {
			this.in = in;
		}

		@Override
		public String call() {
			String s = null;
			try {
				// Returns null both at end of stream and when the read throws, so the caller
				// handles both cases the same way.
				s = in.readLine();
			} catch (Exception e) {
				// 连接断开了
				Log.e(TAG, e.getMessage());
			}
			return s;
		}
	}

	// 信息队列
	class msgBox extends LinkedList<String> {
		private final String TAG = "PushStream.msgBox";

		/**
		 * Keeps at most one pending line: a line that arrives while one is queued is dropped, so a
		 * burst collapses into one sync; notifyAll wakes timerTask waiting in get().
		 */
		public synchronized void put(String e) {
			try {
				if (isEmpty()) {
					addFirst(e);
					Log.i(TAG, "真的丢进去了！");
				}
				notifyAll();
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}

		/**
		 * Blocks until put adds a line; on interrupt it restores the interrupt flag and returns
		 * null, so timerTask skips the send and its loop check then exits.
		 */
		public synchronized String get() {
			String e = null;
			try {
				while (isEmpty()) {
					Log.i(TAG,"ps222");
					wait();
				}
				e = removeFirst();
			} catch (Exception ex) {
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				Log.e(TAG, ex.getMessage());
			}
			return e;
		}
		
		@Override
		public synchronized void clear() {
			try {
				if(!isEmpty()){
					removeFirst();
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}

	}

	/**
	 * 定时任务<br>
	 * 从信息队列中取出推送消息，等待一段时间后通知主线程进行同步
	 */
	class timerTask implements Runnable {
		private final msgBox msgbox;

		timerTask(msgBox msgbox) {
			this.msgbox = msgbox;
		}

		@Override
		public void run() {
			try {
				while (!Thread.interrupted()) {
					Log.i(TAG,"pushstream 180");
					String result = msgbox.get();
					Log.i(TAG,"拿到一个同步的msg");
					// TODO 利用result来判断是否需要同步收藏夹
					if (StringUtils.isNotBlank(result)) {
						// 每隔10秒监听一次推送信息
						TimeUnit.SECONDS.sleep(INTERVAL_SECONDS);
						
						// 通知主线程，可以进行数据同步
						Message message = Message.obtain();
						message.what = 10001;
						message.obj = result;
						handler.sendMessage(message);
					}
					msgbox.clear();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
