/*
 * Stores and reads per-user bookmark rows in a local SQLite table, and most statements are limited
 * to one userId. The constructor gets one database handle from DBHelper, and every method uses it.
 * Reads go through rawQuery and turn each row into a Bookmark through cursorToBookmark, which
 * depends on the table's column order. Writes use either execSQL, where the boolean result only
 * reports whether an exception was thrown, or insert/update/delete, where the row count decides
 * the result. The sign of bookmarkId separates articles from novels, and duplicate rows that share
 * a bookmarkId are counted or removed by keeping the lowest id.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.BatchEditData;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ReadFlag;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.download.DownloadBookmark;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BookmarkDao {

	private final String TAG = "BookmarkDao";
	/**
	 * Used only by the insert, update and delete helper calls; the raw SQL strings spell the table
	 * name out themselves.
	 */
	private final String tableName = "bookmark";
	private final DBHelper dbHelper;
	/**
	 * Opened once in the constructor and never closed here, so every call on this instance shares
	 * the same connection.
	 */
	private final SQLiteDatabase db;

	public BookmarkDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	/**
	 * bookmarkId must be non-null because toString is called on it. The result is true when at
	 * least one row was removed.
	 */
	public boolean deleteByBookmarkId(Integer bookmarkId, String userId) {
		int ret = db.delete(tableName, "bookmarkId = ? and userId = ?",
				new String[] { bookmarkId.toString(), userId });
		return ret > 0;
	}

	public Bookmark getBookmarkById(Integer bookmarkId, String userId) {

		Bookmark ret = null;
		if (bookmarkId != null) {
			// String.valueOf turns a null userId into the text "null", so the query runs and
			// matches no real user instead of binding SQL NULL. If duplicate rows exist, only the
			// first row returned is mapped.
			Cursor cursor = db.rawQuery(
					"select * from bookmark where bookmarkId = ?  and userId=?",
					new String[] { bookmarkId.toString(), String.valueOf(userId) });
			if (cursor == null) {
				return ret;
			}
			try {
				if (cursor.moveToFirst()) {
					ret = cursorToBookmark(cursor);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true whenever execSQL does not throw, even if no row matched the bookmarkId and
	 * userId.
	 */
	public boolean updateBookmark(String folderName, String title,
			Integer bookmarkId, String userId) {
		boolean isSuccess = true;
		try {
			String sql = "update bookmark set title = ?,folderName = ?  where bookmarkId  = ? and userId = ?";
			Object[] mValue = { title, folderName, bookmarkId, userId };
			db.execSQL(sql, mValue);

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;
	}

	public boolean updateBookmarkFolder(String folderName, Integer bookmarkId,
			String userId) {

		boolean isSuccess = true;
		try {
			String sql = "update bookmark set folderName = ?  where bookmarkId = ? and userId = ?";
			// bookmarkId is bound as a string here, so a null bookmarkId throws, and the catch
			// turns that into a false result.
			Object[] mValue = { folderName, bookmarkId.toString(), userId };
			db.execSQL(sql, mValue);

		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;

	}

	public boolean moveBookmarkMult(String folderName, Integer bookmarkId[],
			String userId) {
		boolean isSuccess = true;

		// Each id is updated by its own statement with no transaction. An exception stops the
		// loop, so earlier ids stay moved while the result is false.
		try {
			for (int i = 0; i < bookmarkId.length; i++) {

				String sql = "update bookmark set folderName = ? where bookmarkId = ? and userId = ?";
				Object[] mValue = { folderName, bookmarkId[i], userId };
				db.execSQL(sql, mValue);
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;
	}

	public boolean deleteBookmarkMult(String folderName, Integer bookmarkId[],
			String userId) {
		boolean isSuccess = true;

		try {
			for (int i = 0; i < bookmarkId.length; i++) {

				// A row is deleted only when its folderName also matches, so an id stored under a
				// different folder is left in place.
				String sql = "delete from bookmark where folderName = ? and bookmarkId = ? and userId = ?";
				Object[] mValue = { folderName, bookmarkId[i], userId };
				db.execSQL(sql, mValue);
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;
	}

	public boolean updateReadTimeByBookmarkId(Integer bookmarkId, String currentTime,
			String userId) {

		boolean ret = false;
		try {
			String sql = "update bookmark set readTime = ? where bookmarkId = ? and userId = ?";
			Object[] mValue = { currentTime, bookmarkId, userId };
			db.execSQL(sql, mValue);
			// Set only after execSQL returns, so the result is false only when the statement
			// threw.
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return ret;
	}

	public boolean moveBookmark(String category_name, Integer bookmarkId,
			String userId) {
		boolean isSuccess = true;
		try {

			// Does the same update as updateBookmarkFolder but binds bookmarkId as an Integer.
			String sql = "update bookmark set   folderName = ?  where bookmarkId = ? and userId = ?";
			Object[] mValue = { category_name, bookmarkId, userId };
			db.execSQL(sql, mValue);
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}

		return isSuccess;
	}

	public String getTitleByBookmarkId(Integer bookmarkId, String userId) {

		String ret = null;
		if (bookmarkId != null) {
			Cursor cursor = db
					.rawQuery(
							"select title from bookmark where bookmarkId = ? and userId = ?",
							new String[] { bookmarkId.toString(), userId });
			if (cursor == null) {
				return ret;
			}
			try {
				// Only the first matching row is read; column 0 is title because the query selects
				// that single column.
				if (cursor.moveToFirst()) {
					ret = cursor.getString(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	public Boolean addBookmarkList(List<Bookmark> bookmarkList, String userId) {
		Boolean ret = true;
		// An empty list is reported as failure here, unlike updateBookmarkList, which treats an
		// empty list as success.
		if (bookmarkList == null || bookmarkList.size() == 0
				|| StringUtils.isBlank(userId)) {
			return false;
		}
		// Negative ids are skipped
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Bookmark bookmark : bookmarkList) {
			if (bookmark.getBookmarkId() >= 0) {
				ContentValues cv = Bookmark.getContentValues(bookmark);
				cvList.add(cv);
			}
		}
		try {
			db.beginTransaction();
			for (ContentValues cv : cvList) {
				// Each insert is tried on its own, so one failing row is logged and the remaining
				// rows are still inserted within the same transaction.
				try {
					db.insert(tableName, null, cv);
				} catch (Exception e) {
					Log.e("BookmarkDao", "dumpline bookmark url");
				}
			}
			// Reached after the loop, so all rows that went in are committed together; userId is
			// only checked for blankness, and the stored values come from
			// Bookmark.getContentValues.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
			return false;
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	public Boolean addBookmark(Bookmark insert, String userId) {
		Boolean ret = true;
		try {
			if (insert == null || StringUtils.isBlank(userId)) {
				return false;
			}

			ContentValues cv = Bookmark.getContentValues(insert);
			db.insert(tableName, null, cv);
		} catch (Exception e) {
			Log.e(TAG, "dumpline bookmark url");
			return false;
		}
		return ret;
	}

	public Boolean updateBookmarkList(List<Bookmark> bookmarkList) {

		Boolean ret = true;
		// A null or empty list counts as success and touches nothing.
		if (bookmarkList == null || bookmarkList.size() == 0) {
			return ret;
		}

		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Bookmark bookmark : bookmarkList) {
			ContentValues cv = Bookmark.getContentValuesSetNULL(bookmark);
			try {
				cvList.add(cv);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		try {
			db.beginTransaction();

			for (ContentValues cv : cvList) {
				// Rows are matched on bookmarkId alone, with no userId condition. A ContentValues
				// without a bookmarkId makes toString throw, and setTransactionSuccessful is then
				// skipped, so every update in the batch rolls back.
				db.update(tableName, cv, "bookmarkId = ?",
						new String[] { cv.get("bookmarkId").toString() });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			ret = false;
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	public List<Bookmark> getBookmarkByFolderName(String folderName,
			String userId) {

		Cursor cursor = null;
		String sql = null;
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

		if (userId == null) {
			return null;
		}
		// The name "READ" selects bookmarks that have no folder at all (folderName is null) rather
		// than a folder with that name.
		if ("READ".equals(folderName)) {
			sql = "select * from bookmark where userId = ?  and  folderName is null order by createTime desc";
			cursor = db.rawQuery(sql, new String[] { userId });

		} else {
			sql = "select * from bookmark where userId = ?  and  folderName = ? order by  createTime desc";
			cursor = db.rawQuery(sql, new String[] { userId, folderName });
		}

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkList;

	}

	public List<Bookmark> getBookmarkByFolderNameOffset(String folderName,
			String userId, Integer offset) {

		Cursor cursor = null;
		String sql = null;
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

		if (userId == null) {
			return null;
		}
		if ("READ".equals(folderName)) {
			// Pages hold Constant.READLISTNUMBER rows, newest createTime first. offset must be
			// non-null because toString is called on it; for example, offset 0 gives the first
			// page, and offset READLISTNUMBER gives the second.
			sql = "select * from bookmark where userId = ?  and  folderName is null order by createTime desc limit "
					+ Constant.READLISTNUMBER + " offset ?";
			cursor = db.rawQuery(sql, new String[] { userId, offset.toString() });

		} else {
			sql = "select * from bookmark where userId = ?  and  folderName = ? order by  createTime desc limit "
					+ Constant.READLISTNUMBER + " offset ?";
			cursor = db.rawQuery(sql, new String[] { userId, folderName,
					offset.toString() });
		}

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkList;

	}

	public List<Integer> getBookmarkIdsByFolderName(String folderName,
			String userId) {

		Cursor cursor = null;
		String sql = null;
		List<Integer> bookmarkIds = new ArrayList<Integer>();

		if (userId == null) {
			return null;
		}

		// Unlike getBookmarkByFolderName, "READ" gets no special case here, and the rows come back
		// in no stated order.
		sql = "select bookmarkId  from bookmark where userId = ?  and  folderName = ? ";
		cursor = db.rawQuery(sql, new String[] { userId, folderName });

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkIds.add(cursor.getInt(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkIds;

	}

	public BatchEditData getcontentFolderName(String folderName, String userId) {

		Cursor cursor = null;
		String sql = null;
		// Collects the folder's ids into two lists and sets a total count on the returned
		// BatchEditData.
		BatchEditData outest = new BatchEditData();
		List<Integer> artinput = new ArrayList<Integer>();
		List<Integer> novinput = new ArrayList<Integer>();

		if (userId == null) {
			return null;
		}

		sql = "select bookmarkId  from bookmark where userId = ?  and  folderName = ? ";
		cursor = db.rawQuery(sql, new String[] { userId, folderName });

		if (cursor == null) {
			return null;
		}
		try {

			// Positive ids are articles, the rest are novels
			while (cursor.moveToNext()) {

				// Zero fails this test and goes to the novel list. For example, ids 5, -3 and 0
				// give articles [5], novels [-3, 0] and a dateSize of 3.
				if (cursor.getInt(0) > 0) {
					artinput.add(cursor.getInt(0));
				} else {
					novinput.add(cursor.getInt(0));
				}
			}

			if (artinput != null && artinput.size() > 0) {
				outest.setArticleIds(artinput);
				outest.setDateSize(artinput.size());
			}

			if (novinput != null && novinput.size() > 0) {
				outest.setNovelIds(novinput);
				// Adds onto the current dateSize, so when there are no articles the novel count is
				// added to whatever value BatchEditData started with.
				outest.setDateSize(outest.getDateSize() + novinput.size());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return outest;

	}

	public List<Integer> getArticleIdsByFolderName(String folderName,
			String userId) {

		Cursor cursor = null;
		String sql = null;
		List<Integer> bookmarkIds = new ArrayList<Integer>();

		if (userId == null) {
			return null;
		}

		// The >=0 condition puts bookmarkId 0 among the article ids here.
		sql = "select bookmarkId  from bookmark where userId = ?  and  folderName = ?  and bookmarkId >=0 ";
		cursor = db.rawQuery(sql, new String[] { userId, folderName });

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkIds.add(cursor.getInt(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkIds;

	}

	public List<Integer> getNovelIdsByFolderName(String folderName,
			String userId) {

		Cursor cursor = null;
		String sql = null;
		List<Integer> bookmarkIds = new ArrayList<Integer>();

		if (userId == null) {
			return null;
		}

		// Only strictly negative ids are returned, the complement of getArticleIds for the same
		// folder.
		sql = "select bookmarkId  from bookmark where userId = ?  and  folderName = ?  and bookmarkId <0 ";
		cursor = db.rawQuery(sql, new String[] { userId, folderName });

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkIds.add(cursor.getInt(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkIds;

	}

	public boolean truncateBookmark(String userId) {

		boolean ret = false;
		try {
			// Removes every row of the user in one statement; a null userId is bound as the text
			// "null".
			String sql = "delete  from bookmark where userId = ?";
			db.execSQL(sql, new Object[] { String.valueOf(userId) });
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return ret;
	}

	public List<Bookmark> getBookmarkSortByReadtime(String userId,String dir) {


		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

		if (userId == null) {
			return null;
		}

		// Only "desc", in any letter case, sorts descending; any other value, including null,
		// gives ascending order. Because order can only be one of these two literals, joining it
		// into the SQL cannot change the query's shape.
		String order = "desc".equalsIgnoreCase(dir) ? "desc" : "asc";
		Cursor cursor = db.rawQuery("select * from bookmark where userId = ? order by readTime " + order, new String[] { userId });

		if (cursor == null) {
			return null;
		}
		try {

			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bookmarkList;

	}
	public Integer getBookmarkCountByFolderName(String folderName,
			String userId) {

		String sql = "select count(*) from bookmark where userId = ? and folderName = ?";
		Cursor cursor = null;

		try {
			// String.valueOf makes a null folderName match the literal text "null" rather than
			// rows whose folderName is NULL.
			cursor = db.rawQuery(sql, new String[] { userId, String.valueOf(folderName) });

			if (cursor == null) {
				return 0;
			}
			// count(*) always yields one row, so the trailing return 0 is reached only through the
			// null-cursor path.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public List<Bookmark> getBookmarkList(String userId) {

		Cursor cursor = null;
		List<Bookmark> bookmarkList = null;

		if (userId == null) {
			return null;
		}
		bookmarkList = new ArrayList<Bookmark>();
		try {
			cursor = db.rawQuery(
					"select * from bookmark where userId = ?  order by createTime desc",
					new String[] { userId });

			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				// Logs column 0 (id) and column 1 (bookmarkId) of each row before mapping it.
				Log.i("C.id", "" + cursor.getInt(0));
				Log.i("C.bookmarkId", "" + cursor.getInt(1));
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;
	}

	public List<Bookmark> getBookmarkListDistinc(String userId) {

		Cursor cursor = null;
		List<Bookmark> bookmarkList = null;

		if (userId == null) {
			return null;
		}
		bookmarkList = new ArrayList<Bookmark>();
		try {
			// id is left out, so DISTINCT merges rows that differ only in id. The column order
			// here must match the indexes read in cursorToBookmarkDistinct.
			cursor = db.rawQuery(
							"select distinct bookmarkId,userId,url,title,description,createTime,readTime "
							+ ",folderName, readProgress,version, "
							+ "textVersion,  isStar, isReady,isDownload,x,y "
							+ "from bookmark where userId = ? order by createTime desc",
							new String[] { userId });

			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmarkDistinct(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;
	}

	public Map<Integer, Bookmark> getBookmarkMap(String userId) {

		Map<Integer, Bookmark> bookmarkMap = null;
		Cursor cursor = null;

		if (userId == null) {
			return null;
		}
		bookmarkMap = new HashMap<Integer, Bookmark>();
		try {
			cursor = db.rawQuery("select * from bookmark where userId = ?",
					new String[] { userId });

			if (cursor == null) {
				return null;
			}
			Log.i("hahaha", String.valueOf(cursor.getCount()));
			while (cursor.moveToNext()) {
				Bookmark bookmark = cursorToBookmark(cursor);
				// Keyed by bookmarkId, so when duplicate rows exist, the row the cursor returns
				// last replaces the earlier ones.
				bookmarkMap.put(bookmark.getBookmarkId(), bookmark);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkMap;
	}

	public List<Bookmark> getBookmarkByReadFlag(ReadFlag readFlag,
			String userId) {

		Cursor cursor = null;
		String sql = null;
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

		String whereStr = "";

		// READ keeps rows with nonzero readProgress, UNREAD keeps rows where it is zero, and any
		// other flag adds no filter and returns all of the user's bookmarks.
		switch (readFlag) {
		case READ:
			whereStr = "and readProgress != 0";
			break;
		case UNREAD:
			whereStr = "and readProgress = 0";
			break;
		default:
			Log.i("BookmarkDao", "");
			break;
		}

		sql = "select * from bookmark where userId = ? " + whereStr;

		try {
			cursor = db.rawQuery(sql, new String[] { userId });

			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;

	}

	public Integer getBookmarkCountByReadFlag(ReadFlag readFlag, String userId) {

		Cursor cursor = null;

		String sql = "";

		switch (readFlag) {
		case READ:
			sql = "select count(*) from bookmark where userId = ? and readProgress != 0";
			break;
		case UNREAD:
			sql = "select count(*) from bookmark where userId = ? and readProgress = 0";
			break;
		default:
			Log.i("BookmarkDao", "");
			break;
		}

		try {
			cursor = db.rawQuery(sql, new String[] { userId });

			if (cursor == null) {
				return 0;
			}
			if (cursor.moveToFirst()) {
				// The count is looked up by the column name "count(*)", read as a string and
				// parsed with Integer.valueOf.
				String strCount = cursor.getString(cursor
						.getColumnIndex("count(*)"));
				return Integer.valueOf(strCount);
			}
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public List<Bookmark> getUnDownloadNovelList(String userId, int start,
			int limit) {

		Cursor cursor = null;
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();
		// SQLite reads "limit start,limit" as offset then count, so start 20 and limit 10 return
		// the 21st to 30th newest rows that are not yet downloaded.
		String sql = "select * from bookmark where userId = ? and isDownload <= 0 order by createTime desc limit "
				+ start + "," + limit;
		try {
			cursor = db.rawQuery(sql, new String[] { userId.toString() });

			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				bookmarkList.add(cursorToBookmark(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;
	}

	public List<DownloadBookmark> getUnDownloadOrUnReadyBookmarkList(
			String userId) {

		Cursor cursor = null;
		List<DownloadBookmark> list = new ArrayList<DownloadBookmark>();
		// Picks rows that still need work: isDownload zero or below, or isReady still zero.
		String sql = "select bookmarkId, isDownload, isReady, folderName from bookmark where userId = ? and " +
				"( isDownload <= 0 or isReady = 0 ) order by createTime desc";
		try {
			cursor = db.rawQuery(sql, new String[] { userId.toString() });
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				// Builds each DownloadBookmark from the four selected columns in order:
				// bookmarkId, isDownload, isReady, folderName.
				list.add(new DownloadBookmark(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// Returns the number of distinct bookmarkIds of the current user
	public Integer getMinId() {

		Integer res = 0;
		// The user comes from Global.user, which must be set. getCount gives one row per
		// bookmarkId group; for example, ids 1, 2 and 3 with bookmarkIds 7, 7 and 9 form two
		// groups and give 2.
		Cursor cursor = db.rawQuery(" select min(id) from bookmark where userId = ? group by bookmarkId",
				new String[] { String.valueOf(Global.user.getUserId()) });

		if (cursor == null) {
			return res;
		}
		try {
			res = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}


	public Integer getNeedDeleteBookmarkCount() {

		Integer res = 0;
		String userId = String.valueOf(Global.user.getUserId());

		// Counts the user's rows that are not the lowest id in their bookmarkId group. With the
		// same rows, ids 1, 2, 3 and bookmarkIds 7, 7, 9, only id 2 qualifies, so the result is 1.
		Cursor cursor = db.rawQuery("select id from bookmark " +
				"where id not in ( select min(id) from bookmark where userId = ? group by bookmarkId" +
				") and userId = ?", new String[] { userId, userId });

		if (cursor == null) {
			return res;
		}
		try {
			res = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	public Boolean deleteRepeatBookmark() {
		try {
			db.beginTransaction();
			String userId = String.valueOf(Global.user.getUserId());
			// Deletes exactly the rows that getNeedDeleteBookmarkCount counts, keeping the lowest
			// id for each bookmarkId. Any exception skips setTransactionSuccessful and rolls the
			// delete back.
			String deleteMultBookmark = "delete from bookmark where id not in ( select min(id) from bookmark where userId = ? group by bookmarkId"
					+ ") and  userId = ?";
			db.execSQL(deleteMultBookmark, new Object[] { userId, userId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "deleteDoubleNum");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	public Boolean updateBookmarkDownload(Integer bookmarkId, Integer status, String userId) {

		Boolean ret = true;

		if (bookmarkId == null || status == null) {
			return false;
		}

		ContentValues cv = new ContentValues();
		// The status is stored in its string form. The result is true only when a row matched both
		// bookmarkId and userId.
		cv.put("isDownload", status.toString());
		int flag = db.update(tableName, cv,
				"bookmarkId = ? and userId = ?",
				new String[] { bookmarkId.toString(), userId });

		if (flag > 0) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	public Boolean updateBookmarkIsReady(Integer bookmarkId, String userId) {

		Boolean ret = true;

		if (bookmarkId == null) {
			return false;
		}

		ContentValues cv = new ContentValues();
		// Sets isReady to 1, which takes the row out of getUnDownloadOrUnReadyBookmarkList unless
		// isDownload is still zero or below.
		cv.put("isReady", 1);
		int flag = db.update(tableName, cv,
				"bookmarkId = ? and userId = ?",
				new String[] { bookmarkId.toString(), userId });

		if (flag > 0) {
			ret = true;

		} else {
			ret = false;
		}

		return ret;
	}

	public boolean updateBookmarkNovelInfo(String nowChapterMd5, Integer nowChapterId, Integer y, Integer bookmarkId, String userId) {

		// Stores the chapter md5 in description and the chapter id in isReady. Exceptions from
		// execSQL reach the caller, so a normal return is always true.
		String sql = "update bookmark set description = ?,isReady = ? ,y=?  where bookmarkId = ? and userId = ?";
		Object[] mValue = { nowChapterMd5, nowChapterId, y, bookmarkId, userId };
		db.execSQL(sql, mValue);
		return true;
	}

	public boolean updateBookmarkLocation(int x, int y, Integer bookmarkId, String userId) {

		// Exceptions reach the caller as well, so true only means the statement ran, not that a
		// row matched.
		String sql = "update bookmark set x = ?,y = ? where bookmarkId = ? and userId = ?";
		Object[] mValue = { x, y, bookmarkId, userId };
		db.execSQL(sql, mValue);
		return true;
	}

	/**
	 * Reads columns by position for "select *" rows: id, bookmarkId, userId, url, title,
	 * description, createTime, readTime, folderName, readProgress, version, textVersion, isStar,
	 * isReady, isDownload, x, y. A change in the table's column order breaks this mapping.
	 */
	private Bookmark cursorToBookmark(Cursor cursor) {

		if (cursor == null) {
			return null;
		}
		Bookmark bookmark = new Bookmark();
		bookmark.setId(cursor.getInt(0));
		bookmark.setBookmarkId(cursor.getInt(1));
		bookmark.setUserId(cursor.getString(2));
		bookmark.setUrl(cursor.getString(3));
		bookmark.setTitle(cursor.getString(4));
		bookmark.setDescription(cursor.getString(5));
		bookmark.setCreateTime(cursor.getString(6));
		bookmark.setReadTime(cursor.getString(7));
		bookmark.setFolderName(cursor.getString(8));
		bookmark.setReadProgress(cursor.getInt(9));
		bookmark.setVersion(cursor.getInt(10));
		bookmark.setTextVersion(cursor.getInt(11));
		bookmark.setIsStar(cursor.getInt(12));
		bookmark.setIsReady(cursor.getInt(13));
		bookmark.setIsDownload(cursor.getInt(14));
		bookmark.setX(cursor.getInt(15));
		bookmark.setY(cursor.getInt(16));

		return bookmark;
	}

	/**
	 * Used for the DISTINCT query, which has no id column, so id is fixed at 0 and every other
	 * index is one less than in cursorToBookmark.
	 */
	private Bookmark cursorToBookmarkDistinct(Cursor cursor) {

		if (cursor == null) {
			return null;
		}
		Bookmark bookmark = new Bookmark();
		bookmark.setId(0);
		bookmark.setBookmarkId(cursor.getInt(0));
		bookmark.setUserId(cursor.getString(1));
		bookmark.setUrl(cursor.getString(2));
		bookmark.setTitle(cursor.getString(3));
		bookmark.setDescription(cursor.getString(4));
		bookmark.setCreateTime(cursor.getString(5));
		bookmark.setReadTime(cursor.getString(6));
		bookmark.setFolderName(cursor.getString(7));
		bookmark.setReadProgress(cursor.getInt(8));
		bookmark.setVersion(cursor.getInt(9));
		bookmark.setTextVersion(cursor.getInt(10));
		bookmark.setIsStar(cursor.getInt(11));
		bookmark.setIsReady(cursor.getInt(12));
		bookmark.setIsDownload(cursor.getInt(13));
		bookmark.setX(cursor.getInt(14));
		bookmark.setY(cursor.getInt(15));

		return bookmark;
	}

}
