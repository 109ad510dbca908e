/*
 * Manages the signed-in user's saved articles: deleting them, changing title or folder, moving
 * several at once, recording read progress, creating one from a URL and fetching a public share
 * link. Each change is applied to the local database and files first. It is then either sent
 * through the shared HTTP client or, when Global.networkState is NONE, queued as an Operation
 * through the OperationDao so it can be replayed later. Some methods do both steps in one call.
 * Others split the work into a local "Db"/"Local" step and an "Http" step, whose asynchronous
 * handler calls the matching offline method when the request fails or its result contains "error".
 * The single instance comes from getInstance.
 */
package com.sohu.suishenkan.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.HttpError;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.constants.UpdateArticleResult;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.db.model.User;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.parse.MultBookmarkAction;
import com.sohu.suishenkan.xml.parse.PublicShortUrlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class defines interfaces for managing bookmarks, such as
 * creating bookmark etc.
 * 
 */
public class ArticleBiz {

	private static final String TAG = "ArticleBiz";
	/**
	 * Shared client for every server call in this class. It is set by the private constructor and
	 * replaced in CreateArticle, which re-initialises it with the given user's token.
	 */
	private static HttpRead httpClient;
	
	/**
	 * The instance is built when instanceHolder is first loaded, which happens on the first call
	 * here; Java class initialisation runs that constructor only once.
	 */
	public static ArticleBiz getInstance() {
		return instanceHolder.instance;
	}
	
	private ArticleBiz() {
		// init httpclient and access token
		httpClient = HttpRead.instance();
		// The access token is applied only when the instance is first built. If no user is signed
		// in at that moment, init is not called here, and only CreateArticle sets a token later.
		if(Global.user != null)
			httpClient.init(Global.user.getAccessToken());	
	}
	
	/**
	 * Deletes an article (bookmark) from the server and the local database.
	 * 
	 * @param bookmarkId
	 *            The id of the bookmark to be deleted.
	 */
	public void deleteArticle(Integer bookmarkId, final Handler h,
			final OperationDao opDao, final BookmarkDao bmDao,
			final ResourceDao rDao) {
		// Only a bookmark stored under the signed-in user is handled; if the lookup returns null,
		// nothing is deleted, queued or sent.
		Bookmark bookmark = bmDao.getBookmarkById(bookmarkId, Global.user.getUserId());
		if (bookmark != null) {
			String userId = bookmark.getUserId();

			// The list must be read before the resource rows are deleted, because each row's key
			// names one image file to remove.
			List<Resource> resourceList = rDao
					.getResourceListByBookmarkId(bookmarkId, userId);

			for (Resource r : resourceList) {
				// Image files are named "<userId>/<key>.png", using the resource's own user id.
				FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
			}

			// The HTML path is "<userId>/<id>.html", e.g. user "7" and bookmark 42 give "7/42.html".
			FileUtil.del2(Global.user.getUserId() + "/" + bookmark.getBookmarkId() + ".html");

			// Resource rows are removed before the bookmark row, so no resource row is left
			// pointing to a missing bookmark.
			rDao.deleteResourceByBookmarkId(bookmarkId, Global.user.getUserId());
			bmDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());

			// Offline, a DeleteArticle operation holding the id is queued. Online, the delete is
			// sent directly; its result is not used and nothing is queued if it fails.
			if (Global.networkState == NetworkState.NONE) {
				Operation operation = new Operation(userId.toString(),
						bookmarkId.toString(), "delete",
						OperationType.DeleteArticle, null);
				opDao.addOperation(operation);
			} else {
				httpClient.deleteArticle(bookmarkId.toString());
			}
		}
	}

	/**
	 * 只更新文件夹和标题信息
	 * 
	 * @param bookmarkId
	 * @param title
	 * @return SUCCEED:在线操作; OFFLINE:离线操作; NULL:标题为空
	 */
	public UpdateArticleResult updateArticle(Integer bookmarkId,
			String categoryName, String title, OperationDao opDao,
			BookmarkDao bmDao, Context context, String newCategoryName) {
		String userId = Global.user.getUserId();

		// The title must not be null, because it is dereferenced before the check. A blank title
		// such as "  " returns NULL before any database write.
		if ("".equals(title.toString().trim())||null==title.toString().trim()) {
			return UpdateArticleResult.NULL;
		}else{
		
			// 更新本地db

			bmDao.updateBookmark(newCategoryName, title, bookmarkId, userId);

			// Offline, the title change and the folder change are queued as separate operations.
			// Moving from "A" to "B" queues UpdateArtcle and MoveArtcle, while a null or unchanged
			// new folder queues only UpdateArtcle.
			if (Global.networkState == NetworkState.NONE) {
				Operation operation = new Operation(userId.toString(),
						bookmarkId.toString(), "update",
						OperationType.UpdateArtcle, title);
				opDao.addOperation(operation);

				if (newCategoryName != null
						&& !newCategoryName.equals(categoryName)) {
					Operation operation1 = new Operation(userId.toString(),
							bookmarkId.toString(), "update",
							OperationType.MoveArtcle, newCategoryName);
					opDao.addOperation(operation1);
				}
				return UpdateArticleResult.OFFLINE;
			} else {
	
				// Online, the title is always sent, and a move request is sent only when the
				// folder really changed. Both calls go out on the calling thread and their results
				// are not checked.
				httpClient.updateArticle("" + bookmarkId, title, null);
				if (newCategoryName != null
						&& !newCategoryName.equals(categoryName)) {
					httpClient.moveArticle("" + bookmarkId, newCategoryName);
				}
				return UpdateArticleResult.SUCCEED;
			}
		}

	}

	/**
	 * Moves several bookmarks locally and then either queues one combined operation or sends one
	 * combined request. A null or empty id list returns null and changes nothing.
	 */
	public String moveArticleMult(List<Integer> bookmarkIds, String categoryName,
			String userId, OperationDao opDao, BookmarkDao bmDao) {
		String result = null;
		// 首先更新本地db
		if (bookmarkIds == null || bookmarkIds.size() == 0) {
			return result;
		}
		// Only ids that exist locally are moved, but the queued operation and the server request
		// carry the full list built by setBookmarkIdString.
		for (Integer bookmarkId : bookmarkIds) {
			Bookmark bookmark = bmDao.getBookmarkById(bookmarkId,
					Global.user.getUserId());
			if (bookmark != null) {
				bmDao.moveBookmark(categoryName,
						bookmarkId, Global.user.getUserId());
			}
		}
		// A null folder is turned into "" only after the local move, so the database receives the
		// original null while the queue and the server receive "".
		if (categoryName == null) {
			categoryName = "";
		}
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(Global.user.getUserId(),
					SohukanUtil.setBookmarkIdString(bookmarkIds), "update",
					OperationType.MoveArtcleMult, categoryName);
			opDao.addOperation(operation);

			// The offline marker is returned in place of a server response; moveArticles and
			// analysisMultParser recognise this exact string.
			return "1000101";
		} else {
			// The raw server response is returned unparsed; analysisMultParser later turns it into
			// the list of affected ids.
			result = httpClient.moveArticleMult(SohukanUtil.setBookmarkIdString(bookmarkIds), categoryName);
			return result;
		}
	}

	/**
	 * The id list must not be null, because its size is read first. An empty list returns null
	 * without any local or server work.
	 */
	public String deleteArticleMult(List<Integer> bookmarkIds, OperationDao opDao,
			BookmarkDao bmDao, ResourceDao rDao) {
		
		String result = null;
		// 首先删除本地db和文件
		if (bookmarkIds.size() != 0) {
			
			for (Integer bookmarkId : bookmarkIds) {
				Bookmark bookmark = bmDao.getBookmarkById(bookmarkId,
						Global.user.getUserId());
				if (bookmark != null) {
					List<Resource> resourceList = rDao
							.getResourceListByBookmarkId(bookmarkId,
									Global.user.getUserId());

					for (Resource r : resourceList) {
						FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
					}

					FileUtil.del2(Global.user.getUserId() + "/" + bookmark.getBookmarkId() + ".html");

					rDao.deleteResourceByBookmarkId(bookmarkId,
							Global.user.getUserId());
					bmDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());
				}
			}
			if (Global.networkState == NetworkState.NONE) {
				Operation operation = new Operation(Global.user.getUserId()
						.toString(),
						SohukanUtil.setBookmarkIdString(bookmarkIds), "delete",
						OperationType.DeleteCreateArticleMult, null);
				opDao.addOperation(operation);
				// A different offline marker from the move path; only deleteArticles checks for
				// this one.
				return "1000102";
			} else {
				String deleteResult = httpClient.DeleteArticleMult(SohukanUtil
						.setBookmarkIdString(bookmarkIds));
				return deleteResult;
			}
		} else {
			return result;
		}

	}
	
	/**
	 * Returns null for a null input or for the move offline marker, without parsing. Any other
	 * string is read as UTF-8 by MultBookmarkAction, and its result is split on commas.
	 */
	public String []  analysisMultParser(String returnString){
		
		String [] bookmarks = null;
		
		if(returnString == null || "1000101".equals(returnString)){
			
			return null;
		
		}else{
			
			  try {
				  
				  ByteArrayInputStream is;
				  
				  try {
					
					is = new ByteArrayInputStream(
							  returnString.getBytes("utf-8"));

					MultBookmarkAction parser = new MultBookmarkAction();
					// For example, a parse result of "12,15" gives ["12","15"], so a count of 2.
					// If the parser throws or returns null, the outer catch prints the exception
					// and null is returned.
					bookmarks = parser.parse(is).split("\\,");
				
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				 
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  

		}
		
		return bookmarks;
	}
	
	public int deleteArticles(List<Integer> bookmarkIds, OperationDao opDao,
			BookmarkDao bmDao, ResourceDao rDao) {
		// For example, deleting three ids online when the response parses to "4,9" returns 2,
		// while the same call made offline returns 3.
		String actionResult = deleteArticleMult(bookmarkIds, opDao, bmDao, rDao);
		// A null result or the offline marker counts every requested id. Otherwise the count is
		// the number of entries parsed from the server response, or every requested id if it
		// cannot be parsed.
		return  (actionResult == null || actionResult.equals("1000102")) ?
				bookmarkIds.size() :
					(actionResult == null) ?
							bookmarkIds.size() :
							parsedCount(actionResult, bookmarkIds.size());
	}

	/**
	 * Turns a server response into a count, using fallback whenever analysisMultParser returns
	 * null.
	 */
	private int parsedCount(String actionResult, int fallback) {
		String[] parsed = analysisMultParser(actionResult);
		return parsed == null ? fallback : parsed.length;
	}
	
	public int moveArticles(List<Integer> bookmarkIds, String categoryName,
			String userId, OperationDao opDao, BookmarkDao bmDao) {
		// Offline, moveArticleMult returns its "1000101" literal. Even when that string is not
		// matched by the first test, analysisMultParser returns null for it, so five requested ids
		// still count as 5.
		String actionResult = moveArticleMult( bookmarkIds,  categoryName,
				userId,  opDao,  bmDao);
		// A null result counts every requested id. Otherwise the count is the number of entries
		// parsed from the returned string, or every requested id if it cannot be parsed.
		return (actionResult == null || (actionResult == "1000101")) ?
				bookmarkIds.size() : 
					(actionResult == null) ? bookmarkIds.size() : parsedCount(actionResult, bookmarkIds.size());
	}

	/**
	 * Removes the bookmarks' files and rows locally only. Nothing is queued and no request is
	 * sent. A null or empty list, or either DAO being null, returns at once.
	 */
	public static void deleteArticle(List<Bookmark> bookmarkList,
			BookmarkDao bookmarkDao, ResourceDao resourceDao) {

		if (bookmarkList == null || bookmarkList.isEmpty() || bookmarkDao == null
				|| resourceDao == null)
			return;

		for (Bookmark b : bookmarkList) {
			Integer bookmarkId = b.getBookmarkId();

			// Resources are listed under each bookmark's own user id, while the HTML file and the
			// rows are removed under the signed-in user's id.
			List<Resource> resourceList = resourceDao
					.getResourceListByBookmarkId(bookmarkId, b.getUserId());

			for (Resource r : resourceList) {
				FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
			}

			FileUtil.del2(Global.user.getUserId() + "/" + bookmarkId + ".html");

			resourceDao
					.deleteResourceByBookmarkId(bookmarkId, Global.user.getUserId());
			bookmarkDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());
		}
	}

	/**
	 * The local read time is always written first. The return value is true when the update was
	 * sent to the server and false when it was queued.
	 */
	public boolean updateReadTime(Context context, final Bookmark bookmark,
			OperationDao operationDao, BookmarkDao bookmarkDao) {
		// 更新本地db
		bookmarkDao.updateReadTimeByBookmarkId(bookmark.getBookmarkId(),
				bookmark.getReadTime(), Global.user.getUserId());
		if (Global.networkState != NetworkState.NONE) {
			long readTime = 0;
			// A blank read time is sent as 0. A non-blank one must be a whole number, and the read
			// progress must be non-null text that parses as a float, or the call throws.
			if (StringUtils.isNotBlank(bookmark.getReadTime()))
				readTime = Long.parseLong(bookmark.getReadTime());
			httpClient.updateReadProgress("" + bookmark.getBookmarkId(),
					Float.parseFloat(bookmark.getReadProgress().toString()),
					readTime);
			return true;
		} else {
			// The payload packs progress and time with "|", so progress 0.5 and time "1200" are
			// stored as "0.5|1200".
			Operation operation = new Operation(Global.user.getUserId(),
					bookmark.getBookmarkId().toString(), "update",
					OperationType.UpdateReadProgress, bookmark.getReadProgress()
							+ "|" + bookmark.getReadTime());
			operationDao.addOperation(operation);
			return false;
		}

	}

	/**
	 * The user is dereferenced on the offline path, so it must be non-null there. Offline, the URL
	 * is queued with the literal "url" in the id field, and the move offline marker is returned.
	 */
	public String CreateArticle(User user, String _url, OperationDao opDao) {
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(user.getUserId(), "url",
					"insert", OperationType.CreateArticlec, _url);
			opDao.addOperation(operation);
			return "1000101";
		} else {
			// The shared client is refreshed with this user's token. Because httpClient is static,
			// every later call in this class uses that token too.
			httpClient = HttpRead.instance();
			if(user != null)
				httpClient.init(user.getAccessToken());			
			return httpClient.CreateArticle(_url);
		}

	}

	public String feedBack(String content, String versionName) {
		// Sent at once with no offline queueing; the second argument is always null, and the raw
		// response is returned.
		return  httpClient.feedback(content, null, versionName);
	}

	/**
	 * 此方法为异步调用
	 * 
	 * @param _url
	 * @param opDao
	 * @return
	 */
	public Boolean createArticleAsync(String _url, OperationDao opDao) {
		// Returns true on both paths. Online it passes a null handler, so nothing here learns
		// whether the creation succeeded.
		Boolean result = false;
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(Global.user.getUserId(), "url",
					"insert", OperationType.CreateArticlec, _url);
			opDao.addOperation(operation);
			result = true;
		} else {
			httpClient.asyncCreateArticle(_url, null);
			result = true;
		}
		return result;
	}

	/**
	 * 只更新文件夹和标题信息数据库部分
	 * 
	 * @param bookmarkId
	 * @param title
	 * @return SUCCEED:在线操作; OFFLINE:离线操作; NULL:标题为空
	 */
	public UpdateArticleResult updateArticleDb(Integer bookmarkId,
			String categoryName, String title, OperationDao opDao,
			BookmarkDao bmDao, Context context, String newCategoryName) {
		// The local half of updateArticle. It writes the database and, when offline, queues the
		// title and folder operations. Online it returns SUCCEED without any server call;
		// updateArticleHttp and moveArticleHttp are the matching server steps.
		String userId = Global.user.getUserId();
		UpdateArticleResult result = UpdateArticleResult.SUCCEED;

		if ("".equals(title.toString().trim())||null==title.toString().trim()) {
			result = UpdateArticleResult.NULL;
			return result;
		}else{
			bmDao.updateBookmark(newCategoryName, title,bookmarkId, userId);
			if (Global.networkState == NetworkState.NONE) {

				result = UpdateArticleResult.OFFLINE;
				updateArticleOffLine(bookmarkId, title, opDao);
				if (newCategoryName != null
						&& !newCategoryName.equals(categoryName)) {
					// moveArticleOffline queues newCategoryName as the payload; the categoryName
					// passed here is not stored.
					moveArticleOffline(bookmarkId, categoryName, opDao,
							newCategoryName);
				}

			}
		}
		
		return result;
	}

	/**
	 * Nothing is sent unless the folder really changed. new Handler() binds to the calling
	 * thread's Looper, so this must be called on a thread that has one.
	 */
	public void moveArticleHttp(final Integer bookmarkId,
			final String categoryName, final OperationDao opDao,
			final String newCategoryName) {
		if (newCategoryName != null && !newCategoryName.equals(categoryName)) {
			httpClient.asyncMoveArticle(bookmarkId.toString(),
					newCategoryName, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							Log.i(TAG, "moveArticleHttp");
							Log.i(TAG, "moveArticleHttp" + "bookmarkId"
									+ categoryName + String.valueOf(bookmarkId)
									+ "newCategoryName" + newCategoryName);
							try {
								Bundle data = msg.getData();
								HttpError httperror = (HttpError) data
										.getSerializable("error");
								// The move counts as done only when the error is OK and the result
								// is non-null and does not contain "error". Any other outcome
								// queues a MoveArtcle operation.
								if (httperror == HttpError.OK) {
									Log.i(TAG, "update article success");
									String backresult = data.getString("result");
									if (backresult == null
											|| backresult.contains("error"))
										moveArticleOffline(bookmarkId,
												categoryName, opDao,
												newCategoryName);
								} else {
									moveArticleOffline(bookmarkId,
											categoryName, opDao,
											newCategoryName);

								}

							} catch (Exception e) {
								if (e.getMessage() != null)
									Log.e(TAG, e.getMessage());
							}
						}
					});
		}
	}

	/**
	 * 移动离线操作
	 * 
	 * @param bookmarkId
	 * @param categoryName
	 * @param opDao
	 * @param newCategoryName
	 * @return
	 */
	public boolean moveArticleOffline(Integer bookmarkId, String categoryName,
			OperationDao opDao, String newCategoryName) {
		// Queues a MoveArtcle operation whatever the network state. It returns false only when
		// opDao is null.
		Boolean result = false;
		if (opDao != null) {
			Operation operation1 = new Operation(Global.user.getUserId(),
					bookmarkId.toString(), "update",
					OperationType.MoveArtcle, newCategoryName);
			opDao.addOperation(operation1);
			result = true;
		}
		return result;
	}

	public void updateArticleHttp(final Integer bookmarkId, final String title,
			final OperationDao opDao) {

		// The title is always sent, and the handler falls back to updateArticleOffLine by the same
		// OK/"error" rule as moveArticleHttp.
		httpClient.asyncUpdateArticle("" + bookmarkId, title,
				null, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						try {

							Log.i(TAG, "updateArticleHttp");
							Log.i(TAG, "updateArticleHttp " + title + "  "
									+ String.valueOf(bookmarkId));
							Bundle data = msg.getData();
							HttpError httperror = (HttpError) data
									.getSerializable("error");
							if (httperror == HttpError.OK) {
								Log.i(TAG, "updateArticleHttp");
								String backresult = data.getString("result");
								if (backresult == null
										|| backresult.contains("error"))
									updateArticleOffLine(bookmarkId, title,
											opDao);
							} else {
								Log.i(TAG,
										"搞了8次还搞不定不定，算了，我扔到离线  updateArticleHttp");
								updateArticleOffLine(bookmarkId, title, opDao);
							}

						} catch (Exception e) {
							if (e.getMessage() != null)
								Log.e(TAG, e.getMessage());

						}

					}

				});

	}

	/**
	 * 更新标题离线操作
	 * 
	 * @param bookmarkId
	 * @param title
	 * @param opDao
	 * @return
	 */
	public Boolean updateArticleOffLine(Integer bookmarkId, String title,
			OperationDao opDao) {

		// Like moveArticleOffline, this queues regardless of network state and fails only on a
		// null opDao.
		Boolean result = false;

		if (opDao != null) {
			Operation operation = new Operation(Global.user.getUserId(),
					bookmarkId.toString(), "update",
					OperationType.UpdateArtcle, title);
			opDao.addOperation(operation);
			result = true;
		}
		return result;

	}

	/**
	 * Returns UNSUCCESS for a null or empty list. Otherwise it moves each id found locally and
	 * returns SUCCESS, or OFFLINE when moveArticleMultOffline queued the move.
	 */
	public ActionResultType moveArticleMultDb(final List<Integer> bookmarkIds,
			final String categoryName, OperationDao opDao, BookmarkDao bmDao) {
		ActionResultType result = ActionResultType.UNSUCCESS;

		if (bookmarkIds == null) {
			return result;
		}

		if (bookmarkIds.size() != 0) {
			for (Integer bookmarkId : bookmarkIds) {
				Bookmark bookmark = bmDao.getBookmarkById(bookmarkId,
						Global.user.getUserId());
				if (bookmark != null) {
					bmDao.moveBookmark(categoryName, bookmarkId,
							Global.user.getUserId());
				}
			}
			result = ActionResultType.SUCCESS;
			if (true == moveArticleMultOffline(bookmarkIds,categoryName==null?"":categoryName,opDao)) {
				result =  ActionResultType.OFFLINE;
			}

		}
		return result;
	}

	/**
	 * Queues only while Global.networkState is NONE. When called from moveArticleMultHttp's
	 * handler with the network up, it returns false and queues nothing.
	 */
	public Boolean moveArticleMultOffline(List<Integer> bookmarkIds, String categoryName,
			OperationDao opDao) {
		Boolean result = false;
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(Global.user.getUserId(),
					SohukanUtil.setBookmarkIdString(bookmarkIds), "update",
					OperationType.MoveArtcleMult, categoryName);
			opDao.addOperation(operation);
			result = true;
		} 
		return result;
	}

	public void moveArticleMultHttp(final List<Integer> bookmarkIds,
			final String categoryName, final OperationDao opDao,
			final String newCategoryName) {
		// The request is skipped unless the new folder differs from categoryName.
		if (newCategoryName != null && !newCategoryName.equals(categoryName)) {
			// On failure, the offline fallback is given newCategoryName.
			httpClient.asyncMoveArticleMult(SohukanUtil.setBookmarkIdString(bookmarkIds),
					newCategoryName, new Handler() {

						@Override
						public void handleMessage(Message msg) {
							try {
								Bundle data = msg.getData();
								HttpError httperror = (HttpError) data
										.getSerializable("error");
								if (httperror == HttpError.OK) {
									Log.i(TAG, "update article success");
									String backresult = data.getString("result");
									if (backresult == null
											|| backresult.contains("error"))
										moveArticleMultOffline(bookmarkIds,newCategoryName,opDao);
								} else {
									Log.i(TAG, "insert category");
									moveArticleMultOffline(bookmarkIds,newCategoryName,opDao);
								}
							} catch (Exception e) {
								if (e.getMessage() != null)
									Log.e(TAG, e.getMessage());
							}
						}

					});
		}

	}

	/**
	 * The id list must be non-null. SUCCESS is set once the loop runs, even if no id was found
	 * locally; OFFLINE replaces it when the combined delete was queued.
	 */
	public ActionResultType deleteArticleMultLocal(List<Integer> bookmarkIds, OperationDao opDao,
			BookmarkDao bmDao, ResourceDao rDao) {
		
		ActionResultType result = ActionResultType.UNSUCCESS;
		
		// 首先删除本地db和文件
		if (bookmarkIds.size() != 0) {
			
			for (Integer bookmarkId : bookmarkIds) {
				Bookmark bookmark = bmDao.getBookmarkById(bookmarkId,
						Global.user.getUserId());
				if (bookmark != null) {
					List<Resource> resourceList = rDao
							.getResourceListByBookmarkId(bookmarkId,
									Global.user.getUserId());

					for (Resource r : resourceList) {
						FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
					}

					FileUtil.del2(Global.user.getUserId() + "/" + bookmark.getBookmarkId() + ".html");

					rDao.deleteResourceByBookmarkId(bookmarkId,
							Global.user.getUserId());
					bmDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());
				}
				result = ActionResultType.SUCCESS ;
			}
			if (deleteArticleMultOffline(bookmarkIds, opDao)) {
				result = ActionResultType.OFFLINE;
			}
		} 
		return result;
	
	}

	
	public void deleteArticleMultHttp(final List<Integer> bookmarkIds,
			final OperationDao opDao) {
		// An empty list sends nothing; the handler falls back to deleteArticleMultOffline by the
		// same OK/"error" rule.
		if (bookmarkIds.size() > 0) {
			httpClient.asyncDeleteArticleMult(SohukanUtil.setBookmarkIdString(bookmarkIds),
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {

								Log.i(TAG, "moveArticleHttp");
								Bundle data = msg.getData();
								HttpError httperror = (HttpError) data
										.getSerializable("error");
								if (httperror == HttpError.OK) {
									Log.i(TAG, "update article success");
									String backresult = data.getString("result");
									if (backresult == null
											|| backresult.contains("error"))
										deleteArticleMultOffline(bookmarkIds, opDao);
								} else {
									deleteArticleMultOffline(bookmarkIds, opDao);
								}

							} catch (Exception e) {
								if (e.getMessage() != null)
									Log.e(TAG, e.getMessage());

							}
						}

					});
		}

	}

	/**
	 * As with the move variant, nothing is queued unless Global.networkState is NONE at the moment
	 * of the call.
	 */
	public Boolean deleteArticleMultOffline(final List<Integer> bookmarkIds,
			final OperationDao opDao) {
		
		Boolean result = false;
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(Global.user.getUserId().toString(),
					SohukanUtil.setBookmarkIdString(bookmarkIds), "delete",
					OperationType.DeleteCreateArticleMult, null);
			opDao.addOperation(operation);
			result = true;
		} 
		return result;

	}

	/**
	 * Returns EMPTY when the bookmark is not stored locally, and then nothing is deleted or
	 * queued. Otherwise it returns SUCCESS, or OFFLINE when the delete was queued.
	 */
	public ActionResultType deleteArticleLocal(final Integer bookmarkId, OperationDao opDao,
			BookmarkDao bmDao, ResourceDao rDao) {

		//删除数据库和文件部分
		ActionResultType type = ActionResultType.UNSUCCESS;
		Bookmark bookmark = bmDao.getBookmarkById(bookmarkId,
				Global.user.getUserId());
		if (bookmark == null) {
			type = ActionResultType.EMPTY;
			return type;
		}
		String userId = bookmark.getUserId();

		List<Resource> resourceList = rDao.getResourceListByBookmarkId(
				bookmarkId, userId);

		for (Resource r : resourceList) {
			FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
		}

		FileUtil.del2(Global.user.getUserId() + "/" + bookmark.getBookmarkId() + ".html");
		type=ActionResultType.SUCCESS;
		rDao.deleteResourceByBookmarkId(bookmarkId,
				Global.user.getUserId());
		bmDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());

		if (deleteArticleOffline(bookmarkId, opDao)) {
			type =ActionResultType.OFFLINE;
		}
		return type;
	}

	public void deleteArticleHttp(final Integer bookmarkId, final OperationDao opDao) {
		// The handler queues through deleteArticleOffline, which adds an operation only while the
		// network state is NONE.
		httpClient.asyncDeleteArticle(bookmarkId.toString(),
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {

							Log.i(TAG, "moveArticleHttp");
							Bundle data = msg.getData();
							HttpError httperror = (HttpError) data
									.getSerializable("error");
							if (httperror == HttpError.OK) {
								Log.i(TAG, "update article success");
								String backresult = data.getString("result");
								if (backresult == null
										|| backresult.contains("error"))
									deleteArticleOffline(bookmarkId,opDao);
							} else {
								deleteArticleOffline(bookmarkId,opDao);
							}

						} catch (Exception e) {
							if (e.getMessage() != null)
								Log.e(TAG, e.getMessage());

						}
					}

				});

	}

	public Boolean deleteArticleOffline(final Integer bookmarkId, final OperationDao opDao) {
		Boolean result = false;
		if (Global.networkState == NetworkState.NONE) {
			Operation operation = new Operation(Global.user.getUserId()
					.toString(), bookmarkId.toString(), "delete",
					OperationType.DeleteArticle, null);
			opDao.addOperation(operation);
			result = true;
		} 
		return result;
	}

	/**
	 * Always returns display text, never null. Offline it returns a fixed message instead of a
	 * URL, and a null response or a failed parse falls back to a second fixed message.
	 */
	public String getShareBookMark( String bookmarkId) {
		String publicUrl = null;

		if(Global.networkState == NetworkState.NONE) {
			publicUrl = "网络连接失败, 请检查网络";
			return publicUrl;
		}

		String result =  httpClient.getPublicUrl(bookmarkId);

		if(result != null) {
			try {

				InputStream resultStream = new ByteArrayInputStream(result.getBytes("utf-8"));
				publicUrl = PublicShortUrlParser.parse(resultStream, bookmarkId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(publicUrl == null)
			publicUrl = "获取失败,请稍后再试";
		
		return publicUrl;
	}
	/**
	 * Holder for the lazily created singleton read by getInstance.
	 */
	private static class instanceHolder {
		protected static ArticleBiz instance = new ArticleBiz();
	}
}
