/*
 * Scans the database for the current user's bookmarks, novel entries and image resources that
 * still need downloading, and queues each one at low priority in the shared DownloadTaskPool. run
 * reads the user's readlist, category and image settings once, then walks three DAO result lists
 * in turn. It checks the volatile stop and cancel flags before each item, so cancel from another
 * thread takes effect between items. At the end the Handler gets message 10020 after a finished or
 * cancelled scan, and 10005 after an exception.
 */
package com.sohu.suishenkan.download;

import android.os.Handler;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台生产者,将数据库中的所有的有问题的bookmark全部放入到任务池中重新去下载
 */
public class BGProducer implements Runnable {
	private final String TAG = "DownloadBGProducer";
	private final Handler h;
	private final DownloadTaskPool pool;
	private final BookmarkDao bookmarkDao;
	private final ResourceDao resourceDao;
	private final NovelDao novelDao;
	
	//标识线程执行状态,true:执行完毕; false:执行过程中
	private volatile boolean bStop = true;
	//标识是否已被手工中止
	private volatile boolean bCancelled = false;
	
	public BGProducer(final Handler h,
						final DownloadTaskPool pool,
						final BookmarkDao bookmarkDao,
						final ResourceDao resourceDao,
						final NovelDao novelDao) {
		this.h = h;
		this.pool = pool;
		this.bookmarkDao = bookmarkDao;
		this.resourceDao = resourceDao;
		this.novelDao = novelDao;
	}
	
	public void run() {
		try {
			bStop = false;
			List<DownloadBookmark> downloadBookmarkList = new ArrayList<DownloadBookmark>();
			List<DownloadResource> downloadResourceList = new ArrayList<DownloadResource>();
			List<DownloadBookmark> downloadNovelList = new ArrayList<DownloadBookmark>();
			
			// The settings are read once per run, so a change made during the scan only counts on
			// the next run. Global.user must be set; if it is null the call throws, the catch logs
			// it, and the finally block sends 10005.
			Boolean downloadReadlist = SohukanUtil.downloadFlag(Global.user.getReadlistload());
			Boolean downloadCategory = SohukanUtil.downloadFlag(Global.user.getCategoryload());
			Boolean downloadImage = SohukanUtil.imageFlag(Global.user.getImageFlag());
			
			downloadBookmarkList = bookmarkDao.getUnDownloadOrUnReadyBookmarkList(Global.user.getUserId());
			
			downloadNovelList = novelDao.getAllNovelToDownLoadBookmark(Global.user.getUserId());
			
			if (!(null == downloadBookmarkList || downloadBookmarkList.isEmpty())) {
				for (DownloadBookmark b : downloadBookmarkList) {
					if (bStop || bCancelled) return;
					// An entry with no folder follows the readlist setting and one in a folder
					// follows the category setting. For example, with readlist off and category
					// on, a null-folder bookmark is skipped and a foldered one is queued.
					if ((null == b.getFolderName() && !downloadReadlist)
							|| (null != b.getFolderName() && !downloadCategory)) {
						continue;
					}
					
					if (0 == b.getIsDownload().intValue()) {
						pool.addBookmarkLow(b);
					}
					// The resource gets no keys and copies isReady 0 from the bookmark, so
					// ResourceConsumer puts it in its wait pool instead of downloading it.
					if (downloadImage && 0 == b.getIsReady().intValue()) {
						DownloadResource r = new DownloadResource(b, null);
						pool.addResourceLow(r);
					}
				}
			}
			
			if(!(null == downloadNovelList || downloadNovelList.isEmpty())) {
				for(DownloadBookmark b : downloadNovelList) {
					if (bStop || bCancelled) return;
					if ((null == b.getFolderName() && !downloadReadlist)
							|| (null != b.getFolderName() && !downloadCategory)) {
						continue;
					}
					
					// Entries with isDownload 0 or below, such as -21, are queued; any positive
					// value counts as already downloaded.
					if(b.getIsDownload() > 0) {
						continue;
					}
					pool.addBookmarkLow(b);
				}
			}
			
			//从用户自己的文章里面去查找一些需要下载的
			if (downloadImage) {
				downloadResourceList = resourceDao.getUnDownloadResourceList(Global.user.getUserId());
				
				if (!(null == downloadResourceList || downloadResourceList.isEmpty())) {
					//注意,此处是low priority
					for (DownloadResource r : downloadResourceList) {
						if (bStop || bCancelled) return;
						pool.addResourceLow(r);
					}
				}
			}
			// A cancel during the walk also leaves bStop true, through cancel, so both a full walk
			// and a cancelled one send 10020.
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
				h.sendEmptyMessage(10020);
			} else {
				h.sendEmptyMessage(10005);
			}
			bStop = true;
		}
	}
	
	/**
	 * 中止线程的执行
	 * @return true:中止成功; false:中止失败
	 * */
	public boolean cancel() {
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
