/*
 * Holds up to 100 resources waiting for their bookmarks to become ready, in a TaskPool. put and
 * clearAll lock on the pool, and put skips a resource the pool already contains. get and getAll
 * call straight through without that lock.
 */
package com.sohu.suishenkan.download;

import com.sohu.suishenkan.background.TaskPool;

import java.util.List;

public class WaitForReadyTaskPool {
	private final String TAG = "WaitForReadyTaskPool";
	//需要等待下载的图片资源池
	private static final int POOL_SIZE = 100;
	private TaskPool<DownloadResource> pool;
	public WaitForReadyTaskPool() {
		pool = new TaskPool<DownloadResource>(POOL_SIZE);
	}
	
	/**
	 * 清空所有资源
	 */
	public void clearAll() {
		synchronized (pool) {
			pool.clear();
		}
	}

	/**
	 * 将需要下载的添加到当前等待池中
	 */
	public void put(final DownloadResource r) {
		synchronized (pool) {
			if (!pool.contains(r)) {
				pool.putLast(r);
			}
		}
	}

	/**
	 * 获取一个等待下载的资源
	 */
	public DownloadResource get() {
		return pool.get();
	}

	/**
	 * 批量获取需要下载的书签信息
	 */
	public List<DownloadResource> getAll() {
		return pool.getAll();
	}
	
}
