/*
 * Models one novel chapter row, linked to its novel by novelMd5 and to a user by userId, with an
 * x/y position. Equality and hashing use the local database id. getContentValues builds a write
 * from every declared field except id and TAG, skipping null and blank values. Its keys are field
 * names, so the value behind getName and setName goes under the chapterName key.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class Chapter {
	private static String TAG = "Chapter";
	/**
	 * 章节id
	 */
	private Integer chapterId;
	/**
	 * 章节md5
	 */
	private String chapterMd5;
	/**
	 * 章节名字
	 */
	private String chapterName;
	/**
	 * 数据库中唯一记录的ID
	 */
	private Integer id;
	/**
	 * 字段：是否下载过
	 */
	private Integer isDownload;
	/**
	 * 小说的md5
	 */
	private String novelMd5;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 定位坐标信息
	 */
	private Integer x;
	private Integer y;
	
	public String getNovelMd5() {
		return novelMd5;
	}
	public void setNovelMd5(String novelMd5) {
		this.novelMd5 = novelMd5;
	}
	public Integer getChapterId() {
		return chapterId;
	}
	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}
	public Integer getX() {
		return x;
	}
	public void setX(Integer x) {
		this.x = x;
	}
	public Integer getY() {
		return y;
	}
	public void setY(Integer y) {
		this.y = y;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return chapterName;
	}
	public void setName(String name) {
		this.chapterName = name;
	}
	public Integer getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}
	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if(obj!=null&&obj.getClass()==this.getClass()){
			Chapter b = (Chapter)obj;
			// id must be set on this chapter, since it is dereferenced directly. A null id on the
			// other chapter just gives false.
			if(this.id.equals(b.id)){
				flag = true;
			}
		}
		return flag;
	}
	@Override
	public int hashCode() {
		// Unboxing id throws NullPointerException for a chapter that has no database id yet, so
		// such a chapter cannot go into hash-based collections.
		return this.id;
	}
	/**
     * 获取contentValue
     * 
     * @param obj
     * @return
     */
    public static ContentValues getContentValues(Object obj) {
        ContentValues values = new ContentValues();
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            for (Field f : fields) {
                    Object oj = f.get(obj);
                    // Values are stored as toString text, so a chapterId of 12 becomes "12". An
                    // exception ends the loop and returns the keys collected so far.
                    if(!"id".equalsIgnoreCase(f.getName())&&!"TAG".equalsIgnoreCase(f.getName())){
                        if (oj != null) {
                            if (!StringUtils.isBlank(oj.toString())) {
                                values.put(f.getName(), oj.toString());
                            }
                        }
                    }
            }
        } catch (Exception e) {
            Log.e(TAG, "getContentValues is error: " + e.getMessage());
        }
        return values;
    }
	public String getChapterMd5() {
		return chapterMd5;
	}
	public void setChapterMd5(String chapterMd5) {
		this.chapterMd5 = chapterMd5;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
