/*
 * Interface through which background code obtains the shared DAOs for users, bookmarks, resources,
 * categories, settings, operations, novels and chapters, the two task pools, and the Handler from
 * getBGHandler(). It only declares getters, so lifetime and threading of these objects depend on
 * the implementing class.
 */
package com.sohu.suishenkan.background;

import android.os.Handler;

import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.SettingDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.download.DownloadTaskPool;
import com.sohu.suishenkan.download.WaitForReadyTaskPool;

public interface SharedComponent {
	UserDao getUserDao();

	BookmarkDao getBookmarkDao();

	ResourceDao getResourceDao();
	
	CategoryDao getCategoryDao();
	
	SettingDao getSettingDao();
	
	OperationDao getOperationDao();
	
	NovelDao getNovelDao();

	NovelChapterDao getNovelChapterDao();

	DownloadTaskPool getDownloadTaskPool();

	WaitForReadyTaskPool getWaitTaskPool();

	Handler getBGHandler();
}
