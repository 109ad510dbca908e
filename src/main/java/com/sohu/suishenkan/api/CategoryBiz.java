/*
 * Manages a user's folders (categories): it checks a proposed name, changes the local tables
 * through CategoryDao and BookmarkDao, and then either calls the server through the shared
 * HttpRead client or, when Global.networkState is NONE, stores an Operation row in OperationDao
 * for later replay. The combined methods (createCategory, EditCategory/editCategory,
 * deleteCategory) do the check, the database change and the server call in one pass. The Db, Http
 * and Offline methods split those steps so the database change and the asynchronous request can be
 * run separately. The static getAllCategory* methods turn category rows into the list-of-map rows
 * that selection lists read. Nearly every method reads Global.user, so a user must be set before
 * they are called.
 */
package com.sohu.suishenkan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.BatchEditData;
import com.sohu.suishenkan.constants.CategoryOperate;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.constants.DeleteCategoryType;
import com.sohu.suishenkan.constants.EditArticleType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.HttpError;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.model.Category;
import com.sohu.suishenkan.db.model.EditArticles;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.uiutil.CategorysData;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.wuhan.HttpRead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别的缓存处理
 */
public class CategoryBiz {
	/**
	 * Log tag for every message written by this class, including those from the asynchronous
	 * callbacks.
	 */
	private static final String TAG = "CategoryBiz";
	
	protected SharedPreferences preference;
	
	/**
	 * http请求客户端
	 */
	private final HttpRead httpClient = HttpRead.instance();
	
	/**
	 * Holder idiom: the instance is built once, when instanceHolder is first initialised by the
	 * JVM, which happens on the first call here.
	 */
	public static CategoryBiz getInstance() {
		return CategoryBiz.instanceHolder.instance;
	}
	
	/**
	 * The access token is read only when the singleton is built; if Global.user is null at that
	 * moment, init is not called here.
	 */
	private CategoryBiz() {
		// 设置访问令牌
		if (Global.user != null)
			httpClient.init(Global.user.getAccessToken());
	}

	/**
	 *  创建文件夹
	 * @param category  文件夹名称
	 * @param categoryDao
	 * @param operationDao
	 * @param context
	 * @return
	 */
	public  CreateCategoryType createCategory(String category,	CategoryDao categoryDao, OperationDao operationDao, Context context){
		
		//检查创建的合法性
		CreateCategoryType createCategoryType=checkCategory(category, categoryDao, operationDao, context);
		// checkCategory returns null only when the name passed every check. The name is trimmed
		// before it is stored, and getNextTopCategoryId supplies the ordering value for the new
		// row.
		if(createCategoryType==null) {
			categoryDao.addCategory(category.trim(), Global.user.getUserId(), categoryDao.getNextTopCategoryId(Global.user.getUserId()));  //创建新的文件夹加到最左边
			//请求http加入
			createCategoryType=httpCreateCategory(operationDao, category.trim().toString());
		}
		// Holds either the check error, or SUCCEED or OFFLINE from httpCreateCategory.
		return createCategoryType;
		
	}

	
	/**
	 *  编辑文件目录
	 * @param oldCategory  旧文件夹名称
	 * @param newCategory  新文件夹名称
	 * @param categoryDao
	 * @param operationDao
	 * @param context
	 * @return
	 */
	public  EditArticles EditCategory(String oldCategory,String newCategory,
			CategoryDao categoryDao, OperationDao operationDao, BookmarkDao bookmarkDao,
			ArticleBiz articleBiz, Context context, Handler msgHandler){
		
		//检查创建的文件夹名称合法性
		EditArticles editArticles=new  EditArticles();
		// If the new name fails the check, the result carries only that error; the rename, the
		// article move and actionResultType are all skipped.
		CreateCategoryType createCategoryType=checkCategory(newCategory, categoryDao, operationDao, context);
		if(createCategoryType==null) {
			// The ids are collected under the old name before the category row is renamed, so
			// moveArticles then reassigns exactly those bookmarks to newCategory.
			List<Integer> articleIds=bookmarkDao.getBookmarkIdsByFolderName(oldCategory, Global.user.getUserId());
			//编辑数据库类别
			categoryDao.updateCategory(oldCategory, newCategory, Global.user.getUserId());   //编辑原有文件夹
			
			//编辑对应的文章/网页类别
			if(articleIds!=null)  {
				// When articleIds is null, returnNum keeps whatever default EditArticles gives it.
				editArticles.setReturnNum(articleBiz.moveArticles(
						articleIds, newCategory, Global.user.getUserId(), operationDao, bookmarkDao));
			}
			//编辑类别
			 createCategoryType=httpUpdateCategory(operationDao, oldCategory, newCategory, msgHandler);
			 editArticles.setEditArticleType(EditArticleType.MOVE);
			 editArticles.setCategoryName(newCategory);
			 editArticles.actionResultType = ActionResultType.SUCCESS;
			
		}
		 // Set on both paths: either the validation error, or the result of the update request.
		 editArticles.createCategoryType = createCategoryType;
		return editArticles;
	}
	
	
	
	/**
	 *  删除文件目录
	 * @param category  文件夹名称
	 * @param deleteType
	 * @param caetgoryDao
	 * @param operationDao
	 * @param context
	 * @return
	 */
	
	public  EditArticles deleteCategory(String category,DeleteCategoryType deleteType,
			CategoryDao caetgoryDao, BookmarkDao bookmarkDao,
			ArticleBiz articleBiz, OperationDao operationDao, Context context, ResourceDao resourceDao){
		// Two modes share one lookup. ONLYFOLDER moves the folder's bookmarks out with a null
		// folder name and reports MOVE. Any other type deletes the bookmarks together with their
		// resources and reports DELETE. Both then delete the category row and send or queue the
		// folder delete.
		EditArticles editArticles=new  EditArticles();
		
		// The ids are looked up before deleteCategory removes the folder row, while the name still
		// identifies the folder.
		List<Integer> articleIds=bookmarkDao.getBookmarkIdsByFolderName(category, Global.user.getUserId());
		if(deleteType==DeleteCategoryType.ONLYFOLDER) {  //只删除文件夹
			//删除类别对应的文章（移动到默认文件夹）
			if(articleIds!=null)  {
				// An empty, non-null list still reaches moveArticles here, whereas the delete
				// branch below skips an empty list.
				editArticles.setReturnNum(articleBiz.moveArticles(articleIds, null, Global.user.getUserId(), operationDao, bookmarkDao)); 
			}
			// A null category name, against the folder's name in the delete branch, lets the
			// caller tell the two modes apart.
			editArticles.setCategoryName(null);
			caetgoryDao.deleteCategory(category, Global.user.getUserId());
			  //client调用http
			editArticles.setEditArticleType(EditArticleType.MOVE);
			// Either DELETESUCCESS, or DELETEOFFLINE after an Operation is queued.
			CreateCategoryType createCategoryType=httpDeleteCategory(operationDao, category);
			editArticles.createCategoryType = createCategoryType;

		} else {        //文件夹和文章一起删除
			//删除类别和对应的文章
			if(articleIds!=null && articleIds.size()!=0) {
				editArticles.setReturnNum(articleBiz.deleteArticles(articleIds, operationDao, bookmarkDao, resourceDao));
			}
			// Keeps the deleted folder's name so the caller knows which folder's articles were
			// removed.
			editArticles.setCategoryName(category);
			caetgoryDao.deleteCategory(category, Global.user.getUserId());
			//client调用http
			editArticles.setEditArticleType(EditArticleType.DELETE);
			CreateCategoryType createCategoryType=httpDeleteCategory(operationDao, category);
			editArticles.createCategoryType = createCategoryType;
			
		}

		return editArticles;
		
	}

	/**
	 *  创建文件夹时的合法性检查
	 * @param category
	 * @param categoryDao
	 * @param operationDao
	 * @param context
	 * @return
	 */
	public CreateCategoryType checkCategory(String category,
			CategoryDao categoryDao, OperationDao operationDao, Context context) {
		
		// Null means the name is valid. The checks run in order, and each match overwrites the one
		// before, so the last failing check wins: NULL over LENGTHERROR over GRAMMARERROR over
		// HASEXISTS. Example: "" gives LENGTHERROR at the byte check, then NULL replaces it; "_a"
		// that already exists ends as GRAMMARERROR.
		CreateCategoryType createCategoryType = null;
		try {
			// The uniqueness query uses the trimmed name, so " a" clashes with an existing "a".
			if (categoryDao.checkCategoryUnique(category.trim(), Global.user.getUserId()) != 0) {
				createCategoryType = CreateCategoryType.HASEXISTS;
			}
			
			// The character rules test the untrimmed string: "_x" is rejected, but " _x" passes
			// this check.
			if (category.startsWith("_") || category.contains(",")
					|| category.contains("'")) {
				createCategoryType = CreateCategoryType.GRAMMARERROR;
			}
			
			// The length is counted in GB2312 bytes of the trimmed name, where a common Chinese
			// character takes two bytes and ASCII takes one. That allows at most 20 ASCII or 10
			// such characters; an all-space name trims to 0 bytes and gives LENGTHERROR.
			if (category.trim().getBytes("gb2312").length <= 0
					|| category.trim().getBytes("gb2312").length > 20) {
				createCategoryType = CreateCategoryType.LENGTHERROR;
			}
			
			if (category == null || category.equals("")) {
				createCategoryType =CreateCategoryType.NULL ;
			}

		} catch (Exception e) {
			// Any exception, such as one thrown by getBytes, is logged, and the method returns
			// whatever value was set before it was thrown.
			Log.e(TAG, e.getMessage());
		}
		
		return createCategoryType;
	}
	
	
	/**
	 *   创建文件夹，请求http结果
	 * @param operationDao
	 * @param category
	 * @return
	 */
	public  CreateCategoryType httpCreateCategory(OperationDao operationDao, String category){
		 // When the network state is anything but NONE, the request is sent synchronously and
		 // SUCCEED is returned without inspecting the call. Offline, an "insert" CreateFolder
		 // Operation is stored with the name in both name fields.
		 CreateCategoryType createCategoryType;
		if (Global.networkState != NetworkState.NONE) {
			 httpClient.CreateFolder(category);
			 createCategoryType = CreateCategoryType.SUCCEED;
			
		} else {
			Operation operation = new Operation(Global.user.getUserId(), category, "insert", OperationType.CreateFolder, category);
			operationDao.addOperation(operation);
			createCategoryType=CreateCategoryType.OFFLINE;
		}
		return createCategoryType;
	}
	
	
	
	/**
	 *   删除文件夹，请求http
	 * @param operationDao
	 * @param category
	 * @return
	 */
	public  CreateCategoryType httpDeleteCategory(OperationDao operationDao, String category){
		 // Same pattern as httpCreateCategory: a synchronous deleteFolder online, or a queued
		 // "insert" DeleteFolder Operation and DELETEOFFLINE when offline.
		 CreateCategoryType createCategoryType;
		if (Global.networkState != NetworkState.NONE) {
			 httpClient.deleteFolder(category);
			 createCategoryType = CreateCategoryType.DELETESUCCESS;
			
		} else {
			Operation operation = new Operation(Global.user.getUserId(), category, "insert", OperationType.DeleteFolder, category);
			operationDao.addOperation(operation);
			createCategoryType=CreateCategoryType.DELETEOFFLINE;
		}
		return createCategoryType;
	}
	
	
	
	/**
	 *   编辑文件夹名称，请求http
	 * @param operationDao
	 * @param oldCategory  旧文件夹名称
	 * @param newCategory  编辑文件夹名称
	 * @return
	 */
	public   CreateCategoryType httpUpdateCategory(OperationDao operationDao, String oldCategory, String newCategory, Handler handler){
		// The offline Operation stores the old name as its key and the new name as its value, with
		// the "update" action, so a replay can perform the rename.
		CreateCategoryType createCategoryType;
		if (Global.networkState != NetworkState.NONE) {
			 httpClient.upDateFolder(oldCategory, newCategory);
			 createCategoryType=CreateCategoryType.EDITSUCCESS;
			
		} else {
			Operation operation = new Operation(Global.user.getUserId(), oldCategory, "update", OperationType.UpdateFolder, newCategory);
			operationDao.addOperation(operation);
			createCategoryType=CreateCategoryType.EDITOFFLINE;
		}
		return createCategoryType;
	}
	
	
	
	
	
///////////////////////////////////////////////  静态方法分割线    ///////////////////////////////////
	/*---------------------   一堆关于、类别操作的的东西    ---------------------*/
	public static List<Map<String, Object>> getAllCategory(BookmarkDao bookmarkDao, CategoryDao categoryDao, String categoryname) {
		// Each row has category, count, categoryId (taken from the create time) and checked ("YES"
		// only when the name equals categoryname, so a null categoryname checks none). The count
		// comes from a separate bookmark query per folder.
		List<Map<String, Object>> listCategory = new ArrayList<Map<String, Object>>();
		List<Category> listcategory = null;
		listcategory = categoryDao.loadAllCategoryDistinct(Global.user.getUserId());
		Map<String, Object> Map = new HashMap<String, Object>();
		for (int i = 0; i < listcategory.size(); i++) {
			Map.put("category",listcategory.get(i).getCategoryName());
			Map.put("count", bookmarkDao.getBookmarkCountByFolderName(listcategory.get(i).getCategoryName(), Global.user.getUserId()));
			Map.put("categoryId", listcategory.get(i).getCreateTime());
			if(listcategory.get(i).getCategoryName().equals(categoryname)){
				Map.put("checked", "YES");
			}
			else{
				Map.put("checked", "NO");
			}
			// The map is added by reference, so a new map is needed for each row; reusing one
			// would leave every entry pointing at the last folder's values.
			listCategory.add(Map);
			Map = new HashMap<String, Object>(); // 必须重新new一个对象出来，
		}
		return listCategory;
	}
	
	
	/**
	 * Union variant: the count comes from the category row returned by loadAllCategoryUnionSelect
	 * instead of a per-folder query, and categoryId here is getCategoryId rather than the create
	 * time.
	 */
	public static List<Map<String, Object>> getAllCategoryUnion(BookmarkDao bookmarkDao, CategoryDao categoryDao, String categoryname) {
		List<Map<String, Object>> listCategory = new ArrayList<Map<String, Object>>();
		List<Category> listcategory = null;
		listcategory = categoryDao.loadAllCategoryUnionSelect(Global.user.getUserId());
		Map<String, Object> Map = new HashMap<String, Object>();
		for (int i = 0; i < listcategory.size(); i++) {
			Map.put("category",listcategory.get(i).getCategoryName());
			Map.put("count", listcategory.get(i).getcount());
			Map.put("categoryId", listcategory.get(i).getCategoryId());
			if(listcategory.get(i).getCategoryName().equals(categoryname)){
				Map.put("checked", "YES");
			}
			else{
				Map.put("checked", "NO");
			}
			listCategory.add(Map);
			Map = new HashMap<String, Object>(); // 必须重新new一个对象出来，
		}
		return listCategory;
	}
	
	
	/**
	 * Same rows as getAllCategoryUnion except that categoryId is the create time, and the index of
	 * the matching folder is also recorded.
	 */
	public static  CategorysData getAllCategoryAddTarget(BookmarkDao bookmarkDao, CategoryDao categoryDao, String categoryname) {
		CategorysData categorysData=new CategorysData();
		categorysData.categoryMapList = new ArrayList<Map<String, Object>>();
		List<Category> listcategory = null;
		listcategory = categoryDao.loadAllCategoryUnionSelect(Global.user.getUserId());
		Map<String, Object> Map = new HashMap<String, Object>();
		for (int i = 0; i < listcategory.size(); i++) {

			Map.put("category",listcategory.get(i).getCategoryName());
			Map.put("count", listcategory.get(i).getcount());
			Map.put("categoryId", listcategory.get(i).getCreateTime());  //以createTime作为categoryId
			if(listcategory.get(i).getCategoryName().equals(categoryname)){
				Map.put("checked","YES");
				// If several rows match, the last index wins; if none match, selectItem keeps
				// CategorysData's default.
				categorysData.selectItem=i;
			}
			else{
				Map.put("checked", "NO");
			}
			categorysData.categoryMapList.add(Map);
			Map = new HashMap<String, Object>(); // 必须重新new一个对象出来，
		}
		return categorysData;
	}
	
	
	/**
	 * Builds the same rows as getAllCategory: distinct categories, a per-folder count query, and
	 * the create time as categoryId.
	 */
	public static List<Map<String, Object>> getAllCategoryLeftJoin(BookmarkDao bookmarkDao, CategoryDao categoryDao, String categoryname) {
		List<Map<String, Object>> listCategory = new ArrayList<Map<String, Object>>();
		List<Category> listcategory = null;
		listcategory = categoryDao.loadAllCategoryDistinct(Global.user.getUserId());
		Map<String, Object> Map = new HashMap<String, Object>();
		for (int i = 0; i < listcategory.size(); i++) {
			Map.put("category",listcategory.get(i).getCategoryName());
			Map.put("count", bookmarkDao.getBookmarkCountByFolderName(listcategory.get(i).getCategoryName(), Global.user.getUserId()));
			Map.put("categoryId", listcategory.get(i).getCreateTime());
			if(listcategory.get(i).getCategoryName().equals(categoryname)){
				Map.put("checked", "YES");
			}
			else{
				Map.put("checked", "NO");
			}
			listCategory.add(Map);
			Map = new HashMap<String, Object>(); // 必须重新new一个对象出来，
		}
		return listCategory;
	}
	
	
	
	
	
	
	
	
	/*---------------------   编辑文件类别    ---------------------*/
	
 
	
	/**
	 *  编辑类别和类别对应的文章
	 * @param oldCategory  旧文件夹名称
	 * @param newCategory  新文件夹名称
	 * @return  EditArticles  编辑结果
	 */
	public EditArticles  editCategory(String oldCategory,String newCategory,
			CategoryDao categoryDao, OperationDao operationDao, BookmarkDao bookmarkDao,
			ArticleBiz articleBiz, Context context, Handler msgHandler){
		//检查创建的文件夹名称合法性
				EditArticles editArticles=new  EditArticles();
				// Same steps and results as EditCategory: check the new name, collect ids under
				// the old name, rename, move the articles, then update on the server or queue the
				// change.
				CreateCategoryType createCategoryType=checkCategory(newCategory, categoryDao, operationDao, context);
				if(createCategoryType==null) {
					List<Integer> articleIds=bookmarkDao.getBookmarkIdsByFolderName(oldCategory, Global.user.getUserId());
					//编辑数据库类别
					categoryDao.updateCategory(oldCategory, newCategory, Global.user.getUserId());   //编辑原有文件夹
					
					//编辑对应的文章/网页类别
					if(articleIds!=null)  {
						editArticles.setReturnNum(articleBiz.moveArticles(
								articleIds, newCategory, Global.user.getUserId(), operationDao, bookmarkDao));
					}
					//编辑类别
					 createCategoryType=httpUpdateCategory(operationDao, oldCategory, newCategory, msgHandler);
					 editArticles.setEditArticleType(EditArticleType.MOVE);
					 editArticles.setCategoryName(newCategory);
					 editArticles.actionResultType = ActionResultType.SUCCESS;
					
				}
				 editArticles.createCategoryType = createCategoryType;
				return editArticles;
			}
	
	
	
	/**
	 *  编辑类别（ui+db层）
	 * @param categoryName  原文件夹名称
	 * @param categoryNameNew  编辑后的文件夹名称
	 * @param context    
	 * @return  CreateCategoryType  检查失败时为对应错误，SUCCEED成功，OFFLINE离线
	 */
	public CreateCategoryType  editCategoryDb(String categoryName,String categoryNameNew,CategoryDao categoryDao,
			OperationDao operationDao, BookmarkDao bookmarkDao,ArticleBiz articleBiz,Context context){
		
		
		// Renames the local row only; no articles are moved. Returns the check error, SUCCEED, or
		// OFFLINE when editCategoryOffline queued the change. When online nothing is sent from
		// here; editCategoryHttp is the method in this class that sends the rename.
		CreateCategoryType categoryOperate = checkCategory(categoryNameNew, categoryDao, operationDao, context);
		if (categoryOperate == null) {
			categoryDao.updateCategory(categoryName, categoryNameNew,Global.user.getUserId());  //编辑类别
			categoryOperate = CreateCategoryType.SUCCEED;
			if (true == editCategoryOffline(categoryName,categoryNameNew , categoryDao, operationDao)) {
				categoryOperate = CreateCategoryType.OFFLINE; //更新离线
			}
			
		}
		return categoryOperate;
	}
   
	
   /**
    *   编辑文件夹 关于文章的操作（数据库的查询）
    * @param categoryName   文件夹名称
    */
	public  List<Integer>  checkCategoryArticlesDb(String categoryName, BookmarkDao bookmarkDao){
		// Returns null for a null name; otherwise returns whatever the DAO gives for that folder
		// and the current user.
		List<Integer> bookmarkids = null;
		if(categoryName!=null){
			bookmarkids = bookmarkDao.getBookmarkIdsByFolderName(categoryName, Global.user.getUserId());
		}
		return bookmarkids;		
	}
	/**
	    *   编辑文件夹 关于文章的操作（数据库的查询）
	    * @param categoryName   文件夹名称
	    */
		public  BatchEditData  checkcontentDb(String categoryName, BookmarkDao bookmarkDao){
			// Null name gives a null result; otherwise the DAO builds the BatchEditData for that
			// folder.
			BatchEditData batch = null;
			if(categoryName!=null){
				batch = bookmarkDao.getcontentFolderName(categoryName, Global.user.getUserId());
			}
			return batch;		
		}
	
   /**
    *    编辑文件夹 关于文章的操作（数据库的查询）
    * @param categoryName   文件夹名称
    */
	public  List<Integer>  checkCategoryArticles(String categoryName, BookmarkDao bookmarkDao){
		List<Integer> bookmarkids = null;
		if(categoryName!=null){
			// Uses the article-specific id query, unlike checkCategoryArticlesDb, which uses the
			// bookmark id query.
			bookmarkids = bookmarkDao.getArticleIdsByFolderName(categoryName, Global.user.getUserId());
		}
		return bookmarkids;		
	}
	
				
	
  /**
    *     编辑文件夹 关于小说的操作（数据库的查询	）
    * @param categoryName   文件夹名称
    */
	public  List<Integer>  checkCategoryNovels(String categoryName, BookmarkDao bookmarkDao){
		// Null name gives null; otherwise the DAO returns the novel ids in that folder.
		List<Integer> novelids = null;
		if(categoryName!=null){
			novelids = bookmarkDao.getNovelIdsByFolderName(categoryName, Global.user.getUserId());
		}
		return novelids;		
	}		
	
	
	
	/**
	 *  离线编辑类别
	 * @param  categoryName 旧文件夹名称
	 * @param  newCategoryName 新文件夹名称
	 * @return 是否记录为离线操作
	 */
	public  Boolean editCategoryOffline(String categoryName,String newCategoryName,
			CategoryDao caetgoryDao,OperationDao operationDao){	
		// Queues the rename only while the network state is NONE and returns true; otherwise it
		// records nothing and returns false. This also applies when it is called from the failure
		// branches of editCategoryHttp.
		Boolean result=false;
		if(Global.networkState==NetworkState.NONE){
			Operation operation = new Operation(Global.user.getUserId(), categoryName, "update", OperationType.UpdateFolder, newCategoryName);
			operationDao.addOperation(operation);
			result=true;
		}
		return result;
	}

 
	
    
	/**
	 * 网络编辑文件夹，失败时转为离线操作
	 * @param  categoryName 旧文件夹名称
	 * @param  newCategoryName 新文件夹名称
	 * @param caetgoryDao  data层访问categoryDao
	 * @param operationDao data层访问operationDao  
	 */
	public  Boolean editCategoryHttp(final String categoryName,
			final String newCategoryName,final CategoryDao caetgoryDao,final OperationDao	operationDao){
		
		// Always returns false. The request is sent only for a non-null old name that differs from
		// the new one. The no-argument Handler binds to the calling thread's Looper, so that
		// thread must have one, and handleMessage runs there.
		Boolean	result=false;
		if (categoryName != null && !newCategoryName.equals(categoryName)) {
			httpClient.asyncUpdateFolder(
				categoryName, newCategoryName, new Handler() {
					public void handleMessage(Message msg) {
						try {
							Log.i(TAG,"editCategoryHttp");
							Bundle data = msg.getData();
							// The reply Bundle carries an HttpError under "error" and the body
							// under "result". An OK status with a null body or a body containing
							// "error" is treated as a failure, just like a non-OK status.
							HttpError httperror = (HttpError) data.getSerializable("error");
							if (httperror == HttpError.OK) {
								Log.i(TAG,"update article success");
								String backresult = data.getString("result");
								if (backresult == null || backresult.contains("error")) {
									editCategoryOffline(categoryName,newCategoryName, caetgoryDao, operationDao);
								}
							} else {
								Log.i(TAG, "搞了8次还搞不定不定，算了，我扔到离线");
								editCategoryOffline(categoryName,newCategoryName, caetgoryDao, operationDao);
							}
						} catch (Exception e) {
							if (e.getMessage() != null)
								Log.e(TAG, e.getMessage());
						}
					}
				});
		}
		return result;
	}
	
	
/*---------------------   删除文件类别    ---------------------*/
	
	/**
	 *   删除文件夹网络操作
	 * @param categoryName 文件夹名称
	 */
	public void  deleteCategoryHttp(final String categoryName, final CategoryDao caetgoryDao, final OperationDao operationDao){
		// Sends the delete without checking the name. The callback treats a non-OK status, or an
		// OK status with a null body or a body containing "error", as failure and passes it to
		// deleteCategoryOffline.
		httpClient.asyncDeleteFolder(
				categoryName, new Handler() {
					public void handleMessage(Message msg) {
						Log.i(TAG,"deleteCategoryHttp");
						Bundle data = msg.getData();
						HttpError httperror = (HttpError) data.getSerializable("error");
						try {
							if (httperror == HttpError.OK) {
								String backresult = data.getString("result");
								if (backresult == null || backresult.contains("error")) {
									deleteCategoryOffline(categoryName, caetgoryDao, operationDao);
								}
							} else {
								deleteCategoryOffline(categoryName, caetgoryDao, operationDao);
							}
						} catch (Exception e) {
							if (e.getMessage() != null)
								Log.e(TAG, e.getMessage());
						}
					}
				});
	}
	
	
    
    /**
     * 删除文件夹数据库操作
     * @param categoryName  文件夹名称
     * @return CategoryOperate  UNSUCCESS失败，SUCCEED成功，OFFLINE离线
     * 
     */
	public  CategoryOperate deleteCategoryDb(String categoryName,
			CategoryDao caetgoryDao, OperationDao operationDao){		
		// UNSUCCESS when the DAO reports that no delete took place; otherwise SUCCEED, or OFFLINE
		// when a DeleteFolder Operation was queued because the network state is NONE.
		CategoryOperate categoryOperate=CategoryOperate.UNSUCCESS;
		if(true==caetgoryDao.deleteCategory(categoryName, Global.user.getUserId())){  //删除数据库类别
			categoryOperate=CategoryOperate.SUCCEED;
			
			if (true == deleteCategoryOffline(categoryName, caetgoryDao, operationDao)) {
				categoryOperate = CategoryOperate.OFFLINE; //更新离线
			}
		}
		
		return categoryOperate;
	}
	
	
	
    
	/**
	 * 离线删除文件夹
	 * @param  categoryName 文件夹名称
	 * @return 是否记录为离线操作
	 */
	public  Boolean deleteCategoryOffline(String categoryName,CategoryDao caetgoryDao,OperationDao operationDao){
		
		// Like editCategoryOffline, it queues only when the network state is NONE. The Operation
		// uses the "insert" action with the DeleteFolder type and the name in both fields.
		boolean  result=false;
		if(Global.networkState==NetworkState.NONE){
			Operation operation = new Operation(Global.user.getUserId(), categoryName, "insert", OperationType.DeleteFolder, categoryName);
			operationDao.addOperation(operation);
			result=true;
		}
		return result;
	}
	
	
		
	
	
	
/*---------------------   创建文件类别    ---------------------*/
	
	/**
	 *   创建文件夹数据库操作
	 * @param categoryName 文件夹名称
	 * @return CreateCategoryType  检查失败时为对应错误，SUCCEED成功，OFFLINE离线
	 */
	public  CreateCategoryType createCategoryDb(String categoryName,
			CategoryDao categoryDao, OperationDao operationDao, Context context) {
		// Same check and insert as createCategory, but no request is sent when online, and the
		// result is just SUCCEED. When the state is NONE, the trimmed name is queued and OFFLINE
		// is returned.
		CreateCategoryType createCategoryType = checkCategory(categoryName,
				categoryDao, operationDao, context);
		if (createCategoryType == null) {
			categoryDao.addCategory(categoryName.trim(), Global.user.getUserId(),
					categoryDao.getNextTopCategoryId(Global.user.getUserId()));    //创建新的文件夹加到最左边
			     //请求成功
			    createCategoryType = CreateCategoryType.SUCCEED;
			
			     //更新离线
			if (Global.networkState == NetworkState.NONE) {
				createCategoryOffline(categoryName.trim(), categoryDao, operationDao);
				createCategoryType = CreateCategoryType.OFFLINE;
			}

		}

		return createCategoryType;
	}

	  /////////////////////////////  以下是线程，http后台化///////////
	/**
	 * 创建文件夹网络操作
	 * @param categoryName  文件夹名称
	 */
	public void  createCategoryHttp(final String categoryName,final CategoryDao	categoryDao, final OperationDao operationDao){
		//请求进入http ，同步   错误进入离线		
		httpClient.asyncCreateFolder(categoryName, new Handler() {
			// createCategoryHttp posts the name as given, untrimmed. This callback then runs on
			// the Looper of the thread that called it. A non-OK status, or an OK status with a
			// null body or a body containing "error", queues a CreateFolder Operation through
			// createCategoryOffline.
			public void handleMessage(Message msg) {
				Log.i(TAG," async createCategoryHttp");
				try {
					Bundle data = msg.getData();
					HttpError httperror = (HttpError) data.getSerializable("error");
					if (httperror == HttpError.OK) {
						Log.i(TAG,"update article success");
						String backresult = data.getString("result");
						if (backresult == null || backresult.contains("error")) {
							createCategoryOffline(categoryName, categoryDao, operationDao);
						}
					} else {
						Log.i(TAG, "搞了8次还搞不定不定，算了，我扔到离线  createCategoryHttp");
						createCategoryOffline(categoryName, categoryDao, operationDao);
					}
				} catch (Exception e) {
					if (e.getMessage() != null)
						Log.e(TAG, e.getMessage());
				}
			}
		});
	}
	
	 /**
	  * 离线创建文件夹
	  * @param category 文件夹名称
	  */
	public  Boolean createCategoryOffline(String category,CategoryDao categoryDao,OperationDao operationDao){
		// Unlike the other Offline methods, this one queues whenever operationDao is non-null,
		// whatever the network state. It returns false in every case.
		Boolean  result=false;
		if(operationDao!=null){
			Operation operation = new Operation(Global.user.getUserId(), category, "insert", OperationType.CreateFolder, category);
			operationDao.addOperation(operation);
	    }
		return result;
	}
	
	
	/*---------------------   单例相关的    ---------------------*/
	private static class instanceHolder {
		/**
		 * Built during class initialisation of the holder, which runs the private constructor
		 * exactly once.
		 */
		protected static CategoryBiz instance = new CategoryBiz();
	}
}
