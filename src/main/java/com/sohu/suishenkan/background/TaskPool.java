package com.sohu.suishenkan.background;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Bounded, thread-safe task queue with a high-priority head. put blocks while the pool is full,
 * get and getAll block while it is empty. Waiting uses the pool's own monitor, so callers may
 * hold synchronized (pool) around compound steps. An interrupt ends a wait: the put is dropped,
 * get returns null and getAll an empty list, and the thread's interrupt flag is set again.
 */
public class TaskPool<T> {
	private final LinkedList<T> tasks = new LinkedList<T>();
	private final int capacity;

	public TaskPool(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * 放入队列头部(高优先级)
	 */
	public synchronized void putHead(T t) {
		if (waitForRoom()) {
			tasks.addFirst(t);
			notifyAll();
		}
	}

	/**
	 * 放入队列尾部(普通优先级)
	 */
	public synchronized void putLast(T t) {
		if (waitForRoom()) {
			tasks.addLast(t);
			notifyAll();
		}
	}

	/**
	 * 从队列头部取出一个对象, 队列为空时等待
	 */
	public synchronized T get() {
		if (!waitForTask()) {
			return null;
		}
		T t = tasks.removeFirst();
		notifyAll();
		return t;
	}

	/**
	 * 从队列头部取出一个对象, 不等待; 队列为空时返回null
	 */
	public synchronized T getNoWait() {
		T t = tasks.poll();
		if (t != null) {
			notifyAll();
		}
		return t;
	}

	/**
	 * 取出队列中的全部对象, 队列为空时等待至少一个
	 */
	public synchronized List<T> getAll() {
		List<T> all = new ArrayList<T>();
		if (waitForTask()) {
			all.addAll(tasks);
			tasks.clear();
			notifyAll();
		}
		return all;
	}

	public synchronized boolean remove(T t) {
		boolean removed = tasks.remove(t);
		if (removed) {
			notifyAll();
		}
		return removed;
	}

	public synchronized boolean contains(T t) {
		return tasks.contains(t);
	}

	public synchronized void clear() {
		tasks.clear();
		notifyAll();
	}

	public synchronized int size() {
		return tasks.size();
	}

	/**
	 * Waits until there is room; false when interrupted.
	 */
	private boolean waitForRoom() {
		try {
			while (tasks.size() >= capacity) {
				wait();
			}
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Waits until there is a task; false when interrupted.
	 */
	private boolean waitForTask() {
		try {
			while (tasks.isEmpty()) {
				wait();
			}
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
