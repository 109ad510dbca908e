/*
 * Holds the reader's current chapter position and the neighbouring-chapter values that the web
 * view reads, and lets a partial update be merged into an existing instance. A caller fills only
 * the fields it knows in a fresh instance and passes it to refresh, which copies each non-null
 * field onto this one.
 */
package com.sohu.suishenkan.db.model;

import com.sohu.suishenkan.constants.NovelList;

/**
 * 保存当前阅读的小说信息和上下章id 列表。webview读取。
 */
public class NovelInWebViewInfo {

    private String nowChapterMd5;
    private Integer nowChapterId;
    private Integer nowChapterRelativeLocation;
    private String[] novelChapterIds;
    private NovelList novelList;
    /**
     * Both neighbour values start at 0 rather than null. A freshly built instance passed to
     * refresh therefore always overwrites upChapter and downChapter, unless the caller has set
     * them to null.
     */
    private Integer upChapter = 0;
    private Integer downChapter = 0;

    public Integer getNowChapterId() {
        return nowChapterId;
    }

    public void setNowChapterId(Integer nowChapterId) {
        this.nowChapterId = nowChapterId;
    }

    public String getNowChapterMd5() {
        return nowChapterMd5;
    }

    public void setNowChapterMd5(String nowChapterMd5) {
        this.nowChapterMd5 = nowChapterMd5;
    }

    public Integer getNowChapterRelativeLocation() {
        return nowChapterRelativeLocation;
    }

    public void setNowChapterRelativeLocation(Integer nowChapterRelativeLocation) {
        this.nowChapterRelativeLocation = nowChapterRelativeLocation;
    }

    public String[] getNovelChapterIds() {
        return novelChapterIds;
    }

    public void setNovelChapterIds(String[] novelChapterIds) {
        this.novelChapterIds = novelChapterIds;
    }

    public Integer getDownChapter() {
        return downChapter;
    }

    public void setDownChapter(Integer downChapter) {
        this.downChapter = downChapter;
    }

    public Integer getUpChapter() {
        return upChapter;
    }

    public void setUpChapter(Integer upChapter) {
        this.upChapter = upChapter;
    }

    public NovelList getNovelList() {
        return novelList;
    }

    public void setNovelList(NovelList novelList) {
        this.novelList = novelList;
    }

    /**
     * Merges field by field: a null in info keeps this object's value, and any non-null value
     * replaces it. novelList is not touched here, so it must be set through setNovelList. The
     * chapter id array is taken by reference, not copied.
     */
    public void refresh(NovelInWebViewInfo info) {
        if(info.nowChapterMd5 != null) {
            this.nowChapterMd5 = info.nowChapterMd5;
        }
        if(info.nowChapterId != null) {
            this.nowChapterId = info.nowChapterId;
        }
        if(info.nowChapterRelativeLocation != null) {
            this.nowChapterRelativeLocation = info.nowChapterRelativeLocation;
        }
        if(info.novelChapterIds != null) {
            this.novelChapterIds = info.novelChapterIds;
        }
        if(info.upChapter != null) {
            this.upChapter = info.upChapter;
        }
        if(info.downChapter != null) {
            this.downChapter = info.downChapter;
        }
    }
}
