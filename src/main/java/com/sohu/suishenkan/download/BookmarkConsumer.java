/*
 * Loops on the shared DownloadTaskPool, taking one bookmark at a time, downloading it through
 * SohukanBiz and recording the outcome in the database and as Handler messages. The loop runs
 * until the thread is interrupted, cancel is called, the network state is NONE or Global.user is
 * null. It also breaks when the user's settings no longer cover a taken entry, or when a
 * negative-id entry is taken while the queue is long. Failed entries return to the tail until
 * their retry count runs out. Only an exception makes the finally block send 10006.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.util.SohukanUtil;

/**
 * 消费者，从任务池里取出Bookmark开始下载
 */
public class BookmarkConsumer implements Runnable {
	private final String TAG = "BookmarkConsumer";
	private final Handler h;
	private final DownloadTaskPool pool;
	private final BookmarkDao bookmarkDao;
	private final NovelDao novelDao;
	private final NovelChapterDao novelChapterDao;
	
	//标识线程执行状态,true:执行完毕; false:执行过程中
	private volatile boolean bStop = true;
	//标识是否已被手工中止
	private volatile boolean bCancelled = false;
	
	public BookmarkConsumer(final Handler h,
							final DownloadTaskPool pool,
							final BookmarkDao bookmarkDao,
							final NovelDao novelDao,
							final NovelChapterDao novelChapterDao) {
		this.h = h;
		this.pool = pool;
		this.bookmarkDao = bookmarkDao;
		this.novelDao = novelDao;
		this.novelChapterDao = novelChapterDao;
	}
	
	//EnterPoint
    public void run() {
    	try {
    		bStop = false;

    		//-- 如果被中断或者手工停止，则结束线程;
    		//或者无网络或用户信息不存在时，终止运行
			while (!Thread.interrupted() 
					&& !bStop && !bCancelled
					&& (NetworkState.NONE != Global.networkState) 
					&& null != Global.user) {
				// The settings are reread on every pass, so a change takes effect from the next
				// entry taken.
				Boolean downloadReadlist = SohukanUtil.downloadFlag(Global.user.getReadlistload());
				Boolean downloadCategory = SohukanUtil.downloadFlag(Global.user.getCategoryload());
				//1. -- 取一个对象
				DownloadBookmark b = pool.getBookmark();
				//3. -- 如果用户的选择状态发生变化，中断下载
				if (0 == b.getTopTarget() 
						&& null == b.getFolderName() 
						&& !downloadReadlist){
					h.sendEmptyMessage(10019);
					break;
				}
				if (0 == b.getTopTarget() 
						&& null != b.getFolderName()
						&& !downloadCategory){
					h.sendEmptyMessage(10019);
					break;
				}
				//4. -- 如果是小说则其他bookmark需要中断
				if(b.getBookmarkId() < 0 && pool.getBookmarkSize() > BackgroundService.novelCount) {
					pool.addBookmarkLow(b);
					break;
				}
				//5. -- 从网络下数据，每次只下载一条;
				Boolean result = SohukanBiz.downloadBookmark(b, novelDao, novelChapterDao, bookmarkDao);
				if (null != result && result.booleanValue()) {
					// Negative-id entries are not marked in bookmarkDao here; only message 10023
					// with the id is sent.
					if(b.getBookmarkId() < 0) {
						Message message = Message.obtain();
						message.what = 10023;
						message.obj = b.getBookmarkId();
						h.sendMessage(message);
						continue;
					} else {
						bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), 1, Global.user.getUserId());
						
						Message message = Message.obtain();
						message.what = 10007;
						message.obj = b.getBookmarkId();
						h.sendMessage(message);
						
						continue;
					}
				//异常情况下,放回池子中,继续重试.
				} else {

					Log.e(TAG, "取出的bookmark有问题!!!");
					// The count starts at 0 and is raised before each requeue, so an entry is
					// requeued at counts 0 to 5 and given up on its seventh failure.
					if (b.getCount() <= 5) {
						b.countPlus();
						pool.addBookmarkLow(b);
					} else {
						//发统计
						SohukanBiz.sendBookMarkDownloadError(h, b);
						
						// On giving up, isDownload 0 is stored as -21 and any other value is
						// raised by 2, so 3 becomes 5. Message 10007 then goes out, the same
						// message as a success.
						if(0 == b.getIsDownload()) {
							Log.i(TAG, "Constant.BOOKMARK_DELETERETRY_COUNT" + b.getIsDownload());
							bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), -21, Global.user.getUserId());
						} else {
							bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), b.getIsDownload() + 2, Global.user.getUserId());
							Log.i(TAG, "Constant.BOOKMARK_DELETERETRY_COUNT" + b.getIsDownload());
						}
						Message message = Message.obtain();
						message.what = 10007;
						message.obj = b.getBookmarkId();
						h.sendMessage(message);
					}
				}
    		}
			// Reached when the loop condition fails or a break runs; with bStop true the finally
			// block only logs.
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
		// bCancelled is never reset, so a later run of the same instance leaves the loop at its
		// first check.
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
