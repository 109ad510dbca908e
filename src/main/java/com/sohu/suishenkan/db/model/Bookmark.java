/*
 * Models a saved bookmark with its reading state, identified by the server-side bookmarkId rather
 * than the local row id. equals and hashCode both use bookmarkId, and makeBookmarkMap indexes a
 * list by it. Two reflection-based converters turn a bookmark into ContentValues. One is for
 * ordinary writes and drops null and blank fields. The other also writes blank values, clears
 * folderName with NULL and puts thumb in place of title.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 书签对象
 */
public class Bookmark implements Serializable {
	private static final String TAG = "Bookmark";
	/**
	 * 服务端书签id
	 */
	private Integer bookmarkId;
	/**
	 * 字段：创建时间
	 */
	private String createTime;
	/**
	 * 字段：书签描述
	 */
	private String description;
	/**
	 * 字段：所在的文件夹名称
	 */
	private String folderName;
	/**
	 * 数据库中唯一记录的ID
	 */
	private Integer id;
	/**
	 * 字段：是否已下载成功了正文图片
	 */
	private Integer isDownload;
	/**
	 * 字段 服务器删除标示
	 */
	private Integer isFlag;
	/**
	 * 字段：是否已经可以阅读
	 */
	private Integer isReady;
	/**
	 * 字段：是否为收藏
	 */
	private Integer isStar;
	/**
	 * 字段：阅读进度值
	 */
	private Integer readProgress;
	/**
	 * 字段：阅读时间
	 */
	private String readTime;
	/**
	 * 字段：图片资源url集合
	 */
	private List<Resource> resources;
	/**
	 * 字段：文字版本
	 */
	private Integer textVersion;
	/**
	 * 字段：缩略图URL
	 */
	private String thumb;
	/**
	 * 字段：书签标题
	 */
	private String title;
	/**
	 * 字段：书签地址
	 */
	private String url;
	/**
	 * 字段：用户ID
	 */
	private String userId;
	/**
	 * 字段：文件版本
	 */
	private Integer version;
	/**
	 * 字段：x
	 */
	private Integer x;
	/**
	 * 字段：y
	 */
	private Integer y;

	/**
	 * 书签列表生成Map
	 * 
	 * @param list
	 * @return
	 */
	public static Map<Integer, Bookmark> makeBookmarkMap(List<Bookmark> list) {
		// Returns null, not an empty map, for a null or empty list. When two bookmarks share a
		// bookmarkId, the later one in the list replaces the earlier.
		Map<Integer, Bookmark> map = null;
		if (list != null && !list.isEmpty()) {
			map = new HashMap<Integer, Bookmark>();
			for (Bookmark b : list) {
				map.put(b.getBookmarkId(), b);
			}
		}
		return map;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj != null && obj.getClass() == this.getClass()) {
			Bookmark b = (Bookmark) obj;
			// bookmarkId must be set on this object, since it is dereferenced directly. A null
			// bookmarkId on the other object just gives false.
			if (this.bookmarkId.equals(b.getBookmarkId())) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int hashCode() {
		// Unboxing means a bookmark with a null bookmarkId throws NullPointerException when
		// hashed, for example as a HashMap key or in a HashSet.
		return this.bookmarkId;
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
				// id, resources and TAG are never written. Every other field becomes a key named
				// exactly as the field, holding its toString text. Null or blank values are
				// skipped, so for title "News" and description "" only title is put.
				if (!"id".equalsIgnoreCase(f.getName())
						&& !"resources".equalsIgnoreCase(f.getName())
						&& !"TAG".equalsIgnoreCase(f.getName())) {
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
		Log.i(TAG, "contentValues: " + SohukanUtil.getContentValues(values));
		return values;
	}

	/**
	 * 获取contentValue，thumb不为空时用它作为title，folderName为空时写入NULL
	 * 
	 * @param obj
	 * @return
	 */
	public static ContentValues getContentValuesSetNULL(Object obj) {
		ContentValues values = new ContentValues();
		Field[] fields = obj.getClass().getDeclaredFields();
		String novelTitle = null;
		try {
			for (Field f : fields) {
				Object oj = f.get(obj);
				if (!"id".equalsIgnoreCase(f.getName())
						&& !"resources".equalsIgnoreCase(f.getName())
						&& !"TAG".equalsIgnoreCase(f.getName())) {
					// thumb is never written under its own name. A non-null thumb replaces the
					// title key and is remembered, and a title field reached later gets the same
					// text. Either field order ends the same way: thumb "Ch 3" with title "Home"
					// gives title "Ch 3" and no thumb key.
					if ("thumb".equalsIgnoreCase(f.getName())) {
						if (oj != null) {
							values.remove("title");
							novelTitle = oj.toString();
							values.put("title", oj.toString());
						}
					} else if ("title".equalsIgnoreCase(f.getName())
							&& novelTitle != null) {
						values.put(f.getName(), novelTitle);
					} else if (oj == null) {
						if (f.getName().equals("folderName")) {
							values.putNull(f.getName());
						}

					} else if (oj != null) {

						values.put(f.getName(), oj.toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getContentValues is error: " + e.getMessage());
		}
		Log.i(TAG, "contentValues: " + SohukanUtil.getContentValues(values));
		return values;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	@Deprecated
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getIsStar() {
		return isStar;
	}

	public void setIsStar(Integer isStar) {
		this.isStar = isStar;
	}

	public Integer getReadProgress() {
		return readProgress;
	}

	public void setReadProgress(Integer readProgress) {
		this.readProgress = readProgress;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getTextVersion() {
		return textVersion;
	}

	public void setTextVersion(Integer textVersion) {
		this.textVersion = textVersion;
	}

	public Integer getIsReady() {
		return isReady;
	}

	public void setIsReady(Integer isReady) {
		this.isReady = isReady;
	}

	public Integer getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}

	public Integer getIsFlag() {
		return isFlag;
	}

	public void setIsFlag(Integer isFlag) {
		this.isFlag = isFlag;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public Integer getBookmarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(Integer bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

}
