/*
 * Stores and reads a user's categories in the local SQLite "category" table, always filtered by
 * userId. The constructor opens one database handle through DBHelper, and every method runs on
 * that shared handle. The insert methods first call checkCategoryUnique, so a name that already
 * exists for the user, ignoring case, is silently skipped. getNextTopCategoryId gives the next
 * local categoryId for new rows. The load methods return fresh Category objects, and one of them
 * also joins the bookmark table to count bookmarks per category.
 */
package com.sohu.suishenkan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.suishenkan.db.model.Category;
import com.sohu.suishenkan.db.util.DBHelper;
import com.sohu.suishenkan.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CategoryDao {

	private final String tableName = "category";
	 private final String TAG = "CategoryDao";
	 private final SQLiteDatabase db;
	 private final DBHelper dbHelper;
	
	 
	 /**
	  * Every query below goes through the db field taken from this helper, so it must be valid
	  * before any other method is called.
	  */
	 public CategoryDao(Context ctx) {
			 dbHelper = new DBHelper(ctx);
			 db = dbHelper.getDB();
	 }
	 
	 /**
	  * Counts the user's rows by walking the cursor instead of using a SQL count, so no rows gives
	  * 0 and three rows give 3.
	  */
	 public Integer getCategoryCount(String userId) {

		 Integer limitID = 0;
		 String sql = "select * from category where userId = ?";
		 Cursor cur = db.rawQuery( sql, new String[]{ userId });
		 if (cur == null) {
			 return limitID;
		 } 
		  try{			 
			  if(cur.moveToFirst()) {
				  // The first row is counted here, and each moveToNext that succeeds adds one
				  // more.
				  limitID  += 1;
				  Log.i(TAG, limitID + "count");
				  while(cur.moveToNext()) {
					  Log.i(TAG, limitID + "count");
					  limitID += 1;
				  }			  
			  }
		  }
		  finally {
			  if (cur != null) {
				  cur.close();
			  }
		  }	  
		 return limitID;		 
	 }
	 
	 /**
		 * 添加一个分类
		 * @param category_name
		 */
		public boolean addCategory(String category_name, String userId, Integer categoryId) {
			boolean flag = false;
			// Any positive result means the name already exists for this user, case-insensitively,
			// and the insert is skipped.
			Integer hadCategory = checkCategoryUnique(category_name, userId);
			try {
				if (hadCategory == 0) {
				String sql = "insert into " + tableName
						+ " (categoryName, createTime, userId,categoryId)values(?,?,?,?)";
				Log.i(TAG, sql);
				// createTime is stored as whole Unix seconds in text form, for example
				// 1700000000123 ms becomes "1700000000".
				db.execSQL(sql, new Object[] { category_name,
						String.valueOf(System.currentTimeMillis() / 1000), userId, categoryId });
				}
				// This is reached both after an insert and after a skip, so true does not mean a
				// row was added.
				flag = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				flag = false;
			}
			return flag;

		}
		/**
		 * 添加一个分类
		 * @param categoryName
		 */
		public boolean addCategoryCompileStatement(String categoryName, String userId, Integer categoryId) {
			boolean flag = false;
			Integer hadCategory = checkCategoryUnique(categoryName, userId);
			try {
				// It runs the same uniqueness check and insert as addCategory, so both methods
				// give the same result for the same input.
				if (hadCategory == 0) {
				String sql = "insert into " + tableName
						+ " (categoryName, createTime, userId,categoryId)values(?,?,?,?)";
				Log.i(TAG, sql);
				db.execSQL(sql, new Object[] { categoryName,
						String.valueOf(System.currentTimeMillis() / 1000), userId, categoryId });
				}
				flag = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				flag = false;
			}
			return flag;

		}
		/**
		 * 查询categoryID最大值，为了本地ID再次累加1
		 */
		public Integer getNextTopCategoryId(String userId) {
			Integer nextId = 0;
			Cursor cur = null;
			// The rows are sorted with the largest categoryId first, so the first row holds the
			// current maximum.
			String sql = "select * from category where userId = ?  order by categoryId desc";
			try {
				cur = db.rawQuery(sql, new String[] { userId });
				 if (cur.moveToFirst()) {
					 // It reads the fifth column by position, so this depends on the table's
					 // column order.
					 nextId = cur.getInt(4);
				 }
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cur != null)
					cur.close();
			}
			// When the user has no categories nextId stays 0 and the result is 1; a maximum of 7
			// gives 8.
			return (nextId+1);
		}
		/**
		 * 在一个事务中批量添加分类
		 * @param categoryList
		 */
		public Boolean addCategoryList(List<Category> categoryList) {
			// An empty or null list counts as success and opens no transaction.
			if (categoryList == null || categoryList.isEmpty())
				return true;
			List<ContentValues> values = new ArrayList<ContentValues>();
			for (Category category : categoryList) {
				ContentValues va = Category.getContentValues(category);
				values.add(va);
			}
			try {
				db.beginTransaction();
				for (ContentValues v : values) {
					try {
						db.insert(tableName, null, v);
					} catch (Exception e) {
						if (e.getMessage() == null) {
							e.printStackTrace();
							continue;
						}
						Log.e(TAG, e.getMessage());
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				return false;
			} finally {
				// endTransaction commits only when setTransactionSuccessful was reached, otherwise
				// it rolls back every insert.
				db.endTransaction();
			}
			return true;
		}
		
	/**
	 * 检查本地是否存在输入的Category
	 * @param categoryName
	 * @param userId
	 */
	 public Integer checkCategoryUnique(String categoryName, String userId) {
//			使用不区分大小写的查询
		 Integer hadCate = 0;
		 Cursor cur = null;
		 // COLLATE NOCASE makes the name comparison ignore ASCII case, so "News" matches an
		 // existing "news".
		 String sql = "select * from category where userId = ?  and categoryName = ?  COLLATE NOCASE";
		 try {
			cur = db.rawQuery( sql, new String[]{ userId, categoryName });
			
			if (cur == null) {
				Log.i(TAG, cur + "cur");
				return hadCate;
			} 
			 if (cur.moveToFirst()){			 
				 hadCate += 1;  
				  while(cur.moveToNext()) {
					  hadCate += 1;
				  }
				  // The counted value is replaced by cursor.getCount(), which is the same row
				  // count.
				  hadCate = cur.getCount();
			 }
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()); 
		}
		finally{
			if (cur != null) {
				cur.close();
			}
		}		
		return hadCate;
	}
	 /**
		 * 得到当前用户的所有category的集合
		 */

		public List<Category> loadAllCategory(String userId) {
			List<Category> categoryList = new ArrayList<Category>();
			String sql = "select * from category where userId = ?  order by categoryId desc";
			Cursor cur = null;
			
			Category group = new Category();
			
			try {
				cur = db.rawQuery(sql, new String[]{ userId });
						while (cur.moveToNext()) {
							// Columns are read by position as id, name and createTime, so the
							// table's column order must stay fixed.
							group.setId(cur.getInt(0));
							group.setCategoryName(cur.getString(1));
							group.setCreateTime(cur.getString(2));
							categoryList.add(group);
							// A new object is created after each add so that list entries do not
							// share one instance.
							group = new Category();
						}								
					
			} catch (Exception e) {
				
				e.printStackTrace();
				
			} finally {
				if (cur != null)
					cur.close();	
			}
			
		return categoryList;
	}
	 
	 /**
	 * 得到当前用户的所有category的集合，带每个分类下的bookmark数量
	 */
		 
	public List<Category> loadAllCategoryUnionSelect(String userId) {
		List<Category> categoryList = new ArrayList<Category>();
		// The subquery removes duplicate name/id rows. The left join then matches bookmarks whose
		// folderName equals the category name for the same user, and count(bookmarkId) counts only
		// matched bookmarks, so a category with no bookmarks reports 0.
		String sql = "    select categoryId,categoryName,count(bookmarkId) from (select distinct categoryName,categoryId,userId from category where userId =?)  c  left join bookmark as b on (c.[categoryName]= b.[folderName] and c.[userId] = b.[userId]) group by categoryId order by categoryId desc";
		Cursor cur = null;							
		Category cate = new Category();
		
		try {
			cur = db.rawQuery(sql, new String[]{ userId });
					while (cur.moveToNext()) {
						cate.setCategoryId(cur.getInt(0));
						cate.setCategoryName(cur.getString(1));
						cate.setcount(cur.getInt(2));
						categoryList.add(cate);						
						cate = new Category();
					}						
				
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally {			
				cur.close();			
		}	
	return categoryList;
}	 
		
/**
* 加载所有的分类select不带计数
* 
*/
		 
		public List<Category> loadAllCategoryDistinct(String userId) {
			List<Category> categoryList = new ArrayList<Category>();
			// Only distinct name and id pairs are returned, so duplicate rows collapse into one
			// entry.
			String sql = "select distinct categoryName,categoryId from category where userId = ?  order by categoryId desc";
			Cursor cur = null;			
			
			Category group = new Category();
			
			try {
				cur = db.rawQuery(sql, new String[]{ userId });
						while (cur.moveToNext()) {
							group.setCategoryName(cur.getString(0));
                            group.setCategoryId(cur.getInt(1));
							categoryList.add(group);
							group = new Category();
						}								
					
			} catch (Exception e) {
				
				e.printStackTrace();
				
			} finally {
				if (cur != null)
					cur.close();						
			}	
		return categoryList;
		}

		
				
		/**
		 * 删除分类
		 */
		public boolean deleteCategory(String category_name, String userId) {
			boolean flag = false;
			try {				
				String sql = "delete from " + tableName
						           + " where categoryName = ?"
						           + "  and  "+ "userId=?";
						 // It deletes every row for this user whose name matches.
						 db.execSQL(sql, new Object[] { category_name, userId });
				
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;

		}

		public boolean deleteAllCategory(String userId) {
			boolean flag = false;

			// isBlank is true for null, empty or whitespace-only ids, so those return false and
			// delete nothing.
			if ( StringUtils.isBlank(userId) ) {
				Log.e(TAG, "param userId is blank");
				return flag;
			}
			// It removes all of the user's categories and does not look at how many rows were
			// affected.
			db.delete(tableName, "userId = ?", new String[] { userId });
			flag = true;
		
			return flag;
		}
		
		/**
		 * 更新分类
		 * 
		 * @param category_name
		 */
		public boolean updateCategory(String category_name,
				String category_name_new, String userId) {
			boolean flag = false;
			try {
				String sql = "update " + tableName + " set categoryName"
				        + " =? " 
						+ " where categoryName = ?" 
                        + " and" 
						+ " userId" + "=?";
				// It renames every matching row for the user and does not check whether the new
				// name already exists.
				db.execSQL(sql, new Object[] { category_name_new, category_name, userId });
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return flag;

		}

}
