/*
 * Keeps app settings in the "setting" table, where only the first row is read, through a database
 * handle taken from DBHelper. getCurrentSetting maps that row, or falls back to getDefaultSetting
 * when the table is empty. Column 2, seeMode, has its own read and update path. addApksetting
 * replaces the stored row in a fixed order: it reads the current seeMode, deletes the rows, then
 * inserts the new values carrying that seeMode over.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.GapType;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.db.model.ApkSetting;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.util.Log;

public class SettingDao {

	private final DBHelper		dbHelper;
	private final SQLiteDatabase	db;
	private final String		tableName	= "setting";
	private final String		 TAG	= "SettingDao";

	public SettingDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();

	}

	/**
	 * @param context
	 * @return ApkSetting
	 */
	public ApkSetting getCurrentSetting(Context context) {
		ApkSetting setting = null;

		Cursor c = db.rawQuery("select * from setting", null);
		try {
			if (c == null)
				return null;

			// An empty table yields defaults, which are returned but not stored.
			if (!c.moveToFirst())
				return getDefaultSetting(context);

			setting = cursorToSetting(c, context);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return setting;
	}

	/**
	 * update see mode
	 */
	public boolean upDateSeeMode(SeeMode seeMode) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("seeMode", seeMode.getName());
		try {
			// The update has no WHERE, so it changes every row. On an empty table it returns false
			// and the mode is not saved until a row exists.
			result = (db.update(tableName, values, null, null) > 0) ? true : false;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * @return SeeMode see mode
	 */
	public SeeMode getSeeMode() {
		SeeMode result = null;
		Cursor c = db.rawQuery("select * from setting", null);
		try {
			if (c == null)
				return null;

			if (c.moveToFirst())
				return cursorToSeeMode(c);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// No stored row means OFF.
		result = SeeMode.OFF;
		return result;
	}

	public SeeMode cursorToSeeMode(Cursor c) {
		if (c == null)
			return null;

		// A null column maps to OFF; any other value must name a SeeMode constant, or valueOf
		// throws.
		return SeeMode.valueOf(c.getString(2) == null ? "OFF" : c.getString(2));
	}

	public Integer addApksetting(ApkSetting apkSetting) {
		ContentValues value = ApkSetting.getContentValues(apkSetting);
		// The stored seeMode is read before the delete below, so it survives the replace and
		// overrides any seeMode in apkSetting.
		value.put("seeMode", this.getSeeMode().getName());
		this.deleteApkSetting();
		long result = db.insert(tableName, null, value);
		return -1L != result ? (int) result : null;
	}

	public boolean deleteApkSetting() {
		boolean result = false;
		// Removes every row whose id is not -1.
		String sql = "delete  from " + tableName + " where id != -1 ";
		try {
			db.execSQL(sql);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * the default setting
	 * 
	 * @return default setting
	 */
	public ApkSetting getDefaultSetting(Context context) {
		ApkSetting setting = new ApkSetting();
		setting.setId(0);
		setting.setNightMode(NightModeFlag.OFF);
		setting.setSeeMode(SeeMode.OFF);
		setting.setFont(16);
		setting.setLightNum(-1);
		setting.setUpdateMode("2.0");
		setting.setHorizontalGap(GapType.HORIZONTALTHREE.toString());
		setting.setVerticalGap(GapType.VERTICALTHREE.toString());
		return setting;
	}

	private ApkSetting cursorToSetting(Cursor c, Context context) {
		if (c == null)
			return null;

		ApkSetting setting = new ApkSetting();
		setting.setId(c.getInt(0));
		// Night mode and light level are fixed here as in the defaults, so columns 1 and 4 are
		// never read back.
		setting.setNightMode(NightModeFlag.OFF);
		setting.setSeeMode(SeeMode.valueOf(c.getString(2) == null ? "OFF" : c.getString(2)));
		setting.setFont(c.getInt(3));
		setting.setLightNum(-1);
		setting.setUpdateMode(c.getString(5).toString());
		setting.setHorizontalGap(c.getString(6));
		Log.i(TAG, "c" + c.getString(6));
		setting.setVerticalGap(c.getString(7));
		Log.i(TAG, "c" + c.getString(7));
		return setting;
	}
}
