/*
 * Tells whether read content is a bookmark or a novel.
 */
package com.sohu.suishenkan.constants;

/**
 * 阅读内容的来源：文章或小说
 */
public enum SourceType {
	BOOKMARK, NOVEL;
}
