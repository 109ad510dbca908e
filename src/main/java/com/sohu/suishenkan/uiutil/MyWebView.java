/*
 * Shows one reading page of the host Read activity: either a saved web article or a chapter of an
 * online novel, depending on the sign of the bookmark id. initWebView takes shared DAOs, task
 * pools and menu layouts from static fields of AbstractAC1 and Read, then picks the bookmark at
 * this view's position. handleBookmark then checks whether the content and its resources exist
 * locally, and either loads the article, loads the novel chapter or queues a download. The loaders
 * build HTML into the html and base_url fields through AsyncTaskUtil callables, and their success
 * callbacks call ensureUi, which configures settings and hands the HTML to the WebView. The touch
 * listener saves the scroll offset, toggles the bottom menus, turns chapters at the page edges and
 * opens an image popup; the WebViewClient turns link taps into a save-or-open dialog, and
 * readStyleSwitch flips between the stored copy and the live original page.
 */
package com.sohu.suishenkan.uiutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Read;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.api.SohukanBiz;
import com.sohu.suishenkan.api.WebViewBiz;
import com.sohu.suishenkan.constants.ClickedBookmarkStatus;
import com.sohu.suishenkan.constants.DirectionType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.NovelEasyChapter;
import com.sohu.suishenkan.constants.NovelList;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.constants.WebViewPos;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.dao.NovelChapterDao;
import com.sohu.suishenkan.db.dao.NovelDao;
import com.sohu.suishenkan.db.dao.OperationDao;
import com.sohu.suishenkan.db.dao.ResourceDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelPrepareList;
import com.sohu.suishenkan.download.DownloadBookmark;
import com.sohu.suishenkan.download.DownloadResource;
import com.sohu.suishenkan.download.DownloadTaskPool;
import com.sohu.suishenkan.download.UserProducer;
import com.sohu.suishenkan.download.WaitForReadyTaskPool;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：对webview封装
 */

public class MyWebView extends WebView {
    private String                             TAG                     = "MyWebView"; // 调试名
    private NovelDao                           novelDao;
    /**
     * Touch-down position; only the Y value is compared on ACTION_UP, where a vertical move of
     * more than 3 pixels counts as a scroll rather than a tap.
     */
    private float                              mLastMotionX;
    private float                              mLastMotionY;
    /**
     * Item being shown, taken from Read's bookmarkList at position. A negative bookmarkId marks a
     * novel chapter: isReady then holds the chapter number, description holds the chapter MD5, and
     * readTime is the key passed to the chapter DAO and WebViewBiz.getNovelString.
     */
    public Bookmark                            bookmark;
    /**
     * Scroll offsets copied from the bookmark in initWebView and passed into the generated HTML; y
     * is refreshed from getScrollY on each touch release.
     */
    public int                                 x                       = 0;
    public int                                 y                       = 0;
    /**
     * Index of this page's bookmark in Read's bookmarkList.
     */
    public int                                 position;
    private Handler                            bgHandler;

    /**
     * Base for loadDataWithBaseURL: a file URL to the user's storage root, so that relative paths
     * in the HTML resolve to local files.
     */
    private String                             base_url;
    private BookmarkDao                        bookmarkDao;
    private Integer                            downchaptercount;
    private NovelChapterDao                    novelChapterDao;
    private NovelPrepareList                   novelPrepareList;
    private OperationDao                       operationDao;
    private ResourceDao                        resourceDao;
    private Context                            context;
    /**
     * Page built by loadArticle or loadNovel and consumed by ensureUi; ensureUi skips it while it
     * is null or blank.
     */
    public StringBuilder                       html;
    private WaitForReadyTaskPool               waitTaskPool;
    private DownloadTaskPool                   downloadTaskPool;
    private ProgressDialog                     progressDialog;
    /**
     * True while the live original page is shown instead of the stored copy. It changes link
     * handling, image popups, pinch zoom, the progress dialog and when setMode runs.
     */
    public boolean                             readStyleSwitch;
    public RelativeLayout                      bottom_tools;          // 底部菜单
    public RelativeLayout                      bottom_light_set_tools; // 光线调暗
    private WebSettings                        webSettings;
    private Integer                            upchaptercount;
    /**
     * Chapter list of the current novel, filled once by getNovelList. While it is null,
     * getDirectionEasyChapter asks the DAO instead of indexing the MD5 array.
     */
    public NovelList                           novelList;

    /**
     * Pinch state: mode holds a pointer count that starts at DRAG on the first touch, so a second
     * finger raises it to ZOOM.
     */
    private static final int                   NONE                    = 0;
    private static final int                   DRAG                    = 1;
    private static final int                   ZOOM                    = 2;

    private int                                mode                    = NONE;
    // 两个手指的距离
    private float                              oldDist                 = 0f;

    GestureDetector.SimpleOnGestureListener    sogl                    = new GestureDetector.SimpleOnGestureListener() {
	@Override
	public boolean onDown(MotionEvent event) {
	    return true;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
	    return true;
	}
    };

    /**
     * Only stores context, handler and position; nothing is shown until initWebView runs.
     * initWebView casts context to Read, so context must be a Read activity.
     */
    public MyWebView(Context context, Handler bgHandler, Integer position) {
	super(context);
	// 加载变量
	this.context = context;
	this.position = position;
	this.bgHandler = bgHandler;

	// Android 3.0 以上使用软件绘制（关闭硬件加速）
	// Only Android 4.0 (API 14) and above switches to software layers. The API level is
	// compared, so RELEASE need not start with a number.
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
    }

    /**
     * Rebinds a reused view to a new context, handler and position without reloading. initWebView
     * reads the bookmark by position, so the new position takes effect on the next initWebView
     * call.
     */
    public void refreshView(Context context, Handler bgHandler, Integer position) {
	// 刷新变量
	this.context = context;
	this.position = position;
	this.bgHandler = bgHandler;

	// Android 3.0 以上使用软件绘制（关闭硬件加速）
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
    }

    /** @fix 初始化变量（dao, List） */
    public void initWebView(final WebViewPos pos, final Boolean addChapterList) {
	// 数据对象
	this.resourceDao = AbstractAC1.resourceDao;
	this.operationDao = AbstractAC1.operationDao;
	this.bookmarkDao = AbstractAC1.bookmarkDao;

	// Task pools and DAOs are shared static instances from AbstractAC1, and the menu layouts are
	// static fields of Read; these must be set before this call.
	this.downloadTaskPool = AbstractAC1.downloadTaskPool;
	this.waitTaskPool = AbstractAC1.waitTaskPool;
	this.novelDao = AbstractAC1.novelDao;
	this.bottom_tools = Read.bottom_tools;
	this.novelChapterDao = AbstractAC1.novelChapterDao;
	this.bottom_light_set_tools = Read.bottom_light_set_tools;
	// Each init starts in stored-copy mode, not original-page mode.
	this.readStyleSwitch = false;

	// 文章 , 横纵坐标
	this.bookmark = ((Read) context).bookmarkList.get(position);
	// bookmarkList.get(position) above throws if position is out of range. x and y restore the
	// saved scroll offsets, which loadArticle and the IN branch of getHtml pass into the page.
	this.x = bookmark.getX();
	this.y = bookmark.getY();
	this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
	// Starts the status check that decides whether to load the page or download it first.
	handleBookmark(pos, addChapterList);
    }

    /** @fix 数据回收 */
    public void free(Boolean target) {
	// Delegates to reWritePosition. With target true, the view's references are dropped after the
	// save, so the view should not be loaded again afterwards.
	reWritePosition(target);
    }

    /**
     * @fix 修改纵坐标
     * @features 修改内容 - 纵坐标
     * */
    public void reWritePosition(final Boolean target) {
	// Once a free(true) has completed, context is null and later calls do nothing.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<Boolean>() {
		public Boolean call() {
		    // 保存网文阅读的章节和y轴
		    if (MyWebView.this.bookmark.getBookmarkId() < 0) {
			// Only novel chapters (negative id) are persisted here: the chapter MD5, the chapter
			// number and y go to the bookmark table for the current user. The y saved is the
			// bookmark's own, which onTouch writes on each release through the same list entry.
			MyWebView.this.bookmarkDao.updateBookmarkNovelInfo(MyWebView.this.bookmark.getDescription(), MyWebView.this.bookmark.getIsReady(), MyWebView.this.bookmark.getY(), MyWebView.this.bookmark.getBookmarkId(), Global.user.getUserId());
		    }
		    // 内存回收
		    if (target) {
			// Clears the references after the save above has used them; the methods that test
			// context for null then skip their work.
			MyWebView.this.bookmark = null;
			MyWebView.this.bgHandler = null;
			MyWebView.this.context = null;
			MyWebView.this.html = null;
			MyWebView.this.resourceDao = null;
			MyWebView.this.operationDao = null;
			MyWebView.this.bookmarkDao = null;
			MyWebView.this.downloadTaskPool = null;
			MyWebView.this.waitTaskPool = null;
			MyWebView.this.bottom_tools = null;
			MyWebView.this.bottom_light_set_tools = null;
			MyWebView.this.novelChapterDao = null;
			MyWebView.this.progressDialog = null;
			MyWebView.this.bottom_tools = null;
			MyWebView.this.bottom_light_set_tools = null;
			MyWebView.this.webSettings = null;
			MyWebView.this.novelDao = null;
		    }
		    return true;
		}
	    }, new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    // Errors go to the shared exception handler, with context cast to Activity.
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /**
     * @fix 加载收藏文章
     * @features 加载收藏 - 获取正文
     * */
    public void loadArticle() {
	// Builds the stored article's HTML with the saved x and y and shows it through ensureUi.
	// Nothing is shown if the activity is finishing before or after the build.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<Boolean>() {
		public Boolean call() {
		    Boolean rtns = true;
		    html = new StringBuilder();
		    base_url = "file:///" + Global.user.getStoreType().getRootPath();
		    // 加载文章正文
		    if (null != context && !((Activity) context).isFinishing()) {
			// Replaces the empty builder made above; WebViewBiz decides how x and y are embedded
			// in the page.
			html = WebViewBiz.getArticleString(bookmark, context, x, y);
		    } else {
			rtns = false;
		    }
		    return rtns;
		}
	    }, new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		    com.sohu.suishenkan.util.Log.e("currentapiVersion", "currentapiVersion" + currentapiVersion);
		    // success is false when the activity was finishing at build time; this check also
		    // covers the activity finishing while the task ran.
		    if (success && null != context && !((Activity) context).isFinishing()) {
			ensureUi();
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}

    }

    /**
     * @fix 获取文章章节信息
     * @features 获取章节 - 正文信息
     * */
    public NovelEasyChapter getDirectionEasyChapter(final DirectionType directionType, final Integer scrollTarget) {
	// Resolves the chapter for a direction. Without a chapter list it queries the DAO with the
	// chapter number offset by one. With the list it indexes the MD5 array, where entry i holds
	// chapter i+1, and returns null past either end. Example: isReady 3 with UP gives chapter 2
	// and array[1]; DOWN from chapter 10 of a 10-chapter list returns null.
	NovelEasyChapter chapter = new NovelEasyChapter();
	// DAO branch: no bounds checks are made here, and the DAO result is returned as is.
	if (null == novelList) {
	    switch (directionType) {
	    case UP:
		chapter = novelChapterDao.getChapterInfor(bookmark.getReadTime(), (bookmark.getIsReady() - 1));
		break;
	    case DOWN:
		chapter = novelChapterDao.getChapterInfor(bookmark.getReadTime(), (bookmark.getIsReady() + 1));
		break;
	    case IN:
		chapter = novelChapterDao.getChapterInfor(bookmark.getReadTime(), bookmark.getIsReady());
		break;
	    case RAPIDCHAPTER:
		chapter = novelChapterDao.getChapterInfor(bookmark.getReadTime(), scrollTarget);
		break;
	    default:
		break;
	    }
	} else {
	    switch (directionType) {
	    case UP:
		// Chapter 1 has no predecessor, so UP from it returns null and loadNovel reports failure.
		if (bookmark.getIsReady() > 1) {
		    chapter.setNowChapterId(bookmark.getIsReady() - 1);
		    chapter.setNowChapterMd5(novelList.getNovelChapterMd5ALL()[bookmark.getIsReady() - 2]);
		} else {
		    chapter = null;
		}
		break;
	    case DOWN:
		// The array length is the last chapter number, so DOWN works up to length minus one.
		if (bookmark.getIsReady() < novelList.getNovelChapterMd5ALL().length) {
		    chapter.setNowChapterId(bookmark.getIsReady() + 1);
		    chapter.setNowChapterMd5(novelList.getNovelChapterMd5ALL()[bookmark.getIsReady()]);
		} else {
		    chapter = null;
		}
		break;
	    case IN:
		if (bookmark.getIsReady() <= novelList.getNovelChapterMd5ALL().length) {
		    chapter.setNowChapterId(bookmark.getIsReady());
		    chapter.setNowChapterMd5(novelList.getNovelChapterMd5ALL()[bookmark.getIsReady() - 1]);
		} else {
		    chapter = null;
		}
		break;
	    case RAPIDCHAPTER:
		if (scrollTarget.intValue() <= novelList.getNovelChapterMd5ALL().length) {
		    // A target of 0 maps to chapter 1; for example, target 5 reads array[4].
		    Integer temp = (scrollTarget.intValue() == 0) ? 1 : scrollTarget;
		    chapter.setNowChapterId(temp);
		    chapter.setNowChapterMd5(novelList.getNovelChapterMd5ALL()[(temp - 1)]);
		} else {
		    chapter = null;
		}
		break;
	    default:
		break;
	    }

	}
	return chapter;
    }

    /**
     * @fix 获取内容字符串
     * @features 获取内容 - 横纵坐标 - 设置
     **/
    public StringBuilder getHtml(DirectionType directionType, String novelChapterMd5) {
	// Loads the stored chapter text keyed by readTime and MD5, then has WebViewBiz set the
	// starting scroll. UP uses the fixed coordinates 0 and 40000, IN restores the saved x and y,
	// and every other direction starts at 0, 0.
	StringBuilder html = new StringBuilder();
	switch (directionType) {
	case UP:
	    html = WebViewBiz.getNovelString(bookmark.getReadTime(), novelChapterMd5);
	    html = WebViewBiz.scrollToOritation(context, 0, 40000, html);
	    break;
	case IN:
	    html = WebViewBiz.getNovelString(bookmark.getReadTime(), novelChapterMd5);
	    html = WebViewBiz.scrollToOritation(context, this.x, this.y, html);
	    Log.i(TAG, html.toString());
	    break;
	default:
	    html = WebViewBiz.getNovelString(bookmark.getReadTime(), novelChapterMd5);
	    html = WebViewBiz.scrollToOritation(context, 0, 0, html);
	    break;
	}
	return html;

    }

    /**
     * @fix 加载曾经阅读过的网文
     * @features 用户阅读过 - 加载进入和点击目录
     * */
    public void loadNovel(final DirectionType directionType, final Integer scrollTarget) {
	// Loads a chapter, and changes the bookmark's chapter fields only after the HTML is obtained.
	// On failure, the direction's name is shown as a toast.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<Boolean>() {
		public Boolean call() {
		    Boolean rtns = true;
		    html = new StringBuilder();
		    base_url = "file:///" + Global.user.getStoreType().getRootPath();
		    // 加载文章正文
		    NovelEasyChapter temp = new NovelEasyChapter();
		    // True only for IN when the bookmark already has a chapter number and an MD5. The
		    // bookmark is then read as is, and temp is nulled so its fields are not rewritten
		    // below.
		    if (directionType == DirectionType.IN && (((directionType != DirectionType.IN) || (bookmark.getIsReady() != null && bookmark.getDescription() != null)))) {
			html = MyWebView.this.getHtml(directionType, bookmark.getDescription());
			temp = null;
		    } else {
			// 查看新的章节信息
			temp = getDirectionEasyChapter(directionType, scrollTarget);
			// Past the end of the list there is no neighbouring chapter, so the task ends with
			// false and the callback shows a toast.
			if (null == temp) {
			    return false;
			}
		    }
		    // 通过新的 章节信息 获取内容
		    if (null != temp) {
			html = MyWebView.this.getHtml(directionType, temp.getNowChapterMd5());
			// 更新当前bookmark信息
			bookmark.setIsReady(temp.getNowChapterId());
			// The bookmark now points at the new chapter, so later UP and DOWN calls and
			// reWritePosition start from it.
			bookmark.setDescription(temp.getNowChapterMd5());
		    }
		    // Only a null html fails here; an empty one passes, and ensureUi then skips it because
		    // it is blank.
		    if (html != null) {
			rtns = true;
		    } else {
			rtns = false;
		    }
		    return rtns;
		}
	    }, new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		    if (!success) {
			Toast.makeText(context, directionType.getName(), Toast.LENGTH_SHORT).show();
		    } else {
			ensureUi();
			// The chapter list is fetched after the first entry, so that later navigation can
			// index it.
			if (directionType == DirectionType.IN) {
			    getNovelList();
			}
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /**
     * @fix 获取章节列表
     * **/
    public void getNovelList() {
	// Fills novelList once; later calls keep the existing list.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<Boolean>() {
		public Boolean call() {
		    Boolean rtns = true;
		    // 获取章节信息
		    if (novelList == null) {
			novelList = novelChapterDao.getChapterList(bookmark.getReadTime());
		    }
		    return rtns;
		}
	    }, new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /**
     * @fix 同步WebView
     * @features 获取的html内容 指向 webview对象
     * @features 设置页面皮肤，编码，加载html
     * @features 进度条加载消除
     * */
    public void ensureUi() {
	// Does nothing for blank html or a null context. Network images are blocked here and unblocked
	// in onPageFinished.
	if (!StringUtils.isBlank(html) && null != context) {
	    // A fresh ProgressDialog is made on each call. WebViewClientDemo shows it when an original
	    // page starts loading and dismisses it when any page finishes.
	    progressDialog = new ProgressDialog(context);
	    this.requestFocus();
	    this.getSettings().setBlockNetworkImage(true);
	    webSettings = this.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		// From API 16 on, pages loaded from file URLs cannot reach other file URLs or other
		// origins through JavaScript, which is enabled just above.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
	    }
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // The font size comes from the global setting, which fontReduce and fontIncrease write
	    // back.
	    webSettings.setDefaultFontSize(Global.apkSetting.getFont());
	    this.setWebViewClient(new WebViewClientDemo()); // 防止跳转外链
	    this.setOnTouchListener(new MyWebViewOnTouchListener());
	    
	    String shtml = html.toString();
	    // 加载正文内容，包括HTML语言和CSS样式
	    this.loadDataWithBaseURL(base_url, shtml.trim(), "text/html", "utf-8", null);
	    // Hides Read's loading view once the content is handed to the WebView.
	    if (null != Read.load) {
		Read.load.clearFocus();
		Read.load.setVisibility(View.GONE);
	    }
	}

    }

    /**
     * @fix 收藏处理
     * @features 获取章节 - 收藏信息
     * */

    public void handleBookmark(final WebViewPos pos, final Boolean addChapterLis) {
	// Decides what to do per bookmark. Novel chapters need their chapter file on disk. Articles
	// need the downloaded flag set, a database row, and every resource key present as a local
	// file. AllDone and Novel load directly, BookmarkDone loads and may queue images, and NoDone
	// queues a download when online.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<ClickedBookmarkStatus>() {
		public ClickedBookmarkStatus call() {
		    ClickedBookmarkStatus rtns;
		    Boolean bookmarkInDb = true;
		    // 如果小于0，代表是网文
		    if (MyWebView.this.bookmark.getBookmarkId() < 0) {
			// 判断缺少信息
			if (MyWebView.this.bookmark.getDescription() == null || MyWebView.this.bookmark.getIsReady() == null) {
			    // When the chapter fields are missing, the DAO is asked for chapter isReady, which
			    // may itself be null. If no chapter is found, the result is NoDone.
			    NovelEasyChapter novelNowChapter = MyWebView.this.novelChapterDao.getChapterInfor(MyWebView.this.bookmark.getReadTime(), MyWebView.this.bookmark.getIsReady());
			    if (null == novelNowChapter) {
				return ClickedBookmarkStatus.NoDone;
			    }
			    // 弥补当前 bookmark 信息
			    MyWebView.this.bookmark.setIsReady(novelNowChapter.getNowChapterId());
			    MyWebView.this.bookmark.setDescription(novelNowChapter.getNowChapterMd5());
			}

			// A missing chapter file yields NoDone, which queues a download in the same way as an
			// article.
			Boolean novelDownLoad = SohukanUtil.isNovelExist(Global.user.getUserId(), MyWebView.this.bookmark.getReadTime(), MyWebView.this.bookmark.getDescription());
			if (novelDownLoad == false) {
			    rtns = ClickedBookmarkStatus.NoDone;
			} else {
			    rtns = ClickedBookmarkStatus.Novel;
			}
		    } else {
			// 判断收藏是否存在
			bookmarkInDb = SohukanUtil.isBookmarkExist(Global.user.getUserId(), MyWebView.this.bookmark.getBookmarkId());

			// 检查网页和资源的下载情况，判断是否需要执行下载
			if (MyWebView.this.bookmark.getIsDownload() != 0 && bookmarkInDb) {
			    // 网页已经下载完成，检查资源是否下载完成
			    if (null == MyWebView.this.resourceDao) {
				// Creates a ResourceDao from context when the field is null.
				MyWebView.this.resourceDao = new ResourceDao(MyWebView.this.context);
			    }
			    // 未下载完成的资源数量
			    Integer count = MyWebView.this.resourceDao.getUnDownloadResourceCount(MyWebView.this.bookmark.getBookmarkId(), Global.user.getUserId());

			    // Any resource row still marked undownloaded means the page is done but resources
			    // are pending.
			    if (count != null && count.intValue() > 0) {
				rtns = ClickedBookmarkStatus.BookmarkDone;
			    } else {
				// 检查本地资源文件是不是都已经存在
				DownloadResource r = MyWebView.this.resourceDao.getDownloadResourceByBookmarkId(MyWebView.this.bookmark.getBookmarkId(), Global.user.getUserId());
				if (r != null && r.getKeyList() != null && !r.getKeyList().isEmpty()) { // 资源数据不为空
				    // Even when every row is marked downloaded, one file missing on disk returns
				    // BookmarkDone. An empty or null key list counts as complete.
				    for (String key : r.getKeyList()) { // 如果本地没有资源文件
					if (!SohukanUtil.isResourceExist(Global.user.getUserId(), key)) {
					    // 页面完成，资源未完成
					    rtns = ClickedBookmarkStatus.BookmarkDone;
					    return rtns;
					}
				    }
				}
				// 网页已经下载完成，资源也已下载完成
				rtns = ClickedBookmarkStatus.AllDone;
			    }
			} else {
			    // 网页下载标志为否或收藏在本地不存在，需要下载
			    rtns = ClickedBookmarkStatus.NoDone;
			}
		    }
		    return rtns;
		}
	    }, new Callback<ClickedBookmarkStatus>() {
		public void onCallback(ClickedBookmarkStatus status) {
		    switch (status) {
		    case BookmarkDone:
			// Images are queued only when the user's image flag allows it and a network is up; the
			// article loads either way.
			Boolean multiImages = SohukanUtil.imageFlag(Global.user.getImageFlag());
			if (multiImages && NetworkState.NONE != Global.networkState) {
			    putArticleIntoDownloadTaskPool(ClickedBookmarkStatus.BookmarkDone);
			}
			loadArticle();
			break;
		    case NoDone:
			if (NetworkState.NONE != Global.networkState) {
			    // Toasts appear only when pos is CURRENT; other positions queue their downloads
			    // silently.
			    if (WebViewPos.CURRENT == pos) {
				ToastUtil.showToast(context, "下载文章...");
			    }
			    putArticleIntoDownloadTaskPool(ClickedBookmarkStatus.NoDone);
			} else {
			    if (WebViewPos.CURRENT == pos) {
				ToastUtil.showToast(context, "网络连接失败, 请检查网络");
			    }
			}
			break;
		    case Novel:
			// A null scroll target is acceptable for IN, because both IN paths ignore it.
			loadNovel(DirectionType.IN, null);
			break;
		    default:
			// AllDone, and any status not listed above, loads the stored article.
			loadArticle();
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /**
     * @fix 更新阅读时间
     * @features 后台读取更新
     * */
    @Deprecated
    private void updateReadTime() {
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<Boolean>() {
		public Boolean call() {
		    // Example: 5999 milliseconds since the epoch become the string "5".
		    bookmark.setReadTime(String.valueOf(new Date().getTime() / 1000));
		    ArticleBiz.getInstance().updateReadTime(context, bookmark, operationDao, bookmarkDao);
		    return true;
		}
	    }, new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /**
     * 异步执行放入下载线程池
     * 
     * @param cbs
     *            cbs不同，表示不同的表现方式
     **/
    private void putArticleIntoDownloadTaskPool(final ClickedBookmarkStatus cbs) {
	// Runs a UserProducer for this bookmark as the async callable. A null or false result shows a
	// toast: an article failure for NoDone, an image failure for anything else.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new UserProducer(this.bgHandler, this.downloadTaskPool, this.waitTaskPool, new DownloadBookmark(bookmark, Integer.valueOf(1)), bookmarkDao, resourceDao, novelDao, novelChapterDao), new Callback<Boolean>() {
		public void onCallback(Boolean success) {
		    if (success == null || !success) {
			if (ClickedBookmarkStatus.NoDone == cbs)
			ToastUtil.showToast(context, "文章下载失败");
			else {
			    ToastUtil.showToast(context, "图片下载失败");
			}
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}

    }

    /**
     * @fix 刷新文章
     * @features 判断资源是否下载完成？ - 刷新ui
     * @features 资源下载情况(刷新了文件) - 页面状态为false
     * 
     * */
    public void manulRefreshArticle() {
	// Read's static loading views are shown before the check and reset in the callback; Read.load
	// must not be null here.
	Read.load.setVisibility(View.VISIBLE);
	Read.load_read.setVisibility(View.VISIBLE);
	Read.refresh_read.setVisibility(View.GONE);
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<ClickedBookmarkStatus>() {
		public ClickedBookmarkStatus call() {
		    ClickedBookmarkStatus rtns;
		    // 判断收藏是否存在
		    Boolean bookmarkInDb = SohukanUtil.isBookmarkExist(Global.user.getUserId(), bookmark.getBookmarkId());
		    // 检查网页和资源的下载情况，判断是否需要执行下载
		    if (bookmark.getIsDownload() != 0 && bookmarkInDb) {
			// 网页已经下载完成，检查资源是否下载完成
			bookmark = bookmarkDao.getBookmarkById(bookmark.getBookmarkId(), Global.user.getUserId());
			// bookmark was just replaced by a copy read from the database. Zero resource rows
			// sends the flow to the else branch, which fetches the resource info again.
			Integer count = resourceDao.getResourceCount(bookmark.getBookmarkId(), Global.user.getUserId());
			if (count != null && count.intValue() > 0) {
			    // 资源数据不为空，检查未下载完成的资源
			    count = resourceDao.getUnDownloadResourceCount(bookmark.getBookmarkId(), Global.user.getUserId());
			    if (count != null && count.intValue() > 0) {
				return ClickedBookmarkStatus.BookmarkDone;
			    }
			} else { // 重新获取收藏的资源信息
			    // With no resource rows yet, SohukanBiz.viewBookmark is asked to refresh them into
			    // resourceDao, and the undownloaded count is checked again.
			    SohukanBiz.viewBookmark(bookmark.getBookmarkId(), resourceDao);
			    // 还是没下完？
			    count = resourceDao.getUnDownloadResourceCount(bookmark.getBookmarkId(), Global.user.getUserId());
			    if (count != null && count.intValue() > 0) {
				return ClickedBookmarkStatus.BookmarkDone;
			    }
			}
			// 监测资源是不是都已经预先下载到本地了
			DownloadResource r = resourceDao.getDownloadResourceByBookmarkId(bookmark.getBookmarkId(), Global.user.getUserId());
			if (r != null && r.getKeyList() != null && !r.getKeyList().isEmpty()) { // 资源数据不为空
			    for (String key : r.getKeyList()) { // 如果本地没有资源文件
				if (!SohukanUtil.isResourceExist(Global.user.getUserId(), key)) {
				    // 页面完成，资源未完成
				    return ClickedBookmarkStatus.BookmarkDone;
				}
			    }
			}

			// 网页已完成，资源已完成，判断是否需要重新下载
			Boolean needDown = SohukanBiz.viewBookmark(bookmark);
			// If the bookmark needs downloading again, the bookmark and all its resource rows are
			// reset to 0, which getIsDownload treats as not downloaded. A producer run then starts
			// on its own thread. The task waits up to 10 seconds for it and then still returns
			// AllDone.
			if (needDown != null && needDown) {
			    bookmark.setIsDownload(0);
			    bookmarkDao.updateBookmarkDownload(bookmark.getBookmarkId(), 0, Global.user.getUserId());
			    List<String> keyList = resourceDao.getKeyListByBookmarkId(bookmark.getBookmarkId(), Global.user.getUserId());
			    resourceDao.updateResourceListDownload(keyList, 0);
			    UserProducer up = new UserProducer(bgHandler, downloadTaskPool, waitTaskPool, new DownloadBookmark(bookmark), bookmarkDao, resourceDao, novelDao, novelChapterDao);
			    FutureTask<Boolean> f = new FutureTask<Boolean>(up);
			    new Thread(f).start();
			    try {
				Boolean finished = f.get(10, TimeUnit.SECONDS);
			    } catch (Exception e) {
				e.printStackTrace();
			    }
			}
			// 网页已经下载完成，资源也已都存在于本地
			rtns = ClickedBookmarkStatus.AllDone;
		    } else {
			// 网页下载标志为否或收藏在本地不存在，需要下载
			rtns = ClickedBookmarkStatus.NoDone;
		    }
		    return rtns;

		}
	    }, new Callback<ClickedBookmarkStatus>() {
		public void onCallback(ClickedBookmarkStatus status) {
		    // Restores the refresh button and hides the loaders before acting on the status.
		    Read.refresh_read.setVisibility(View.VISIBLE);
		    Read.load.setVisibility(View.INVISIBLE);
		    Read.load_read.setVisibility(View.INVISIBLE);
		    switch (status) {
		    case BookmarkDone:
			Boolean multiImages = SohukanUtil.imageFlag(Global.user.getImageFlag());
			// Unlike handleBookmark, images are queued here without a network check.
			if (multiImages) {
			    putArticleIntoDownloadTaskPool(ClickedBookmarkStatus.BookmarkDone);
			}
			loadArticle();
			break;
		    case NoDone:
			if (NetworkState.NONE != Global.networkState) {
			    putArticleIntoDownloadTaskPool(ClickedBookmarkStatus.NoDone);
			    ToastUtil.showToast(context, "刷新文章...");
			} else
			    ToastUtil.showToast(context, "网络连接失败, 请检查网络");
			break;
		    default:
			loadArticle();
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}

    }

    /** @fix 切换模式 */
    public void setMode() {
	// Replaces the body's class through JavaScript: first night mode or no class, then eye or cold
	// mode overwrites it. A see mode therefore wins over night mode.
	if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
	    this.loadUrl("javascript:document.body.className=\"nightMode\"");
	} else {
	    this.loadUrl("javascript:document.body.className=\"\"");
	}
	if (Global.apkSetting.getSeeMode() == SeeMode.EYESHIELD) {
	    this.loadUrl("javascript:document.body.className=\"eyeMode\"");
	}
	if (Global.apkSetting.getSeeMode() == SeeMode.COLD) {
	    this.loadUrl("javascript:document.body.className=\"coldMode\"");
	}
	this.clearFocus();
    }

    /** 查看原网页切换 */
    public void originalSwitch() {
	// Leaving original mode reloads the stored article. Entering it sets the flag first, so
	// WebViewClientDemo treats the load of the bookmark's URL as an original page.
	if (readStyleSwitch) {
	    readStyleSwitch = false;
	    loadArticle();
	} else {
	    readStyleSwitch = true;
	    setMode();
	    this.loadUrl(bookmark.getUrl());
	} 
    }

    public void setFontSize() {
	// webSettings is only set once ensureUi has run, so this does nothing before that.
	if (webSettings != null) {
	    webSettings.setDefaultFontSize(Global.apkSetting.getFont());
	}
    }

    /** 字体减小 */
    public void fontReduce() {
	try {
	    // These checks keep the size within 14 to 20. For example, 15 reduces to 14 and 14 stays
	    // 14; the result is stored in the global setting either way.
	    if (webSettings.getDefaultFontSize() > 14) {
		webSettings.setDefaultFontSize(webSettings.getDefaultFontSize() - 1);
	    }
	    Global.apkSetting.setFont(webSettings.getDefaultFontSize());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** 字体增大 */
    public void fontIncrease() {
	try {
	    // Raises the size by one up to 20: 19 becomes 20, and 20 stays 20.
	    if (webSettings.getDefaultFontSize() < 20) {
		webSettings.setDefaultFontSize(webSettings.getDefaultFontSize() + 1);
	    }
	    Global.apkSetting.setFont(webSettings.getDefaultFontSize());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** 创建文章 */
    private void createArticle(final String url) {
	// Saves url as a new favourite through ArticleBiz; a non-null returned string is reported as
	// success.
	if (null != this.context) {
	    AsyncTaskUtil.doAsyncNoPD(this.context, new Callable<String>() {
		public String call() {
		    String rtns;
		    rtns = ArticleBiz.getInstance().CreateArticle(Global.user, url, operationDao);
		    return rtns;
		}
	    }, new Callback<String>() {
		public void onCallback(String rtns) {
		    if (rtns != null && null != context) {
			ToastUtil.showToast(MyWebView.this.context, "收藏成功");
		    } else {
			ToastUtil.showToast(MyWebView.this.context, "收藏失败,请稍后再试");
		    }
		}
	    }, new Callback<Throwable>() {
		public void onCallback(Throwable pValue) {
		    DefaultExceptionHandler.HANDLRER.handleException((Activity) MyWebView.this.context, pValue);
		}
	    });
	}
    }

    /** 判断是否已经存在bottom菜单 */
    public Boolean checkBottomExist() {
	// True when any of Read's seven static menu panels is non-null and visible; onTouch uses it to
	// choose between opening and closing menus.
	if ((Read.bottom_light_set_tools != null && Read.bottom_light_set_tools.getVisibility() == View.VISIBLE) || (Read.bottom_tools != null && Read.bottom_tools.getVisibility() == View.VISIBLE) || (Read.bottom_tools_novel != null && Read.bottom_tools_novel.getVisibility() == View.VISIBLE) || (Read.bottom_tools_rapid_chapter != null && Read.bottom_tools_rapid_chapter.getVisibility() == View.VISIBLE) || (Read.bottom_more_tools != null && Read.bottom_more_tools.getVisibility() == View.VISIBLE) || (Read.upnextchapter != null && Read.upnextchapter.getVisibility() == View.VISIBLE) || (Read.downnextchapter != null && Read.downnextchapter.getVisibility() == View.VISIBLE)) {
	    return true;
	}
	return false;
    }

    /**
     * @fix WebView 的点击事件监听器
     * */
    class MyWebViewOnTouchListener implements OnTouchListener {

	/*
	 * @fix 为了判断用户是否点击了 webView
	 * 里面的图片，如果用户点击的是图片，则显示图片处理的 popupwindow
	 */
	public boolean onTouch(View v, MotionEvent event) {
	    // The ACTION_UP branch runs on every release in both modes; the masked switch further down
	    // applies only in original mode.
	    int action = event.getAction();
	    float get_x = event.getX();
	    float get_y = event.getY();

	    try {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		    mLastMotionX = get_x;
		    mLastMotionY = get_y;
		    break;
		case MotionEvent.ACTION_UP:
		    // A positive deltaY means the finger moved up. A move of more than 3 pixels either way
		    // counts as a scroll, and 3 or less as a tap: down at 500 and up at 498 gives 2, a
		    // tap.
		    final int deltaY = (int) (mLastMotionY - get_y);
		    mLastMotionY = get_y;
		    // Stores the scroll offset in the list's bookmark so that reWritePosition can persist
		    // it.
		    y = getScrollY();
		    ((Read) context).bookmarkList.get(position).setY(y);
		    // 小于3判定点击动作
		    if (Math.abs(deltaY) > 3) { // 滑动区域
			if (checkBottomExist()) { // 关闭bottom菜单
			    Read.closeBottomTools();
			}
			if (bookmark.getBookmarkId() < 0) { // 如果是网文阅读
			    // 计算WebView加载页面的高度，判断是否滑到底部
			    if ((int) (getContentHeight() * getScale()) == (getHeight() + getScrollY())) {
				Read.startDownChapter(); // 下一章
			    }
			    // At the top, the previous chapter loads unless this is chapter 1.
			    if (getScrollY() == 0) {
				if (bookmark.getIsReady() > 1) {
				    Read.startTopChapter(); // 上一章
				}
			    }
			}
		    } else {
			// A tap with no menu open opens the article menu for ids above 0 and the novel menu
			// otherwise, including id 0; a tap with a menu open closes it.
			if (!checkBottomExist()) { // 开启bottom菜单
			    if (bookmark.getBookmarkId() > 0) { // 如果是收藏阅读
				Read.startBookmarkBottomTools();
			    } else { // 如果是网文阅读
				Read.startNovelBottomTools();
			    }
			} else {
			    Read.closeBottomTools();
			}
		    }

		    HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
		    if (!readStyleSwitch && hitTestResult != null) {
			int t = hitTestResult.getType();
			if (t == HitTestResult.IMAGE_TYPE || t == HitTestResult.IMAGE_ANCHOR_TYPE || t == 8) { // 图片type

			    File f = new File(hitTestResult.getExtra().replace("file://", "")); // 获取本地上的资源文件
			    Bitmap bm = null;
			    // The popup needs the file to exist, a tap rather than a scroll, and both sides of
			    // the bitmap over 80 pixels. Any exception in this handler is caught below and
			    // only logged.
			    bm = SohukanUtil.getLoacalBitmap(hitTestResult.getExtra().replace("file://", "")); // 获取图片信息宽高

			    // 有文件 & 点击动作 & 尺寸大于80就显示收藏图片
			    if (f.exists() && Math.abs(deltaY) <= 3 && (bm.getHeight() > 80 && bm.getWidth() > 80)) {
				((Read) context).showPopupWindow(hitTestResult, v);
			    }
			    if (bm != null) {
				bm.recycle();// 回收图片占用的内存
			    }
			}
		    }
		    break;
		}
		// Pinch zoom works only in original mode. mode is DRAG (1) after the first touch and each
		// extra finger adds one, so two fingers give ZOOM (2).
		if (readStyleSwitch) {
		    // 多点触发缩放
		    switch (event.getAction() & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN:
			mode = DRAG;

			break;
		    case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		    case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode += 1;
			break;
		    case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		    case MotionEvent.ACTION_MOVE:
			if (mode >= ZOOM) {
			    float newDist = spacing(event);
			    // Zooms one step per change of more than 20 pixels in finger distance, then resets
			    // the reference. For example, a distance going from 100 to 125 zooms in, and 125
			    // becomes the new base.
			    if (newDist > oldDist + 20f) {
				zoomIn();
				oldDist = newDist;
			    }
			    if (newDist < oldDist - 20f) {
				zoomOut();
				oldDist = newDist;
			    }
			}
			break;
		    }
		}
	    } catch (Exception e) {
		if (e != null && e.getMessage() != null)
		Log.i(TAG, e.getMessage());
	    }
	    // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
	    // clicks itself.
	    return false;
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
	    // Needs two pointers; it is only called on POINTER_DOWN and on MOVE once mode has reached
	    // ZOOM.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}

    }

    /**
     * Handles navigation and page events. Original mode loads links normally. In the stored copy,
     * a link tap rebuilds a web URL and offers to save it or open it in a browser.
     */
    class WebViewClientDemo extends WebViewClient {

	// 拦截链接点击：原网页模式直接加载，否则弹出收藏或浏览器打开的选项
	@Override
	public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {
	    // Returns false, letting the WebView load, only when there is no hit result; image links
	    // return true with nothing done.
	    final HitTestResult hitTestResult = webview.getHitTestResult();
	    int type;
	    if (null != hitTestResult) {
		type = hitTestResult.getType(); // 获取Context的类型
		if (readStyleSwitch) { // 查看原网页时直接加载
		    webview.loadUrl(url);
		} else if (type != HitTestResult.IMAGE_TYPE && type != HitTestResult.IMAGE_ANCHOR_TYPE && type != 8) { // 是普通的链接

		    String http = "";
		    String host = "";
		    String path = "";
		    try {
			URL temp_url = new URL(url);
			Log.e("temp_url", temp_url.toString());
			// 本地链接
			if ("file".equals(temp_url.getProtocol())) {
			    http = "http"; // 转换成HTTP链接开头
			    // Under the longer prefix, the prefix is cut and the rest is appended to the
			    // directory of the bookmark URL. For example, bookmark path /a/b/page.html with a
			    // remainder /img/x.png gives /a/b/img/x.png.
			    if (temp_url.getPath().contains("/data/data/com.sohu.kan/files")) { // 资源文件
				path = temp_url.getPath().replace("/data/data/com.sohu.kan/files", "");
				URL temp_url_ = new URL(bookmark.getUrl()); // 网址url
				String[] path_array = temp_url_.getPath().split("/"); // 内容分片
				String temp_path = path_array.length > 0 ? temp_url_.getPath().replace("/" + path_array[path_array.length - 1], "") : ""; // 去掉最后的文章路径
				path = temp_path + path; // 加上资源文件的相对路径
			    } else if (temp_url.getPath().contains("/data/data/com.sohu.kan")) { // 普通文件
				path = temp_url.getPath().replace("/data/data/com.sohu.kan", "");
				URL temp_url_ = new URL(bookmark.getUrl()); // 网址url
				String[] path_array = temp_url_.getPath().split("/"); // 内容分片
				String temp_path = path_array.length > 1 ? temp_url_.getPath().replace("/" + path_array[path_array.length - 2] + "/" + path_array[path_array.length - 1], "") : ""; // 去掉最后的路径
				path = temp_path + path; // 加上资源文件的相对路径
			    } else { // 链接路径
				path = temp_url.getPath(); // 路径
			    }
			} else {
			    http = temp_url.getProtocol(); // 协议
			    path = temp_url.getPath(); // 路径
			}
			if ("".equals(temp_url.getHost()) || temp_url.getHost() == null) {
			    host = "";
			} else { // 域名
			    host = temp_url.getHost();
			}
			// A query string is kept when present; the fragment is not, since getPath excludes it.
			if (!"".equals(temp_url.getQuery()) && temp_url.getQuery() != null) {
			    path += "?" + temp_url.getQuery(); // 参数
			}
			Log.e("path", path);
		    } catch (MalformedURLException e) { // 异常捕获
			e.printStackTrace();
		    }
		    // If parsing failed, all parts stay empty and text_url is "://", which both dialog
		    // actions reject.
		    final String text_url = http + "://" + host + path;
		    if (null == context) {
			return false;
		    }
		    // Item 0 saves the link as a favourite; item 1 opens it through an ACTION_VIEW intent.
		    new AlertDialog.Builder(context).setTitle(text_url).setIcon(android.R.drawable.ic_dialog_info).setItems(new String[] { "收藏目标网页", "使用浏览器打开" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    switch (which) {
			    case 0:// 收藏文章
				if ("://".equals(text_url) || "".equals(text_url) || text_url == null) {
				    ToastUtil.showToast(context, "该链接为空，请尝试其它链接");
				    return;
				} else {// 收藏文章
				    createArticle(text_url);
				}
				break;
			    case 1:// 用其它浏览器打开
				if ("://".equals(text_url) || "".equals(text_url) || text_url == null) {
				    ToastUtil.showToast(context, "该链接为空，请尝试其它链接");
				    return;
				} else {
				    Uri uri = Uri.parse(text_url);
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    context.startActivity(intent);
				}
				break;
			    default:
				break;
			    }
			    dialog.dismiss();
			}
		    }).setNegativeButton("取消", null).show();

		    return true;
		}
	    } else {
		return false;
	    }
	    return true;

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    // The dialog created in ensureUi appears only for original-page loads, and the user can
	    // cancel it.
	    if (readStyleSwitch) {
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("正在打开原网页...");
		progressDialog.setIndeterminate(true); // 不确定进度
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show(); // 加载进程条

	    }
	    super.onPageStarted(view, url, favicon);
	}

	// 当页面加载完成之后
	@Override
	public void onPageFinished(WebView view, String url) {
	    // setMode runs on every finish: before the dialog is dismissed in original mode, and after
	    // it otherwise. Network images, blocked in ensureUi, are unblocked here.
	    if (readStyleSwitch) {
		setMode();
	    }
	    MyWebView.this.getSettings().setBlockNetworkImage(false);
	    super.onPageFinished(view, url);
	    if (progressDialog != null) {
		progressDialog.dismiss();
	    }
	    if (!readStyleSwitch)
	    setMode();
	}
    }
}
