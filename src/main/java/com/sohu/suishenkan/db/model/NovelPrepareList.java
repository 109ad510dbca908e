/*
 * Holds three text buffers, one each for the previous, current and next novel, with plain getters
 * and setters.
 */
package com.sohu.suishenkan.db.model;

/**
 * 小说列表
 * 
 * 上一本，当前，下一本
 * 
 *
 */
public class NovelPrepareList {
    // 上一本
    private StringBuilder upNovel;
    // 当前阅读
    private StringBuilder middleNovel;
    // 下一本
    private StringBuilder downNovell;

    /**
     * The getters hand back the stored StringBuilder itself, so a caller that appends to it
     * changes the content held here.
     */
    public StringBuilder getUpNovel() {
        return upNovel;
    }

    public void setUpNovel(StringBuilder upNovel) {
        this.upNovel = upNovel;
    }

    public StringBuilder getMiddleNovel() {
        return middleNovel;
    }

    public void setMiddleNovel(StringBuilder middleNovel) {
        this.middleNovel = middleNovel;
    }

    public StringBuilder getDownNovell() {
        return downNovell;
    }

    public void setDownNovell(StringBuilder downNovell) {
        this.downNovell = downNovell;
    }

}
