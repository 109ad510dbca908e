/*
 * Reading-list operations shared through one lazily created instance: loading a user's categories
 * from the DAO, reordering bookmarks by creation time or by host, and moving bookmarks to another
 * category. A move always updates the local database first. It then either calls the server at
 * once or, when there is no network, stores an Operation record through the OperationDao and may
 * show a toast. Methods read the global current user and network state rather than taking them as
 * arguments.
 */
package com.sohu.suishenkan.api;

import android.content.Context;
import android.widget.Toast;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ListSortType;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Category;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;

import java.util.ArrayList;
import java.util.List;

public class ReadListBiz {

	private static final String TAG = "ReadListBiz";
	/**
	 * The holder class delays building the instance until getInstance first touches it, and class
	 * initialization makes that creation happen once.
	 */
	private static class instanceHolder { 
		protected static ReadListBiz instance = new ReadListBiz(); 
	}
	public static ReadListBiz getInstance(){
		return instanceHolder.instance; 
	}

	private final HttpRead httpClient = HttpRead.instance();

	/**
	 * Runs once per process, so the HTTP client gets an access token only if a user is already set
	 * when the instance is first built.
	 */
	private ReadListBiz() {
		if (Global.user != null)
			this.httpClient.init(Global.user.getAccessToken());
	}

	// 列表--------------------------
    
    // 查询分类列表
    public List<Category> loadAllCategory(CategoryDao categoryDao,String userId) {
        List<Category> newList = categoryDao.loadAllCategory(userId);
        return newList;
    }
    
    // 文章排序
    public List<Bookmark> arrayListSort(ListSortType listSortType,List<Bookmark> bookmarkList){
    	// tempList aliases the caller's list, so the two time sorts reorder it in place and only
    	// WEBSITESORT returns a new list; any other sort type returns the input unchanged.
    	List<Bookmark> tempList = bookmarkList;
    	switch(listSortType){
    	case LATESTSORT:
    		// Bubble sort on createTime parsed as int, newest first: the pair is swapped whenever
    		// the earlier item is older, so times 5,9,7 become 9,7,5. A non-numeric time throws
    		// NumberFormatException.
    		for (int i = 0; i < tempList.size() - 1; i++) {
				for (int j = 1; j < tempList.size() - i; j++) {
					if (Integer.parseInt(tempList.get(j - 1).getCreateTime()) < Integer
                            .parseInt(tempList.get(j).getCreateTime())) {
                        Bookmark bookmark = tempList.get(j - 1);
                        tempList.set(j - 1, tempList.get(j));
                        tempList.set(j, bookmark);
                    }
                }
            }
    		break;
    	case EARLISTSORT:
    		// Same bubble sort with the comparison reversed, giving oldest first.
    		for (int i = 0; i < tempList.size() - 1; i++) {
				for (int j = 1; j < tempList.size() - i; j++) {
					if (Integer.parseInt(tempList.get(j - 1).getCreateTime()) > Integer
                            .parseInt(tempList.get(j).getCreateTime())) {
                        Bookmark bookmark = tempList.get(j - 1);
                        tempList.set(j - 1, tempList.get(j));
                        tempList.set(j, bookmark);
                    }
				}
			}
    		break;
    	case WEBSITESORT:
    		ArrayList<Bookmark> listTemp = new ArrayList<Bookmark>();
    		// Works on a copy so that grouped items can be nulled out as they are taken without
    		// changing the caller's list.
    		ArrayList<Bookmark> tmpListUrl = new ArrayList<Bookmark>();
    		for(int i=0;i<tempList.size();i++){
    			tmpListUrl.add(tempList.get(i));
    		}
    		// Groups bookmarks by host in the order each host first appears, keeping the original
    		// order inside a group: hosts a,b,a,c,b give a,a,b,b,c. Taken items are set to null so
    		// the outer loop skips them, and null entries in the input are dropped.
    		for (int i = 0; i < tmpListUrl.size(); i++) {
    			if(tmpListUrl.get(i) == null) continue;
                String host1 = SohukanUtil.getHost(tmpListUrl.get(i).getUrl());
                listTemp.add(tmpListUrl.get(i));
                for (int k = i + 1; k < tmpListUrl.size(); k++) {
                	if(tmpListUrl.get(k) == null) continue;
                    String host2 = SohukanUtil.getHost(tmpListUrl.get(k).getUrl());
                    if (tmpListUrl.get(i) != null && tmpListUrl.get(k) != null && host1.equals(host2)) {
                    	listTemp.add(tmpListUrl.get(k));
                    	tmpListUrl.set(k, null);
                    }
                }
            }
    		tempList = listTemp;
    		break;
    	default:break;
    	}
    	return tempList;
    }
    
	// 文章向其他分类转移
	public boolean moveCategoryBatch(Category pCategory, ArrayList<Bookmark> pArticleList, BookmarkDao articleDao,OperationDao operateDao, Context context) {
		// The loop stops at the first exception; bookmarks already moved stay moved and the batch
		// reports false.
		boolean retVal = true;
		try {
			// 本地修改的数据
			for (int i = 0; i < pArticleList.size(); i++) {
				// Only the first call gets the context, so the offline toast appears at most once
				// per batch.
				moveCategory(pCategory, pArticleList.get(i),articleDao, operateDao, i == 0 ? context : null);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			retVal = false;
		}
		return retVal;
	}

	public boolean moveCategory(Category pCategory, Bookmark pArticle,BookmarkDao articleDao, OperationDao operateDao, Context context) {
		// A null category does nothing and still reports success.
		if(pCategory == null)
			return true;
		// The local move always happens first, so the list shows the new category even when the
		// server call is skipped.
		articleDao.moveBookmark(pCategory.getCategoryName(), pArticle.getBookmarkId(), Global.user.getUserId());
		if (Global.networkState != NetworkState.NONE) {
			this.httpClient.moveArticle(pArticle.getBookmarkId().toString(), pCategory.getCategoryName()); 
		} else {
			// Offline, the move is recorded as an Operation carrying the bookmark id and target
			// category name instead of being sent.
			Operation operation = new Operation(Global.user.getUserId(), pArticle.getBookmarkId().toString(),
					"delete", OperationType.MoveArtcle, pCategory.getCategoryName());
			operateDao.addOperation(operation);
			if (context != null)
				Toast.makeText(context, "网络连接失败, 请检查网络", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
