/*
 * Caches novel chapter rows in the SQLite table "novelcapter" and tracks their download state.
 * Each row ties a novel (novelMd5) to a chapter (chapterId, chapterMd5, name), plus a userId, an
 * isDownload flag and an x/y reading position. The constructor opens one SQLiteDatabase through
 * DBHelper, and every method uses it. Reads run rawQuery and close the cursor in a finally block.
 * Writes use execSQL or insert/update/delete, and the batch inserts and batch download updates run
 * inside a transaction. Download planning works in groups of 50 chapters: count the undownloaded
 * rows, pick each group's first chapterMd5, then mark chapterId ranges as downloaded.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.NovelEasyChapter;
import com.sohu.suishenkan.constants.NovelList;
import com.sohu.suishenkan.db.model.Chapter;
import com.sohu.suishenkan.db.model.ChapterDownload;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节缓存类
 */
public class NovelChapterDao {
	// *************************************log
	// tag**************************************/
	private final String TAG = "ChapterDao";

	// *************************************table
	// name**********************************/
	private final String tableName = "novelcapter";

	// *************************************db*************************************
	private final DBHelper dbHelper;
	/**
	 * Shared by every method and opened once in the constructor, and this class never closes it.
	 */
	private final SQLiteDatabase db;

	public NovelChapterDao(Context context) {
		// Each DAO instance builds its own DBHelper, and db is taken from it right away.
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	/**
	 * 获取全书章节列表
	 * 
	 * @param novelMd5
	 * @return
	 */
	public List<Chapter> getAllChapterListByNovelMd5(String novelMd5) {

		// An empty list means the novel has no rows, while null is returned only when the cursor
		// itself is null.
		List<Chapter> chapterList = new ArrayList<Chapter>();
		String sql = "select * from " + tableName + " where  "
				+ "novelMd5= ? ";
		Cursor c = db.rawQuery(sql, new String[] { novelMd5 });
		if (c == null) {
			chapterList = null;
			if (c != null) {
				c.close();
			}
			return chapterList;
		}
		try {
			while (c.moveToNext()) {
				// "select *" is mapped by column position in cursorToChapter, so the row order
				// depends on the table's column order.
				Chapter chapter = cursorToChapter(c);
				chapterList.add(chapter);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapterList;
	}

	/**
	 * 根据用户id,清空缓存
	 * 
	 * @param userId
	 * @return
	 */
	public boolean truncateNovelChapter(String userId) {
		// Starts false and only becomes true after execSQL returns, so any exception is logged and
		// reported as false instead of thrown.
		boolean success = false;
		try {
			String sql = "delete  from " + tableName + " where userId = ?";
			db.execSQL(sql, new Object[] { userId });
			success = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return success;
	}

	/**
	 * 清空所有用户的小说缓存
	 * 
	 * @return
	 */
	public boolean truncateNovelChapter() {
		boolean success = false;
		try {
			// With no where clause, this removes every user's cached chapters.
			String sql = "delete from " + tableName;
			db.execSQL(sql);
			success = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return success;
	}

	/**
	 * 根据起止章节id,获取章节md5列表
	 * 
	 * @param startChapterId
	 *            ：起始章节id
	 * @param endChapterId
	 *            ：结束章节id
	 * @param novelMd5
	 * @return 没有章节时返回null
	 */
	public String[] getNowChapterMd5List(Integer startChapterId,
			Integer endChapterId, String novelMd5) {
		// Sized for every chapterId in the inclusive range, so endChapterId must be at least
		// startChapterId - 1. For example, start 1 and end 50 gives 50 slots, and any slot with no
		// matching row stays null.
		String[] nowChapterMD5s = new String[endChapterId - startChapterId + 1];
		Cursor c = null;
		String sql = "select "
				+ " chapterMd5  "
				+ "from "
				+ tableName
				+ " where chapterId >= ? and  novelMd5 = ?   and chapterId<=? order by chapterId ASC";
		Log.i("getStartDownloadChapterTeamSQL", sql);
		Log.i("startChapterId", startChapterId + "");
		Log.i("endChapterId", endChapterId + "");
		Log.i("novelMd5", novelMd5);
		try {
			// The bind values follow the placeholder order in the SQL: lower chapterId, then
			// novelMd5, then upper chapterId.
			c = db.rawQuery(sql,
					new String[] { startChapterId.toString(), novelMd5,
							endChapterId.toString() });
			if (c == null) {
				nowChapterMD5s = null;
				if (c != null) {
					c.close();
				}
				return nowChapterMD5s;
			}
			int count = 0;
			while (c.moveToNext()) {
				nowChapterMD5s[count] = c.getString(0);
				count++;
			}
			// When no rows match, null is returned rather than an array of nulls.
			if (count == 0) {
				nowChapterMD5s = null;
				if (c != null) {
					c.close();
				}
				return nowChapterMD5s;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return nowChapterMD5s;
	}

	/**
	 * 获取小说全部章节的md5和名称
	 * 
	 * @param novelMd5
	 * @return 没有章节时返回null
	 */
	public NovelList getChapterList(String novelMd5) {
		Cursor c = null;
		String sql = "select "
				+ " chapterMd5 , chapterName from "
				+ tableName
				+ " where novelMd5 = ?  order by chapterId ASC";
		Log.i("getStartDownloadChapterTeamSQL", sql);
		Log.i("novelMd5", novelMd5);
		// This object is created before the query but is dropped, with null returned, when the
		// novel has no rows.
		NovelList novelList = new NovelList();
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				if (c != null) {
					c.close();
				}
				return null;
			}

			int count = 0;
			String[] nowChapterMd5ALL = null;
			String[] nowChapterNameALL = null;
			// Both arrays are sized from getCount on the first row, and row 0 fills index 0. In
			// the loop, count is incremented before each write, so index k always holds the k-th
			// row in chapterId order.
			if (c.moveToFirst()) {
				Log.i(TAG, "章节数" + c.getCount());
				nowChapterMd5ALL = new String[c.getCount()];
				Log.i(TAG, "当前章节数" + count);
				Log.i(TAG, "当前章节md5" + c.getString(0));
				Log.i(TAG, "当前章节名称" + c.getString(1));
				nowChapterMd5ALL[count] = c.getString(0);

				nowChapterNameALL = new String[c.getCount()];
				nowChapterNameALL[count] = c.getString(1);
				while (c.moveToNext()) {
					count++;
					Log.i(TAG, "当前章节数" + count);
					Log.i(TAG, "当前章节md5" + c.getString(0));
					Log.i(TAG, "当前章节名称" + c.getString(1));
					nowChapterMd5ALL[count] = c.getString(0);
					nowChapterNameALL[count] = c.getString(1);
				}
				novelList.setNovelChapterMd5ALL(nowChapterMd5ALL);
				novelList.setNovelChapterNameALL(nowChapterNameALL);
			}

			// Stays null only when moveToFirst failed, which means no rows.
			if (nowChapterMd5ALL == null) {
				if (c != null) {
					c.close();
				}
				return null;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return novelList;
	}

	/**
	 * 获取未下载章节中每组(50章)起始章节的md5
	 * 
	 * @param count
	 *            ：分组数
	 * @param startDownloadNovelId
	 *            ：开始下载的章节id
	 * @param remainder
	 *            ：最后一组前需要移动的章节数
	 * @param novelMd5
	 * @return
	 */
	public String[] getStartDownloadChapterTeam(Integer count,
			Integer startDownloadNovelId, Integer remainder, String novelMd5) {
		// Each slot will hold the chapterMd5 of one group's first chapter, counted by row offset
		// among undownloaded rows from startDownloadNovelId. These are offsets, not chapterIds.
		String[] nowChapterMD5s = new String[count];

		Cursor c = null;

		String sql = "select "
				+ " chapterMd5,chapterId from "
				+ tableName
				+ " where chapterId >= ? and  novelMd5 = ?  and  isDownload = 0  order by chapterId ASC";
		Log.i("getStartDownloadChapterTeamSQL", sql);
		Log.i("getStartDownloadChapterTeamSQL",
				"" + startDownloadNovelId);
		Log.i("getStartDownloadChapterTeamSQL", novelMd5);
		try {
			c = db.rawQuery(sql,
					new String[] { startDownloadNovelId.toString(), novelMd5 });
			if (c == null) {
				if (c != null) {
					c.close();
				}
				return null;
			}

			// Trace with count 3 and remainder 0: slots get rows 0, 50 and 100. With count 3 and
			// remainder 20, count drops to 2, so the loop fills slot 1 from row 50 and the
			// remainder step fills slot 2 from row 70.
			if (c.moveToFirst()) {
				nowChapterMD5s[0] = c.getString(0);
				if (remainder > 0) {
					count = count - 1;
				}
				for (int i = 1; i < count; i++) {
					// Cursor.move is relative to the current row, and it returns false past the
					// end, so that slot is left null.
					if (c.move(50)) {
						nowChapterMD5s[i] = c.getString(0);
					}
				}
				if (remainder > 0) {
					if (c.move(remainder)) {
						nowChapterMD5s[count] = c.getString(0);
					}
				}
			} else {
				// No undownloaded rows from the start id gives null.
				nowChapterMD5s = null;
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return nowChapterMD5s;
	}

	// 查询小说章节总数
	public Integer getChapterCountByNovelMd5(String novelMd5) {
		Cursor c = null;
		// count(*) always yields one row, so the early return inside the try delivers the count,
		// and the finally still closes the cursor.
		String sql = "select count(*) from novelcapter where novelMd5 = ?";
		Integer count = 0;
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				if (c != null) {
					c.close();
				}
				return 0;
			}
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	// 查询小说未下载章节数
	public Integer getChapterUnDownloadByNovelMd5(String novelMd5) {
		Cursor c = null;
		// Counts only rows with isDownload = 0.
		String sql = "select count(*) from novelcapter where novelMd5 = ? and isDownload = 0";
		Integer count = 0;
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				if (c != null) {
					c.close();
				}
				return 0;
			}
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	// 查询小说已下载章节数
	public Integer getChapterDownloadByNovelMd5(String novelMd5) {
		Cursor c = null;
		// Counts only rows with isDownload = 1.
		String sql = "select count(*) from novelcapter where novelMd5 = ? and isDownload = 1";
		Integer count = 0;
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				if (c != null) {
					c.close();
				}
				return 0;
			}
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * 保存当前阅读位置
	 * 
	 * @param x
	 * @param y
	 * @param chapterId
	 * @param userId
	 * @return
	 */
	public boolean saveLocation(int x, int y, Integer chapterId, String userId) {
		// The chapterId argument is compared with the id column (cursor column 0), not with
		// chapterId. The method returns true whenever execSQL does not throw, and exceptions reach
		// the caller.
		Object[] mValue = new Object[] { x, y, chapterId, userId };
		String sql = "update novelcapter set x = ?,y = ? where id = ? and userId = ?";
		db.execSQL(sql, mValue);
		return true;
	}

	/**
	 * 根据novelMd5和chapterMd5,获取章节对象
	 * 
	 * @param novelMd5
	 * @param chapterMd5
	 * @return
	 */
	public Chapter getChapterByMd5(String novelMd5, String chapterMd5) {
		Chapter chapter = null;
		Cursor c = null;
		// If several rows match, only the first row the cursor returns is mapped, and null means
		// no match.
		String sql = "select * from " + tableName
				+ " where novelMd5 = ? and chapterMd5 = ?";
		try {
			c = db.rawQuery(sql, new String[] { novelMd5, chapterMd5 });
			if (c == null) {
				return chapter;
			}
			if (!c.moveToFirst()) {
				return chapter;
			}
			chapter = cursorToChapter(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapter;
	}

	/**
	 * 根据novelMd5和chapterId,获取章节对象
	 * 
	 * @param novelMd5
	 * @param chapterId
	 * @return
	 */
	public Chapter getChapterByChapterId(String novelMd5, Integer chapterId) {
		Chapter chapter = null;
		Cursor c = null;
		String sql = "select * from " + tableName
				+ " where novelMd5 = ? and chapterId = ?";
		try {
			c = db.rawQuery(sql,
					new String[] { novelMd5, chapterId.toString() });
			if (c == null) {
				return chapter;
			}
			if (!c.moveToFirst()) {
				return chapter;
			}
			chapter = cursorToChapter(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapter;
	}

	/**
	 * 根据novelMd5和chapterId,获取章节相关内容
	 * 
	 * @param novelMd5
	 * @param chapterId
	 * @return
	 */
	public NovelEasyChapter getChapterInfor(String novelMd5, Integer chapterId) {
		// Only the chapter id and md5 are filled. Null is returned when no row matches, so the
		// empty object is never returned.
		NovelEasyChapter chapter = new NovelEasyChapter();
		Cursor c = null;
		String sql = "select chapterId,chapterMd5 from " + tableName
				+ " where novelMd5 = ? and chapterId = ?";
		try {
			c = db.rawQuery(sql,
					new String[] { novelMd5, chapterId.toString() });
			if (c == null) {
				return null;
			}
			if (!c.moveToFirst()) {
				return null;
			}
			chapter.setNowChapterId(c.getInt(0));
			chapter.setNowChapterMd5(c.getString(1));
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapter;
	}

	/**
	 * 获取小说章节总数
	 * 
	 * @param novelMd5
	 * @return
	 */
	public Integer getChapterCount(String novelMd5) {
		// Same count as getChapterCountByNovelMd5, except this one gives null rather than 0 when
		// the cursor is null.
		Integer chapterCount = null;
		Cursor c = null;
		String sql = "select count(*) from " + tableName
				+ " where novelMd5 = ? ";
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				return chapterCount;
			}
			if (!c.moveToFirst()) {
				return chapterCount;
			}
			chapterCount = c.getInt(0);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapterCount;
	}

	/**
	 * 根据当前章节id获取md5
	 * 
	 * @param novelMd5
	 * @param chapterId
	 * @return
	 */
	public String getChapterMd5ByChapterId(String novelMd5, Integer chapterId) {
		String chapterMd5 = null;
		Cursor c = null;
		String sql = "select chapterMd5 from " + tableName
				+ " where novelMd5 = ? and chapterId = ?";
		try {
			c = db.rawQuery(sql,
					new String[] { novelMd5, chapterId.toString() });
			if (c == null) {
				return chapterMd5;
			}
			if (!c.moveToFirst()) {
				return chapterMd5;
			}
			chapterMd5 = c.getString(0);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return chapterMd5;
	}

	/**
	 * @param chapterList
	 *            目录列表
	 * @return
	 */
	public Boolean addChapters(List<Chapter> chapterList) {
		// A null or empty list returns false without touching the database.
		if (chapterList == null || chapterList.size() == 0)
			return false;

		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		// ContentValues are built before the transaction, so a failing conversion throws before
		// any write starts.
		for (Chapter sc : chapterList) {
			ContentValues values = Chapter.getContentValues(sc);
			valuesList.add(values);
		}

		try {

			db.beginTransaction();

			for (ContentValues value : valuesList) {
				// Each insert has its own try, so one bad row is logged and skipped while the rest
				// still commit. The method returns true even if some rows were skipped.
				try {
					db.insert(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline chapter url");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline chapter url");
			return false;
		} finally {
			// Always ends the transaction. Without setTransactionSuccessful, every insert in it is
			// rolled back.
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 判断章节缓存是否完全，如果不完全再加入数据库
	 * 
	 * @param chapterCount
	 *            章节的总数
	 * @param novelMd5
	 *            小说的md5标签
	 * @return
	 */
	public Boolean checkNovelAllChapterExist(Integer chapterCount, String novelMd5) {
		// chapterCount is unboxed for the comparison with getInt, so a null argument throws
		// NullPointerException. Stored 100 rows against chapterCount 100 gives true, and 98 rows
		// gives false.
		Cursor c = null;
		String sql = "select count(*) from " + tableName
				+ " where novelMd5 = ? ";
		try {
			c = db.rawQuery(sql, new String[] { novelMd5 });
			if (c == null) {
				return false;
			}
			if (!c.moveToFirst()) {
				// Not reached in practice, because count(*) always returns a row.
				return true;
			}
			Log.i("count chapter", c.getInt(0) + "");
			if (chapterCount == c.getInt(0)) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * @param chapterList
	 *            目录列表
	 * @return
	 */
	public Boolean addChaptersDownload(List<ChapterDownload> chapterList) {
		// Same flow as addChapters, but rows come from ChapterDownload.getContentValues into the
		// same table.
		if (chapterList == null || chapterList.size() == 0)
			return false;

		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		for (ChapterDownload sc : chapterList) {
			ContentValues values = ChapterDownload.getContentValues(sc);
			valuesList.add(values);
		}

		try {

			db.beginTransaction();

			for (ContentValues value : valuesList) {
				try {
					db.insert(tableName, null, value);
				} catch (Exception e) {
					Log.e(TAG, "dumpline chapter url");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "dumpline chapter url");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 更新某一章节下载状态
	 * @param chapterMd5
	 * @param status
	 * @param novelMd5
	 * @return
	 */
	public Boolean updateChapterDownload(String chapterMd5, Integer status,String novelMd5) {
		// A null chapterMd5 or status returns false without querying.
		if (chapterMd5 == null || status == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("isDownload", status.toString());
		// True only when at least one row with that chapterMd5 in that novel was changed, so an
		// unknown chapter gives false.
		return (db.update(tableName, values,
				"chapterMd5 = ? and novelMd5 = ?", new String[] { chapterMd5,novelMd5 }) <= 0) ? false
				: true;
	}

	/**
	 * 根据章节集合批量更新状态
	 * 
	 * @param chapteIds
	 *            章节id集合
	 * @param novelMd5
	 *            小说的md5标示
	 * @param startId
	 *            章节开始id
	 * @return
	 */
	public Boolean updateChapterDownloadByChapteIds(Integer[] chapteIds,
			String novelMd5, Integer startId) {
		// One transaction covers all batch updates, so an exception in any of them rolls back
		// every batch and returns false. That includes a null array or a null entry failing to
		// unbox.
		Boolean result = false;
		try {
			db.beginTransaction();
			for (int i = 0; i < chapteIds.length; i++) {

				if (chapteIds[i] > 0) {
					// Entry i stands for the batch of 50 from startId + 50 * i, half-open. For
					// example, startId 101 and entry 1 mark chapterIds 151 to 200. Only entries
					// greater than 0 run the update, and all of them run inside one transaction.
					String sql = "update " + tableName
							+ " set isDownload = 1 where chapterId >= ?"
							+ " and  novelMd5 = ?   and  "
							+ "chapterId" + " < ?";
					db.execSQL(sql, new Object[] { startId + 50 * i, novelMd5,
							startId + 50 * (i + 1) });
				}
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "dumpline chapter url");
			result = false;
		} finally {
			db.endTransaction();
		}
		return result;

	}

	/**
	 * 更新下载状态
	 * 
	 * @param startId
	 *            开始章节id
	 * @param count
	 *            更新的章节数
	 * @param novelMd5
	 *            小说md5标示
	 * @return
	 */
	public Boolean updateChapterDownLoad(Integer startId, Integer count,
			String novelMd5) {
		Boolean result = false;
		try {
			// Marks the half-open range [startId, startId + count). For example, startId 1 and
			// count 50 marks chapterIds 1 to 50. It runs outside a transaction, and any exception
			// is logged and returns false.
			String sql = "update   novelcapter   set isDownload = 1"
					+ " where novelMd5 = ?  " + "  and  "
					+ "chapterId >= ?   and chapterId"
					+ " < ?";

			db.execSQL(sql, new Object[] { novelMd5, startId,
					startId + count });
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "dumpline chapter url");
			result = false;
		}
		return result;
	}

	/**
	 * 根据小说md5，删除全部章节
	 * 
	 * @param userId
	 * @param novelMd5
	 * @return
	 */
	public boolean deleteChapterListByNovelMd5(String userId, String novelMd5) {
		// userId is not used here, so the novel's rows are removed for every user. The method
		// returns true only if at least one row was deleted.
		return db.delete(tableName, "novelMd5 = ?", new String[] { novelMd5 }) > 0 ? true
				: false;
	}

	/**
	 * 删除小说所有章节
	 * 
	 * @param novelMd5
	 * @param userId
	 * @return
	 */
	public boolean deleteNovelChapters(String novelMd5, String userId) {
		boolean success = false;
		try {
			// Unlike deleteChapterListByNovelMd5, this deletes only the given user's rows for the
			// novel.
			String sql = "delete from " + tableName
					+ " where novelMd5 = ?  and  userId = ?";
			db.execSQL(sql, new Object[] { novelMd5, userId });
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 功能: 章节对象赋值
	 * 
	 * @param c
	 * @return
	 */
	private Chapter cursorToChapter(Cursor c) {
		// Reads columns by fixed index 0 to 8 (id, novelMd5, userId, name, chapterMd5, chapterId,
		// isDownload, x, y). This matches only queries that select every column in table order.
		if (c == null) {
			return null;
		}
		Chapter chapter = new Chapter();
		chapter.setId(c.getInt(0));
		chapter.setNovelMd5(c.getString(1));
		chapter.setUserId(c.getString(2));
		chapter.setName(c.getString(3));
		chapter.setChapterMd5(c.getString(4));
		chapter.setChapterId(c.getInt(5));
		chapter.setIsDownload(c.getInt(6));
		chapter.setX(c.getInt(7));
		chapter.setY(c.getInt(8));
		return chapter;
	}
}
