/*
 * Loops on the resource queue of DownloadTaskPool, downloading one DownloadResource's images at a
 * time through SohukanBiz and marking its keys and bookmark as ready in the database. Entries
 * whose isReady is not 1 go to WaitForReadyTaskPool instead of being downloaded. The loop ends on
 * interrupt, cancel, no network, no user, or the image setting being off. Only an exception makes
 * the finally block send 10006.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.util.SohukanUtil;

/**
 * 从任务池中取出Resource的过程
 */
public class ResourceConsumer implements Runnable {
	private final String TAG = "ResourceConsumer";
	private final Handler h;
	private final DownloadTaskPool downloadPool;
	private final WaitForReadyTaskPool waitPool;
	private final BookmarkDao bookmarkDao;
	private final ResourceDao resourceDao;
	
	//标识线程执行状态,true:执行完毕; false:执行过程中
	private volatile boolean bStop = true;
	//标识是否已被手工中止
	private volatile boolean bCancelled = false;
	
	public ResourceConsumer(final Handler h
			, final DownloadTaskPool downloadPool
			, final WaitForReadyTaskPool waitPool
			, final BookmarkDao bookmarkDao
			, final ResourceDao resourceDao
			) {
		this.h = h;
		this.downloadPool = downloadPool;
		this.waitPool = waitPool;
		this.bookmarkDao = bookmarkDao;
		this.resourceDao = resourceDao;
	}
	
	//EnterPoint
    public void run() {
    	try {
    		bStop = false;
    		for (;;) {
    			//-- 如果被中断或者手工停止，则结束线程;
				if (Thread.interrupted() 
						|| bStop || bCancelled) {
					break;
				}
				Log.i(TAG, "rc51");
				//-- 无网络、用户信息不存在或不下载图片时，结束线程;
				if ((NetworkState.NONE == Global.networkState) 
						|| null == Global.user
						|| !SohukanUtil.imageFlag(Global.user.getImageFlag())) {
					break;
				}
				
				//-- 如果任务池中存在任务，取一个对象.
				DownloadResource r = downloadPool.getResource();
				
				//-- Resource是否处于可下载状态,如果可以就进行网络请求,否则加入等待池中
				if (1 == r.getIsReady()) {
					//-- 从网络下数据，每次只下载一条.
					Boolean result = SohukanBiz.downloadResource(r, h);
					if (null != result && result.booleanValue()) {
						//设置图片下载完成
						resourceDao.updateResourceListDownload(r.getKeyList(), 1);
						bookmarkDao.updateBookmarkIsReady(r.getBookmarkId(), Global.user.getUserId());
						
						Message message = Message.obtain();
						message.what = 10008;
						message.obj = r.getBookmarkId();
						h.sendMessage(message);
						
	    				continue;
					} else {
						Log.e(TAG, "取出的resource有问题!!!");
						//放入低优先级池中重试
						if (r.getCount() <= 8) {
							r.countPlus();
							downloadPool.addResourceLow(r);
						}
					}
					//RC等待自己放入的DownloadResource下载完成
				} else {
					waitPool.put(r);
				}
    		}
			bStop = true;
    	} catch (Exception e) {
    		if (null == e.getMessage()) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
    	} finally {
    		if (bStop){ 
    			Log.i(TAG, "君要臣死");
    		} else {
    			h.sendEmptyMessage(10006);
    		}
    		
    		bStop = true;
    	}
	}
    
	/**
	 * 中止线程的执行
	 * @return true:中止成功; false:中止失败
	 * */
	public boolean cancel() {
		// bCancelled is never reset, so a later run of this instance stops at its first check.
		bCancelled = true;
		bStop = true;
		return true;
	}

	/**
	 * 取线程的执行状态
	 * @return true:执行中; false:已经结束
	 * */
	public boolean getStatus() {
		return !bStop;
	}
}
