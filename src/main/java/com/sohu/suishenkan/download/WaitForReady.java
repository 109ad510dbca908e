/*
 * Background loop for resources whose bookmarks are not ready on the server. Each round drains the
 * wait pool and asks SohukanBiz for the status of all those bookmark ids in one call. A finished
 * or failed bookmark has its image keys fetched, and its resource moves to the download pool at
 * low priority. A pending one returns to the wait pool until its retry limit, and a non-empty
 * round is followed by a 15-second sleep. The loop stops on interrupt, cancel, no network or an
 * exception, and an exception before any cancel posts message 10009 to the handler.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.constants.BookmarkServerStatus;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WaitForReady implements Runnable {
	private final String TAG = "WaitForReady";
	private final Handler h;
	private final DownloadTaskPool downloadPool;
	private final WaitForReadyTaskPool waitPool;
	private final ResourceDao resourceDao;
	/**
	 * volatile so a cancel from another thread is seen by the loop condition.
	 */
	private volatile boolean bStop = true;
	//标识是否已被手工中止
	private volatile boolean bCancelled = false;
	/**
	 * A resource with count 10 is put back as 11; one with count 11 is dropped.
	 */
	private final int MAX_WAIT_COUNT = 10;
	private final int THREAD_WAIT_TIME = 15;

	public WaitForReady(final Handler h, final DownloadTaskPool downloadPool,
			final WaitForReadyTaskPool waitPool, final ResourceDao resourceDao) {
		this.h = h;
		this.downloadPool = downloadPool;
		this.waitPool = waitPool;
		this.resourceDao = resourceDao;
	}

	@Override
	public void run() {
		try {
			bStop = false;
			while (!Thread.interrupted() && !bStop && !bCancelled) {
				Log.i(TAG, "wfr53");
				// With no network the loop exits normally instead of waiting, and the thread ends.
				if(NetworkState.NONE == Global.networkState) {
					break;
				}
				// 批量下载前预览
				final List<DownloadResource> rList = waitPool.getAll();
				Log.i(TAG, "获取了等待的文章resource");
				if(rList != null && !rList.isEmpty()) {
					// Links each bookmark id to its resource so server results, keyed by id, can
					// be matched back; with duplicate ids the last resource wins.
					final Map<Integer, DownloadResource> m = new HashMap<Integer, DownloadResource>();
					for(final DownloadResource r : rList) {
						m.put(r.getBookmarkId(), r);
					}
					// 发送需要确认的书签Id
					final List<Integer> bookmarkIds = new ArrayList<Integer>();
					for(final DownloadResource r : rList) {
						bookmarkIds.add(r.getBookmarkId());
					}
					// 得到结果
					final Map<Integer, BookmarkServerStatus> map = SohukanBiz.getBookmarkIsReady(bookmarkIds);
					// 处理结果
					for(Map.Entry<Integer, BookmarkServerStatus> item : map.entrySet()) {
						switch(item.getValue()) {
						// ERROR is handled like DONE. The article is previewed for its image keys,
						// and isReady is set to 1 so UserResourceConsumer downloads the resource
						// instead of parking it again.
						case DONE:
						case ERROR:
						{
							final DownloadResource r = m.get(item.getKey());
							// 预览文章,拼凑需要下载的图片key
							final List<String> keyList = SohukanBiz.viewBookmark(item.getKey(), resourceDao);
							r.setKeyList(keyList);
							r.setIsReady(1);
							downloadPool.addResourceLow(r);
						}
							break;
						case NO_START:
						case ING:
						{
							final DownloadResource r = m.get(item.getKey());
							final int count = r.getCount();
							if(count<=MAX_WAIT_COUNT) {
								r.countPlus();
								// 放回等待任务池中继续等待
								waitPool.put(r);
							} else {
								Log.i(TAG, "停止重试下载, 已尝试次数:" + count);
							}
						}
							break;
						default:
							Log.e(TAG, "");
						}
					}
					Log.i(TAG, "WaitForReady线程睡觉");
					// An interrupt during this sleep throws InterruptedException, which ends the
					// loop through the catch and leaves bStop false.
					TimeUnit.SECONDS.sleep(THREAD_WAIT_TIME);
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
			if(bStop) {
				Log.i(TAG, "君要臣死");
			} else {
				// Reached when run left through an exception before any cancel.
				h.sendEmptyMessage(10009);
			}
			bStop = true;
		}
	}

	/**
	 * The loop sees these flags only at its next check, so a round or sleep already in progress
	 * runs to its end first.
	 */
	public boolean cancel() {
		this.bCancelled = true;
		this.bStop = true;
		return true;
	}
	
	public boolean getStatus() {
		return !bStop;
	}

}
