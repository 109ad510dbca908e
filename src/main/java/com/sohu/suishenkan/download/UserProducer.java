/*
 * Queues one bookmark and its images for high-priority download, and starts a new worker thread
 * for each queue it feeds. The bookmark is queued to a UserBookmarkConsumer thread when its
 * download flag is 0 or SohukanUtil reports it absent for the current user. If the user's image
 * flag allows it, the resource is then queued to a UserResourceConsumer thread. The threads are
 * not joined, so call returns once the work is queued: true if queuing finished, false if an
 * exception was caught and logged.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;
import android.util.Log;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.concurrent.Callable;

public class UserProducer implements Callable<Boolean> {
	private final String TAG = "UserProducer";
	private final Handler bgHandler;
	private final DownloadTaskPool downloadTaskPool;
	private final WaitForReadyTaskPool waitTaskPool;
	private final DownloadBookmark downloadBookmark;
	private final BookmarkDao bookmarkDao;
	private final ResourceDao resourceDao;
	private final NovelChapterDao novelChapterDao;
	private final NovelDao novelDao;
	/**
	 * Starts true, is cleared when call begins and set again at its end, so getStatus reports true
	 * only while call is running and no cancel has come in.
	 */
	private boolean bStop = true;
	
	public UserProducer(Handler bgHandler, DownloadTaskPool downloadTaskPool, 
			WaitForReadyTaskPool waitTaskPool,
			DownloadBookmark downloadBookmark,
			BookmarkDao bookmarkDao,
			ResourceDao resourceDao,
			NovelDao novelDao,
			NovelChapterDao novelChapterDao) {
		this.bgHandler = bgHandler;
		this.downloadTaskPool = downloadTaskPool;
		this.waitTaskPool = waitTaskPool;
		this.downloadBookmark = downloadBookmark;
		this.bookmarkDao = bookmarkDao;
		this.resourceDao = resourceDao;
		this.novelChapterDao = novelChapterDao;
		this.novelDao = novelDao;
	}

	@Override
	public Boolean call() {
		bStop = false;
		try {
			// 将bookmark添加到等待下载的bookmark任务池中
			final Boolean isBookmarkExist = SohukanUtil.isBookmarkExist(Global.user.getUserId(), downloadBookmark.getBookmarkId());
			// A bookmark marked as downloaded is still queued when its local copy is reported
			// absent.
			if(downloadBookmark.getIsDownload()==0 || !isBookmarkExist) {
				downloadTaskPool.addBookmarkHigh(downloadBookmark);
				// The consumer takes its work from the shared downloadTaskPool, so the pool, not
				// this method, decides what the new thread processes.
				UserBookmarkConsumer consumer = new UserBookmarkConsumer(bgHandler, downloadTaskPool, bookmarkDao, novelDao, novelChapterDao);
				Thread downloadBookmarkThread = new Thread(consumer);
				downloadBookmarkThread.start();
			}
			// 如果用户设置不下载图片数据,则不将resource添加到等待下载队列中
			final Boolean downloadImage = SohukanUtil.imageFlag(Global.user.getImageFlag());
			if(downloadImage) {
				// A resource built with a null key list is queued here. UserResourceConsumer
				// downloads only a resource whose isReady is 1 and parks any other in the wait
				// pool.
				if(downloadBookmark.getIsReady()==0) {
					// 将resource添加到等待下载的resource任务池中
					final DownloadResource drT = new DownloadResource(downloadBookmark, null);
					downloadTaskPool.addResourceHigh(drT);
					UserResourceConsumer consumer = new UserResourceConsumer(bgHandler, downloadTaskPool, waitTaskPool,
							bookmarkDao, resourceDao);
					Thread downloadResourceThread = new Thread(consumer);
					downloadResourceThread.start();
				} else {
					// 将resource添加到等待下载的resource任务池中
					final DownloadResource drT = resourceDao.getDownloadResourceByBookmarkId(downloadBookmark.getBookmarkId(), Global.user.getUserId());
					// A missing or empty key list means the stored resource has no images to
					// fetch, so nothing is queued.
					if (drT != null && drT.getKeyList() != null && !drT.getKeyList().isEmpty()) {
						// 判断哪些images是需要下载的
						for (String key : drT.getKeyList()) {
							if (!SohukanUtil.isResourceExist(Global.user.getUserId(), key)) {
								downloadTaskPool.addResourceHigh(drT);
								UserResourceConsumer consumer = new UserResourceConsumer(bgHandler, downloadTaskPool, waitTaskPool,
										bookmarkDao, resourceDao);
								Thread downloadResourceThread = new Thread(consumer);
								downloadResourceThread.start();
								break;
							}
						}
					}
				}
			}
			bStop = true;
			return true;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return false;
		} finally {
			// After an exception bStop is still false here unless cancel ran meanwhile, so that
			// path is logged as interrupted.
			if(bStop) {
				Log.i(TAG, "任务完成:bookmarkId:" + downloadBookmark.getBookmarkId());
			} else {
				Log.i(TAG, "任务中断:bookmarkId:" + downloadBookmark.getBookmarkId());
			}
			bStop = true;
		}
	}
	
	/**
	 * Only sets the flag read by getStatus and always returns true.
	 */
	public boolean cancel() {
		this.bStop = true;
		return true;
	}
	
	public boolean getStatus() {
		return !bStop;
	}

}
