/*
 * Mutable holder that pairs a chapter id with an MD5 string. Both start null and are set
 * separately, and nothing checks that they belong together.
 */
package com.sohu.suishenkan.constants;

public class NovelEasyChapter {
    private Integer nowChapterId;
    private String nowChapterMd5;

    public String getNowChapterMd5() {
        return nowChapterMd5;
    }

    public void setNowChapterMd5(String nowChapterMd5) {
        this.nowChapterMd5 = nowChapterMd5;
    }

    public Integer getNowChapterId() {
        return nowChapterId;
    }

    public void setNowChapterId(Integer nowChapterId) {
        this.nowChapterId = nowChapterId;
    }



}
