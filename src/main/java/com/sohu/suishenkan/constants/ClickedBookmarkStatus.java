/*
 * Plain constants without data, split by a blank line into bookmark states and novel states.
 */
package com.sohu.suishenkan.constants;

public enum ClickedBookmarkStatus {
	
	BookmarkDone,
	NoDone,
	AllDone,
	ResourseNoInsertDb,
	
	Novel,
	NovelChapterMd5Miss,
	NoNovel,
}
