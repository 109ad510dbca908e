/*
 * Connects the shared HTTP client, the local DAOs and file storage for reading offline. It
 * downloads novel chapter lists and chapter zip packages, article bodies and article pictures, and
 * syncs the server's article and novel records into the database. It also replays queued offline
 * operations and reports failures as Handler messages or analytics events. Every method is static
 * except AsynOffLineCreateArticle, and they share one HttpRead instance and the Global user and
 * network state. Novel downloads first store the chapter list, then fetch zips in blocks of 50
 * chapters. Sync applies deletions before updates and inserts, then refreshes the folder list.
 */
package com.sohu.suishenkan.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.BookmarkServerStatus;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.CategoryDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.dao.UserDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Category;
import com.sohu.suishenkan.db.model.ChapterDownload;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.download.DownloadBookmark;
import com.sohu.suishenkan.download.DownloadResource;
import com.sohu.suishenkan.util.FileUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.sohu.suishenkan.wuhan.HttpRead;
import com.sohu.suishenkan.xml.parse.MultiStatusBookmarkParser;
import com.sohu.suishenkan.xml.parse.PullBookmarkParser;
import com.sohu.suishenkan.xml.parse.PullCategoryParser;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SohukanBiz {

	private static final String TAG = "SohuKanBiz";
	/**
	 * The single client used by every method here. The static block below gives it the current
	 * user's token once, and only if a user is already logged in, so syncOfflineOperation and
	 * AsynOffLineCreateArticle init it again with the current token before calling it.
	 */
	public static final HttpRead httpClient = HttpRead.instance();

	static {
		// With no logged-in user when the class loads, the client stays without a token until a
		// later init call.
		if (Global.user != null) {
			httpClient.init(Global.user.getAccessToken());
		}
	}

	/*****  获取用户所有书籍的下载信息  *****/
	public static Boolean downloadNovelChapter(NovelDao novelDao, NovelChapterDao novelChapterDao) {

		// Walks every novel of the user and stores its chapter list, skipping novels whose list
		// request keeps failing; always returns true, so callers cannot tell how many novels were
		// updated.
		Map<Integer, NovelInfo> novelInfoList = NovelBiz.getInstance().getAllNovelByUser(novelDao);
		Set<Integer> keys = novelInfoList.keySet();
		if (keys != null) {
			for (Iterator<Integer> iterator = keys.iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				NovelInfo novelInfo = novelInfoList.get(key);
				boolean temp = true;
				String novelChapterInfo = "";
				Integer tryTimes = 5;
				// Repeats the request until a non-null reply arrives, at most 4 attempts; a novel
				// without a reply is skipped.
				while (temp) {
					tryTimes--;
					if (tryTimes <= 0) {
						break;
					}
					novelChapterInfo = (String) httpClient.downLoadNovelChapter(novelInfo.getNovelName(), novelInfo.getNovelAuthor(), 0);
					if (novelChapterInfo != null) {
						temp = false;
					}
				}
				if (temp) {
					continue;
				}
				// The reply is turned into chapter JSON, then into ChapterDownload rows keyed by
				// the novel's MD5.
				String chapterJosn = NovelBiz.getInstance().getJSONStringFromChapter(novelChapterInfo);
				List<ChapterDownload> chapterInfoList = NovelBiz.getInstance().getChapterList(chapterJosn, novelInfo.getNovelMd5());
				// Rows are added only when the DAO does not report that this many chapters are
				// already stored for the novel, so a repeated run does not add the same list
				// twice.
				if (!novelChapterDao.checkNovelAllChapterExist(chapterInfoList.size(), novelInfo.getNovelMd5())) {
					novelChapterDao.addChaptersDownload(chapterInfoList);
				}
			}
		}
		return true;
	}

	/****** 获取章节和Fist后面50章节内容 *******/
	public static Boolean downloadNovelFromBookmark(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao) {

		// Downloads the chapters from the novel's current chapter onward in zip blocks of 50;
		// returns true when all blocks arrive or when the per-block results could be recorded, and
		// false on bad input or any exception.
		Boolean returnResult = false;
		Boolean tempResult = true;
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return false;
		}
		InputStream pull = null;
		try {
			NovelInfo needDownload = novelDao.getNovelByBoolmarkId(bookmark.getBookmarkId());
			Integer tempChapterId = needDownload.getNowChapterId();
			Integer tempAllChapter = needDownload.getAllChapter();
			Integer tempCount = 50;
			// Block count is (all - now - 1) / 50 + 1: with 120 chapters and current chapter 10
			// that is 109 / 50 + 1 = 3. The same count, the start chapter and the remainder (120 -
			// 10) % 50 = 10 go to the DAO, which returns one start-chapter MD5 per block.
			Integer[] downloadResult = new Integer[(tempAllChapter - tempChapterId - 1) / tempCount + 1];
			String[] startDownloadNovelMd5 = novelChapterDao.getStartDownloadChapterTeam((tempAllChapter - tempChapterId - 1) / tempCount + 1, tempChapterId, (tempAllChapter - tempChapterId)
					% tempCount, needDownload.getNovelMd5());

			if (startDownloadNovelMd5 != null) {
				for (int index = 0; index < startDownloadNovelMd5.length; index++) {
					// Each zip lands in the store root, then the user id, then the novel MD5, and
					// is named after the block's first chapter id.
					String path = Global.user.getStoreType().getRootPath() + Global.user.getUserId() + "/" + needDownload.getNovelMd5() + "/";
					String filename = tempChapterId + ".zip";
					FileUtil.createDir(Global.user.getUserId() + "/" + needDownload.getNovelMd5());
					// A null result marks the block as failed (0) in downloadResult; any non-null
					// result counts as arrived (1).
					Boolean result = (Boolean) httpClient.downLoadNovel(needDownload.getNovelName(), needDownload.getNovelAuthor(), tempCount, startDownloadNovelMd5[index], path + filename);
					FileUtil.unzip(Global.user.getUserId() + "/" + needDownload.getNovelMd5() + "/" + filename, path);
					if (result == null) {
						downloadResult[index] = 0;
						tempResult = false;
					}
					if (result != null) {
						downloadResult[index] = 1;
					}
					// Moves to the next block's first chapter, so the zips are named 10, 60 and
					// 110 in the example above.
					tempChapterId += tempCount;
				}
			} else {
				tempResult = false;
			}
			// Only a full run marks the whole novel downloaded; otherwise the per-block flags and
			// the current chapter go to the DAO, and a true from it still makes this method return
			// true.
			if (tempResult) {
				novelDao.updateDownloadProgress(Global.user.getUserId(), needDownload.getNovelMd5(), 1);
				returnResult = true;
			} else {
				if (novelChapterDao.updateChapterDownloadByChapteIds(downloadResult, needDownload.getNovelMd5(), needDownload.getNowChapterId())) {
					returnResult = true;
				}
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			returnResult = false;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return returnResult;
	}

	/****** 获取章节信息和章节的数据库 *******/
	public static NovelInfo downlaodChapterInfo(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao, NovelInfo novelInfo) {

		// Fetches the novel's chapter list, stores it unless already present, and fills in
		// first-chapter data on the passed NovelInfo, which it also returns. It returns null for a
		// bad bookmark or when the server gives no reply. After an exception it returns the passed
		// object as it stands.
		NovelInfo downNovelInfo = novelInfo;
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return null;
		}
		List<ChapterDownload> chapterInfoList = new ArrayList<ChapterDownload>();
		try {
			String novelChapterInfo = (String) httpClient.downLoadNovelChapter(novelInfo.getNovelName(), novelInfo.getNovelAuthor(), 0);
			if (novelChapterInfo != null) {
				String chapterJosn = NovelBiz.getInstance().getJSONStringFromChapter(novelChapterInfo);
				// The first chapter's MD5 is read from the same JSON before the full list is
				// built.
				String firstChapterMd5 = NovelBiz.getInstance().getChapterFisrtChapterMd5(chapterJosn);
				chapterInfoList = NovelBiz.getInstance().getChapterList(chapterJosn, novelInfo.getNovelMd5());
				if (chapterInfoList != null && chapterInfoList.size() >= 0) {
					if (!novelChapterDao.checkNovelAllChapterExist(chapterInfoList.size(), novelInfo.getNovelMd5())) {
						novelChapterDao.addChaptersDownload(chapterInfoList);
					}
					// First-chapter MD5, first chapter id 1 and the total count are set only while
					// the novel has no first-chapter MD5, so later calls keep the stored values
					// even if the server list grows.
					if (downNovelInfo.getFirstChapterMd5() == null) {
						downNovelInfo.setFirstChapterMd5(firstChapterMd5);
						downNovelInfo.setFirstChapterId(1);
						downNovelInfo.setAllChapter(chapterInfoList.size());
					}
				}
			} else {
				downNovelInfo = null;
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(TAG, e.getMessage());
			}
		}
		return downNovelInfo;
	}

	/****** 获取章节信息和章节的数据库 *******/
	public static List<ChapterDownload> getChapterInfo(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao, NovelInfo novelInfo) {

		// Fetches and stores the chapter list like downlaodChapterInfo but returns the list
		// itself. The result is null for a bad bookmark or a null parsed list, and empty when the
		// server sends no reply. After an exception it is whatever had been assigned by then.
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return null;
		}
		List<ChapterDownload> chapterInfoList = new ArrayList<ChapterDownload>();
		try {
			String novelChapterInfo = (String) httpClient.downLoadNovelChapter(novelInfo.getNovelName(), novelInfo.getNovelAuthor(), 0);
			if (novelChapterInfo != null) {
				String chapterJosn = NovelBiz.getInstance().getJSONStringFromChapter(novelChapterInfo);
				chapterInfoList = NovelBiz.getInstance().getChapterList(chapterJosn, novelInfo.getNovelMd5());
				if (chapterInfoList == null || chapterInfoList.size() < 0) {
					return null;
				}
				// Same guard as elsewhere: chapters are added only when the DAO does not report
				// the full count already stored.
				if (!novelChapterDao.checkNovelAllChapterExist(chapterInfoList.size(), novelInfo.getNovelMd5())) {
					novelChapterDao.addChaptersDownload(chapterInfoList);
				}
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(TAG, e.getMessage());
			}
		}
		return chapterInfoList;
	}

	/****** 获取小说信息和开始下载小说 *******/
	public static Boolean downloadNovel(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao) {

		// Same block download as downloadNovelFromBookmark, but the chapter info is fetched first
		// and the blocks start at the novel's first chapter instead of its current one.
		Boolean returnResult = false;
		Boolean tempResult = true;
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return false;
		}
		try {
			NovelInfo tempInfo = novelDao.getNovelByBoolmarkId(bookmark.getBookmarkId());
			NovelInfo needDownload = downlaodChapterInfo(bookmark, novelDao, novelChapterDao, tempInfo);
			Integer tempChapterId = needDownload.getFirstChapterId();
			// A missing or non-positive first chapter id starts the download at chapter 1. With
			// 120 chapters that gives (120 - 1 - 1) / 50 + 1 = 3 blocks and a remainder of 119 %
			// 50 = 19.
			if (tempChapterId == null || (tempChapterId != null && tempChapterId <= 0)) {
				tempChapterId = 1;
			}
			Integer tempAllChapter = needDownload.getAllChapter();
			Integer tempCount = 50;
			Integer[] downloadResult = new Integer[(tempAllChapter - tempChapterId - 1) / tempCount + 1];
			String[] startDownloadNovelMd5 = novelChapterDao.getStartDownloadChapterTeam((tempAllChapter - tempChapterId - 1) / tempCount + 1, tempChapterId,
					(tempAllChapter - tempChapterId) % tempCount, needDownload.getNovelMd5());
			if (startDownloadNovelMd5 != null) {
				for (int index = 0; index < startDownloadNovelMd5.length; index++) {
					String path = Global.user.getStoreType().getRootPath() + Global.user.getUserId() + "/" + needDownload.getNovelMd5() + "/";
					String filename = tempChapterId + ".zip";
					FileUtil.createDir(Global.user.getUserId() + "/" + needDownload.getNovelMd5());
					Boolean result = (Boolean) httpClient.downLoadNovel(needDownload.getNovelName(), needDownload.getNovelAuthor(), tempCount, startDownloadNovelMd5[index], path + filename);
					FileUtil.unzip(Global.user.getUserId() + "/" + needDownload.getNovelMd5() + "/" + filename, path);
					if (result == null) {
						downloadResult[index] = 0;
						tempResult = false;
					}
					if (result != null) {
						downloadResult[index] = 1;
					}
					tempChapterId += tempCount;
				}
			} else {
				tempResult = false;
			}
			if (tempResult) {
				novelDao.updateDownloadProgress(Global.user.getUserId(), needDownload.getNovelMd5(), 1);
				returnResult = true;
			} else {
				// The failure path passes the novel's current chapter id to the DAO, not the first
				// chapter used for the blocks here.
				if (novelChapterDao.updateChapterDownloadByChapteIds(downloadResult, needDownload.getNovelMd5(), needDownload.getNowChapterId())) {
					returnResult = true;
				}
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			returnResult = false;
		}
		return returnResult;
	}

	/****** 下载Chapter的Zip包 *******/
	public static Boolean downloadChapterZip(NovelInfo tempInfo, ChapterDownload downZipChapters, Integer count, Integer zipName) {

		// Downloads one zip holding count chapters, starting at the given chapter, under the name
		// zipName; returns whether a download reported success.
		Boolean result = false;
		try {
			String path = Global.user.getStoreType().getRootPath() + Global.user.getUserId() + "/" + downZipChapters.getNovelMd5() + "/";
			String filename = zipName + ".zip";
			// Up to 4 attempts: the counter goes 5 to 4, 3, 2, 1 with a request each time, and
			// reaching 0 stops the loop.
			Integer tryTimes = 5;
			while (!result) {
				tryTimes--;
				if (tryTimes <= 0) {
					break;
				}
				Log.i("downZipChapters", "downZipChapters" + downZipChapters.getChapterMd5() + " " + downZipChapters.getChapterId());
				// Boolean.TRUE.equals treats a null or non-Boolean reply as a failed attempt and
				// retries it.
				result = Boolean.TRUE.equals(httpClient.downLoadNovel(tempInfo.getNovelName(), tempInfo.getNovelAuthor(), count, downZipChapters.getChapterMd5(), path + filename));
			}
			// Unzipping runs after the loop whatever the outcome, into the same novel folder the
			// zip was written to.
			FileUtil.unzip(Global.user.getUserId() + "/" + tempInfo.getNovelMd5() + "/" + filename, path);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(TAG, "downloadChapterZip" + e.getMessage());
			}
		}
		return result;
	}

	/****** 未压缩包 获取小说信息和开始下载小说 *******/
	public static Boolean downloadNovelOneUncompress(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao, BookmarkDao bookmarkDao) {

		// Stores the chapter list, then downloads it in 50-chapter zips named by block index. It
		// then marks the novel downloaded and saves it as a bookmark built by
		// novelChangeToBookmark. It returns true once the list is non-empty, even if some blocks
		// failed.
		Boolean returnResult = false;
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return false;
		}
		try {
			NovelInfo tempInfo = novelDao.getNovelByBoolmarkId(bookmark.getBookmarkId());
			List<ChapterDownload> needDown = getChapterInfo(bookmark, novelDao, novelChapterDao, tempInfo);
			if (needDown != null && needDown.size() > 0) {
				// Rounds up to whole blocks: 120 chapters give (120 + 49) / 50 = 3, and 100
				// chapters give 2.
				Integer downCount = (needDown.size() + 49) / 50;
				ChapterDownload downZipChapters;
				FileUtil.createDir(Global.user.getUserId() + "/" + tempInfo.getNovelMd5());
				for (int index = 0; index <= downCount - 1; index++) {
					// Block i starts at list position i * 50, so the example's blocks start at
					// positions 0, 50 and 100.
					downZipChapters = needDown.get(index * 50);
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterId());
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterMd5());
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterName());
					// Every block but the last asks for 50 chapters; the last asks for what is
					// left, 120 - 2 * 50 = 20 in the example.
					if (downZipChapters != null && index != downCount - 1) {
						if (downloadChapterZip(tempInfo, downZipChapters, 50, index)) {
							// Only a block whose zip arrived has its chapters marked downloaded in
							// the chapter table.
							novelChapterDao.updateChapterDownLoad(downZipChapters.getChapterId(), 50, downZipChapters.getChapterMd5());
						}
					} else if (downZipChapters != null && index == downCount - 1) {
						if (downloadChapterZip(tempInfo, downZipChapters, needDown.size() - index * 50, index)) {
							novelChapterDao.updateChapterDownLoad(downZipChapters.getChapterId(), needDown.size() - index * 50, downZipChapters.getChapterMd5());
						}
					}
				}
				// The success value, the progress flag and the bookmark row are set after the
				// loop, regardless of how many blocks succeeded.
				returnResult = true;
				novelDao.updateDownloadProgress(Global.user.getUserId(), tempInfo.getNovelMd5(), 1);
				tempInfo.setIsDownload(1);
				bookmarkDao.addBookmark(SohukanUtil.novelChangeToBookmark(tempInfo), Global.user.getUserId());
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			returnResult = false;
		}
		return returnResult;
	}

	/**
	 * Same flow as downloadNovelOneUncompress; only the final bookmark row differs, as it is built
	 * by novelInsertToBookmark.
	 */
	public static Boolean downloadNovelEndUncompress(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao, BookmarkDao bookmarkDao) {

		Boolean returnResult = false;
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return false;
		}
		try {
			NovelInfo tempInfo = novelDao.getNovelByBoolmarkId(bookmark.getBookmarkId());
			List<ChapterDownload> needDown = getChapterInfo(bookmark, novelDao, novelChapterDao, tempInfo);
			if (needDown != null && needDown.size() > 0) {
				Integer downCount = (needDown.size() + 49) / 50;
				ChapterDownload downZipChapters;
				FileUtil.createDir(Global.user.getUserId() + "/" + tempInfo.getNovelMd5());
				for (int index = 0; index <= downCount - 1; index++) {
					downZipChapters = needDown.get(index * 50);
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterId());
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterMd5());
					Log.i("SohuKanBiz", "downZipChapters" + downZipChapters.getChapterName());
					if (downZipChapters != null && index != downCount - 1) {
						if (downloadChapterZip(tempInfo, downZipChapters, 50, index)) {
							novelChapterDao.updateChapterDownLoad(downZipChapters.getChapterId(), 50, downZipChapters.getChapterMd5());
						}
					} else if (downZipChapters != null && index == downCount - 1) {
						if (downloadChapterZip(tempInfo, downZipChapters, needDown.size() - index * 50, index)) {
							novelChapterDao.updateChapterDownLoad(downZipChapters.getChapterId(), needDown.size() - index * 50, downZipChapters.getChapterMd5());
						}
					}
				}
				returnResult = true;
				novelDao.updateDownloadProgress(Global.user.getUserId(), tempInfo.getNovelMd5(), 1);
				tempInfo.setIsDownload(1);
				bookmarkDao.addBookmark(SohukanUtil.novelInsertToBookmark(tempInfo), Global.user.getUserId());
			}
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			returnResult = false;
		}
		return returnResult;
	}

	/**
	 * Returns null for a bad bookmark, true when the article is already stored or was saved as
	 * bookmarkId.html in the user's folder, and false otherwise.
	 */
	public static Boolean downloadBookmark(DownloadBookmark bookmark, NovelDao novelDao, NovelChapterDao novelChapterDao, BookmarkDao bookmarkDao) {

		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return null;
		}
		// 小说单独下载
		if (bookmark.getBookmarkId() < 0) {
			return downloadNovelEndUncompress(bookmark, novelDao, novelChapterDao, bookmarkDao);
		}

		// 服务器可能返回文本或二进制内容
		InputStream pull = null;
		try {
			// An article that already exists locally is not requested again.
			Boolean isBookmarkExist = SohukanUtil.isBookmarkExist(Global.user.getUserId(), bookmark.getBookmarkId());
			if (isBookmarkExist) {
				return true;
			}
			// getText may return text or binary data; the class check below picks how to write it.
			Object resultOut = httpClient.getText(bookmark.getBookmarkId().toString());
			// A String reply is written as text; any other non-null reply is cast to ByteBuffer,
			// and a cast failure is caught below and gives false.
			if (resultOut != null && resultOut.getClass() == "String".getClass()) {
				if (resultOut == null) {
					return false;
				}
				String path = "/" + Global.user.getUserId() + "/";
				String filename = bookmark.getBookmarkId() + ".html";
				File result = FileUtil.writeToFileFromString(path, filename, resultOut.toString());
				if (result == null) {
					return false;
				}
			} else {
				if (resultOut == null) {
					return false;
				}
				ByteBuffer rtns = (ByteBuffer) resultOut;
				if (rtns == null) {
					return false;
				}
				// array() wraps the whole backing array, so the buffer's position and limit are
				// not applied when writing.
				pull = new ByteArrayInputStream(rtns.array());
				String path = "/" + Global.user.getUserId() + "/";
				String filename = bookmark.getBookmarkId() + ".html";
				File result = FileUtil.writeToFileFromInput(path, filename, pull);
				if (result == null) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return false;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	public static Boolean downloadResource(DownloadResource resource, Handler bgHandler) {
		// Returns null for bad input or an empty temp map, false for a failed download or write,
		// and true when every key is present locally, as for an article without pictures.
		if (resource == null || resource.getKeyList() == null || Global.user == null) {
			return null;
		}

		InputStream pull = null;
		try {
			// With more than one key, the article's temp view maps each picture key to a URL and
			// each picture is fetched from its URL. With one key or none, each key is fetched
			// directly. An empty key list skips both loops and returns true.
			if (resource.getKeyList().size() > 1) {
				String rtns = httpClient.viewArticleTemp(resource.getBookmarkId());
				if (StringUtils.isBlank(rtns)) {
					return null;
				}
				pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
				// 解析得到图片temp和图片url的对应键值对
				Map<String, String> urlMap = PullBookmarkParser.parseResourceTempUrlMap(pull);
				if (urlMap.isEmpty()) {
					return null;
				}
				// 下载对应的每个图片文件, 然后保持图片文件到本地
				for (Map.Entry<String, String> entry : urlMap.entrySet()) {
					if (Global.user == null) {
						return false;
					}
					// A key that is not a plain file name stops the whole download with false
					// before any file is written for it.
					if (!isPlainFileName(entry.getKey() + ".png")) {
						return false;
					}
					Boolean isResourceExist = SohukanUtil.isResourceExist(Global.user.getUserId(), entry.getKey());
					Log.i(TAG, entry.getValue());
					if (isResourceExist) {
						continue;
					}
					// Pictures already stored are skipped, so a retried download only fetches what
					// is missing.
					ByteBuffer image = (ByteBuffer) httpClient.getImgFromS3(entry.getValue());
					if (image == null) {
						// The first failed picture posts its key to the handler and ends the
						// method; later entries are not tried.
						sendResourceDownloadError(bgHandler, resource, entry.getKey());
						return false;
					}
					pull = new ByteArrayInputStream(image.array());
					String path = "/" + Global.user.getUserId() + "/";
					String filename = entry.getKey() + ".png";
					File result = FileUtil.writeToFileFromInput(path, filename, pull);
					if (result == null) {
						return false;
					}
				}
			} else {
				for (String key : resource.getKeyList()) {
					if (!isPlainFileName(key + ".png")) {
						return false;
					}
					if (SohukanUtil.isResourceExist(Global.user.getUserId(), key)) {
						continue;
					}
					// If the sized request returns nothing, the forced raw request is tried once
					// before reporting the key as failed.
					ByteBuffer image = (ByteBuffer) httpClient.getImgRaw(key, 426, 960, "png");
					if (image == null) {
						Log.e(TAG, "向服务器取图片不成功");
						image = (ByteBuffer) httpClient.getImgRawForce(key);
						if (image == null) {
							sendResourceDownloadError(bgHandler, resource, key);
							return false;
						}
					}
					pull = new ByteArrayInputStream(image.array());
					String path = "/" + Global.user.getUserId() + "/";
					String filename = key + ".png";
					File result = FileUtil.writeToFileFromInput(path, filename, pull);
					if (result == null) {
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return false;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Accepts a name only if it is its own last path part, holds neither slash nor backslash and
	 * is not "." or "..". "ab.png" passes, while "x/ab.png" fails because File.getName gives
	 * "ab.png". The backslash test catches a separator that File does not split on.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.equals(new File(name).getName()) && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	// 同步数据 ---start
	/**
	 * @return 返回本次同步导入的article
	 */
	public static List<Bookmark> sync(BookmarkDao bookmarkDao, ResourceDao resourceDao, UserDao userDao, CategoryDao categoryDao,NovelDao novelDao, NovelChapterDao novelChapterDao) {
		// Returns null when the network state, the user or a core DAO is missing, and also when
		// the network state and the user's setting rule out a sync. categoryDao and the novel DAOs
		// are not checked here.
		if (Global.networkState == null || Global.user == null || bookmarkDao == null || resourceDao == null || userDao == null) {
			return null;
		}

		List<Bookmark> result = null;
		switch (Global.networkState) {
		case NONE:
			Log.i(TAG, "没有网络连接, 无法同步");
			// 网络状态为无网络直接返回
			break;
		case GPRS:
			// On mobile data only the ALL setting syncs; ONLY_WIFI and unknown values skip,
			// leaving the result null.
			switch (Global.user.getSyncFlag()) {
			case ALL:
				result = syncData(bookmarkDao, resourceDao, userDao, categoryDao,novelDao,novelChapterDao);
				break;
			case ONLY_WIFI:
				Log.i(TAG, "网络状态: " + Global.networkState + ", 用户同步设置:" + Global.user.getSyncFlag());
				break;
			default:
				Log.e(TAG, "Global.user.getSyncFlag():");
				break;
			}
			break;
		case WIFI:
			// Wi-Fi always syncs, whatever the user's sync setting.
			result = syncData(bookmarkDao, resourceDao, userDao, categoryDao,novelDao,novelChapterDao);
			break;
		default:
			Log.e(TAG, "Global.networkState:");
			break;
		}
		return result;
	}

	/**
	 * Sorts server records into delete, update and insert lists first and applies them only
	 * afterwards. It returns the inserted bookmarks, new novels included, or null on any
	 * exception, which also drops any changes not yet applied.
	 */
	private static List<Bookmark> syncData(BookmarkDao bookmarkDao, ResourceDao resourceDao, UserDao userDao, CategoryDao categoryDao,NovelDao novelDao, NovelChapterDao novelChapterDao) {
		InputStream pull = null;
		try {
			if (Global.user == null) {
				return null;
			}
			if (bookmarkDao == null || resourceDao == null || userDao == null) {
				return null;
			}
			List<Bookmark> insertList = new ArrayList<Bookmark>();
			List<Bookmark> deleteList = new ArrayList<Bookmark>();
			List<Bookmark> deleteNovelList = new ArrayList<Bookmark>();
			List<Bookmark> updateList = new ArrayList<Bookmark>();
			List<Bookmark> novelUpdateList = new ArrayList<Bookmark>();
			List <Bookmark> novelInsert = new ArrayList<Bookmark>();
			
			Map<Integer, Bookmark> bookmarkMap = bookmarkDao.getBookmarkMap(Global.user.getUserId());
			//获取按书小说的数据
			Map<Integer, Bookmark> novelMap = novelDao.getAllNovelToBookmark(Global.user.getUserId());
			if(novelMap.isEmpty()){
				Global.user.setLastSyncRecordNovel(0);
			}
			//获取同步接口返回的小说数据
			List<Bookmark> novelTobookmarkInfo = NovelBiz.getInstance().createNovel(novelDao);
			if(novelTobookmarkInfo!=null &&novelTobookmarkInfo.size()>0){
				// novelCount is set only for a non-empty list, so with an empty list the check
				// below sees the value left by an earlier run.
				BackgroundService.novelCount =novelTobookmarkInfo.size();
			}
			// 解析数据
			//对小说同步数据进行区分
			if(novelTobookmarkInfo != null && BackgroundService.novelCount >0){
			for (Bookmark novelInfo : novelTobookmarkInfo) {
				//如果小说信息为空则判断在不在数据库(如果不在则继续)
				//如果之前数据库存在则进行删除
				if(novelInfo.getTitle() == null || StringUtils.isBlank(novelInfo.getTitle())){
					Bookmark oldBookmark = novelMap.get(novelInfo.getBookmarkId());
					if (oldBookmark != null){
						deleteNovelList.add(oldBookmark);
					}
					continue;
				}
				// createTime must be an integer string; a parse failure throws and the whole sync
				// returns null.
				Integer newNovelTextVersion = Integer.parseInt(novelInfo.getCreateTime());
				//当服务器上的小说找不到本地记录;也就是说这个是从未同步的小说
				Bookmark oldBookmark = novelMap.get(novelInfo.getBookmarkId());
				if(oldBookmark==null ){
					// A new novel goes into both lists: insertList for the bookmark table and
					// novelInsert for the novel table.
					insertList.add(novelInfo);
					novelInsert.add(novelInfo);
					continue;
				}else if(newNovelTextVersion != null){
					novelUpdateList.add(novelInfo);
					continue;
				}
			}
			}
			
			// 循环拉取服务器的文章同步数据
			while (!Thread.interrupted()) {
				Integer lastSyncRecord = Global.user.getLastSyncRecord();
				// A missing cursor is sent as -1. Nothing in this method advances the cursor
				// between pages.
				lastSyncRecord = (lastSyncRecord == null) ? -1 : lastSyncRecord;
				String rtns = httpClient.syncArticle(lastSyncRecord, Constant.SYNC_LIMIT, Constant.INCLUDE_RESOURCE);
				if (StringUtils.isBlank(rtns)) {
					break;
				}
				pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
				List<Bookmark> bookmarkList = PullBookmarkParser.parse(pull);
				if (bookmarkList == null || bookmarkList.isEmpty()) {
					Log.i(TAG, "同步数据解析出bookmarkList为空");
					break;
				}
				// 对文章进行区分
				for (Bookmark bookmark : bookmarkList) {
					// As with novels, a blank title marks an article deleted on the server.
					if(bookmark.getTitle() == null || StringUtils.isBlank(bookmark.getTitle())){
						Bookmark oldBookmark = bookmarkMap.get(bookmark.getBookmarkId());
						if (oldBookmark != null){
							deleteList.add(oldBookmark);
						}
						continue;
					}
					Integer newVersion = bookmark.getVersion();
					Integer newTextVersion = bookmark.getTextVersion();
					
					Bookmark oldBookmark = bookmarkMap.get(bookmark.getBookmarkId());
					if (oldBookmark == null) {
						insertList.add(bookmark);
					} else if (newTextVersion > oldBookmark.getTextVersion()) {
						deleteList.add(oldBookmark);
						insertList.add(bookmark);
					} else if (newVersion > oldBookmark.getVersion()) {
						updateList.add(bookmark);
					}
				}
			}
			// The cursor reached is saved once, after all pages are read.
			userDao.updateLastSyncRecord(Global.user.getUserId(), Global.user.getLastSyncRecord());

			// 进行数据更新
			if (!deleteList.isEmpty()) {
				Log.i(TAG, "删除列表");
				ArticleBiz.deleteArticle(deleteList, bookmarkDao, resourceDao);
			}

			if (!updateList.isEmpty()) {
				Log.i(TAG, "修改列表");
				bookmarkDao.updateBookmarkList(updateList);
			}
			if (!novelUpdateList.isEmpty()) {
				bookmarkDao.updateBookmarkList(novelUpdateList);
				novelDao.updateNovelList(novelUpdateList);
			}
			if (!novelInsert.isEmpty()){
				novelDao.addNovelListB(novelInsert, Global.user.getUserId());
			}
			// A failed novel deletion is only logged, so the article inserts below still run.
			if (!deleteNovelList.isEmpty()) {
				Log.i(TAG, "删除列表");
				try{
				NovelBiz.deleteNovel(deleteNovelList,novelDao,novelChapterDao,bookmarkDao);
				}catch(Exception e){
					if(e != null && e.getMessage()!= null){
						Log.e(TAG,e.getMessage());
					}
				}
			}
			if (!insertList.isEmpty()) {
				// removeSame collapses duplicate entries that several pages or the novel list may
				// have added.
				insertList = SohukanUtil.removeSame(insertList);
				Log.i(TAG, "插入列表");
				for (Bookmark bookmark : insertList) {
					bookmark.setUserId(Global.user.getUserId());
					// The blank-title check above ensures every title here is non-null before it
					// is trimmed.
					bookmark.setTitle(bookmark.getTitle().trim());
					bookmark.setIsDownload(0);
				}
		
				bookmarkDao.addBookmarkList(insertList, Global.user.getUserId());
				
				// Pictures of the new articles are recorded as not downloaded, so downloadResource
				// can fetch them later.
				List<Resource> resourceList = new ArrayList<Resource>();
				for (Bookmark bookmark : insertList) {
					if (bookmark.getResources() != null && !bookmark.getResources().isEmpty()) {
						for (Resource resource : bookmark.getResources()) {
							resource.setIsDownload(0);
							resourceList.add(resource);
						}
					}
				}
				Log.i(TAG,"同步的时候我就把resource插入db了!!!");
				resourceDao.addResourceList(resourceList);
			}
			// Folders are refreshed after every successful pass; their result does not affect the
			// returned list.
			listFolders(categoryDao);
			return insertList;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return null;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	// 同步数据 ---end

	// 有网络时异步创建文章
	public boolean AsynOffLineCreateArticle(String url) {
		// With no network this returns true without sending anything; otherwise it needs a
		// logged-in user for the token and passes no callback.
		if (Global.networkState == NetworkState.NONE)
			return true;
		if (!httpClient.init(Global.user.getAccessToken())) {
			System.out.println("初始化失败");
			return false;
		}
		httpClient.asyncCreateArticle(url, null);
		return true;
	}

	// if server is ready
	public static Map<Integer, BookmarkServerStatus> getBookmarkIsReady(List<Integer> bookmarkIds) {
		// Returns a status per bookmark id from one combined request, or null for empty input, a
		// blank reply or any exception.
		if (bookmarkIds == null || bookmarkIds.isEmpty()) {
			return null;
		}
		Map<Integer, BookmarkServerStatus> statusMap = new HashMap<Integer, BookmarkServerStatus>();
		InputStream pull = null;
		try {
			// The ids are joined into one string by listToString for the multi-status request.
			String bookmarkIdStr = SohukanUtil.listToString(bookmarkIds);
			String rtns = httpClient.getMultiStatus(bookmarkIdStr);
			if (StringUtils.isBlank(rtns)) {
				Log.e(TAG, "getMultiStatus.rtns:" + rtns + ",httpClient.bInit:" + httpClient.isbInit());
				return null;
			}
			pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
			statusMap = MultiStatusBookmarkParser.parse(pull);
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return null;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}

		}
		return statusMap;
	}

	public static Boolean viewBookmark(Bookmark bookmark) {
		// Three results: null when unknown, false when the server text is not newer, and true when
		// it is newer or no local text version exists. A local version 3 against server version 4
		// gives true.
		if (bookmark == null || bookmark.getBookmarkId() == null) {
			return null;
		}
		if (bookmark.getTextVersion() == null) {
			return true;
		}
		InputStream pull = null;
		try {
			String rtns = httpClient.viewArticle(bookmark.getBookmarkId());
			if (StringUtils.isBlank(rtns)) {
				Log.e(TAG, "viewBookmark.rtns:" + rtns + ",httpClient.bInit:" + httpClient.isbInit());
				return null;
			}
			pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
			Integer newTextVersion = PullBookmarkParser.parseSingleTextVersion(pull);
			if (newTextVersion == null) {
				return null;
			}
			return newTextVersion > bookmark.getTextVersion();
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return null;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	public static List<String> viewBookmark(Integer bookmarkId, ResourceDao resourceDao) {
		// Returns the article's picture keys from the server and stores any of its resources not
		// yet in the database; returns null on bad input, a bad reply or an exception.
		if (bookmarkId == null) {
			return null;
		}
		List<String> ret = null;
		InputStream pull = null;
		try {
			String rtns = httpClient.viewArticle(bookmarkId);
			if (StringUtils.isBlank(rtns)) {
				return null;
			}
			pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
			List<Bookmark> bookmarkList = PullBookmarkParser.parse(pull);
			if (bookmarkList == null || bookmarkList.isEmpty()) {
				Log.i(TAG, "viewBookmark 返回bookmark的list为空");
				return null;
			}
			// A single-article view must parse to exactly one bookmark; more is treated as a bad
			// reply.
			if (bookmarkList.size() > 1) {
				Log.i(TAG, "viewBookmark 解析xml出错 或者服务器返回数据错误");
				return null;
			}
			Bookmark bookmark = bookmarkList.get(0);
			List<Resource> rList = bookmark.getResources();

			// add rList to resourceDao
			if (rList == null) {
				return null;
			}
			// Every picture key of the article is returned, also those sync already recorded.
			ret = new ArrayList<String>();
			for (Resource resource : rList) {
				ret.add(resource.getKey());
			}
			List<Resource> dbRList = resourceDao.getResourceListByBookmarkId(bookmarkId, Global.user.getUserId());
			if (dbRList != null && !dbRList.isEmpty()) {
				// removeAll matches by Resource.equals, so only resources not already in the
				// database are added.
				rList.removeAll(dbRList);
			}
			if (!rList.isEmpty()) {
				resourceDao.addResourceList(rList);
			}
			return ret;
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return null;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Replaces all local folders with the server's list; null means no DAO, false a failed request
	 * or parse, and true success.
	 */
	public static Boolean listFolders(CategoryDao categoryDao) {

		if (categoryDao == null) {
			Log.e(TAG, "param categoryDao is null");
			return null;
		}

		InputStream pull = null;
		try {
			String rtns = httpClient.listFolder();
			if (StringUtils.isBlank(rtns)) {
				return false;
			}
			pull = new ByteArrayInputStream(rtns.getBytes("utf-8"));
			PullCategoryParser parser = new PullCategoryParser();
			List<Category> categoryList = parser.parse(pull);
			if (categoryList == null) {
				return false;
			}
			// 清空分类信息, 然后往里面更新信息
			categoryDao.deleteAllCategory(Global.user.getUserId());
			categoryDao.addCategoryList(categoryList);
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
			return false;
		} finally {
			if (pull != null) {
				try {
					pull.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	/**
	 * Replays queued offline operations in stored order, deleting each one the service accepts.
	 * One that gets no reply or an error reply stays queued for the next replay.
	 */
	public static void syncOfflineOperation(Handler bgHandler, OperationDao operationDao) {

		try {

			if (operationDao == null || Global.user == null) {
				System.out.println(operationDao + "operationDao");
				return;
			}

			// Operations are replayed in the order the DAO returns them.
			List<Operation> list = operationDao.loadAllOperation(Global.user.getUserId());
			Log.i(TAG, "我做了离线操作");

			// Init runs again so the replay uses the current user's token.
			httpClient.init(Global.user.getAccessToken());
			if (list != null && !list.isEmpty()) {
				for (Operation o : list) {
					switch (o.getMethod()) {
					case MoveArtcle: {
						if (sent(httpClient.moveArticle(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case MoveNovel: {
						if (sent(httpClient.moveNovel(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case MoveArtcleMult: {
						Log.i(TAG, "MoveArtcleMult");
						if (sent(httpClient.moveArticleMult(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case DeleteArticle: {
						Log.i(TAG, "DeleteArticle");
						if (sent(httpClient.deleteArticle(o.getKey())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case DeleteNovel: {
						if (sent(httpClient.deleteNovel(o.getKey())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case NovelUpdate: {
						Log.i(TAG, "DeleteArticle");
						if (sent(httpClient.updateNovelInfo(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case MoveNovelMult: {
						if (sent(httpClient.moveNovelMult(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case DeleteCreateArticleMult: {
						Log.i(TAG, "DeleteCreateArticleMult");
						if (sent(httpClient.DeleteArticleMult(o.getKey())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case DeleteNovelMult: {
						if (sent(httpClient.DeleteNovelMult(o.getKey())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case CreateFolder: {
						System.out.println(operationDao + "CreateFolder");
						Log.i(TAG, "CreateFolder");
						if (sent(httpClient.CreateFolder(o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case UpdateFolder: {
						Log.i(TAG, "UpdateFolder");
						if (sent(httpClient.upDateFolder(o.getKey(), o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case DeleteFolder: {
						Log.i(TAG, "DeleteFolder");
						if (sent(httpClient.deleteFolder(o.getKey())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case CreateArticlec: {
						if (sent(httpClient.CreateArticle(o.getParams())))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case UpdateReadProgress: {
						String[] params = o.getParams().split("\\|");
						// Params hold "progress|time", such as "0.5|1200", sent as 0.5f and 1200L.
						// A value without exactly two parts is dropped from the queue unsent. A
						// part that does not parse throws out of this method after the finally
						// block has posted its message.
						if (params.length != 2 || sent(httpClient.updateReadProgress(o.getKey(), Float.parseFloat(params[0]), Long.parseLong(params[1]))))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					case UpdateArtcle: {
						if (sent(httpClient.updateArticle(o.getKey(), o.getParams(), null)))
							operationDao.deleteOperationOne(Global.user.getUserId(), o.getId());
					}
						break;
					// Methods with no case here are left in the queue.
					default:
					}
				}
			}
		} finally {
			// The finally block posts what 10010 to bgHandler after every run, including early
			// returns and exceptions.
			Message msg = Message.obtain();
			msg.what = 10010;
			bgHandler.sendMessage(msg);
		}
		return;

	}

	/** Whether a reply says the service took the call: the same test as the async callers'. */
	private static boolean sent(String reply) {
		// A reply of "ok" gives true; a blank reply or any reply containing "error" anywhere gives
		// false.
		return StringUtils.isNotBlank(reply) && !reply.contains("error");
	}

	public static void syncOfflineError(Context mContext) {
		// Crash reports are read from the user's store root, or from the SD root when no user is
		// logged in.
		String path = null;
		if (Global.user != null) {
			path = Global.user.getStoreType().getRootPath() + "crash/";
		} else {
			path = StoreType.SD.getRootPath() + "crash/";
		}
		if (path != null) {
			FileUtil.sendErrorOffline(mContext, path);
		}
	}

	public static void sendBookMarkDownloadError(Handler bgHandler, DownloadBookmark bookmark) {

		// The bookmark id travels as a string under "params" in a what 10021 message; a null id
		// becomes "null".
		String bookmarkId = bookmark.getBookmarkId() + "";
		Message message = Message.obtain();
		message.what = 10021;
		Bundle data = new Bundle();
		data.putString("params", bookmarkId);
		message.setData(data);
		bgHandler.sendMessage(message);
	}

	public static void sendResourceDownloadError(Handler bgHandler, DownloadResource resource, String key) {
		// Only the failed picture key is sent, under "params" in a what 10022 message; the
		// resource itself is not included.
		String messageObj = key;
		Log.e("messageObj", messageObj);
		Message message = Message.obtain();
		message.what = 10022;
		Bundle data = new Bundle();
		data.putString("params", messageObj);
		message.setData(data);
		bgHandler.sendMessage(message);
	}

	public static void sendErrorNowBookmark(Context context, String bookmarkId) {

		// Logs a bookmark_download_failure event with the article key, user id, device model and
		// app version; it needs a logged-in user.
		Build build = new Build();
		PackageInfo info = SohukanUtil.getCurrentVersion(context);
		Map<String, String> bookmarkMsg = new HashMap<String, String>();
		bookmarkMsg.put("articleKey", bookmarkId);
		bookmarkMsg.put("userName", Global.user.getUserId());
		bookmarkMsg.put("deviceModel", build.MODEL);
		bookmarkMsg.put("phoneVersion", info.versionName);
		bookmarkMsg.put("versionText", info.versionCode + "");
		MobclickAgent.onEvent(context, "bookmark_download_failure", bookmarkMsg);
	}

	public static void sendErrorNowResource(Context context, String bookmarkId, String key) {

		// Uses the same event name as sendErrorNowBookmark; the added imageKey is what tells a
		// picture failure apart from an article failure.
		Build build = new Build();
		PackageInfo info = SohukanUtil.getCurrentVersion(context);
		Map<String, String> resourceMsg = new HashMap<String, String>();
		resourceMsg.put("articleKey", bookmarkId);
		resourceMsg.put("imageKey", key);
		resourceMsg.put("userName", Global.user.getUserId());
		resourceMsg.put("deviceModel", build.MODEL);
		resourceMsg.put("phoneVersion", info.versionName);
		resourceMsg.put("versionText", info.versionCode + "");
		MobclickAgent.onEvent(context, "bookmark_download_failure", resourceMsg);
	}

}
