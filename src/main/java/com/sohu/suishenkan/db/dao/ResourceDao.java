/*
 * Reads and updates the "resource" table, where each row ties a key, a width and height, and an
 * isDownload flag to a bookmark and user. All methods share one database handle taken from
 * DBHelper in the constructor, and every query closes its cursor in a finally block. Queries
 * either map full rows through cursorToResource, which depends on column positions, or collect key
 * strings. Others pick the first row of a bookmark that meets a minimum size, or group the keys
 * whose flag is 0 into one DownloadResource per bookmark. Writes insert a list of rows in one
 * transaction and set the isDownload flag by key.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.db.model.LiteResource;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.download.DownloadResource;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ResourceDao {

	private final DBHelper		dbHelper;
	private final SQLiteDatabase	db;
	private final String		tableName	= "resource";
	private final String		TAG			= "resourceDao";

	public ResourceDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	// select
	@SuppressWarnings("null")
	public List<Resource> getResourceListByBookmarkId(Integer bookmarkId, String userid) {
		// A null bookmark id gives an empty list here, whereas getKeyListByBookmarkId and several
		// others return null for the same input.
		if (bookmarkId == null)
			return Collections.<Resource> emptyList();

		Cursor c = db.rawQuery("select * from resource where bookmarkId = ? and userId = ?", new String[] { bookmarkId.toString(), userid });
		List<Resource> list = null;
		Resource tmp = null;
		try {
			if (c == null)//check null
				return Collections.<Resource> emptyList();

			list = new ArrayList<Resource>();
			while(c.moveToNext()) {
				tmp = cursorToResource(c);
				// cursorToResource returns null only for a null cursor, so in practice every row
				// is added.
				if (tmp != null)
					list.add(tmp);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * @param type
	 *            shelft type
	 * @param userId
	 *            userId
	 * @return target resource map
	 */
	public Map<Integer, List<Resource>> getResourceMapByPackageType(String type, String userId) {
		if (type == null)
			return null;

		Map<Integer, List<Resource>> m = null;
		List<Resource> list = null;
		Cursor c = null;
		String sql = "";
		Resource r = null;
		// The READ type selects resources whose bookmark has no folder; any other value is used as
		// the folder name. Because the WHERE tests columns of b, resource rows without a matching
		// bookmark are dropped, as with an inner join.
		if (type.equals(BookmarkPackageType.READ.toString())) {
			sql = "select r.* from "+ "resource r left join bookmark b on r.bookmarkId = b.bookmarkId "
					+ " where b.userId = ?  and b.folderName is null";
			c = db.rawQuery(sql, new String[] { userId });
		} else {
			sql = "select r.* from "+ "resource r left join bookmark b on r.bookmarkId = b.bookmarkId "
					+ " where b.userId = ? and b.folderName = ?";
			c = db.rawQuery(sql, new String[] { userId, type.toString() });
		}

		try {
			if (c == null)
				return Collections.<Integer, List<Resource>> emptyMap();
			m = new HashMap<Integer, List<Resource>>();
			Log.i(TAG, "countcount:"+c.getCount());
			while(c.moveToNext()) {
				r = this.cursorToResource(c);

				// Rows are grouped by bookmarkId into lists in cursor order. The map is a HashMap,
				// so bookmark order is not kept, and bookmarks without resources are absent.
				if (m.get(r.getBookmarkId()) == null)
					m.put(r.getBookmarkId(), new ArrayList<Resource>());

				m.get(r.getBookmarkId()).add(r);
			}
		} finally {
			if (c != null)
				c.close();
		}

		return m;
	}

	@SuppressWarnings("null")
	public List<String> getKeyListByBookmarkId(Integer bookmarkId, String userId) {
		if (bookmarkId == null)
			return null;

		Cursor c = db.rawQuery("select * from resource where bookmarkId = ? and userId = ?", new String[] { bookmarkId.toString(), userId });
		List<String> list = null;
		String s = null;
		try {
			if (c == null)
				return Collections.<String> emptyList();

			list = new ArrayList<String>();
			while(c.moveToNext()) {
				// Column 4 is the key, matching cursorToResource; blank keys are skipped.
				s = c.getString(4);
				if (!StringUtils.isBlank(s))
					list.add(s);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	@SuppressWarnings("null")
	public List<String> getKeyThumbListByBookmarkId(Integer bookmarkId, String userId) {
		if (bookmarkId == null)
			return null;

		// Both sides must exceed 80: an 81x81 row is kept, while 80x200 is not.
		Cursor c = db.rawQuery("select * from resource where bookmarkId = ? and userId = ? and width > 80 and height > 80", new String[] {
				bookmarkId.toString(), userId });
		List<String> list = null;
		String s = null;
		try {
			if (c == null)
				return Collections.<String> emptyList();
			list = new ArrayList<String>();
			while(c.moveToNext()) {
				s = c.getString(4);
				if (!StringUtils.isBlank(s))
					list.add(s);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	public List<DownloadResource> getUnDownloadResourceList(String userId) {
		List<DownloadResource> resourceList = new ArrayList<DownloadResource>();
		// Only rows with isDownload 0 are selected; the ordering feeds the grouping below.
		String sql = "select bookmarkId, key from " + tableName + " where userId = ? and isDownload = 0 order by bookmarkId desc, id asc";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { userId.toString() });
			if (c == null)
				return null;
			// The LinkedHashMap keeps the query's bookmarkId-descending order, and the keys
			// inside each list keep their id-ascending order.
			Map<Integer, List<String>> m = new LinkedHashMap<Integer, List<String>>();
			while(c.moveToNext()) {
				Integer bookmarkId = c.getInt(0);
				String key = c.getString(1);
				if (!m.containsKey(bookmarkId))
					m.put(bookmarkId, new ArrayList<String>());
				m.get(bookmarkId).add(key);
			}

			for (Map.Entry<Integer, List<String>> item : m.entrySet()) {
				// Each bookmark becomes one DownloadResource. For example, rows (7,a), (7,b),
				// (3,c) give 7:[a,b], then 3:[c].
				resourceList.add(new DownloadResource(item.getKey(), item.getValue()));
			}
		} finally {
			if (c != null)
				c.close();
		}

		return resourceList;
	}

	public Map<Integer, Object> getTargetLiteResourceMapByBookmarkIds(Set<Integer> bookmarkIds, String userId) {
		if (bookmarkIds == null || bookmarkIds.isEmpty())
			return null;

		// Builds the inlined IN list, e.g. {3, 7} gives "3,7," and then the trailing comma is
		// removed. The empty-set check above guarantees there is a comma to remove.
		StringBuilder sb = new StringBuilder();
		for (Integer id : bookmarkIds) {
			sb.append(id);
			sb.append(",");
		}

		sb.deleteCharAt(sb.lastIndexOf(","));

		String sql = "select bookmarkId, key, width, height from " + tableName + " where userId = ? and bookmarkId in ( " + sb.toString()
				+ " ) order by bookmarkId desc, id asc";
		Cursor c = db.rawQuery(sql, new String[] { userId });
		Map<Integer, Object> m = null;

		try {
			if (c == null)
				return null;

			m = new HashMap<Integer, Object>(64);
			while(c.moveToNext()) {
				Integer id = c.getInt(0);
				int width = c.getInt(2);
				int height = c.getInt(3);
				// Per bookmark, the first row with width at least 240 and height at least 200
				// wins; thanks to "id asc" this is the lowest qualifying id. A 300x150 row is
				// skipped and a later 240x200 row is taken. Bookmarks with no qualifying row are
				// absent from the map.
				if (m.get(id) == null && width >= 240 && height >= 200)
					m.put(id, new LiteResource(id, c.getString(1), width, height));
			}
		} finally {
			if (c != null)
				c.close();
		}

		return m;
	}

	public LiteResource getTargetLiteResourceByBookmarkId(Integer bookmarkId, String userId) {
		if (bookmarkId == null)
			return null;

		String sql = "select bookmarkId, key, width, height from " + tableName + " where userId = ? and bookmarkId = ? order by bookmarkId desc, id asc";
		Cursor c = db.rawQuery(sql, new String[] { userId, bookmarkId.toString() });
		LiteResource resource = null;

		try {
			if (c == null)
				return null;

			int width, height;
			while(c.moveToNext()) {
				width = c.getInt(2);
				height = c.getInt(3);
				// Same 240x200 threshold as the batch method, for one bookmark; the result is null
				// if no row qualifies.
				if (width >= 240 && height >= 200) {
					resource = new LiteResource(bookmarkId, c.getString(1), width, height);
					break;
				}
			}
		} finally {
			if (c != null)
				c.close();
		}

		return resource;
	}

	@SuppressWarnings("null")
	public DownloadResource getUnDownloadResourceByBookmarkId(Integer bookmarkId, String userId) {
		if (bookmarkId == null)
			return null;

		List<String> keyList = new ArrayList<String>();
		DownloadResource r = null;
		Cursor c = db.rawQuery("select key from resource where bookmarkId = ? and isDownload = 0 and userId = ? order by id asc", new String[] {
				bookmarkId.toString(), userId });

		try {
			if (c == null)
				return null;
			while(c.moveToNext())
				keyList.add(c.getString(0));

			// Null rather than an empty DownloadResource when no undownloaded key exists.
			if (keyList.isEmpty())
				return null;

			r = new DownloadResource(bookmarkId, keyList);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return r;
	}

	/**************************************************************
	 * @param userId
	 * @param bookmarkId
	 * @return DownloadResource holding all keys with bookmarkId
	 */
	@SuppressWarnings("null")
	public DownloadResource getDownloadResourceByBookmarkId(Integer bookmarkId, String userId) {
		// Unlike getUnDownloadResourceByBookmarkId, this ignores the isDownload flag and returns
		// every key of the bookmark.
		if (bookmarkId == null || StringUtils.isBlank(userId))
			return null;

		List<String> keyList = new ArrayList<String>();
		DownloadResource r = null;
		Cursor c = db.rawQuery("select key from resource where bookmarkId = ? and userId = ? order by id asc", new String[] { bookmarkId.toString(),
				userId });

		try {
			if (c == null)
				return null;
			while(c.moveToNext())
				keyList.add(c.getString(0));

			if (keyList.isEmpty())
				return null;

			r = new DownloadResource(bookmarkId, keyList);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return r;
	}

	private Resource cursorToResource(Cursor c) {
		if (c == null) {
			return null;
		}
		Resource resource = new Resource();
		// Column order 0 to 9 is id, bookmarkId, userId, type, key, width, height, range,
		// isDownload, createTime.
		resource.setId(c.getInt(0));
		resource.setBookmarkId(c.getInt(1));
		resource.setUserId(c.getString(2));
		resource.setType(c.getString(3));
		resource.setKey(c.getString(4));
		resource.setWidth(c.getInt(5));
		resource.setHeight(c.getInt(6));
		resource.setRange(c.getString(7));
		resource.setIsDownload(c.getInt(8));
		resource.setCreateTime(c.getString(9));
		return resource;
	}

	public Integer getUnDownloadResourceCount(Integer bookmarkId, String userId) {
		if (bookmarkId == null || StringUtils.isBlank(userId))
			return null;
		Cursor c = null;
		String sql = "select * from resource where bookmarkId = ? and isDownload = 0 and userId = ?";
		try {
			c = db.rawQuery(sql, new String[] { bookmarkId.toString(), userId });
			// The count comes from fetching every matching row and calling getCount.
			if (c != null)
				return c.getCount();
			else
				return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * @param bookmarkId
	 * @param userId
	 * @return bookmarkid's resource count
	 */
	public Integer getResourceCount(Integer bookmarkId, String userId) {
		if (bookmarkId == null || StringUtils.isBlank(userId))
			return null;
		Cursor c = null;
		String sql = "select * from resource where bookmarkId = ? "
				+ " and userId = ?";
		try {
			c = db.rawQuery(sql, new String[] { bookmarkId.toString(), userId });
			if (c != null)
				return c.getCount();
			else
				return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * bookmark batch operation
	 * 
	 * @param resourceList
	 * @return false if the batch insert failed
	 */
	public Boolean addResourceList(List<Resource> resourceList) {
		// An empty or null list counts as success, since there is nothing to insert.
		if (resourceList == null || resourceList.size() == 0)
			return true;

		List<ContentValues> list = new ArrayList<ContentValues>();
		ContentValues value = null;
		for (Resource resource : resourceList) {
			value = Resource.getContentValues(resource);
			list.add(value);
		}

		try {
			db.beginTransaction();
			for (ContentValues cv : list) {
				// The return of each insert is not inspected; false comes only from a thrown
				// exception.
				db.insert(tableName, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached; otherwise
			// every insert of the batch is rolled back.
			db.endTransaction();
		}

		return true;
	}

	public boolean truncateResource(String userId) {
		boolean result = false;
		try {
			String sql = "delete  from " + tableName + " where userId = ?";
			Log.e("resourceDao", sql);
			db.execSQL(sql, new Object[] { userId });
			result = true;
		} catch (Exception e) {
			Log.e("resourceDao", e.getMessage());
		}
		return result;
	}

	public boolean deleteResourceByBookmarkId(Integer bookmarkId, String userId) {
		// A null id or blank user returns false without touching the table; otherwise the result
		// is true when at least one row was deleted.
		return bookmarkId == null || StringUtils.isBlank(userId) ? false : db.delete(tableName, "bookmarkId = ? and userId = ?", new String[] {
				bookmarkId.toString(), userId }) > 0 ? true : false;
	}

	public Boolean updateResourceDownload(String key, Integer isDownload) {
		if (StringUtils.isBlank(key) || isDownload == null)
			return false;

		ContentValues value = new ContentValues();
		value.put("isDownload", isDownload.toString());
		// Matching is by key alone, across all users and bookmarks; true when at least one row
		// changed.
		return db.update(tableName, value, "key = ?", new String[] { key }) <= 0 ? false : true;
	}

	public Boolean updateResourceListDownload(List<String> keyList, Integer isDownload) {
		if (keyList == null || keyList.isEmpty() || isDownload == null)
			return false;

		ContentValues value = new ContentValues();
		value.put("isDownload", isDownload.toString());
		try {
			db.beginTransaction();
			for (String key : keyList) {
				// All keys are updated in one transaction; keys that match no row are passed over
				// silently.
				db.update(tableName, value, "key = ?", new String[] { key });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}
}
