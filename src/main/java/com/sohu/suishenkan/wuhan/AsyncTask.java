package com.sohu.suishenkan.wuhan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.background.TaskPool;
import com.sohu.suishenkan.constants.HttpError;
import com.sohu.suishenkan.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Worker of HttpRead's async methods: takes the HttpTasks from the pool in order, sends each
 * through the DirectUrl, and posts a Message to the task's handler whose data holds "error" (a
 * HttpError: OK when a reply came back, NetIO when none did) and "result" (the reply text, or
 * null). A request that gets no reply is sent again, 8 times in all.
 */
public class AsyncTask implements Runnable {
	private static final String TAG = "AsyncTask";
	/** 最多尝试次数 */
	private static final int MAX_TRIES = 8;
	private final DirectUrl durl;
	private final TaskPool<HttpTask> taskPool;

	public AsyncTask(DirectUrl durl, TaskPool<HttpTask> taskPool) {
		this.durl = durl;
		this.taskPool = taskPool;
	}

	/**
	 * Runs until the thread is interrupted while waiting for a task.
	 */
	@Override
	public void run() {
		while (true) {
			HttpTask task = taskPool.get();
			if (task == null) {
				break;
			}
			Object obj = null;
			for (int i = 0; i < MAX_TRIES && obj == null; i++) {
				obj = durl.call_url(task.getUrl(), task.getMethod(), task.getBody());
			}
			if (obj == null) {
				Log.e(TAG, "no reply after " + MAX_TRIES + " tries: " + task.getUrl());
			}
			Handler handler = task.getHandler();
			if (handler == null) {
				continue;
			}
			Bundle data = new Bundle();
			data.putSerializable("error", obj == null ? HttpError.NetIO : HttpError.OK);
			if (obj instanceof ByteBuffer) {
				data.putString("result", new String(((ByteBuffer) obj).array(), Charset.forName("UTF-8")));
			} else if (obj != null) {
				data.putString("result", obj.toString());
			}
			Message msg = handler.obtainMessage();
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
