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
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.ChapterDownload;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.parse.PullNovelParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件代表了小说管理业务类，提供系统所有小说业务接口的单件.
 */
public class NovelBiz {
    
    /** The Constant TAG. */
    private static final String TAG = "NovelBiz";
    
    /** The http client. */
    private final HttpRead httpClient = HttpRead.instance();

    /**
     * Gets the single instance of NovelBiz.
     * 
     * @return single instance of NovelBiz
     */
    public static NovelBiz getInstance() {
        // The holder class is loaded on the first getInstance call, so the JVM builds the single
        // instance lazily and thread-safely. Global.user is read once, at that moment.
        return instanceHolder.instance;
    }

    private static class instanceHolder {

        /** The instance. */
        protected static NovelBiz instance = new NovelBiz();
    }

    /**
     * If no user is logged in when the instance is first built, this class never hands a token to
     * httpClient. A later login does not run this constructor again.
     */
    private NovelBiz() {
        if (Global.user != null) {
            httpClient.init(Global.user.getAccessToken());
        }
    }

    /**
     * 功能：创建默认小说. <br/>
     * 
     * @param novelDao the novel dao
     * @param list the list
     * @return true, if successful
     */
    public boolean createNovel(final NovelDao novelDao, List<NovelInfo> list) {
        boolean result = false;
        try {
            // A null Global.user throws inside the try block, so it is caught along with dao
            // failures and the method returns false.
            result = novelDao.addNovelList(list, Global.user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 功能：获取当前用户的所有默认小说. <br/>
     * 
     * @param novelDao the novel dao
     * @return the all novel by user
     */
    public Map<Integer, NovelInfo> getAllNovelByUser(final NovelDao novelDao) {
        Map<Integer, NovelInfo> result = new HashMap<Integer, NovelInfo>();
        try {
            // On any exception the empty map made above is returned. A null returned by the dao is
            // passed through unchanged.
            result = novelDao.getAllNovelByUser(Global.user.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 功能：查询预创建小说或者预下载小说列表.
     * 
     * @param novelDao the novel dao
     * @return the list
     */
    public List<Bookmark> createNovelInforToDownLoad(final NovelDao novelDao) {
        List<Bookmark> insertList = new ArrayList<Bookmark>();
        // Delegates to the dao and passes the dao itself as the argument. The list created above
        // is not part of the result.
        return novelDao.changeNovelToBookMarkByUser(novelDao);
    }

    /**
     * 功能：应答创建小说信息.
     * 
     * @param novelDao the novel dao
     * @return the list
     */
    public List<Bookmark> createNovel(final NovelDao novelDao) {
        List<Bookmark> insertList = new ArrayList<Bookmark>();
        // The request is scoped by the user's last novel sync point. A blank response returns null
        // before any parsing.
        String rtns = httpClient.listNovel(Global.user.getLastSyncRecordNovel());
        Log.i("createNovel", rtns);
        if (StringUtils.isBlank(rtns)) {
            return null;
        }
        try {
            // UTF-8 is always available on the platform, so the catch below is not reached in
            // practice. If it were, the empty list would be returned.
            ByteArrayInputStream is = new ByteArrayInputStream(rtns.getBytes("utf-8"));
            List<Bookmark> newBookmarkList = PullNovelParser.parse(is);
            if (newBookmarkList != null && !newBookmarkList.isEmpty()) {
                // Null means nothing to sync, whether the response was blank or parsed to no
                // entries. A non-null result is never empty.
                insertList = newBookmarkList;
            } else {
                Log.i(TAG, "\u540c\u6b65\u6570\u636e\u89e3\u6790\u51fanovelList\u4e3a\u7a7a");
                insertList = null;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return insertList;
    }

    /**
     * 功能：按照获取的书的列表删除本地数据库中的所有书的信息及内容.
     * 
     * @param list the list
     * @param novelDao the novel dao
     * @param novelChapterDao the novel chapter dao
     * @param bookmarkDao the bookmark dao
     */
    public static void deleteNovel(final List<Bookmark> list, final NovelDao novelDao, final NovelChapterDao novelChapterDao,
            final BookmarkDao bookmarkDao) {
        // Nothing happens if the list is null or empty, or if either novel dao is null.
        // bookmarkDao is not checked and must be non-null.
        if (list != null && !list.isEmpty() && novelDao != null && novelChapterDao != null) {
            for (Bookmark b : list) {
                if (b != null) {
                    // In this method readTime carries the novel md5. It is the file key and the
                    // key for the novel and chapter rows.
                    FileUtil.del2(Global.user.getUserId() + "/" + b.getReadTime());
                    // The bookmark id is the negated readProgress, so a readProgress of -42
                    // deletes bookmark 42.
                    bookmarkDao.deleteByBookmarkId(-b.getReadProgress().intValue(), Global.user.getUserId());
                    Log.e(TAG, "DELETE NOVEL " + -b.getReadProgress().intValue());
                    novelDao.deleteNovel(b.getReadTime(), Global.user.getUserId());
                    Log.e(TAG, "DELETE NOVEL mD5 " + b.getReadTime());
                    novelChapterDao.deleteNovelChapters(b.getReadTime(), Global.user.getUserId());
                }
            }
        }
    }

    /**
     * 功能：更新小说名称.
     * 
     * @param novelInfo the novel info
     * @param categoryName the category name
     * @param title the title
     * @param opDao the op dao
     * @param novelDao the novel dao
     * @param novelChapterDao the novel chapter dao
     * @param context the context
     * @param newCategoryName the new category name
     * @param bmDao the bookmark dao
     * @return the update article result
     */
    public UpdateArticleResult updateNovelDb(final NovelInfo novelInfo, final String categoryName, final String title,
            final OperationDao opDao, final NovelDao novelDao, final NovelChapterDao novelChapterDao,
            final Context context, final String newCategoryName, final BookmarkDao bmDao) {
        UpdateArticleResult updateNovelResult;
        final String userId = Global.user.getUserId();
        // title is dereferenced before any check, so it must not be null. A blank title returns
        // NULL and writes nothing.
        if (!("").equals(title.toString().trim()) && title.toString().trim() != null) {
            // Local rows are updated before the network check, so they change both online and
            // offline. This method never contacts the server. Online, SUCCEED reports only the
            // local update.
            bmDao.updateBookmark(newCategoryName, title, novelInfo.getBookmarkLink(), userId);
            novelDao.updateNovelNameAndFolder(userId, novelInfo.getNovelMd5(), title, newCategoryName);
            updateNovelResult = UpdateArticleResult.SUCCEED;
            // Offline, the rename is always queued. A move is queued only when the category really
            // changed. Both cases return OFFLINE.
            if (Global.networkState == NetworkState.NONE) {
                // 保存更新操作
                updateNovelOffLine(novelInfo.getFictionId().toString(), title, opDao);
                if (newCategoryName != null && !newCategoryName.equals(categoryName)) {
                    // 保存移动操作
                    moveNovelOffline(novelInfo.getNovelMd5(), categoryName, opDao, newCategoryName, novelInfo
                            .getFictionId().toString());
                }
                updateNovelResult = UpdateArticleResult.OFFLINE;
            }
        } else {
            updateNovelResult = UpdateArticleResult.NULL;
        }
        return updateNovelResult;
    }

    /**
     * 功能：移动小说离线操作.
     * 
     * @param md5 the md5
     * @param categoryName the category name
     * @param opDao the op dao
     * @param newCategoryName the new category name
     * @param fictionId the fiction id
     * @return true, if successful
     */
    public boolean moveNovelOffline(String md5, String categoryName, OperationDao opDao, String newCategoryName,
            String fictionId) {
        // Returns false in every case, so the result does not tell whether a move was queued.
        Boolean result = false;
        if (opDao != null) {
            if (newCategoryName != null && !newCategoryName.equals(categoryName)) {
                Operation operation = new Operation(Global.user.getUserId(), fictionId,
                        "update", OperationType.MoveNovel, newCategoryName);
                opDao.addOperation(operation);
            }
        }
        return result;
    }

    /**
     * Update novel off line.
     * 
     * @param fictionId the fiction id
     * @param title the title
     * @param opDao the op dao
     * @return the boolean
     */
    public Boolean updateNovelOffLine(String fictionId, String title, OperationDao opDao) {
        Boolean result = false;
        if (opDao != null) {
            // This queues an operation whatever the network state, unlike the multi-novel offline
            // methods. It returns true whenever opDao is non-null.
            Operation operation = new Operation(Global.user.getUserId(), fictionId, "update",
                    OperationType.NovelUpdate, title);
            opDao.addOperation(operation);
            result = true;
        }
        return result;
    }

    /**
     * 功能：更新小说HTTP请求.
     * 
     * @param novelInfo the novel info
     * @param categoryName the category name
     * @param opDao the op dao
     * @param newCategoryName the new category name
     * @param title the title
     */
    public void updateNovelHttp(final NovelInfo novelInfo, final String categoryName, final OperationDao opDao,
            final String newCategoryName, final String title) {
        // new Handler() binds to the calling thread's Looper. This method must be called from a
        // thread that has one, such as the main thread.
        httpClient.asyncUpdateNovel(novelInfo, newCategoryName, title, new Handler() {
            public void handleMessage(Message msg) {
                Log.i(TAG, "moveNovelHttp");
                try {
                    Bundle data = msg.getData();
                    HttpError httperror = (HttpError) data.getSerializable("error");
                    if (httperror == HttpError.OK) {
                        Log.i(TAG, "update article success");
                        String backresult = data.getString("result");
                        // A null body, or any body that contains "error", counts as failure. Both
                        // move and rename are then queued. The move is still skipped inside
                        // moveNovelOffline when the category did not change.
                        if (backresult == null || backresult.contains("error")) {
                            // 重命名失败, 移动失败
                            NovelBiz.this.moveNovelOffline(novelInfo.getNovelMd5(), categoryName, opDao, newCategoryName,
                                    novelInfo.getFictionId().toString());
                            NovelBiz.this.updateNovelOffLine(novelInfo.getFictionId().toString(), title, opDao);
                        }
                    } else {
                        NovelBiz.this.moveNovelOffline(novelInfo.getNovelMd5(), categoryName, opDao, newCategoryName,
                                novelInfo.getFictionId().toString());
                        NovelBiz.this.updateNovelOffLine(novelInfo.getFictionId().toString(), title, opDao);
                    }
                } catch (Exception e) {
                    // Exceptions in the callback are logged and dropped, and nothing is queued for
                    // them.
                    if (e.getMessage() != null) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 功能：删除小说. <br/>
     * 
     * @param bookmarkId the bookmark id
     * @param h the h
     * @param opDao the op dao
     * @param bmDao the bm dao
     * @param rDao the resource dao
     */
    public void deleteNovel(Integer bookmarkId, Handler h, OperationDao opDao, BookmarkDao bmDao, ResourceDao rDao) {
        // The lookup uses the logged-in user's id. Files and rows are removed before the server is
        // told, so local deletion happens even if the request later fails.
        Bookmark bookmark = bmDao.getBookmarkById(bookmarkId, Global.user.getUserId());
        if (bookmark != null) {
            String userId = bookmark.getUserId();
            List<Resource> resourceList = rDao.getResourceListByBookmarkId(bookmarkId, userId);
            for (Resource r : resourceList) {
                // Image files are stored as <userId>/<key>.png, and the article text as
                // <bookmarkId>.html.
                FileUtil.del2(r.getUserId() + "/" + r.getKey() + ".png");
            }
            // 删除文本
            FileUtil.del2(bookmark.getBookmarkId() + ".html");
            // 删除数据库
            rDao.deleteResourceByBookmarkId(bookmarkId, Global.user.getUserId());
            bmDao.deleteByBookmarkId(bookmarkId, Global.user.getUserId());
            // 保存删除操作
            if (Global.networkState == NetworkState.NONE) {
                Operation operation = new Operation(userId.toString(), bookmarkId.toString(),
                        "delete", OperationType.DeleteArticle, null);
                opDao.addOperation(operation);
            } else {
                // Online, the server result is not checked and no operation is queued.
                httpClient.deleteArticle(bookmarkId.toString());
            }
        }
    }

    public boolean creatChapterFromNovel(NovelChapterDao novelChapterDao, NovelInfo novelInfo, NovelDao novelDao) {
        Boolean result = false;
        return result;
    }

    /**
     * Turns a chapter response such as {"chapter":[{"md5":"...","name":"..."},...]}
     * into a JSON string starting at the "chapter" key.
     * 
     * @param returnresult the returnresult
     * @return the jSON string from chapter
     */
    public String getJSONStringFromChapter(String returnresult) {
        // The text after the first "chapter" is kept and re-prefixed. For
        // {"chapter":[{"md5":"a","name":"b"}]}, cut[1] is ":[{"md5":"a","name":"b"}]} and the
        // result is the same object again. A later "chapter" is kept as part of cut[1]. With no
        // "chapter" at all, cut has one element and cut[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] cut = returnresult.split("chapter", 2);
        for (int i = 0; i < cut.length; i++) {
            Log.i("cut" + i, cut[i]);
        }
        Log.i("cut", "{\"chapter" + cut[1]);
        return "{\"chapter" + cut[1];
    }

    /**
     * 功能：从应答过后的字符串中获取章节列表的实体对象集合. <br/>
     * 
     * @param novelChapterDao the novel chapter dao
     * @param novelInfoList the novel info list
     * @param novelDao the novel dao
     * @return true, if successful
     */
    public boolean creatChapterFromNovelList(NovelChapterDao novelChapterDao,
            Map<Integer, NovelInfo> novelInfoList, NovelDao novelDao) {
        Boolean result = false;
        Map<Integer, ChapterDownload> insertMap = new HashMap<Integer, ChapterDownload>();
        return result;
    }

    /**
     * Gets the chapter list.
     * 
     * @param sTotalString the s total string
     * @param novelMd5 the novel md5
     * @return the chapter list
     */
    public List<ChapterDownload> getChapterList(String sTotalString, String novelMd5) {
        // An empty "chapter" array gives an empty list. A missing key or field anywhere gives
        // null, never a partial list.
        List<ChapterDownload> insertList = new ArrayList<ChapterDownload>();
        try {
            JSONObject json = new JSONObject(sTotalString);
            JSONArray results = json.getJSONArray("chapter");
            for (int i = 0; i < results.length(); i++) {
                ChapterDownload chapter = new ChapterDownload();
                JSONObject result = results.getJSONObject(i);
                // Chapter ids are 1-based by array position: element 0 becomes chapter 1.
                chapter.setChapterId(i + 1);
                Log.i("setChapterId", "setChapterId " + (i + 1));
                chapter.setChapterMd5(result.getString("md5"));
                Log.i("setChapterMd5", "setChapterMd5 " + (result.getString("md5")));
                chapter.setIsDownload(0); // 并未下载
                chapter.setChapterName(result.getString("name"));
                Log.i("setChapterName", "setChapterName " + (result.getString("name")));
                chapter.setNovelMd5(novelMd5);
                Log.i("insertList.add", "insertList.add " + i);
                // i always equals the current size, so this appends.
                insertList.add(i, chapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            insertList = null;
        }
        return insertList;
    }

    /**
     * 功能：解析应答字符串. <br/>
     * 
     * @param sTotalString the s total string
     * @return the chapter fisrt chapter md5
     */
    public String getChapterFisrtChapterMd5(String sTotalString) {
        String string;
        try {
            JSONObject json = new JSONObject(sTotalString);
            JSONArray results = json.getJSONArray("chapter");
            // An empty array makes getJSONObject(0) throw, so the result is null, the same as for
            // malformed input.
            JSONObject result = results.getJSONObject(0);
            string = result.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
            string = null;
        }
        return string;
    }

    /**
     * Change charset.
     * 
     * @param str the str
     * @param oldCharset the old charset
     * @param newCharset the new charset
     * @return the string
     */
    public static String changeCharset(String str, String oldCharset, String newCharset) {
        // Encodes with oldCharset and decodes the bytes as newCharset. "é" encoded as ISO-8859-1
        // is the single byte 0xE9, which decoded as UTF-8 becomes U+FFFD. Null input or an
        // unsupported charset name returns null.
        if (str != null) {
            try {
                // 用旧的字符编码解码字符串。解码可能会出现异常。
                byte[] bs = str.getBytes(oldCharset);
                // 用新的字符编码生成字符串
                return new String(bs, newCharset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 功能：批量移动小说. <br/>
     * 
     * @param novelIds the novel ids
     * @param categoryName the category name
     * @param opDao the op dao
     * @param novelDao the novel dao
     * @param bookmarkDao the bookmark dao
     * @return the action result type
     */
    public ActionResultType moveNovelMultDb(List<Integer> novelIds, String categoryName, final OperationDao opDao,
            final NovelDao novelDao, final BookmarkDao bookmarkDao) {
        // A null or empty list returns UNSUCCESS and touches nothing.
        ActionResultType actionResultType = ActionResultType.UNSUCCESS;
        if (novelIds != null) {
            if (novelIds.size() != 0) {
                for (Integer fictionId : novelIds) {
                    // Each list value is used as a bookmark id for the lookup and for the bookmark
                    // update. The novel row is updated by the fiction id read from that novel
                    // instead.
                    NovelInfo novelInfo = novelDao.getNovelByBoolmarkId(fictionId);
                    if (novelInfo != null) {
                        novelDao.updateNovelFolder(Global.user.getUserId(), novelInfo.getFictionId().toString(),
                                categoryName);
                        bookmarkDao.updateBookmarkFolder(categoryName, fictionId, Global.user.getUserId());
                    }
                }
                // Ids with no novel row are skipped silently, and the result is still SUCCESS.
                actionResultType = ActionResultType.SUCCESS;
                // A null category is updated locally as null but queued as "". The queued
                // operation lists every id given, including skipped ones.
                if (true == moveNovelMultOffline(novelIds, categoryName == null ? "" : categoryName, opDao)) {
                    actionResultType = ActionResultType.OFFLINE;
                }
            }
        }
        return actionResultType;
    }

    /**
     * 功能：批量移动小说离线操作. <br/>
     * 
     * @param fictionIds the fiction ids
     * @param categoryName the category name
     * @param opDao the op dao
     * @return the boolean
     */
    public Boolean moveNovelMultOffline(List<Integer> fictionIds, String categoryName, final OperationDao opDao) {
        Boolean result = false;
        // Queues only when offline and returns true only then. The whole list becomes one
        // operation.
        if (Global.networkState == NetworkState.NONE) {
            Operation operation = new Operation(Global.user.getUserId(),
                    SohukanUtil.changeBookmarkLinkToIds(fictionIds), "update",
                    OperationType.MoveNovelMult, categoryName);
            opDao.addOperation(operation);
            result = true;
        }
        return result;
    }

    /**
     * 功能：批量删除小说.
     * 
     * @param strings the strings
     * @param opDao the op dao
     * @param novelDao the novel dao
     * @param novelChapterDao the novel chapter dao
     * @return the string
     */
    public String deleteNovelMult(final List<String> strings, final OperationDao opDao,
            final NovelDao novelDao, final NovelChapterDao novelChapterDao) {
        String s = null;
        // strings must not be null. An empty list returns null and changes nothing. Bookmark rows
        // are not deleted here.
        if (strings.size() != 0) {
            for (String novelMd5 : strings) {
                NovelInfo novelInfo = novelDao.getNovelByMd5(novelMd5);
                if (novelInfo != null) {
                    FileUtil.del2(Global.user.getUserId() + "/" + novelInfo.getNovelMd5());
                    novelDao.deleteNovel(novelInfo.getNovelMd5(), Global.user.getUserId());
                    novelChapterDao.deleteNovelChapters(novelInfo.getNovelMd5(), Global.user.getUserId());
                }
            }
            if (Global.networkState == NetworkState.NONE) {
                Operation operation = new Operation(Global.user.getUserId().toString(),
                        SohukanUtil.setNovelMd5sString(strings), "delete",
                        OperationType.DeleteNovelMult, null);
                opDao.addOperation(operation);
                // Offline, this fixed code is returned in place of a server response.
                s = "1000102";
            } else {
                // Online, the server response is returned as is, and nothing is queued if it
                // fails.
                s = httpClient.DeleteNovelMult(SohukanUtil.setNovelMd5sString(strings));
            }
        }

        return s;
    }

    /**
     * Move novel mult http.
     * 
     * @param fictionIds the fiction ids
     * @param categoryName the category name
     * @param opDao the op dao
     * @param newCategoryName the new category name
     */
    public void moveNovelMultHttp(final List<Integer> fictionIds, final String categoryName, final OperationDao opDao,
            final String newCategoryName) {
        // No request is made when the new category is null or equals the old one.
        if (newCategoryName != null && !newCategoryName.equals(categoryName)) {
            httpClient.asyncMoveNovelMult(SohukanUtil.changeBookmarkLinkToIds(fictionIds), newCategoryName,
                    new Handler() {
                        public void handleMessage(Message msg) {
                            try {
                                Bundle data = msg.getData();
                                HttpError httperror = (HttpError) data.getSerializable("error");
                                if (httperror == HttpError.OK) {
                                    Log.i(TAG, "update article success");
                                    String backresult = data.getString("result");
                                    if (backresult == null || backresult.contains("error")) {
                                        // 移动失败, 保存离线操作
                                        NovelBiz.this.moveNovelMultOffline(fictionIds, newCategoryName, opDao);
                                    }
                                } else {
                                    Log.i(TAG, "insert category");
                                    NovelBiz.this.moveNovelMultOffline(fictionIds, newCategoryName, opDao);
                                }
                            } catch (Exception e) {
                                if (e.getMessage() != null) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 功能：本地批量删除小说.
     * 
     * @param strings the strings
     * @param opDao the op dao
     * @param novelDao the novel dao
     * @param novelChapterDao the novel chapter dao
     * @param bookmarkDao the bookmark dao
     * @return the action result type
     */
    public ActionResultType deleteNovelMultLocal(final List<String> strings, final OperationDao opDao,
            final NovelDao novelDao, final NovelChapterDao novelChapterDao, final BookmarkDao bookmarkDao) {
        ActionResultType actionResultType = ActionResultType.UNSUCCESS;
        // strings must not be null. SUCCESS is set on the first pass whether or not a novel was
        // found. Any non-empty list therefore yields at least SUCCESS.
        if (strings.size() != 0) {
            for (String novelMd5 : strings) {
                NovelInfo novelInfo = novelDao.getNovelByMd5(novelMd5);
                if (novelInfo != null) {
                    FileUtil.del2(Global.user.getUserId() + "/" + novelInfo.getNovelMd5());
                    bookmarkDao.deleteByBookmarkId(novelInfo.getBookmarkLink(), Global.user.getUserId());
                    novelDao.deleteNovel(novelInfo.getNovelMd5(), Global.user.getUserId());
                    novelChapterDao.deleteNovelChapters(novelInfo.getNovelMd5(), Global.user.getUserId());
                }
                actionResultType = ActionResultType.SUCCESS;
            }
            // Offline, every md5 given is queued, including ones with no local novel.
            if (deleteNovelMultOffline(strings, opDao)) {
                actionResultType = ActionResultType.OFFLINE;
            }
        }
        return actionResultType;
    }

    /**
     * Delete novel mult http.
     * 
     * @param strings the strings
     * @param opDao the op dao
     */
    public void deleteNovelMultHttp(final List<String> strings, final OperationDao opDao) {
        // An empty list sends nothing. A null list throws.
        if (strings.size() > 0) {
            httpClient.asyncDeleteNovelMult(SohukanUtil.setNovelMd5sString(strings), new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        Log.i(TAG, "moveArticleHttp");
                        Bundle data = msg.getData();
                        HttpError httperror = (HttpError) data.getSerializable("error");
                        if (httperror == HttpError.OK) {
                            Log.i(TAG, "update article success");
                            String backresult = data.getString("result");
                            if (backresult == null || backresult.contains("error")) {
                                // 删除失败, 保存离线操作
                                NovelBiz.this.deleteNovelMultOffline(strings, opDao);
                            }
                        } else {
                            // Transport errors and error bodies are handled the same way. Both
                            // queue only if the network is NONE when the callback runs.
                            NovelBiz.this.deleteNovelMultOffline(strings, opDao);
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Delete novel mult offline.
     * 
     * @param strings the strings
     * @param opDao the op dao
     * @return the boolean
     */
    public Boolean deleteNovelMultOffline(final List<String> strings, final OperationDao opDao) {
        Boolean result = false;
        if (Global.networkState == NetworkState.NONE) {
            Operation operation = new Operation(Global.user.getUserId().toString(),
                    SohukanUtil.setNovelMd5sString(strings), "delete",
                    OperationType.DeleteNovelMult, null);
            opDao.addOperation(operation);
            result = true;
        }
        return result;
    }

    /**
     * 功能：本地删除本小说.
     * 
     * @param novelId the novel id
     * @param opDao the op dao
     * @param novelDao the novel dao
     * @param novelChapterDao the novel chapter dao
     * @param bmDao the bm dao
     * @return the action result type
     */
    public ActionResultType deleteNovelLocal(Integer novelId, final OperationDao opDao, final NovelDao novelDao,
            final NovelChapterDao novelChapterDao, final BookmarkDao bmDao) {
        ActionResultType type = ActionResultType.UNSUCCESS;
        // A missing novel returns EMPTY, with no deletion and nothing queued.
        NovelInfo novelInfo = novelDao.getNovelByBoolmarkId(novelId);
        if (novelInfo != null) {
            if (novelInfo != null) {
                // The order is bookmark row, novel row, chapter rows, then the md5-keyed file.
                bmDao.deleteByBookmarkId(novelId, Global.user.getUserId());
                novelDao.deleteNovel(novelInfo.getNovelMd5(), Global.user.getUserId());
                novelChapterDao.deleteNovelChapters(novelInfo.getNovelMd5(), Global.user.getUserId());
                FileUtil.del2(Global.user.getUserId() + "/" + novelInfo.getNovelMd5());
            }
            type = ActionResultType.SUCCESS;
            // The queued delete is keyed by the novel md5, not by novelId.
            if (deleteNovelOffline(novelInfo.getNovelMd5(), opDao)) {
                type = ActionResultType.OFFLINE;
            }
        } else {
            type = ActionResultType.EMPTY;
        }
        return type;
    }

    /**
     * Delete novel http.
     * 
     * @param novelMd5 the novel md5
     * @param opDao the op dao
     */
    public void deleteNovelHttp(final String novelMd5, final OperationDao opDao) {
        httpClient.asyncDeleteNovel(novelMd5, new Handler() {
            public void handleMessage(Message msg) {
                try {
                    Log.i(TAG, "moveArticleHttp");
                    Bundle data = msg.getData();
                    HttpError httperror = (HttpError) data.getSerializable("error");
                    if (httperror == HttpError.OK) {
                        Log.i(TAG, "update article success");
                        String backresult = data.getString("result");
                        if (backresult == null || backresult.contains("error")) {
                            // 删除失败, 保存离线操作
                            NovelBiz.this.deleteNovelOffline(novelMd5, opDao);
                        }
                    } else {
                        NovelBiz.this.deleteNovelOffline(novelMd5, opDao);
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Delete novel offline.
     * 
     * @param novelMd5 the novel md5
     * @param opDao the op dao
     * @return the boolean
     */
    public Boolean deleteNovelOffline(final String novelMd5, final OperationDao opDao) {
        Boolean result = false;
        // Returns true only when offline and the operation was queued. Online calls leave the
        // queue untouched.
        if (Global.networkState == NetworkState.NONE) {
            Operation operation = new Operation(Global.user.getUserId().toString(), novelMd5,
                    "delete", OperationType.DeleteNovel, null);
            opDao.addOperation(operation);
            result = true;
        }
        return result;
    }
}
