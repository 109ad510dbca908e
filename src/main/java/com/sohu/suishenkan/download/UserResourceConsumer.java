/*
 * Handles one resource from the shared download pool, taken without blocking, and then the thread
 * ends. A resource whose isReady is 1 is downloaded through SohukanBiz. On success its keys and
 * bookmark are marked in the database and message 10008 with the bookmark id is posted to
 * bgHandler. A failed download is requeued at low priority while its count allows, and a resource
 * that is not ready goes to the WaitForReady pool.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.ResourceDao;

public class UserResourceConsumer implements Runnable {
	private final String TAG = "UserResourceConsumer";
	private final Handler bgHandler;
	private final DownloadTaskPool downloadPool;
	private final WaitForReadyTaskPool waitPool;
	private final BookmarkDao bookmarkDao;
	private final ResourceDao resourceDao;
	private boolean bStop = true;

	public UserResourceConsumer(final Handler bgHandler, final DownloadTaskPool downloadPool, 
			final WaitForReadyTaskPool waitPool,
			final BookmarkDao bookmarkDao,
			final ResourceDao resourceDao) {
		this.bgHandler = bgHandler;
		this.downloadPool = downloadPool;
		this.waitPool = waitPool;
		this.bookmarkDao = bookmarkDao;
		this.resourceDao = resourceDao;
	}

	@Override
	public void run() {
		try {
			bStop = false;
			// 获取用户点击的文章的resource下载
			final DownloadResource r = downloadPool.getResourceNoWait();
			// Null means the pool had nothing left, for example because another consumer thread
			// took the item first.
			if (r == null) {
				Log.i(TAG, "用户点击的文章的resource已经被取走了");
			} else if(1==r.getIsReady()) {
				// 下载resource
				final Boolean result = SohukanBiz.downloadResource(r, bgHandler);
				// downloadResource returns a Boolean, so a null result counts as failure instead
				// of being unboxed.
				if (result!=null && result) {
					// 标记图书的图片下载状态
					resourceDao.updateResourceListDownload(r.getKeyList(), 1);
					// 标记图书的图片下载状态指示
					bookmarkDao.updateBookmarkIsReady(r.getBookmarkId(), Global.user.getUserId());
					// 通知UI更新下载指示
					final Message message = Message.obtain();
					message.what = 10008;
					message.obj = r.getBookmarkId();
					bgHandler.sendMessage(message);
				} else {
					Log.e(TAG, "取出的resource有问题!!!");
					// 重新下载
					if(r.getCount()<=5) {
						r.countPlus();
						downloadPool.addResourceLow(r);
					}
				}
			} else {
				// WaitForReady polls this pool, asks the server about the bookmark and fills in
				// the key list before sending the resource back.
				waitPool.put(r);
			}
			bStop = true;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		} finally {
			// Reached with bStop true only on a normal finish, because an exception skips the
			// assignment above.
			if(bStop) {
				Log.i(TAG, "娘娘要奴才死");
			}
			bStop = true;
		}
	}
	
	public boolean cancel() {
		this.bStop = true;
		return true;
	}
	public boolean getStatus() {
		return !bStop;
	}
}
