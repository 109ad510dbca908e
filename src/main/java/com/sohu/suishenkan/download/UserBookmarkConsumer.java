/*
 * Downloads a single bookmark taken from the head of DownloadTaskPool without waiting, and handles
 * only that one entry per run. It applies the same user-setting checks, download call, database
 * update and retry limit as BookmarkConsumer, and sends its messages to bgHandler. cancel and
 * getStatus only set and read bStop; run itself never checks it, and bStop is not volatile here.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.util.SohukanUtil;

/**
 * 用户自己点击bookmark之后,准备进行下载
 */
public class UserBookmarkConsumer implements Runnable {
	private final String TAG = "UserBookmarkConsumer";
	private final Handler bgHandler;
	private final DownloadTaskPool pool;
	private final BookmarkDao bookmarkDao;
	private final NovelDao novelDao;
	private final NovelChapterDao novelChapterDao;
	
	//标识线程执行状态,true:执行完毕; false:执行过程中
	private boolean bStop = true;
	
	public UserBookmarkConsumer(final Handler bgHandler,
							final DownloadTaskPool pool,
							final BookmarkDao bookmarkDao,
							final NovelDao novelDao,
							final NovelChapterDao novelChapterDao) {
		this.bgHandler = bgHandler;
		this.pool = pool;
		this.bookmarkDao = bookmarkDao;
		this.novelDao = novelDao;
		this.novelChapterDao = novelChapterDao;
	}

	//EnterPoint
    public void run() {
    	
    	try {
    		bStop = false;
    		//一次只取一篇. 相对于全局低优先级BGWorker, 用户点击的文章由于直接取出处理所以更类似于一个高优先级进程
			DownloadBookmark b = pool.getBookmarkNoWait();
			if (null == b) {
				Log.i(TAG, "用户点击的文章已经被取走了");
			} else {
				// -- 无网络或用户信息不存在时，终止运行
				if (NetworkState.NONE == Global.networkState || null == Global.user) {
					// The entry has already been taken from the queue at this point, so returning
					// leaves it out. The return also skips setting bStop, so the finally block
					// ends without logging.
					return;
				}
				
				Boolean downloadReadlist = SohukanUtil.downloadFlag(Global.user.getReadlistload());
				Boolean downloadCategory = SohukanUtil.downloadFlag(Global.user.getCategoryload());
				
				// -- 如果用户的选择状态发生变化，中断下载
				if (0 == b.getTopTarget() 
						&& null == b.getFolderName() 
						&& !downloadReadlist){
					bgHandler.sendEmptyMessage(10019);
					return;
				}
				if (0 == b.getTopTarget() 
						&& null != b.getFolderName() 
						&& !downloadCategory){
					bgHandler.sendEmptyMessage(10019);
					return;
				}
				
				Boolean result = SohukanBiz.downloadBookmark(b, novelDao, novelChapterDao, bookmarkDao);
				
				// There is no separate path for negative ids here: every success sets isDownload
				// to 1 in bookmarkDao and sends 10007.
				if (null != result && result.booleanValue()) {
					
					bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), 1, Global.user.getUserId());
					
					Message message = Message.obtain();
					message.what = 10007;
					
					message.obj = b.getBookmarkId();
					bgHandler.sendMessage(message);

				//异常情况下,放回池子中,继续重试.
				} else {
					Log.e(TAG, "取出的bookmark有问题!!!");
					
					// Requeued at counts 0 to 5. After that the error is reported, isDownload 0 is
					// stored as -21, any other value is raised by 2, and 10007 is sent.
					if (b.getCount() <= 5) {
						b.countPlus();
						pool.addBookmarkLow(b);
					} else {
						//发统计
						SohukanBiz.sendBookMarkDownloadError(bgHandler, b);

						if (0 == b.getIsDownload()) {
							Log.i(TAG, "Constant.BOOKMARK_DELETERETRY_COUNT" + b.getIsDownload());
							bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), -21, Global.user.getUserId());
						} else {
							bookmarkDao.updateBookmarkDownload(b.getBookmarkId(), b.getIsDownload() + 2, Global.user.getUserId());
							Log.i(TAG, "Constant.BOOKMARK_DELETERETRY_COUNT" + b.getIsDownload());
						}
						Message message = Message.obtain();
						message.what = 10007;
						message.obj = b.getBookmarkId();
						bgHandler.sendMessage(message);
					}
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
    		// Only a run that reaches the end logs here; an exception or an early return leaves
    		// bStop false and ends silently.
    		if (bStop){ 
				Log.i(TAG, "娘娘要奴才死");
			}
    		
    		bStop = true;
    	}
	}
    
	/**
	 * 中止线程的执行
	 * @return true:中止成功; false:中止失败
	 * */
	public boolean cancel() {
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
