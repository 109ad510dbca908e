/*
 * Declares the client's operations on articles, folders, resources, images, feedback and
 * credentials in two styles. Each async method takes an Android Handler and returns a boolean.
 * Most of them have a counterpart without a Handler that returns a String, while the text and
 * image fetches return Object.
 */
package com.sohu.suishenkan.wuhan;

import android.os.Handler;

public interface IReadable {
    boolean asyncVerifyCredential(Handler handler);    // verify credential
    /**
     * The full listing call takes page, count, folder and sort order; the Handler-only overload
     * below passes none of them.
     */
    boolean asyncListArticle(Integer page, Integer count, FolderType folderType, OrderType orderType,
            Handler handler);                                               // list article
    boolean asyncListArticle(Handler handler);
    boolean asyncReadArticle(String batchID, Handler handler);              // read an article
    boolean asyncGetResource(String url, Handler handler);                  // get resource
    boolean asyncGetText(String url, Handler handler);                      // get text
    boolean asyncImgGetRaw(String url, Handler handler);                    // get raw image
    /**
     * This overload adds a target width, a height and a filter string to the raw image request.
     */
    boolean asyncImgGetRaw(String url, Integer width, Integer height, String filter,
                             Handler handler);                              // get raw image
    boolean asyncStarArticle(String articleId, boolean bStar, Handler handler);
    boolean asyncArchiveArticle(String articleId, boolean bArchive, Handler handler);
    boolean asyncDeleteArticle(String articleId, Handler handler);
    boolean asyncMoveArticle(String articleId, String folderId, Handler handler);
    boolean asyncCreateFolder(String name, Handler handler);
    boolean asyncDeleteFolder(String folderId, Handler handler);
    boolean asyncListFolder(Handler handler);
    boolean asyncSetOrderFolder(String orderId, Handler handler);
    boolean asyncUpdateFolder(String folderId, String name, Handler handler);
    boolean asyncCreateArticle(String url, String content, String title, String summary, String origSrc,
            Handler handler);
    boolean asyncCreateArticle(String url, Handler handler);
    boolean asyncUpdateArticle(String articleId, String folderId, String keywords, Handler handler);
    boolean asyncUpdateReadProgress(String articleId, Float readProgress, Long readDuration,
            Handler handler);
    boolean asyncFeedback(String type, String content, Handler handler);
    boolean asyncUploadDump(String path, String type, String content, Handler handler);
    boolean asyncSyncArticle(Integer page, Integer count, Integer minId, Handler handler);
    boolean asyncCountArticle(FolderType folderType, Handler handler);
    /**
     * From here on, most methods take no Handler and return their result directly; deleteArticle
     * is the counterpart of asyncDeleteArticle.
     */
    String deleteArticle(String articleId);
    void cancel();
    String deleteFolder(String folderId);
    /**
     * Takes an Integer id, unlike the String ids used by the other article methods.
     */
    String viewArticle(Integer articleId);
    String upDateFolder(String folderId, String name);
    String CreateFolder(String name);
    String moveArticle(String articleId, String folderId);
    String updateArticle(String articleId, String folderId, String keywords);
    String updateReadProgress(String articleId, Float readProgress, Long readDuration);
    String feedback(String type, String content);
    String uploadDump(String path, String type, String content);
    String verifyCredential();
    String syncArticle(Integer page, Integer count, Integer minId);
    String listFolder();
    String listArticle(Integer page, Integer count, final FolderType folderType,
            final OrderType orderType);
    /**
     * The multi-article variants pack several ids into one String per parameter; the
     * implementation defines the separator.
     */
    String moveArticleMult(String articles, String folderIds);
    String DeleteArticleMult(String articleIds);
    String updateAritcleMult(String articleIds, String folderIds);
    String CreateArticle(String url, String content, String title, String summary, String origSrc);
    String CreateArticle(String url);
    String checkVersion(String method);
    String getResource(String url);
    Object getText(String url);
    Object getImgRaw(String url);
    Object getImgRaw(String url, Integer width, Integer height, String filter);
    /**
     * The only method that takes a cookie; it returns a boolean rather than a response String.
     */
    boolean init(String cookie);
    String longPolling();
    String getHolidaySplash(Integer stateCode, Integer bootCount, String bDate);
    /**
     * Unlike the other methods that take a Handler, this one returns a String, not a boolean.
     */
    String updateArticleMult(String articleIds, String folderIds, Handler handler);
    String getAccessToken(String appId, String appSecret, String refeshToken);

}
