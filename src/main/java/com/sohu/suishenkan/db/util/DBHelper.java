package com.sohu.suishenkan.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类。Creates every table the DAOs use. The DAOs read "select *" by position, so the
 * column order below must match their cursor mappers. All DAOs share one open database.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "reader.db";
	private static final int DB_VERSION = 1;

	/** The one database handle of the process, shared by every DAO and thread. */
	private static SQLiteDatabase db;

	private static final String[] TABLES = {
			"create table bookmark (id integer primary key autoincrement, bookmarkId integer, userId text, url text,"
					+ " title text, description text, createTime integer, readTime text, folderName text,"
					+ " readProgress integer default 0, version integer, textVersion integer, isStar integer,"
					+ " isReady integer default 0, isDownload integer default 0, x integer, y integer,"
					+ " isFlag integer, thumb text)",
			"create table category (id integer primary key autoincrement, categoryName text, createTime text,"
					+ " userId text, categoryId integer)",
			"create table resource (id integer primary key autoincrement, bookmarkId integer, userId text, type text,"
					+ " \"key\" text, width integer, height integer, \"range\" text, isDownload integer default 0,"
					+ " createTime text)",
			"create table operation (id integer primary key autoincrement, userId text, \"key\" text, type text,"
					+ " method text, params text, createTime integer)",
			"create table novel (id integer primary key autoincrement, userId text, novelName text, novelAuthor text,"
					+ " novelMd5 text, createTime integer, readTime text, folderName text, fictionId integer,"
					+ " nowChapterMd5 text, nowChapterId integer, nowDownloadChapterAll integer, allChapter integer,"
					+ " isDownload integer default 0, bookmarkLink integer, textVersion integer, x integer, y integer,"
					+ " novelId integer, nickname text, firstChapterMd5 text, firstChapterId integer)",
			"create table novelcapter (id integer primary key autoincrement, novelMd5 text, userId text,"
					+ " chapterName text, chapterMd5 text, chapterId integer, isDownload integer default 0,"
					+ " x integer, y integer)",
			// Defaults are those of a new User, for rows inserted with only some columns.
			"create table user (id integer primary key autoincrement, userType text, userId text, accessToken text,"
					+ " syncFlag text default 'ALL', indexGuide text default 'UNUSED', readGuide text default 'UNUSED',"
					+ " readListGuide text default 'UNUSED', categoryGuide text default 'UNUSED',"
					+ " imageFlag text default 'ALL', pushFlag text default 'ON', storeType text default 'ROM',"
					+ " loginStatus text default 'NO', loginTime text, lastSyncRecord integer default -1,"
					+ " categoryload text default 'ALL', readlistload text default 'ALL',"
					+ " flowPrompt text default 'UNUSED', refreshTime text)",
			"create table setting (id integer primary key autoincrement, nightMode text, seeMode text, font integer,"
					+ " lightNum integer, updateMode text, horizontalGap text, verticalGap text)" };

	public DBHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		for (String sql : TABLES) {
			database.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far.
	}

	/** Returns the shared writable database, opening it on first use or after it was closed. */
	public SQLiteDatabase getDB() {
		synchronized (DBHelper.class) {
			if (db == null || !db.isOpen()) {
				db = getWritableDatabase();
			}
			return db;
		}
	}
}
