/*
 * Mutable holder for one reading state of a novel. It keeps the current chapter's id and MD5, a
 * NovelList of chapter MD5s and names, a chapter count, and three text buffers named for the up,
 * down and current chapters. Every field starts null and changes only through its setter.
 */
package com.sohu.suishenkan.constants;

public class NovelInformation {
    private Integer nowChapterId;
    private String nowChapterMd5;
    private NovelList novelList;
    /**
     * Set apart from novelList, so nothing here keeps it equal to the length of the chapter
     * arrays.
     */
    private Integer chapterCount;
    /**
     * Getters return the same StringBuilder instance that is stored here, so appending to a
     * returned buffer changes what this object holds.
     */
    private StringBuilder upchapterInfo;
    private StringBuilder downchapterInfo;
    private StringBuilder nowChapterInfo;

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

    public NovelList getNovelList() {
        return novelList;
    }

    public void setNovelList(NovelList novelList) {
        this.novelList = novelList;
    }

    public Integer getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(Integer chapterCount) {
        this.chapterCount = chapterCount;
    }

    public StringBuilder getUpchapterInfo() {
        return upchapterInfo;
    }

    public void setUpchapterInfo(StringBuilder upchapterInfo) {
        this.upchapterInfo = upchapterInfo;
    }

    public StringBuilder getDownchapterInfo() {
        return downchapterInfo;
    }

    public void setDownchapterInfo(StringBuilder downchapterInfo) {
        this.downchapterInfo = downchapterInfo;
    }

    public StringBuilder getNowChapterInfo() {
        return nowChapterInfo;
    }

    public void setNowChapterInfo(StringBuilder nowChapterInfo) {
        this.nowChapterInfo = nowChapterInfo;
    }


}
