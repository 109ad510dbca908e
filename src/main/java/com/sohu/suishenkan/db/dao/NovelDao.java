/*
 * Data-access object for the per-user "novel" table. It reads rows into NovelInfo or Bookmark
 * objects, and it inserts, updates and deletes rows through one SQLiteDatabase handle that the
 * constructor takes from DBHelper. Most queries filter on userId. Some take that id as a
 * parameter, and others read it from Global.user, so a current user must be set before those are
 * called. Reads depend on column positions rather than names: queries that select SqlALL are
 * mapped by cursorToNovelInfo or cursorNovelToBookmark, which index the cursor by number. Batch
 * writes run inside a transaction and skip single-row failures.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.download.DownloadBookmark;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NovelDao {
	
	private final String tableName = "novel";
	
	private final DBHelper dbHelper;
	
	private final SQLiteDatabase db;
	
	private final String TAG = "novelDao";
	
	/**
	 * Column list shared by the SELECTs. The two cursor mappers read by index, so its order is a
	 * contract: 0 id, 1 userId, 2 novelName, 3 novelAuthor, 4 novelMd5, 5 createTime, 6 readTime,
	 * 7 folderName, 8 fictionId, 9 nowChapterMd5, 10 nowChapterId, 11 nowDownloadChapterAll, 12
	 * allChapter, 13 isDownload, 14 bookmarkLink, 15 textVersion, 16 x, 17 y, 18 novelId, 19
	 * nickname. Reordering it silently shifts every mapped field.
	 */
	private final String SqlALL =" distinct id,userId, novelName,novelAuthor,novelMd5,createTime,readTime,folderName,fictionId,nowChapterMd5,nowChapterId,nowDownloadChapterAll,allChapter,isDownload,bookmarkLink,textVersion,x,y,novelId,nickname  ";
	
	
	//单独没有id
	private final String SqlALLTxId =" distinct  userId, novelName,novelAuthor,novelMd5,createTime,readTime,folderName,fictionId,nowChapterMd5,nowChapterId,nowDownloadChapterAll,allChapter,isDownload,bookmarkLink,textVersion,x,y,novelId,nickname  ";
	
	/**
	 * The database handle is fetched once here and reused by every method, so all calls on one
	 * instance share the same connection and transaction state.
	 */
	public NovelDao(Context context) {
		this.dbHelper = new DBHelper(context);
		this.db = dbHelper.getDB();
	}
	
	/**
	 * 按用户查全部
	 * @param userId
	 * @return
	 */
	public Integer getNovelCount(String userId) {
		// The count comes from stepping through the matching rows, not from SELECT COUNT. For
		// three rows, moveToFirst adds 1 and two moveToNext calls add 2 more, giving 3. With no
		// rows the result stays 0.
		Integer NovelNumber =0;
		
		StringBuilder bSql = new StringBuilder()
									.append(" select ")  
									.append(SqlALL) 
									.append( "from "+tableName + " where userId = ? ");
								
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{userId});
		if (cursor == null ) {
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				if (cursor.moveToFirst()) {
					NovelNumber ++;
					Log.i("novelDao",NovelNumber+"count");
					while (cursor.moveToNext()) {
						Log.i("novelDao",NovelNumber+"count");
						NovelNumber ++;
					}
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return NovelNumber; 
	}
	
	
	
	/**
	 * Filters on bookmarkLink and the user from Global.user. If several rows match, the loop
	 * overwrites novelInfo, so the last row wins. If none match, the result is null.
	 */
	public NovelInfo getNovelByBoolmarkId(Integer boolmarkId) {
		
		NovelInfo novelInfo = null;
		
		StringBuilder bSql = new StringBuilder()
									.append(" select ")  
									.append(SqlALL) 
									.append("from "+tableName +" where bookmarkLink = ? and userId = ?");
		
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{boolmarkId.toString(),Global.user.getUserId()});
		if (cursor == null ) {
			novelInfo =null;
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				while (cursor.moveToNext()) {
					novelInfo = cursorToNovelInfo(cursor);
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return novelInfo;
	}	
	
	/**
	 * Runs one query per bookmark id inside a single transaction and takes only the first row of
	 * each. Ids with no row are skipped, so the result can be shorter than the input. For example,
	 * [5, 7, 9] with no row for 7 yields two md5 values. A failing id is logged and skipped. A
	 * failure outside the loop makes the method return null, not a partial list.
	 */
	public List<String> getNovelMd5s(List<Integer> bookmarkLinkList) {
		
		List< String> novelMd5List = new ArrayList<String>();;
		
		StringBuilder bSql = new StringBuilder()
									.append(" select ")  
									.append(" novelMd5 ")  
									.append("from "+tableName +" where bookmarkLink = ? and userId = ?");
		try {
			db.beginTransaction();
			for (Integer bookmarkId : bookmarkLinkList) {
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(bSql.toString(), new String[]{bookmarkId.toString(),Global.user.getUserId()});
					if ((cursor != null)&&cursor.moveToFirst()) {
						novelMd5List.add(cursor.getString(0));
					}
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
			novelMd5List = null;
		} finally {
			db.endTransaction();
		}
		return novelMd5List;
	}	
	
	
	/**
	 * Same pattern as the bookmark lookup: rows are filtered by md5 and the current global user,
	 * the last matching row is kept, and the result is null when nothing matches.
	 */
	public NovelInfo getNovelByMd5(String novelMd5) {
		NovelInfo novelInfo = null;
		
		StringBuilder bSql = new StringBuilder()
									.append(" select   ")  
									.append(SqlALL) 
									.append("from " +tableName+" where novelMd5 = ? and userId = ?");
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{novelMd5,Global.user.getUserId()});
		if (cursor == null ) {
			novelInfo =null;
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				while (cursor.moveToNext()) {
					
					novelInfo = cursorToNovelInfo(cursor);
					
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return novelInfo;
	}	
	
	/**
	 * 按用户查全部
	 * @param userId
	 * @return
	 */
	public Map<Integer,NovelInfo> getAllNovelByUser(String userId) {
		
		
		// Keyed by column 0 (id), so each row gets its own entry. An empty result gives an empty
		// map, not null.
		Map<Integer,NovelInfo>novelInfoMap = new HashMap<Integer, NovelInfo>();
		
		StringBuilder bSql = new StringBuilder()
									.append(" select   ")  
									.append(SqlALL) 
									.append("from "+tableName +" where userId = ?");
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{userId});
		if (cursor == null ) {
			novelInfoMap = null;
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				while (cursor.moveToNext()) {
					// Column 3 in SqlALL order is novelAuthor. This line only logs it.
					Log.i(TAG, " getAllNovelByUser"+cursor.getString(3));
					novelInfoMap.put(cursor.getInt(0),cursorToNovelInfo(cursor));
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return novelInfoMap;
	}

	/**
	 * 按用户读取所有数据
	 * @param userId
	 * @return
	 */
	public Map<Integer,Bookmark> getAllNovelToBookmark(String userId) {
		// A null userId returns null rather than an empty map. Callers must handle both null and
		// empty.
		if(userId ==null){
			return null;
		}
		Cursor cursor = null;
		Map<Integer,Bookmark> novelBookMarkMap = new HashMap<Integer,Bookmark>();
		try {
			// Selects every column with *, so cursorNovelToBookmark sees the table's own column
			// order rather than SqlALL's.
			cursor = db.rawQuery("select * from "+tableName +" where userId = ?", new String[]{userId});
			if(cursor==null){
				return null;
			}
			Log.i("hahaha",String.valueOf(cursor.getCount()));
			while (cursor.moveToNext()) {
				Bookmark novel=cursorNovelToBookmark(cursor);
				// Keyed by the bookmark id that the mapper reads from column 14. Rows sharing that
				// value overwrite each other, and the last one read is kept.
				novelBookMarkMap.put(novel.getBookmarkId(), novel);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return novelBookMarkMap;
	}
	
	
	
	
	
	
	
	/**
	 * 获取所有未缓存的短书
	 * @param userId
	 * @return
	 */
	public List<DownloadBookmark> getAllNovelToDownLoadBookmark(String userId){
		Cursor cursor = null;
		// Picks rows whose isDownload is zero or negative, newest createTime first. DISTINCT
		// applies to the three selected columns together, so one bookmarkLink can still appear
		// twice if folderName differs.
		String downloadSQL=" select distinct bookmarkLink, isDownload, folderName from novel where userId = ? and isDownload <= 0  order by createTime desc";
		List<DownloadBookmark> downloadBookmark = new ArrayList<DownloadBookmark>();
		try {
			// userId.toString() throws on a null userId before any query runs.
			cursor = db.rawQuery(downloadSQL, new String[]{userId.toString()});
			if(cursor==null){
				return null;
			}
			while (cursor.moveToNext()) {
				// The DownloadBookmark is built from bookmarkLink, isDownload, the constant 0 and
				// folderName, in that order.
				DownloadBookmark downloadBookmarkBean=new DownloadBookmark(cursor.getInt(0),cursor.getInt(1),0,cursor.getString(2));
				downloadBookmark.add(downloadBookmarkBean);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadBookmark;
	}
	
	/**
	 * 获取所有未缓存的短书
	 * @param userId
	 * @return
	 */
	public List<Bookmark> changeNovelToBookMarkByUser(NovelDao novelDao){
		
		List<Bookmark> novelBookMarkList = new ArrayList<Bookmark>();
		
		// Unlike the download query, this matches only isDownload equal to 0. Rows with negative
		// values are excluded here.
		StringBuilder bSql = new StringBuilder()
									.append(" select   ")  
									.append(SqlALL) 
									.append("from "+tableName +" where userId = ? and isDownload = 0");
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{Global.user.getUserId()});
		if (cursor == null ) {
			novelBookMarkList = null;
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				while (cursor.moveToNext()) {
					Bookmark novelBookMark = cursorNovelToBookmark(cursor);
					novelBookMarkList.add(novelBookMark);
				}
			}  catch (Exception e) {
				if(e!=null&&e.getMessage()!=null){
					Log.e(TAG,e.getMessage());
				}
			}
			
			finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return novelBookMarkList;
	}

	/**
	 * 改变novelToBookMark
	 * @param novelDao
	 * @param novelMd5
	 * @return
	 */
	public Bookmark changeNovelToBookMark(NovelDao novelDao, String novelMd5) {

		Bookmark novelBookMark = null;
		// Looks up the current global user's rows by md5 and keeps the last match. The return
		// inside finally also discards any exception thrown while mapping.
		StringBuilder bSql = new StringBuilder()
									.append(" select   ")  
									.append(SqlALL) 
									.append(" from "+tableName +" where userId = ? ")
									.append(" and novelMd5= ?");
		Cursor cursor = db.rawQuery(bSql.toString(), new String[]{Global.user.getUserId(),novelMd5});
		if (cursor == null ) {
			if (cursor != null) {
				cursor.close();	
			}
		} else {
			try {
				while (cursor.moveToNext()) {
					novelBookMark = cursorNovelToBookmark(cursor);
				}
			} catch (Exception e) {
				if(e!=null&&e.getMessage()!=null){
					Log.e(TAG,e.getMessage());
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				// 任何错误都返回已读到的结果
				return novelBookMark;
			}
		}
		return novelBookMark;
	
	}
	
	/**
	 * 按用户按小说删除
	 * @param novelMd5
	 * @param userId
	 * @return boolean
	 */
	public boolean deleteNovel(String novelMd5,String userId) {
		// Returns false only if execSQL throws. Deleting zero rows still returns true.
		try {
			String sql = "delete from " + tableName
					+ " where novelMd5 = ? "				
					+ " and  userId = ?";
			db.execSQL(sql, new Object[]{novelMd5, userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// 按用户删除
	public boolean deleteAllNovel( String userId) {
		try {
			String sql = "delete from " + tableName
					+ " where " 
					+ " userId = ?";
			db.execSQL(sql, new Object[]{userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 读进度
	 * @param userId
	 * @param novelMd5
	 * @param nowChapterMd5
	 * @param nowChapterId
	 * @return boolean 
	 */
	public boolean updateReadProgress( String userId, String novelMd5, String nowChapterMd5,Integer nowChapterId) {
		try {
			String sql = "update " + tableName + 
			" set nowChapterMd5 = ?" + 
			" ,  nowChapterId = ?" +
			" where novelMd5 = ?" + 
			" and userId = ?";
			
			// The chapter id is bound through String.valueOf, and the md5 and user pair selects
			// the row or rows to change.
			db.execSQL(sql, new Object[]{nowChapterMd5, String.valueOf(nowChapterId), novelMd5, userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 按用户下载状态
	 * @param userId
	 * @param novelMd5
	 * @param isDownload
	 * @return
	 */
	public boolean updateDownloadProgress( String userId, String novelMd5, Integer isDownload) {
		try {
			String sql = "update " + tableName + 
			" set isDownload = ?" + 
			"    where novelMd5 = ? and userId = ?";
			// A null isDownload throws inside intValue(). The exception is caught, so the method
			// returns false.
			db.execSQL(sql, new Object[]{isDownload.intValue(), novelMd5, userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Overload that targets rows by bookmarkLink instead of md5 and returns a boxed Boolean. The
	 * bookmark id is bound as text.
	 */
	public Boolean updateDownloadProgress( String userId, Integer isDownload, Integer bookMarkId) {
		try {
			String sql = "update " + tableName + 
			" set isDownload = ?" + 
			"    where bookmarkLink = ? and userId = ?";
			db.execSQL(sql, new Object[]{isDownload, String.valueOf(bookMarkId), userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 更新书名和目录
	 * @param userId
	 * @param novelMd5
	 * @param novelName
	 * @param folderName
	 * @return boolean
	 */
	public boolean updateNovelNameAndFolder( String userId, String novelMd5, String novelName, String folderName) {
		try {
			// The novelName argument is written to the nickname column. The novelName column
			// itself is left unchanged.
			String sql = "update  "+ tableName + "  set folderName = ?" + 
			"  "+" ,  nickname = ?" +
			
			"    where novelMd5 = ?" + 
			" and  userId = ?";
			
			Log.i(TAG, sql);
			db.execSQL(sql, new Object[]{folderName, novelName, novelMd5, userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 更新目录
	 * @param userId
	 * @param fictionId
	 * @param folderName
	 * @return boolean
	 */
	public boolean updateNovelFolder( String userId, String fictionId, String folderName) {
		try {
			// Matches on fictionId, so every row of this user that shares the fictionId moves to
			// the new folder.
			String sql = "update " + tableName + 
			" set folderName = ?" + 
			"    where fictionId = ?" + 
			" and userId = ?";
			
			db.execSQL(sql, new Object[]{folderName, fictionId, userId});
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * 更新短书数据
	 * @param novelInof
	 * @return 成功true 失败 false
	 */
	public boolean updateNovelInfo(NovelInfo novelInof){
		
		// A null NovelInfo returns false without touching the database.
		boolean result =false;
		
		if(null==novelInof){
			return result;
		}
		
		try {
			// Only the reading position is rewritten: the current chapter md5 and id, the
			// downloaded-chapter count, and x and y. The user comes from Global.user, not from the
			// object.
			String sql = "update " + tableName + 
			" set   nowChapterMd5 = ?" + 
			" , nowChapterId = ?" + 
			" , nowDownloadChapterAll = ?" +
			" , x = ?" +
			" , y = ?" +
			" where novelMd5 = ? and userId = ?";
			
			db.execSQL(sql, new Object[]{novelInof.getNowChapterMd5(), novelInof.getNowChapterId(),
					novelInof.getNowDownloadChapterAll(), novelInof.getX(), novelInof.getY(),
					novelInof.getNovelMd5(), Global.user.getUserId()});
			result = true;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 增加单本短书
	 * @param novelInfo
	 * @param userId
	 * @return
	 */
	public Boolean addNovel(NovelInfo novelInfo, String userId) {
		// The userId only gates the insert, and the inserted values come entirely from novelInfo.
		// The method returns true even when the insert throws, so only a null novel or a blank
		// user gives false.
		if (novelInfo != null && !StringUtils.isBlank(userId)) {
			ContentValues values = NovelInfo.getContentValues(novelInfo);
			try {
				db.insert(tableName, null, values);
			} catch (Exception e) {
				Log.e(TAG, "dumpline bookmark url");
			}
			return true;
		} else {
			return false;
		}
  	}
	
	/**
	 * 更新创建时间
	 * @param createTime
	 * @param novelMd5
	 * @return
	 */
	public Boolean updateNovelCreateTime(String createTime, String novelMd5) {
		
		// A null createTime returns false. Any other value is written for the md5 and the current
		// global user.
		if(null==createTime){
			return false;
		}
		
		try {
				
			String sql = "update " + tableName + 
			" set createTime = ?" + 
			" " +
			"where novelMd5 = ? and userId = ?";
			
			db.execSQL(sql, new Object[]{createTime, novelMd5, Global.user.getUserId()});
			
			return true;
			
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
  	}
	
	
	/**
	 * 批量添加
	 * @param novelInfoList
	 * @param userId
	 * @return
	 */
	public Boolean addNovelListB(List<Bookmark> novelInfoList, String userId) {
		if (novelInfoList == null || novelInfoList.size() == 0) {
			return false;
		}
		
		if (StringUtils.isBlank(userId)) {
			return false;
		}
		
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		
			// Every bookmark is converted and stamped with userId before the transaction opens, so
			// a conversion error escapes the method and no row is written.
			for (Bookmark bookmark : novelInfoList) {
				NovelInfo novelInfo = SohukanUtil.bookmarkChangeToNovel(bookmark);
				novelInfo.setUserId(userId);
				ContentValues values = NovelInfo.getContentValues(novelInfo);
				valuesList.add(values);
			}	
		try {
			db.beginTransaction();
			for (ContentValues values : valuesList) {
				// A failing row is logged and skipped. The transaction is still marked successful,
				// so the other rows commit and the method returns true.
				try {
					db.insert(tableName, null, values);
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}
	
	
	
	
	public Boolean updateNovelList(List<Bookmark>  BookmarkList) {
		// An empty or null list counts as success here, whereas the add methods return false for
		// it.
		if (BookmarkList == null || BookmarkList.size() == 0) {
			return true;
		}
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		
		
		for (Bookmark boolmark : BookmarkList) {
			NovelInfo novel = SohukanUtil.bookmarkChangeToNovel(boolmark);
			
			ContentValues novelCv = NovelInfo.getContentValuesSetNULL(novel);
			
			try {
				cvList.add(novelCv);
			} catch (Exception e) {
				Log.e(TAG,e.getMessage());
			}	
		}
				
		try {										
			db.beginTransaction();
			for (ContentValues cv : cvList) {
				// Rows are matched by fictionId alone, with no userId condition. If a value set
				// has no fictionId, get returns null and toString throws. Control then leaves
				// before setTransactionSuccessful, so the whole batch rolls back and the method
				// returns false.
				db.update(tableName, cv, "fictionId = ?", new String[] { cv.get("fictionId").toString() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}
	
	
	/**
	 * Has the same effect as deleteAllNovel, but logs the exception message instead of printing
	 * the stack trace.
	 */
	public boolean truncateNovel(String userId) {
		
		try {
			
			String sql = "delete  from "
			+ tableName + 
			" where userId = ?";

			db.execSQL(sql, new Object[]{userId});
			
			return true;
			
		} catch (Exception e) {
			
			Log.e(TAG, e.getMessage());
			
			return false;
			
		}
	}


	/**
	 * Like addNovelListB, but it takes NovelInfo objects and builds the values through
	 * Bookmark.getContentValues. The userId is checked for blankness and is not written into the
	 * values.
	 */
	public Boolean addNovelList(List<NovelInfo> novelInfoList,
			String userId) {
		if (novelInfoList == null || novelInfoList.size() == 0) {
			return false;
		}
		
		if (StringUtils.isBlank(userId)) {
			return false;
		}
		
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		
		ContentValues novelCv;
		
		for (NovelInfo novelInfo : novelInfoList) {
			novelCv = Bookmark.getContentValues(novelInfo);
			valuesList.add(novelCv);
		}
			
		try {
			db.beginTransaction();
			for (ContentValues values : valuesList) {
				try {
					db.insert(tableName, null, values);
				} catch (Exception e) {
					Log.e(TAG, "dumpline bookmark url");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}
	
	/**
	 * Reads fixed positions 0 to 5, 7 to 14, 16 and 17. The meaning of each field therefore
	 * depends on the column order of the query that produced the cursor: with SqlALL, for example,
	 * position 3 is novelAuthor and is stored as the URL.
	 */
	private Bookmark cursorNovelToBookmark(Cursor c) {
		if(c==null){
			return null;
		}
		Bookmark novelBookMark =new Bookmark() ;
		novelBookMark.setId(c.getInt(0));
		novelBookMark.setUserId(c.getString(1));
		novelBookMark.setTitle(c.getString(2));
		novelBookMark.setUrl(c.getString(3));
		novelBookMark.setReadTime(c.getString(4));
		novelBookMark.setCreateTime(c.getString(5));
		novelBookMark.setFolderName(c.getString(7));
		novelBookMark.setReadProgress(c.getInt(8));
		novelBookMark.setDescription(c.getString(9));
		novelBookMark.setIsReady(c.getInt(10));
		novelBookMark.setVersion(c.getInt(11));
		novelBookMark.setTextVersion(c.getInt(12));
		novelBookMark.setIsDownload(c.getInt(13));
		novelBookMark.setBookmarkId(c.getInt(14));
		novelBookMark.setX(c.getInt(16));
		novelBookMark.setY(c.getInt(17));
		return novelBookMark;
	}

	/**
	 * Maps a row selected with SqlALL into a NovelInfo by index. Positions 6 (readTime) and 15
	 * (textVersion) are not read.
	 */
	private NovelInfo cursorToNovelInfo(Cursor c){
		if(c==null){
			return null;
		}
		NovelInfo novelInfo =new NovelInfo() ;
		novelInfo.setId(c.getInt(0));
		Log.i("0",c.getInt(0)+"");
		novelInfo.setUserId(c.getString(1));
		Log.i("1",c.getString(1)+"");
		novelInfo.setNovelName(c.getString(2));
		Log.i("2",c.getString(2)+"");
		novelInfo.setNovelAuthor(c.getString(3));
		Log.i("3",c.getString(3)+"");
		novelInfo.setNovelMd5(c.getString(4));
		Log.i("4",c.getString(4)+"");
		novelInfo.setCreateTime(c.getString(5));
		Log.i("5",c.getString(5)+"");
		novelInfo.setFolderName(c.getString(7));
		Log.i("7",c.getString(7)+"");
		novelInfo.setFictionId(c.getInt(8));
		novelInfo.setNowChapterMd5(c.getString(9));
		novelInfo.setNowChapterId(c.getInt(10));
		novelInfo.setNowDownloadChapterAll((c.getInt(11)));
		novelInfo.setAllChapter(c.getInt(12));
		novelInfo.setIsDownload(c.getInt(13));
		novelInfo.setBookmarkLink(c.getInt(14));
		novelInfo.setX(c.getInt(16));
		novelInfo.setY(c.getInt(17));
		novelInfo.setNovelId(c.getInt(18));
		novelInfo.setNickname(c.getString(19));
		return novelInfo;
	}
	
	
}
