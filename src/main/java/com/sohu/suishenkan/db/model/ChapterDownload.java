package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * 章节下载记录
 */
public class ChapterDownload {
	/**
	 * Download record. Its fields map to columns by name through getContentValues, and the static
	 * TAG is excluded there by name.
	 */
	private static String TAG = "ChapterDownload";
	
	/**
	 * 章节ID
	 */
	private Integer chapterId;
	/**
	 * 章节MD5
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
	 * 是否下载过
	 */
	private Integer isDownload;
	/**
	 * 小说的md5
	 */
	private String novelMd5;
	
	/**
	 * 获取novelMd5
	 * @return the novelMd5
	 */
	public String getNovelMd5() {
		return novelMd5;
	}
	/**
	 * 设置novelMd5
	 * @param novelMd5 the novelMd5 to set
	 */
	public void setNovelMd5(String novelMd5) {
		this.novelMd5 = novelMd5;
	}
	/**
	 * 获取chapterName
	 * @return the chapterName
	 */
	public String getChapterName() {
		return chapterName;
	}
	/**
	 * 设置chapterName
	 * @param chapterName the chapterName to set
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	/**
	 * 获取chapterMd5
	 * @return the chapterMd5
	 */
	public String getChapterMd5() {
		return chapterMd5;
	}
	/**
	 * 设置chapterMd5
	 * @param chapterMd5 the chapterMd5 to set
	 */
	public void setChapterMd5(String chapterMd5) {
		this.chapterMd5 = chapterMd5;
	}
	/**
	 * 获取chapterId
	 * @return the chapterId
	 */
	public Integer getChapterId() {
		return chapterId;
	}
	/**
	 * 设置chapterId
	 * @param chapterId the chapterId to set
	 */
	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}
	/**
	 * 获取isDownload
	 * @return the isDownload
	 */
	public Integer getIsDownload() {
		return isDownload;
	}
	/**
	 * 设置isDownload
	 * @param isDownload the isDownload to set
	 */
	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}
	/**
	 * 获取id
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * 设置id
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
     * 获取contentValue
     * 
     * @param obj
     * @return
     */
    public static ContentValues getContentValues(Object obj) {
        // id is left out so an insert lets the database assign it. Each value is stored as text,
        // e.g. isDownload 1 becomes "1". Null or blank fields are omitted, so an update cannot
        // reset them. Exceptions are logged, and the values gathered before the failure are
        // returned.
        ContentValues values = new ContentValues();
        Field[] fields = obj.getClass().getDeclaredFields();
        try {
            for (Field f : fields) {
                    Object oj = f.get(obj);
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
}
