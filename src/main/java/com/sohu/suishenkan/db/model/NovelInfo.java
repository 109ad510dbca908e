/*
 * Describes one novel on the shelf: its reading position, chapter counts, download state and
 * identifiers, with getters and setters for each. Identity rests only on id, which both equals and
 * hashCode use, so two instances with the same id count as the same novel in sets and maps. The
 * two static helpers turn an object's declared fields into ContentValues keyed by field name for
 * database writes, leaving out id and TAG. They differ in how they treat null and blank values.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class NovelInfo {
    private static String TAG = "NovelInfo";
    private Integer id;
    private String novelName;
    private String userId;
    private String novelAuthor;
    private String createTime;
    private String folderName;
    private String nowChapterMd5;
    private Integer nowChapterId;
    private Integer allChapter;
    private Integer nowDownloadChapterAll;
    private String novelMd5;
    private Integer bookmarkLink;
    private Integer isDownload;
    private Integer novelId;
    private String firstChapterMd5;
    private Integer firstChapterId;
    private Integer fictionId;
    private String nickname;
    private Integer x;
    private Integer y;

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

    public Integer getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(Integer isDownload) {
        this.isDownload = isDownload;
    }


    /**
     * Only id is compared, and only against an object of exactly this class, so a subclass never
     * matches. id must be set on this instance, or the call fails with a NullPointerException.
     */
    @Override
    public boolean equals(Object b) {
        if(b != null) {
            // 判断是否是同一个类的对象
            if(b.getClass() == this.getClass()) {
                NovelInfo ob = (NovelInfo) b;

                if(this.id.equals(ob.id)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unboxes id, so this also needs a non-null id. Equal ids give equal hashes, which matches
     * equals.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Builds the map by reflection over the declared fields of o's own class, so the keys are the
     * Java field names and must match the column names. Values are stored as their toString text.
     * If reading a field throws, the error is logged and the values gathered so far are returned.
     */
    public static ContentValues getContentValues(Object o) {
        ContentValues value = new ContentValues();
        Field[] fields = o.getClass().getDeclaredFields();
        try {
            for(Field f : fields) {
                Object tmp = f.get(o);

                // id is left out so the row key is never written. TAG is a static field, but
                // getDeclaredFields returns it too, so it is skipped by name.
                if("id".equalsIgnoreCase(f.getName())) {// id忽略
                    continue;
                }
                if("TAG".equalsIgnoreCase(f.getName())) {// 忽略
                    continue;
                }

                // Null and blank values are dropped, so this map can never clear a column. For
                // example, novelName "  " is omitted, while allChapter 12 is stored as "12".
                if((tmp != null) && !(StringUtils.isBlank(tmp.toString()))) {
                    value.put(f.getName(), tmp.toString());
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "getContentValues is error: " + e.getMessage());
        }

        return value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNovelName() {
        return novelName;
    }

    public void setNovelName(String novelName) {
        this.novelName = novelName;
    }

    public String getNovelAuthor() {
        return novelAuthor;
    }

    public void setNovelAuthor(String novelAuthor) {
        this.novelAuthor = novelAuthor;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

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

    public Integer getAllChapter() {
        return allChapter;
    }

    public void setAllChapter(Integer allChapter) {
        this.allChapter = allChapter;
    }

    public Integer getNowDownloadChapterAll() {
        return nowDownloadChapterAll;
    }

    public void setNowDownloadChapterAll(Integer nowDownloadChapterAll) {
        this.nowDownloadChapterAll = nowDownloadChapterAll;
    }

    public String getNovelMd5() {
        return novelMd5;
    }

    public void setNovelMd5(String novelMd5) {
        this.novelMd5 = novelMd5;
    }

    public Integer getBookmarkLink() {
        return bookmarkLink;
    }

    public void setBookmarkLink(Integer bookmarkLink) {
        this.bookmarkLink = bookmarkLink;
    }

    public Integer getNovelId() {
        return novelId;
    }

    public void setNovelId(Integer novelId) {
        this.novelId = novelId;
    }

    public String getFirstChapterMd5() {
        return firstChapterMd5;
    }

    public void setFirstChapterMd5(String firstChapterMd5) {
        this.firstChapterMd5 = firstChapterMd5;
    }

    public Integer getFirstChapterId() {
        return firstChapterId;
    }

    public void setFirstChapterId(Integer firstChapterId) {
        this.firstChapterId = firstChapterId;
    }

    public Integer getFictionId() {
        return fictionId;
    }

    public void setFictionId(Integer fiction_id) {
        this.fictionId = fiction_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

	/* 设置null */

    public static ContentValues getContentValuesSetNULL(Object o) {
        // Differs from getContentValues in two ways. Blank strings are kept, and a null folderName
        // is written as an explicit SQL NULL so an update clears it. Every other null field is
        // left out and keeps its stored value. A field named resources is skipped as well.
        ContentValues value = new ContentValues();
        Field[] fields = o.getClass().getDeclaredFields();
        try {
            for(Field f : fields) {
                Object tmp = f.get(o);

                if("id".equalsIgnoreCase(f.getName())) {// id忽略
                    continue;
                }
                if("resources".equalsIgnoreCase(f.getName())) {// 忽略
                    continue;
                }
                if("TAG".equalsIgnoreCase(f.getName())) {// 忽略
                    continue;
                }

                if(tmp == null) {
                    if(f.getName().equals("folderName")) {
                        value.putNull(f.getName());
                    }
                } else {
                    value.put(f.getName(), tmp.toString());
                }

            }
        } catch(Exception e) {
            Log.e(TAG, "getContentValues is error: " + e.getMessage());
        }

        // Logs the finished map through SohukanUtil before returning it.
        Log.i(TAG, "contentValues: " + SohukanUtil.getContentValues(value));
        return value;
    }
}
