/*
 * Records and reads per-user operations in the "operation" table through one database handle that
 * the constructor takes from DBHelper and that every method shares. The five-argument addOperation
 * merges a new operation into the rows already stored for the same user and key. It reads them
 * through getOperationByIds and then chooses a delete-then-insert, an update of params, or a plain
 * insert. loadAllOperation returns a user's rows oldest first, mapped by cursorToOperation.
 * Removal works on all of a user's rows (deleteOperation, truncateOperation) or on one row by id.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OperationDao {

	private final String		TAG					= "OperationDao";

	private final DBHelper		dbHelper;
	private final SQLiteDatabase	db;
	private final String		tableName	= "operation";

	public OperationDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	public Integer addOperation(Operation operation) {
		ContentValues value = Operation.getContentValues(operation);
		long result = db.insert(tableName, null, value);

		// SQLiteDatabase.insert returns -1 on failure, which becomes null; otherwise the new row
		// id is narrowed to int.
		return -1L != result ? (int) result : null;
	}

	public boolean deleteOperation(String userId) {
		// True only when at least one row was removed.
		return db.delete(tableName, "userId = ?", new String[] { userId }) > 0;
	}
	
	public boolean deleteOperationOne(String userId, Integer id) {
		boolean result = false;
		String sql = "";
		try {
			sql = "delete from operation where userId = ?  and id=?";
			db.execSQL(sql, new Object[] { userId, id });
			// execSQL reports no row count, so true means only that the statement ran without
			// throwing, even if no row matched.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<Operation> loadAllOperation(String userId) {
		// A blank user id yields null, not an empty list; a user with no rows yields an empty
		// list.
		if (StringUtils.isBlank(userId))
			return null;
		Log.i("loadAllOperation", "loadAllOperation");
		List<Operation> ret = new ArrayList<Operation>();
		Cursor c = db.rawQuery("select * from operation where userId = ?  order by createTime", new String[] { userId.toString() });
		try {
			if (c == null)
				return null;

			while(c.moveToNext()) {
				ret.add(cursorToOperation(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return ret;
	}

	private Operation cursorToOperation(Cursor c) {
		if (c == null) {
			return null;
		}

		Operation operation = new Operation();
		// Columns are read by position, so the table must keep the order id, userId, key, type,
		// method, params, createTime.
		operation.setId(c.getInt(0));
		Log.i(TAG, c.getInt(0)+"");
		Log.i(TAG, c.getString(1)+"");
		Log.i(TAG, c.getString(2)+"");
		Log.i(TAG, c.getString(3)+"");
		Log.i(TAG, c.getString(4)+"");
		Log.i(TAG, c.getString(5)+"");
		Log.i(TAG, c.getString(6)+"");
		operation.setUserId(c.getString(1));
		operation.setKey(c.getString(2));
		operation.setType(c.getString(3));
		// Enum.valueOf throws if the stored string names no OperationType constant, and that
		// exception leaves this method and loadAllOperation.
		operation.setMethod(OperationType.valueOf(c.getString(4)));
		operation.setParams(c.getString(5));
		operation.setCreateTime(c.getString(6));
		return operation;
	}

	public boolean truncateOperation(String userId) {
		String sql = "";
		boolean result = false;
		try {
			sql = "delete from operation where userId = ?";
			db.execSQL(sql, new Object[] { userId });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Cursor getOperationByIds(String userId, String key) {
		// The caller owns the returned cursor and must close it; the merge logic below reads
		// column 0 as type and column 1 as method.
		Cursor cur = db.query("operation", new String[] { "type", "method", "params" }, "userid = ? and key = ?", new String[] { userId, key }, null,
				null, null);

		return cur;
	}

	/*
	 * Records an operation, merging it with the operations already stored for the same user and key.
	 */
	public boolean addOperation(String userId, String key, String type, String method, String params) {
		boolean result = true;
		Cursor cur = getOperationByIds(userId, key);
		String sql = "";
		Object[] args = new Object[0];
		// Positions the cursor on the first row so the do-while loops below start there; on an
		// empty cursor the count check sends control to the insert branch instead.
		cur.moveToFirst();
		try {
			int temp = cur.getCount();
			if (temp == 0) {
				sql = "insert into " + tableName + " (userid, key, type, method, params, createTime)" + "values(?, ?, ?, ?, ?, ?)";
				// createTime is whole epoch seconds as text, e.g. 12345678 ms gives "12345".
				args = new Object[] { userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000) };
				Log.i("SQL", sql);
			} else {
				if (!"0".equals(key) && key != null) {
					if ("delete".equals(type)) {
						// A delete wipes every stored row for this user and key, then stores the
						// delete itself, so only that one row remains.
						sql = "delete from " + tableName + " where key = ? and userid = ?";
						db.execSQL(sql, new Object[] { key, userId });
						sql = "insert into " + tableName + " (userId, key, type, method, params, createTime)" + "values(?, ?, ?, ?, ?, ?)";
						args = new Object[] { userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000) };
						Log.i("SQL", sql);
					} else if ("update".equals(type)) {
						// The loop looks for a stored row with the same method; if it finds none,
						// sql stays empty and the fallback below inserts a new row.
						do {
							if (method.equals(cur.getString(1))) {
								sql = "update " + tableName + " set params = ?,createTime = ? where key = ? and method = ? and userid = ?";
								args = new Object[] { params, String.valueOf(System.currentTimeMillis() / 1000), key, method, userId };
							}
							Log.i("SQL", sql);
						} while (cur.moveToNext());
					}

				} else {
					if ("delete".equals(type)) {
						sql = "delete from " + tableName + " where key = ? and userid = ?";
						db.execSQL(sql, new Object[] { key, userId });
						do {
							// The new row is queued only if some stored row has a type other than
							// "insert".
							if (!"insert".equals(cur.getString(0))) {
								sql = "insert into " + tableName + " (userid, key, type, method, params, createTime)" + "values(?, ?, ?, ?, ?, ?)";
								args = new Object[] { userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000) };
							}
							Log.i("SQL", sql);
						} while (cur.moveToNext());
					} else if ("update".equals(type)) {
						cur.moveToFirst();
						do {
							if (method.equals(cur.getString(1))) {
								sql = "update " + tableName + " set params = ?,createTime = ? where key = ? and method = ? and userid = ?";
								args = new Object[] { params, String.valueOf(System.currentTimeMillis() / 1000), key, method, userId };
							}
							Log.i("SQL", sql);
						} while (cur.moveToNext());
					}
				}
			}
			// An insert, or an update of a method not stored yet for this key, is a new row.
			if (sql.length() == 0 && !"delete".equals(type)) {
				sql = "insert into " + tableName + " (userid, key, type, method, params, createTime)" + "values(?, ?, ?, ?, ?, ?)";
				args = new Object[] { userId, key, type, method, params, String.valueOf(System.currentTimeMillis() / 1000) };
			}
			// Every branch ends here, so exactly one statement runs with the last sql and args
			// chosen.
			db.execSQL(sql, args);

			// result is never changed, so success is always true and any exception returns false
			// instead.
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			cur.close();
		}
	}

}
