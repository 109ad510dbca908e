/*
 * Builds an access-ordered LinkedHashMap capped at maxCapacity entries; an insertion that pushes
 * the size past the cap evicts the least recently accessed entry.
 */
package com.sohu.suishenkan.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序排列的LRU缓存：超过容量时移除最久未访问的条目。被移除的值不做回收。
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	private final int maxCapacity;

	public LRULinkedHashMap(int maxCapacity) {
		super(16, 0.75f, true);
		this.maxCapacity = maxCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxCapacity;
	}
}
