/*
 * Keeps two bounded queues shared by the download threads, one of DownloadBookmark entries sized
 * 5000 and one of DownloadResource entries sized 50000. On top of TaskPool it adds two kinds of
 * insert. A high insert removes any equal entry and puts the new one at the head. A low insert
 * appends at the tail only when no equal entry is queued, where equal means the same bookmarkId.
 * The add methods and clearAll lock the queue they touch; the take and size methods call TaskPool
 * without that lock.
 */
package com.sohu.suishenkan.download;

import com.sohu.suishenkan.background.TaskPool;
import com.sohu.suishenkan.util.Log;

import java.util.List;

/**
 * bookmark任务池类，类似与数组型有界队列，但考虑到要支持高低优先级任务区分，在数组型有界队列上修改了部分逻辑。
 */
public class DownloadTaskPool {
	private final String TAG = "DownloadTaskPool";
	public static final int BOOKMARK_SIZE = 5000;
	public static final int RESOURCE_SIZE = 50000;
	private TaskPool<DownloadBookmark> bookmarkPool;
	private TaskPool<DownloadResource> resourcePool;
	
	public DownloadTaskPool() {
		bookmarkPool = new TaskPool<DownloadBookmark>(BOOKMARK_SIZE);
		resourcePool = new TaskPool<DownloadResource>(RESOURCE_SIZE);
	}
	
	/**
	 * Clears the bookmark queue and then the resource queue, each under its own lock, not as one
	 * step.
	 */
	public void clearAll() {
		synchronized (bookmarkPool) {
			bookmarkPool.clear();
		}
		synchronized (resourcePool) {
			resourcePool.clear();
		}
	}
	
	/**
	 * <p>放入到队列的头部作为高优先级的元素。</p>
	 * <p>避免重复放入，对象放入到队列头部前会先删除队列中原有的对象</p>
	 * @param b 要添加到池里的对象(注意：值相同则表示是同一个对象）
	 */
	public void addBookmarkHigh(DownloadBookmark b) {
		// Removing first moves an entry that is already queued to the front, so no second copy
		// stays behind. For example, [5, 7] becomes [7, 5] after addBookmarkHigh(7).
		synchronized (bookmarkPool) {
			bookmarkPool.remove(b);
			bookmarkPool.putHead(b);
		}
	}

	/**
	 * <p>放入到队列的尾部作为普通优先级的元素。</p>
	 * <p>避免重复放入，重复说明判断的基准参见&lt;addBookmarkHigh&gt;</p>
	 * @param list 要添加到池里的对象列表(注意：值相同则表示是同一个对象）
	 */
	public void addBookmarkLow(List<DownloadBookmark> list) {
		// The whole list goes in under one lock, so contains also sees entries added earlier from
		// the same list; a list holding id 5 twice adds it once.
		synchronized (bookmarkPool) {
			for (DownloadBookmark b : list) {
				if (!bookmarkPool.contains(b)) {
					Log.i(TAG, "放入一篇文章:" + b.getBookmarkId());
					bookmarkPool.putLast(b);
				}
			}
		}
	}
	
	/**
	 * <p>放入到队列的尾部作为普通优先级的元素。</p>
	 * <p>避免重复放入，重复说明判断的基准参见&lt;addBookmarkHigh&gt;</p>
	 * @param b 要添加到池里的对象
	 */
	public void addBookmarkLow(DownloadBookmark b) {
		synchronized (bookmarkPool) {
			// An entry that is already queued keeps its place and the passed object is not stored.
			// For example, [7, 5] stays [7, 5] after addBookmarkLow(5).
			if (!bookmarkPool.contains(b)) {
				Log.i(TAG, "放入一篇文章:" + b.getBookmarkId());
				bookmarkPool.putLast(b);
			}
		}
	}
	
	/**
	 * <p>放入到队列的头部作为高优先级的元素。</p>
	 * <p>避免重复放入，对象放入到队列头部前会先删除队列中原有的对象</p>
	 * @param r 要添加到池里的对象(注意：值相同则表示是同一个对象）
	 */
	public void addResourceHigh(DownloadResource r) {
		synchronized (resourcePool) {
			resourcePool.remove(r);
			resourcePool.putHead(r);
		}
	}
	
	/**
	 * <p>放入到队列的尾部作为普通优先级的元素。</p>
	 * <p>避免重复放入，重复说明判断的基准参见&lt;addResourceHigh&gt;</p>
	 * @param list 要添加到池里的对象列表(注意：值相同则表示是同一个对象）
	 */
	public void addResourceLow(List<DownloadResource> list) {
		synchronized (resourcePool) {
			for (DownloadResource r : list) {
				if (!resourcePool.contains(r)) {
					Log.i(TAG, "放入一篇文章的resource了!!:" + r.getBookmarkId());
					resourcePool.putLast(r);
				}
			}
		}
	}
	
	/**
	 * <p>放入到队列的尾部作为普通优先级的元素。</p>
	 * <p>避免重复放入，重复说明判断的基准参见&lt;addResourceHigh&gt;</p>
	 * @param r 要添加到池里的对象
	 */
	public void addResourceLow(DownloadResource r) {
		synchronized (resourcePool) {
			if (!resourcePool.contains(r)) {
				Log.i(TAG, "放入一篇文章的resource了!!:" + r.getBookmarkId());
				resourcePool.putLast(r);
			}
		}
	}
	
	/**
	 * 从队列头部拿出一个对象
	 * @return 拿到的对象
	 */
	public DownloadBookmark getBookmark() {
		return bookmarkPool.get();
	}
	/**
	 * 从队列头部拿出一个对象,不等待
	 * @return 拿到的对象
	 */
	public DownloadBookmark getBookmarkNoWait() {
		// UserBookmarkConsumer treats a null result from this call as an empty queue.
		return bookmarkPool.getNoWait();
	}
	
	/**
	 * 拿队列的长度
	 * **/
	public int getBookmarkSize() {
		// BookmarkConsumer compares this size with BackgroundService.novelCount to decide whether
		// to put a negative-id entry back.
		return bookmarkPool.size();
	}
	
	/**
	 * 从队列头部拿出一个对象
	 * @return 拿到的对象
	 */
	public DownloadResource getResource() {
		return resourcePool.get();
	}

	/**
	 * 从队列头部拿出一个对象,不等待
	 * @return 拿到的对象
	 */
	public DownloadResource getResourceNoWait() {
		return resourcePool.getNoWait();
	}
}
