/*
 * Runs one sync pass under a time limit and reports its progress to the Handler. run() posts
 * 10003, then starts a worker wrapped in a FutureTask on a new thread. It waits up to
 * Constant.SYNC_TIME_OUT seconds for SohukanBiz.sync to return bookmarks. It then posts 10004 on
 * success or 10016 on timeout or failure, with the bookmark list as obj only when it is non-empty.
 * cancel() interrupts that thread and clears the running flag that getStatus() reads.
 */
package com.sohu.suishenkan.background;

import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.util.Log;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 同步接口
 */
public class Sync implements Runnable {
	private final String TAG = "Sync";

	private final Handler handler;
	private final BookmarkDao bookmarkDao;
	private final ResourceDao resourceDao;
	private final UserDao userDao;
	private final CategoryDao categoryDao;
	private final NovelDao novelDao;
	private final NovelChapterDao novelChapterDao;

	/**
	 * Written by run() and read by cancel() from another thread, hence volatile.
	 */
	private volatile Thread thread = null;
	// 设置或读取此位标识同步是否正在进行中
	private volatile boolean bStop = true;

	public Sync(Handler handler, BookmarkDao bookmarkDao,
			ResourceDao resourceDao, UserDao userDao,
			CategoryDao categoryDao, NovelDao novelDao,
			NovelChapterDao novelChapterDao) {
		this.handler = handler;
		this.bookmarkDao = bookmarkDao;
		this.resourceDao = resourceDao;
		this.userDao = userDao;
		this.categoryDao = categoryDao;
		this.novelDao = novelDao;
		this.novelChapterDao =novelChapterDao;
	}

	public void run() {
		bStop = false;

		// 通知主线程，同步服务已经启动
		Message msgStart = Message.obtain();
		msgStart.what = 10003;
		handler.sendMessage(msgStart);

		Log.i(TAG, "syncThread start");
		
		List<Bookmark> result = null;
		
		// Obtained before the try so that finally can always send it, whichever path set its what.
		Message msgDone = Message.obtain();
		
		try {
			worker w = new worker(bookmarkDao, resourceDao, userDao,categoryDao,novelDao,novelChapterDao);
			FutureTask<List<Bookmark>> future = new FutureTask<List<Bookmark>>(w);
		
			thread = new Thread(future);
			thread.start();
			// 设置同步的超时时间
			result = future.get(Constant.SYNC_TIME_OUT, TimeUnit.SECONDS);
			Log.i(TAG, "syncThread done" + result);

			msgDone.what = 10004;
		} catch (Exception e) {
			if (thread != null) {
				thread.interrupt();
			}
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}

			msgDone.what = 10016;
		} finally {
			// An empty list and null both end up as obj null, so a sync that returns an empty list
			// is still reported as 10004 with a null obj.
			bStop = true;

			// 通知主线程，同步已经停止
			if (result == null || result.isEmpty()) {
				msgDone.obj = null;
			} else {
				msgDone.obj = result;
			}
			handler.sendMessage(msgDone);
		}
	}

	/**
	 * 取消同步任务
	 */
	public boolean cancel() {
		// Interrupts the sync thread but not the thread blocked in run(), which still posts its
		// final message once the worker returns or the timeout passes.
		if (thread != null) {
			thread.interrupt();
		}
		bStop = true;
		return true;
	}

	public boolean getStatus() {
		return !bStop;
	}

	/**
	 * 执行同步动作
	 */
	class worker implements Callable<List<Bookmark>> {
		private final String TAG = "Sync.worker";

		private final BookmarkDao bookmarkDao;
		private final ResourceDao resourceDao;
		private final UserDao userDao;
		private final CategoryDao categoryDao;
		private final NovelDao novelDao;
		private final NovelChapterDao novelChapterDao;

		protected worker(BookmarkDao bookmarkDao, ResourceDao resourceDao,
				UserDao userDao, CategoryDao categoryDao,
				NovelDao novelDao, NovelChapterDao novelChapterDao) {
			this.bookmarkDao = bookmarkDao;
			this.resourceDao = resourceDao;
			this.userDao = userDao;
			this.categoryDao = categoryDao;
			this.novelDao = novelDao;
			this.novelChapterDao = novelChapterDao;
		}

		@Override
		public List<Bookmark> call() {
			List<Bookmark> result = null;
			try {
				result = SohukanBiz.sync(bookmarkDao, resourceDao, userDao,
						categoryDao, novelDao, novelChapterDao);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return result;
		}
	}
}
