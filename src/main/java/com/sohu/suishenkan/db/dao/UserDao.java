/*
 * Reads and writes rows of the local user table through the SQLiteDatabase taken from DBHelper
 * when the object is built, and maps result rows back into User objects. Login state lives in a
 * YES/NO loginStatus column: login marks one user YES and every other row NO, and getCurrentUser
 * then picks the YES row with the latest loginTime. Most update helpers report success by the
 * count of rows changed. The ones built on execSQL report only that no exception was thrown, and
 * login returns true whenever it does not throw. Every read goes through cursorToUser, so the
 * table's column order must match the positions it reads.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.LoginStatus;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.constants.SyncFlag;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class UserDao {
	private final String TAG = "UserDao";
	private final DBHelper dbHelper;
	private final SQLiteDatabase db;
	/**
	 * 表名
	 */
	private final String tableName = "user";

	/**
	 * The database handle is taken once here and reused by every method, and each instance creates
	 * its own DBHelper.
	 */
	public UserDao(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getDB();
	}

	/**
	 * 退出登录，更新loginStatus值
	 * 
	 * @param userId
	 * @return boolean
	 */
	public boolean logout(String userId) {
		boolean isSuccess = true;
		ContentValues values = new ContentValues();
		values.put("loginStatus", LoginStatus.NO.toString());
		try {
			// update returns the number of rows changed, so an unknown userId gives 0 and false.
			// An exception is logged and also becomes false.
			int num = db.update(tableName, values, "userId = ?", new String[] { userId.toString() });
			if (num <= 0) {
				isSuccess = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 登录，更新loginStatus值
	 * 
	 * @param userId
	 * @return boolean
	 */
	public boolean login(String userId) {
		boolean isSuccess = true;
		ContentValues values = new ContentValues();
		// set no for the other users
		values.put("loginStatus", LoginStatus.NO.toString());
		db.update(tableName, values, "userId != ?",
				new String[] { userId.toString() });
		// set yes
		values.put("loginStatus", LoginStatus.YES.toString());
		// loginTime is added only after the first update has run, so only the chosen user's row
		// gets a new login time. The reused ContentValues has already had loginStatus overwritten
		// from NO to YES.
		values.put("loginTime", DateUtil.formatDateTime(new Date()));
		db.update(tableName, values, "userId = ?", new String[] { userId.toString() });
		isSuccess = true;
		return isSuccess;
	}

	/**
	 * 更新引导标记GuideFlag：未使用、已用过、用过也看过了
	 * 
	 * @param userId
	 * @param guideName
	 * @param guideFlag
	 * @return boolean
	 */
	public boolean updateGuide(String userId, String guideName, GuideFlag guideFlag) {
		boolean isSuccess = true;
		ContentValues values = new ContentValues();
		// guideName is used as the column name itself, so it must name a guide column of the user
		// table such as indexGuide or readGuide. The flag is stored as its toString text.
		values.put(guideName, guideFlag.toString());
		try {
			int num = db.update(tableName, values, "userId = ?", new String[] { userId.toString() });
			if (num <= 0) {
				isSuccess = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * 重置引导表示
	 * */
	public boolean resetGuide(String userid){
		boolean isSuccess = false;
		
		try {
			// All four guide columns go back to UNUSED in one statement. execSQL gives no row
			// count, so true means only that the statement ran without an exception.
			String sql = "update user set indexGuide = 'UNUSED',readListGuide = 'UNUSED',readGuide = 'UNUSED',categoryGuide = 'UNUSED' where userid = ?";
			db.execSQL(sql, new Object[] { userid });
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess =false;
		}
		
		return isSuccess;
	}
	/**
	 * 通过userId删除一条记录
	 * 
	 * @param userId
	 * @return boolean
	 */
	public boolean deleteUserByUserId(String userId) {
		// delete returns the count of removed rows, so the result is true when at least one row
		// with this userId existed.
		int num = db.delete(tableName, "userId = ?", new String[] { userId });
		return num > 0;
	}

	/**
	 * 更新默认存入位置的方法
	 * 
	 * @param userId
	 * @return boolean
	 * */
	public boolean setStoreType(String userId, StoreType storeType) {
		boolean isSuccess = false;

		try {
			String sql = "update  user set storeType = ? where userid = ?";
			// storeType is stored as its toString text. As with the other execSQL calls, success
			// does not show whether a row matched.
			db.execSQL(sql, new Object[] { storeType.toString(), userId });
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}
	/**
	 * 保存accessToken：没有用户时插入新记录，否则更新并置为已登录
	 */
	public boolean saveAccessToken(String userId,String accessToken,User user) {
		boolean flag = true;
		try {
			// A null user is taken to mean no row exists yet, so a new row is inserted already
			// logged in. Otherwise the existing row keeps its other columns, and only the token,
			// login time and status change.
			if(user==null){
				String sql = "insert into user (userId, accessToken, loginStatus, loginTime)values(?,?,'YES',?)";
				db.execSQL(sql, new Object[] { userId, accessToken, SohukanUtil.currentTime() });
			}else{
				String sql = "update user set accessToken = ?,loginTime =?,loginStatus ='YES' where userid = ?";
				db.execSQL(sql, new Object[] { accessToken, SohukanUtil.currentTime(), userId });
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 重置同步记录
	 * 
	 * @param userId
	 * @return boolean
	 */
	@Deprecated
	public boolean resetLastSyncRecord(String userId) {
		boolean isSuccess = true;
		ContentValues values = new ContentValues();
		// The stored lastSyncRecord becomes -1 for this user. The result follows the same
		// row-count rule as logout.
		values.put("lastSyncRecord", -1);
		try {
			int num = db.update(tableName, values, "userId = ?", new String[] { userId.toString() });
			if (num <= 0) {
				isSuccess = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 通过id获取用户详细信息
	 * 
	 * @param userId
	 * @return
	 */
	public User getUserById(String userId) {
		User user = null;
		// A null userId skips the query and returns null. A missing row also gives null, and only
		// the first matching row is mapped.
		if (userId != null) {
			String sql = "select * from user where userId= ?";
			Cursor c = db.rawQuery(sql, new String[] { userId });
			try {
				if (c == null) {
				} else {
					if (c.moveToFirst()) {
						user = cursorToUser(c);
					}
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return user;
	}

	/**
	 * 当前登录用户
	 * 
	 * @return User
	 */
	public User getCurrentUser() {
		User user = null;
		// If more than one row is YES, ordering by loginTime descending maps the most recently
		// logged-in one. null is returned when no row is YES.
		String sql = "select * from user where loginStatus = 'YES'  order by loginTime desc";
		Cursor c = db.rawQuery(sql, null);
		try {
			if (c == null) {
				Log.e(TAG, "cursor is null");
			} else {
				if (c.moveToFirst()) {
					user = cursorToUser(c);
				}
			}
			// The return inside try still runs the finally block, so the cursor is closed before
			// the caller receives the user.
			return user;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 最近登录的搜狐用户
	 * 
	 * @return User
	 */
	public User getLastUser() {
		User user = null;
		// Only SOHU-type users are considered, whatever their loginStatus, so a logged-out user
		// can still be returned here.
		String sql = "select * from user where userType = ? order by loginTime desc limit 1";
		Cursor c = db.rawQuery(sql, new String[] { UserType.SOHU.toString() });
		try {
			if (c == null) {
				Log.e(TAG, "cursor is null");
			} else {
				if (c.moveToFirst()) {
					user = cursorToUser(c);
				}
			}
			return user;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 更新User对象
	 * 
	 * @param user
	 * @return
	 */
	public boolean updateUser(User user) {
		ContentValues v = User.getContentValues(user);
		// The row is matched by the userId read back from the converted values, not by the row id,
		// so the User must carry a userId.
		int num = db.update(tableName, v, "userId = ?", new String[] { v.get(
				"userId").toString() });
		return num > 0;
	}

	/**
	 * 更新用户最后同步记录
	 * 
	 * @param userId
	 * @param lastSyncRecord
	 * @return
	 */
	public boolean updateLastSyncRecord(String userId, Integer lastSyncRecord) {
		// A blank userId (null, empty or whitespace) or a null record returns false without
		// touching the database.
		if (StringUtils.isBlank(userId) || lastSyncRecord == null) {
			return false;
		} else {
			ContentValues v = new ContentValues();
			v.put("lastSyncRecord", lastSyncRecord);
			int num = db.update(tableName, v, "userId = ?", new String[] { userId });
			return num > 0;
		}
	}

	/**
	 * 更新用户token
	 * 
	 * @param userId
	 * @param accessToken
	 * @return
	 */
	public boolean updateAccessToken(String userId, String accessToken) {
		// A blank userId or blank token is rejected before the update, so a token cannot be
		// cleared through this method.
		if (StringUtils.isBlank(userId) || StringUtils.isBlank(accessToken)) {
			return false;
		} else {
			ContentValues v = new ContentValues();
			v.put("accessToken", accessToken);
			int num = db.update(tableName, v, "userId = ?", new String[] { userId });
			return num > 0;
		}
	}

	/**
	 * 增加一个User对象
	 * 
	 * @param user
	 * @return
	 */
	public Integer addUser(User user) {
		ContentValues v = User.getContentValues(user);
		// insert returns -1 on failure, which becomes null here. Otherwise the new row id is
		// narrowed to int.
		long id = db.insert(tableName, null, v);
		if (-1L == id) {
			return null;
		} else {
			return (int) id;
		}
	}

	/**
	 * 把Cursor指针下的数据转化为用户对象
	 * 
	 * @param c
	 * @return
	 */
	private User cursorToUser(Cursor c) {
		User user = null;
		if (c != null) {
			user = new User();
			// Columns are read by position, not by name, so this mapping depends on the user
			// table's column order. Enum.valueOf throws on a null or unknown string, so each enum
			// column other than userType must hold a valid constant name.
			user.setId(c.getInt(0));
			// A null userType maps to the UNKNOW constant instead of failing.
			user.setUserType(UserType.valueOf((c.getString(1) == null) ? "UNKNOW"
					: c.getString(1)));
			user.setUserId(c.getString(2));
			user.setAccessToken(c.getString(3));
			user.setSyncFlag(SyncFlag.valueOf(c.getString(4)));
			user.setIndexGuide(GuideFlag.valueOf(c.getString(5)));
			user.setReadGuide(GuideFlag.valueOf(c.getString(6)));
			user.setReadListGuide(GuideFlag.valueOf(c.getString(7)));
			user.setCategoryGuide(GuideFlag.valueOf(c.getString(8)));
			user.setImageFlag(ImageFlag.valueOf(c.getString(9)));
			user.setPushFlag(PushFlag.valueOf(c.getString(10)));
			user.setStoreType(StoreType.valueOf(c.getString(11)));
			user.setLoginStatus(LoginStatus.valueOf(c.getString(12)));
			user.setLoginTime(c.getString(13));
			user.setLastSyncRecord(c.getInt(14));
			user.setCategoryload(DownloadNet.valueOf(c.getString(15)));
			user.setReadlistload(DownloadNet.valueOf(c.getString(16)));
			user.setFlowPrompt(GuideFlag.valueOf(c.getString(17)));
			// A null refreshTime is filled with the current time formatted without seconds. That
			// value exists only on the returned object and is not written back.
			user.setRefreshTime(c.getString(18) == null ? DateUtil.formatDateTimeNoSec(new Date())
					: c.getString(18));
		}
		return user;
	}
}
