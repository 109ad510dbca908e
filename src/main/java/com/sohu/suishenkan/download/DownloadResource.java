/*
 * Holds one queue entry for a bookmark's image resources: the bookmark id, the resource keys, an
 * isReady flag and a retry count. Like DownloadBookmark, it compares and hashes by bookmarkId
 * alone, so DownloadTaskPool's duplicate checks treat two entries for one bookmark as the same.
 */
package com.sohu.suishenkan.download;

import com.sohu.suishenkan.db.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * 放入任务池的resource结构体对象
 */
public class DownloadResource {

	private Integer bookmarkId;
	private List<String> keyList = new ArrayList<String>();
	//0:图片未下载; 1:图片已经下载
	private Integer isReady;
	//计数,用于重试
	private int count;
	
	/**
	 * Keeps the passed list itself in place of the default empty list, and marks the entry ready.
	 */
	public DownloadResource(int bookmarkId, List<String> keyList) {
		this.bookmarkId = bookmarkId;
		this.isReady = 1;
		this.keyList = keyList;
	}
	
	/**
	 * isReady is copied from the bookmark, so a bookmark with isReady 0 yields an entry that
	 * ResourceConsumer puts in its wait pool. A null bookmark leaves bookmarkId and isReady null.
	 */
	public DownloadResource(DownloadBookmark b, List<Resource> list) {
		if (null != b) {
			this.bookmarkId = b.getBookmarkId();
			this.isReady = b.getIsReady();
			if (!(null == list || list.isEmpty())) {
				for (Resource r : list) {
					keyList.add(r.getKey());
				}
			}
		}
	}
	
	/**
	 * A null id leaves every field at its default: bookmarkId and isReady null, keyList empty.
	 */
	public DownloadResource(Integer bookmarkId, List<Resource> list) {
		if (null != bookmarkId) {
			this.bookmarkId = bookmarkId;
			this.isReady = 1;
			if (!(null == list || list.isEmpty())) {
				for (Resource r : list) {
					keyList.add(r.getKey());
				}
			}
		}
	}
	
	/**
	 * 比较对象
	 * @return true:相同　false:不相同
	 * */
	@Override
	public boolean equals(Object b) {
		if (null != b && b.getClass() == getClass()) {
			DownloadResource ob = (DownloadResource)b;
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
		return this.bookmarkId;
	}
	
	public Integer getBookmarkId() {
		return bookmarkId;
	}
	public void setBookmarkId(Integer bookmarkId) {
		this.bookmarkId = bookmarkId;
	}
	public List<String> getKeyList() {
		return keyList;
	}
	public void setKeyList(List<String> keyList) {
		this.keyList = keyList;
	}
	public Integer getIsReady() {
		return isReady;
	}
	public void setIsReady(Integer isReady) {
		this.isReady = isReady;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int countPlus() {
		return (++count);
	}
}
