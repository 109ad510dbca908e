/*
 * Holds one queue entry for a bookmark download: its id, the download and image flags copied from
 * a Bookmark or given directly, its folder name, a topTarget mark and a retry count. equals and
 * hashCode use bookmarkId alone. DownloadTaskPool relies on that to tell whether an entry is
 * already queued.
 */
package com.sohu.suishenkan.download;

import com.sohu.suishenkan.db.model.Bookmark;

/**
 * 放入任务池的bookmark结构体对象
 */
public class DownloadBookmark {

	private Integer bookmarkId;
	//0:图片未下载; 1:图片已经下载
	private Integer isReady;
	//0:数据未下载; 1:数据已经下载
	private Integer isDownload;
	private String folderName;
	//top状态:0:不是top; 1:是top
	private Integer topTarget = 0;
	/**
	 * Retry counter: starts at 0 and is raised by countPlus each time a consumer requeues the
	 * entry after a failure.
	 */
	private int count;

	public DownloadBookmark(Bookmark b) {
		this.bookmarkId = b.getBookmarkId();
		this.isReady = b.getIsReady();
		this.isDownload = b.getIsDownload();
		this.folderName = b.getFolderName();
	}
	
	public DownloadBookmark(Bookmark b, Integer topTarget) {
		this.bookmarkId = b.getBookmarkId();
		this.isReady = b.getIsReady();
		this.isDownload = b.getIsDownload();
		this.folderName = b.getFolderName();
		this.topTarget = topTarget;
	}

	public DownloadBookmark(Integer bookmarkId, Integer isDownload, Integer isReady, String folderName) {
		this.bookmarkId = bookmarkId;
		this.isDownload = isDownload;
		this.isReady = isReady;
		this.folderName = folderName;
	}
	
	public DownloadBookmark(Integer bookmarkId, Integer isDownload, Integer isReady, String folderName, Integer topTarget) {
		this.bookmarkId = bookmarkId;
		this.isDownload = isDownload;
		this.isReady = isReady;
		this.folderName = folderName;
		this.topTarget = topTarget;
	}
	
	/**
	 * 比较对象
	 * @return true:相同　false:不相同
	 * */
	@Override
	public boolean equals(Object b) {
		// Two entries with the same bookmarkId are equal even when their flags, folder or count
		// differ, so a requeued entry with a higher count still matches a queued one. bookmarkId
		// must be non-null here, or the call throws NullPointerException.
		if (null != b && b.getClass() == getClass()) {
			DownloadBookmark ob = (DownloadBookmark)b;
			if (this.bookmarkId.equals(ob.bookmarkId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/** bookmarkId如果相同, hashCode就相同 */
	@Override
	public int hashCode() {
		// Unboxes bookmarkId, so id 42 hashes to 42 and a null id throws NullPointerException.
		return this.bookmarkId;
	}
	
	public Integer getBookmarkId() {
		return bookmarkId;
	}
	public void setBookmarkId(Integer bookmarkId) {
		this.bookmarkId = bookmarkId;
	}
	public Integer getIsReady() {
		return isReady;
	}
	public void setIsReady(Integer isReady) {
		this.isReady = isReady;
	}
	public Integer getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int countPlus() {
		return (++this.count);
	}

	public Integer getTopTarget() {
		return topTarget;
	}

	public void setTopTarget(Integer topTarget) {
		this.topTarget = topTarget;
	}
}
