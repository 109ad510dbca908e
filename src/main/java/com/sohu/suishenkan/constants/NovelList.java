/*
 * Holds one array of chapter MD5 strings and one of chapter names. The setters store the caller's
 * arrays and the getters return those same arrays, so edits to either array show through.
 */
package com.sohu.suishenkan.constants;

public class NovelList {
    private String[] novelChapterMd5ALL;
    private String[] novelChapterNameALL;

    public String[] getNovelChapterMd5ALL() {
        return novelChapterMd5ALL;
    }

    public void setNovelChapterMd5ALL(String[] novelChapterMd5ALL) {
        this.novelChapterMd5ALL = novelChapterMd5ALL;
    }

    public String[] getNovelChapterNameALL() {
        return novelChapterNameALL;
    }

    public void setNovelChapterNameALL(String[] novelChapterNameALL) {
        this.novelChapterNameALL = novelChapterNameALL;
    }

}
