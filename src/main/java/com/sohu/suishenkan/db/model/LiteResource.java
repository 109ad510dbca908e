package com.sohu.suishenkan.db.model;

/**
 * 缩略图候选：a bookmark's image key with its size, used before the thumbnail is decoded.
 */
public class LiteResource {

	private final Integer bookmarkId;
	private final String key;
	private final int width;
	private final int height;

	public LiteResource(Integer bookmarkId, String key, int width, int height) {
		this.bookmarkId = bookmarkId;
		this.key = key;
		this.width = width;
		this.height = height;
	}

	public Integer getBookmarkId() {
		return bookmarkId;
	}

	public String getKey() {
		return key;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
