/*
 * Shows the user's bookmarked articles and novel chapters in a horizontally swiped ViewPager. It
 * keeps a small window of MyWebView pages in webViews that is rebuilt as the user moves.
 * getBookmarkList takes the list off the main thread, createWebViews builds the first window
 * around the start position, and the page-change listener recycles or adds pages at the edges. Two
 * indexes track the reader: curIndex is the slot in that window and curPosition is the index in
 * bookmarkList. Toolbar views, animations and the downSetting and taskStart flags are static so
 * the shared handler, the polling thread and the static open/close helpers can reach them; free
 * clears them in onDestroy.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.api.ReadListBiz;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.DirectionType;
import com.sohu.suishenkan.constants.GapType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.ListSortType;
import com.sohu.suishenkan.constants.MessageLocation;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.constants.SettingDialogType;
import com.sohu.suishenkan.constants.SourceType;
import com.sohu.suishenkan.constants.WebViewPos;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.CustomDialog;
import com.sohu.suishenkan.uiutil.GalleryAdapter;
import com.sohu.suishenkan.uiutil.GetBackground;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.uiutil.GetDrawable;
import com.sohu.suishenkan.uiutil.GetJavaScriptCode;
import com.sohu.suishenkan.uiutil.MyGallery;
import com.sohu.suishenkan.uiutil.MyWebView;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.uiutil.ViewPagerAdapter;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.ScreenLightSet;
import com.sohu.suishenkan.util.SohukanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class Read extends AbstractAC1
{
    private String TAG = "Read";
    /**
     * Class-wide handler that receives timed UI requests. Message 10010 comes from the polling
     * thread and closes the open bottom panels; 10020 only hides the more-tools row and the
     * rapid-chapter bar. The same handler is passed to the animation helper when the five-button
     * bars slide down.
     */
    public static final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 10010 only acts while downSetting is still 0. The polling thread sets it to 0 two
            // seconds before posting, and any toolbar action in that gap sets it back to 1, so
            // that pending auto-close is dropped.
            if (msg.what == 10010 && Read.downSetting == 0)
            {

                Read.closeBottomTools();
            }
            else if (msg.what == 10020)
            {
                // These static views are null until initBottomTools and initSettingTools have run,
                // so each one is checked before its visibility is read.
                if (Read.bottom_more_tools != null && Read.bottom_more_tools.getVisibility() == View.VISIBLE)
                {
                    Read.bottom_more_tools.setVisibility(View.GONE);
                }
                if (Read.bottom_tools_rapid_chapter != null && Read.bottom_tools_rapid_chapter.getVisibility() == View.VISIBLE)
                {
                    Read.bottom_tools_rapid_chapter.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Show and hide animations for the brightness and mode panel, built in ensureAnimation and
     * cleared in free.
     */
    private static Animation SetShowAction = null;
    private static Animation SetHiddenAction = null;
    /**
     * Set to seeMode in onCreate and reset to 0 in free.
     */
    public static int saveseemode = 0;

    public static int seeMode = 0;

    /**
     * Adapter for the image preview gallery; showPopupWindow builds a new one each time it opens.
     */
    private GalleryAdapter Bitmapadapter = null;
    /**
     * Show and hide animations for the bookmark and novel toolbars, built in ensureAnimation; the
     * start helpers throw if these are used before init has run.
     */
    private static Animation mShowAction = null;
    private static Animation mHiddenAction = null;
    private ViewPager viewPager;
    /**
     * 1 means the user has just touched a toolbar and 0 means the polling thread has asked for an
     * auto-close. Every toolbar action writes 1 again so a close that is already queued is
     * ignored.
     */
    public static Integer downSetting = 1;
    /**
     * Loop flag for the polling thread. onResume sets it to 1 and onDestroy sets it to 0, which
     * ends the loop after its current sleep.
     */
    public static Integer taskStart = 1;

    /**
     * Spinner shown while the bookmark list loads and while a share link is being fetched; static
     * so code without an instance can reach it.
     */
    public static ProgressBar load = null;
    public static ProgressBar load_read = null;
    private RelativeLayout read_guide = null;
    private PopupWindow mPopupWindow = null;
    /**
     * Thumbnail keys stored for the current bookmark. showPopupWindow keeps only image files whose
     * base name, without ".png", is one of these keys.
     */
    private List<String> resourceKeyList = new ArrayList<String>();
    /**
     * Index into sortResourceList of the image shown in the preview. It keeps its last value when
     * no listed image matches the tapped one.
     */
    private int currentImageIndex = 0;
    /**
     * Input list for filterBookmarkListBySearchKeyWord, which copies the matching entries into
     * bookmarkList.
     */
    public List<Bookmark> allBookmark = new ArrayList<Bookmark>();
    /**
     * The list being paged through. Each page's position indexes into it, and getBookmarkList
     * replaces it with Global.bookmarkList when that is set.
     */
    public List<Bookmark> bookmarkList = new ArrayList<Bookmark>();
    /**
     * Local image paths parsed from the current page's HTML, then pruned in showPopupWindow to the
     * files that exist and have a stored key.
     */
    private List<String> sortResourceList = new ArrayList<String>();
    /**
     * Becomes true after an edit comes back from EditArticle. It is kept across recreation and
     * passed back to ReadList in backToReadList.
     */
    private boolean edit = false;
    private Boolean refreshViewTarget = false;
    /**
     * Polling thread. After a first 0.8 s pause it wakes every second and asks the current page
     * whether its bottom has been reached. If so, it sets downSetting to 0, waits 2 s, then posts
     * 10010. While the page stays at its bottom this repeats about every 3 s: 1 s poll plus 2 s
     * wait.
     */
    public Thread task = new Thread()
    {
        public void run()
        {
            try
            {
                sleep(800);
                while (taskStart == 1)
                {
                    sleep(1000);
                    MyWebView cur = null;
                    try
                    {
                        // Reading the field into a local means a concurrent free that nulls
                        // webViews cannot cause a null dereference between the check and the get.
                        // A list that was emptied, or a curIndex out of range, still throws, and
                        // the catch below treats that as no current page.
                        LinkedList<MyWebView> views = webViews;
                        if (views != null)
                        {
                            cur = views.get(curIndex);
                        }
                    }
                    catch (RuntimeException e)
                    {
                        cur = null;
                    }
                    if (cur != null && cur.checkBottomExist())
                    {
                        // The 2 s sleep is the window in which a toolbar action can set
                        // downSetting back to 1 and cancel this close.
                        downSetting = 0 ;
                        sleep(2000);
                        Message downTools = handler.obtainMessage();
                        downTools.what = 10010;
                        handler.sendMessage(downTools);
                    }
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop for good; nothing in this class starts the thread
                // again.
                e.printStackTrace();
            }
        }
    };
    /**
     * Toolbar for ordinary bookmarks. Only one of this bar and bottom_tools_novel is made visible
     * in initBottomTools.
     */
    public static RelativeLayout bottom_tools;
    private TextView edit_bookmark;
    private RelativeLayout streamline_original;
    private TextView streamline_original_text;
    private TextView setting;
    private RelativeLayout delete_bookmark;
    private TextView delete_bookmark_text;
    private RelativeLayout share;
    private TextView share_text;
    /**
     * Panel with the brightness seek bars, the four display-mode buttons, and the font-size and
     * gap buttons; opened by the setting buttons.
     */
    public static RelativeLayout bottom_light_set_tools;
    /**
     * Novel bar with the chapter seek bar and its previous and next buttons, toggled by the
     * rapidchapter button.
     */
    public static RelativeLayout bottom_tools_rapid_chapter;
    private TextView back;
    public static TextView refresh_read;
    private TextView reduce;
    private TextView increase;
    private TextView dark_mode;
    private TextView day_mode;
    private TextView seductive_show;
    /**
     * Toolbar used for novels, in place of bottom_tools.
     */
    public static RelativeLayout bottom_tools_novel;
    /**
     * Extra row that the more button toggles; the 10020 message and closeBookmarkFiveTools hide
     * it.
     */
    public static RelativeLayout bottom_more_tools;
    public static RelativeLayout lightsettingpadcenter;
    private TextView vertical_gap_decrease;
    private TextView vertical_gap_increase;
    private TextView horizontal_gap_decrease;
    private TextView horizontal_gap_increase;
    private TextView cold_mode;
    public static TextView more;
    private SeekBar seekBar;
    private SeekBar seekBarNight;
    private SeekBar seekBarEye;
    private SeekBar seekBarCold;
    public static RelativeLayout lightsettingpad;
    private TextView edit_novel;
    private TextView setting_novel;
    private TextView back_novel;
    private TextView delete_novel;
    private RelativeLayout upchapter;
    private RelativeLayout downchapter;
    private TextView chpterinfo;
    private SeekBar rapidchapterBar;
    private static TextView bottom_tools_line;
    private static TextView bottom_tools_line_novel;
    /**
     * Previous and next chapter buttons. startTopChapter and startDownChapter show them, and
     * endChapter hides them.
     */
    public static RelativeLayout upnextchapter;
    public static RelativeLayout downnextchapter;
    private static TextView rapidchapter;
    private RelativeLayout reducerelative;
    private RelativeLayout increaserelative;
    /**
     * Read from the intent and saved again in onSaveInstanceState; it must be non-null there
     * because toString is called on it.
     */
    private String type;
    private String search_keyword;
    private String sortType;
    /**
     * Chapter count of the current novel and the chapter chosen on the rapid bar. That chapter is
     * 1-based for labels, and 0 means the first chapter's label is shown.
     */
    private int novelChapterCount;
    private int novelChapterNow;
    /**
     * From the intent or saved state. A value of 0 or less selects the novel toolbar, anything
     * above selects the bookmark toolbar.
     */
    private int novelTarget;
    /**
     * Index in bookmarkList of the page now shown.
     */
    private int curPosition;
    /**
     * Index in webViews of the page now shown; kept equal to the ViewPager's current item.
     */
    private int curIndex;

    /**
     * Reacts to three broadcasts. A finished bookmark download reloads every page in the window
     * showing that bookmark id. A finished image download only asks those pages to ensureUi. A
     * night-mode change from the menu reapplies the mode to all pages and refreshes the panel and
     * seek bars. Any exception, such as a null action, is caught and logged.
     */
    @Override
    protected void activityOnReceive(Context context, Intent intent)
    {
        try
        {
            super.activityOnReceive(context, intent);
            // Extract information from the intent
            if (webViews != null && bookmarkList != null)
            {
                Bundle bundle;
                Integer bookmarkId;

                if (intent.getAction().equalsIgnoreCase("DOWNLOAD_BOOKMARK_DONE"))
                {
                    bundle = intent.getExtras();
                    // getInt returns 0 when the extra is missing. The boxed value is compared with
                    // equals, so two Integer objects with the same number still match.
                    bookmarkId = bundle.getInt("bookmarkId", 0);
                    for (MyWebView w : webViews)
                    {
                        // Each page's position is checked against the list size before indexing,
                        // so a page beyond the current list is skipped.
                        if (w.position >= 0 && w.position < bookmarkList.size())
                        {
                            Bookmark b = bookmarkList.get(w.position);
                            if (bookmarkId.equals(b.getBookmarkId()))
                            {
                                // A negative bookmark id marks a novel, here and in
                                // backToReadList. It is reloaded through loadNovel with
                                // DirectionType.IN and no chapter; other ids reload as articles.
                                if(b.getBookmarkId().intValue()<0)
                                {
                                    w.loadNovel(DirectionType.IN,null);
                                }else
                                {
                                    w.loadArticle();
                                }
                            }
                        }
                    }
                }

                if (intent.getAction().equalsIgnoreCase("DOWNLOAD_IMAGE_DONE"))
                {
                    bundle = intent.getExtras();
                    bookmarkId = bundle.getInt("bookmarkId", 0);
                    for (MyWebView w : webViews)
                    {
                        if (w.position >= 0 && w.position < bookmarkList.size())
                        {
                            Bookmark b = bookmarkList.get(w.position);
                            if (bookmarkId.equals(b.getBookmarkId()))
                            {

                                w.ensureUi();
                            }
                        }
                    }
                }
                if (intent.getAction().equalsIgnoreCase("NIGHT_MODE_FROMMENU"))
                {
                    for (MyWebView wv : webViews)
                    {
                        wv.setMode();
                    }
                    // Passing true skips setBGClick, so the panel buttons stay clickable as
                    // setBottomLightSetPad(true) left them.
                    readTypeBG(true);
                    setSeekbar();
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions without a message print a stack trace; the rest log only the message.
            if (e.getMessage() == null)
                e.printStackTrace();
            else
                Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Picks the layout, reads the launch extras, and lets saved state override them. It then
     * builds both toolbars and the panel, the guide overlay and animations, and starts loading the
     * list. Screens of exactly 640 by 960 get the read_m9 layout. The launching intent must carry
     * extras, since getExtras is dereferenced at once.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Global.screenWidth == 640 && Global.screenHeight == 960)
        {
            setContentView(R.layout.read_m9);
        }
        else
        {
            setContentView(R.layout.read);
        }
        this.checkSDState(true);
        // viewPager is found before initSettingTools because readTypeBG, called from there, sets
        // its background colour.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        Bundle bundle = this.getIntent().getExtras();
        type = bundle.getString("type");
        // A missing novelTarget reads as 0, which selects the novel toolbar in initBottomTools.
        novelTarget = bundle.getInt("novelTarget");
        curPosition = bundle.getInt("position");
        search_keyword = bundle.getString("search_keyword");
        sortType = bundle.getString("sortType");
        // When the activity is recreated, the saved values replace those from the intent; edit
        // keeps its current value if the key is absent.
        if (savedInstanceState != null)
        {
            type = savedInstanceState.getString("type");
            curPosition = savedInstanceState.getInt("position");
            edit = savedInstanceState.getBoolean("edit", edit);
            search_keyword = savedInstanceState.getString("search_keyword");
            sortType = savedInstanceState.getString("sortType");
            novelTarget = savedInstanceState.getInt("novelTarget");
        }
        // The toolbars must exist before getBookmarkList, since its loadingTools call disables
        // buttons found here.
        initBottomTools();
        initSettingTools();
        load = (ProgressBar) findViewById(R.id.load);
        load_read = (ProgressBar) findViewById(R.id.load_read);
        read_guide = (RelativeLayout) findViewById(R.id.read_guide);

        saveseemode = seeMode;
        // init builds mShowAction and the other animations, which the start*BottomTools helpers
        // use.
        init();
        // Loading is asynchronous. webViews stays null, and curIndex stays 0, until the callback
        // runs createWebViews.
        getBookmarkList();

    }

    /**
     * Builds the first window around position: the current page, up to two pages to its right and
     * one to its left. It returns the current page's slot. For example, position 5 of 10 gives
     * pages 4, 5, 6, 7 and returns 1. Position 0 of 1 gives [0] and returns 0. Position 9 of 10
     * gives [8, 9] and returns 1.
     */
    public int createWebViews(int position)
    {
        int retIndex = 0;
        webViews = new LinkedList<MyWebView>();
        // create the current web view
        MyWebView curWebView = new MyWebView(context, bgHandler, position);
        webViews.add(curWebView);

        // refreshView
        refreshView(curWebView, WebViewPos.CURRENT);

        // Right pages are appended in bookmark order. The left page is added last with addFirst,
        // which moves the current page to slot 1 and is why retIndex becomes 1.
        if (position + 1 < bookmarkList.size())
        {
            // create the right web view
            MyWebView rightWebView = new MyWebView(context, bgHandler, position + 1);
            webViews.addLast(rightWebView);

            // refreshView
            refreshView(rightWebView, WebViewPos.RIGHT);

        }
        if (position + 2 < bookmarkList.size())
        {
            MyWebView rightWebView = new MyWebView(context, bgHandler, position + 2);
            webViews.addLast(rightWebView);
            // refreshView
            refreshView(rightWebView, WebViewPos.RIGHT);

        }
        if (position - 1 >= 0)
        {
            // create the left web view
            MyWebView leftWebView = new MyWebView(context, bgHandler, position - 1);
            webViews.addFirst(leftWebView);
            // refreshView
            refreshView(leftWebView, WebViewPos.LEFT);
            retIndex += 1;
        }
        return retIndex;
    }

    /**
     * Clears the page background, then runs initWebView for the given side through the async
     * helper. The result is ignored and errors go to the default exception handler. Nothing
     * happens when context is null.
     */
    private void refreshView(final MyWebView w, final WebViewPos p)
    {
        if (context != null)
        {
            w.setBackgroundColor(Color.TRANSPARENT);
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    w.initWebView(p, false);

                    return true;
                }
            }, new Callback<Boolean>()
            {
                @Override
                public void onCallback(Boolean success)
                {
                }
            }, new Callback<Throwable>()
            {
                @Override
                public void onCallback(Throwable pValue)
                {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
                }
            });
        }

    }

    /**
     * Extends the window to the left when the pager lands on slot 0 and a bookmark exists before
     * that page. With two or more pages it recycles the last page and returns 1; otherwise it
     * creates a new page and returns 2. It returns 0 when nothing was added. In both non-zero
     * cases the selected page moves up one slot. Example: window [3,4,5,6] with slot 0 chosen
     * gives [2,3,4,5] and 1.
     */
    private Integer addLeft(int targetIndex)
    {
        Integer rc = 0;
        // check if need to create a left web view
        if ((targetIndex - 1) < 0)
        {
            int leftPos = webViews.get(targetIndex).position - 1;
            if (leftPos >= 0)
            {
                if (webViews.size() >= 2)
                {
                    // remove the most right web view and add to the most left
                    MyWebView rubbish = webViews.getLast();
                    webViews.removeLast();
                    // The old page's child views and content are cleared before it is pointed at
                    // leftPos and moved to the front.
                    rubbish.removeAllViews();
                    rubbish.clearView();
                    rubbish.refreshView(context, bgHandler, leftPos);
                    webViews.addFirst(rubbish);
                    rubbish.setBackgroundColor(Color.TRANSPARENT);

                    // refreshView
                    rubbish.initWebView(WebViewPos.LEFT, true);
                    rc = 1;
                }
                else
                {
                    // create a new web view
                    MyWebView leftWebView = new MyWebView(context, bgHandler, leftPos);
                    webViews.addFirst(leftWebView);
                    leftWebView.setBackgroundColor(Color.TRANSPARENT);
                    // refreshView
                    leftWebView.initWebView(WebViewPos.LEFT, true);
                    rc = 2;
                }
            }
        }
        return rc;
    }

    /**
     * Extends the window to the right when the pager lands on the last slot and a bookmark exists
     * after that page. With three or more pages it recycles the first page and returns 1, which
     * shifts every page down one slot. Otherwise it creates a new page and returns 2, with no
     * shift, and it returns 0 when nothing was added. Example: window [4,5,6,7] with slot 3 chosen
     * and 10 bookmarks gives [5,6,7,8] and 1.
     */
    private Integer addRight(int targetIndex, int size)
    {
        Integer rc = 0;
        // check if need to create a right web view
        if ((targetIndex + 1) >= size)
        {
            int rightPos = webViews.get(targetIndex).position + 1;
            if (rightPos < bookmarkList.size())
            {
                if (webViews.size() >= 3)
                {
                    // remove the most left web view and add to the most right
                    MyWebView rubbish = webViews.getFirst();
                    webViews.removeFirst();
                    rubbish.removeAllViews();
                    rubbish.clearView();
                    rubbish.refreshView(context, bgHandler, rightPos);
                    webViews.addLast(rubbish);
                    rubbish.setBackgroundColor(Color.TRANSPARENT);
                    // refreshView
                    rubbish.initWebView(WebViewPos.RIGHT, true);
                    rc = 1;
                }
                else
                {
                    // create a new web view
                    MyWebView rightWebView = new MyWebView(context, bgHandler, rightPos);
                    webViews.addLast(rightWebView);
                    rightWebView.setBackgroundColor(Color.TRANSPARENT);
                    // refreshView
                    rightWebView.initWebView(WebViewPos.RIGHT, true);
                    rc = 2;
                }
            }
        }
        return rc;
    }

    /**
     * Shows the previous-chapter button if it is hidden. It returns true only when the visibility
     * actually changed.
     */
    public static Boolean startTopChapter()
    {
        Boolean result = false;
        if (upnextchapter != null && upnextchapter.getVisibility() != View.VISIBLE)
        {
            upnextchapter.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    /**
     * Same as startTopChapter, for the next-chapter button.
     */
    public static Boolean startDownChapter()
    {
        Boolean result = false;
        if (downnextchapter != null && downnextchapter.getVisibility() != View.VISIBLE)
        {
            downnextchapter.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    /**
     * Hides both chapter buttons and returns true if either was visible. closeBottomTools calls it
     * last, and the start helpers call it first.
     */
    public static Boolean endChapter()
    {
        Boolean result = false;
        if (upnextchapter != null && upnextchapter.getVisibility() == View.VISIBLE)
        {
            upnextchapter.setVisibility(View.GONE);
            result = true;
        }
        if (downnextchapter != null && downnextchapter.getVisibility() == View.VISIBLE)
        {
            downnextchapter.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /**
     * Finds both toolbars, the rapid-chapter bar and the chapter buttons, and sets listeners on
     * every button. Bars are made clickable so taps on their empty areas are taken by the bar
     * instead of reaching the page underneath. novelTarget decides which of the two bars starts
     * visible, for example 0 selects the novel bar and 3 selects the bookmark bar.
     */
    public void initBottomTools()
    {
        bottom_tools = (RelativeLayout) this.findViewById(R.id.bottom_tools);
        bottom_tools.setClickable(true);
        bottom_tools_line = (TextView) this.findViewById(R.id.bottom_tools_line);
        
        bottom_tools_rapid_chapter = (RelativeLayout) this.findViewById(R.id.bottom_tools_rapid_chapter);
        bottom_tools_rapid_chapter.setClickable(true);
        upchapter = (RelativeLayout) this.findViewById(R.id.upchapter);
        upchapter.setOnClickListener(new ReadOnClickLisntener());
        downchapter = (RelativeLayout) this.findViewById(R.id.downchapter);
        downchapter.setOnClickListener(new ReadOnClickLisntener());
        chpterinfo = (TextView) this.findViewById(R.id.chpterinfo);
        // The chapter label only displays the name chosen on the rapid bar.
        chpterinfo.setClickable(false);
        rapidchapterBar = (SeekBar) this.findViewById(R.id.rapidchapterBar);
        bottom_tools_line = (TextView) this.findViewById(R.id.bottom_tools_line);

        bottom_tools_novel = (RelativeLayout) this.findViewById(R.id.bottom_tools_novel);
        upnextchapter = (RelativeLayout) this.findViewById(R.id.upnextchapter);
        upnextchapter.setOnClickListener(new ReadOnClickLisntener());
        downnextchapter = (RelativeLayout) this.findViewById(R.id.downnextchapter);
        downnextchapter.setOnClickListener(new ReadOnClickLisntener());
        bottom_tools_novel.setClickable(true);
        bottom_tools_line_novel = (TextView) this.findViewById(R.id.bottom_tools_line_novel);

        if (novelTarget <= 0)
        {
            bottom_tools_novel.setVisibility(View.VISIBLE);
            bottom_tools_line_novel.setVisibility(View.VISIBLE);
        }
        else
        {
            bottom_tools.setVisibility(View.VISIBLE);
            bottom_tools_line.setVisibility(View.VISIBLE);
        }

        edit_bookmark = (TextView) this.findViewById(R.id.edit_bookmark);
        edit_bookmark.setOnClickListener(new ReadOnClickLisntener());
        edit_novel = (TextView) this.findViewById(R.id.edit_novel);
        edit_novel.setOnClickListener(new ReadOnClickLisntener());
        // setIcon finds the text view and gives it the icon text "a"; originalSwitchIcon later
        // switches it between "a" and "b".
        streamline_original_text = SohukanUtil.setIcon(R.id.streamline_original_text, "a", this);
        streamline_original = (RelativeLayout) this.findViewById(R.id.streamline_original);
        streamline_original.setOnClickListener(new ReadOnClickLisntener());
        setting = (TextView) this.findViewById(R.id.setting);
        setting.setOnClickListener(new ReadOnClickLisntener());
        setting_novel = (TextView) this.findViewById(R.id.setting_novel);
        setting_novel.setOnClickListener(new ReadOnClickLisntener());
        delete_bookmark_text = SohukanUtil.setIcon(R.id.delete_bookmark_text, "l", this);
        delete_bookmark = (RelativeLayout) this.findViewById(R.id.delete_bookmark);
        delete_bookmark.setOnClickListener(new ReadOnClickLisntener());
        back = (TextView) this.findViewById(R.id.back);
        back.setOnClickListener(new ReadOnClickLisntener());
        back_novel = (TextView) this.findViewById(R.id.back_novel);
        back_novel.setOnClickListener(new ReadOnClickLisntener());
        refresh_read = (TextView) this.findViewById(R.id.refresh_read);
        refresh_read.setOnClickListener(new ReadOnClickLisntener());
        share_text = SohukanUtil.setIcon(R.id.share_text, "h", this);
        share = (RelativeLayout) this.findViewById(R.id.share);
        share.setOnClickListener(new ReadOnClickLisntener());
        more = (TextView) this.findViewById(R.id.more);
        more.setOnClickListener(new ReadOnClickLisntener());
        delete_novel = (TextView) this.findViewById(R.id.delete_novel);
        delete_novel.setOnClickListener(new ReadOnClickLisntener());
        rapidchapter = (TextView) this.findViewById(R.id.rapidchapter);
        rapidchapter.setOnClickListener(new ReadOnClickLisntener());

    }

    /**
     * Finds and wires the brightness, mode, font and gap controls. It then shows the seek bar for
     * the current mode and applies the backgrounds. At this point webViews is still null, so the
     * setBGClick step inside readTypeBG changes nothing.
     */
    public void initSettingTools()
    {
        bottom_light_set_tools = (RelativeLayout) this.findViewById(R.id.bottom_light_set_tools);
        bottom_more_tools = (RelativeLayout) this.findViewById(R.id.bottom_more_tools);

        bottom_more_tools.setClickable(true);
        bottom_light_set_tools.setClickable(true);
        lightsettingpad = (RelativeLayout) this.findViewById(R.id.lightsettingpad);
        lightsettingpadcenter = (RelativeLayout) this.findViewById(R.id.lightsettingpadcenter);
        reducerelative = (RelativeLayout) this.findViewById(R.id.reducerelative);
        reducerelative.setOnClickListener(new ReadOnClickLisntener());
        increaserelative = (RelativeLayout) this.findViewById(R.id.increaserelative);
        increaserelative.setOnClickListener(new ReadOnClickLisntener());
        day_mode = (TextView) this.findViewById(R.id.day_mode);
        day_mode.setOnClickListener(new ReadOnClickLisntener());
        dark_mode = (TextView) this.findViewById(R.id.dark_mode);
        dark_mode.setOnClickListener(new ReadOnClickLisntener());
        seductive_show = (TextView) this.findViewById(R.id.seductive_show);
        seductive_show.setOnClickListener(new ReadOnClickLisntener());
        cold_mode = (TextView) this.findViewById(R.id.cold_mode);
        cold_mode.setOnClickListener(new ReadOnClickLisntener());
        vertical_gap_decrease = (TextView) this.findViewById(R.id.updownspacereduce);
        vertical_gap_decrease.setOnClickListener(new ReadOnClickLisntener());
        vertical_gap_increase = (TextView) this.findViewById(R.id.updownspaceincrease);
        vertical_gap_increase.setOnClickListener(new ReadOnClickLisntener());
        horizontal_gap_decrease = (TextView) this.findViewById(R.id.leftrightspacereduce);
        horizontal_gap_decrease.setOnClickListener(new ReadOnClickLisntener());
        horizontal_gap_increase = (TextView) this.findViewById(R.id.leftrightspaceincrease);
        horizontal_gap_increase.setOnClickListener(new ReadOnClickLisntener());
        setSeekbar();
        readTypeBG(false);

    }

    /**
     * Restarts polling on every resume. A Java Thread can be started only once, so from the second
     * resume on start throws IllegalThreadStateException. The catch absorbs it and the first
     * thread keeps running. taskStart is set back to 1 before the start attempt.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Re-marks the panel as clickable so touches on its empty area stay with the panel.
        bottom_light_set_tools.setClickable(true);
        if (task != null)
        {
            try
            {
                taskStart = 1;
                task.start();
            }
            catch (Exception e)
            {
                if (e != null && e.getMessage() != null)
                {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * Setting taskStart to 0 lets the polling loop end at its next check; free then drops the
     * static views and destroys the pages. System.gc is only a request to the runtime.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        taskStart = 0;
        free();
        System.gc();
    }

    /**
     * The guide overlay stays up while the user's read-guide flag is UNUSED. Tapping it marks the
     * flag USED, hides the overlay and saves the user data, so it does not appear again. Otherwise
     * it is hidden at once.
     */
    private void init()
    {
        // advise layout
        if (Global.user.getReadGuide() == GuideFlag.UNUSED)
        {

            read_guide.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Global.user.setReadGuide(GuideFlag.USED);
                    Log.e("Global.user.getReadGuide()", Global.user.getReadGuide().toString());
                    read_guide.setVisibility(View.GONE);
                    rewriteUserData();
                }
            });
        }
        else
        {
            read_guide.setVisibility(View.GONE);
        }
        ensureAnimation();
    }

    /**
     * Both show animations slide up from one of their own heights below the final spot
     * (RELATIVE_TO_SELF with 1) over 400 ms. Both hide animations move 100 pixels down over 300
     * ms. The toolbar pair and the panel pair have the same settings but are separate objects.
     */
    public void ensureAnimation()
    {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(400);

        mHiddenAction = new TranslateAnimation(0, 0, 0, 100);
        mHiddenAction.setDuration(300);

        SetShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        SetShowAction.setDuration(400);

        SetHiddenAction = new TranslateAnimation(0, 0, 0, 100);
        SetHiddenAction.setDuration(300);
    }

    /**
     * The first back press only closes whatever bottom panel is open. Only when nothing was open
     * does it save the reading spot and return to the list.
     */
    public void onBackPressed()
    {
        try
        {
            if (!closeBottomTools())
            {
                backToReadList();
            }
        }
        catch (Exception e)
        {
            if (e.getMessage() == null)
                e.printStackTrace();
            else
                Log.e(TAG, e.getMessage());
        }
    }

    /**
     * store the position of the current browsing bookmark to sqlite
     */

    private void updateBookmarkLocation()
    {
        // Copying the indexes into finals pins the bookmark being left even if the pager moves
        // before the background call runs. onPageSelected relies on this by calling here before it
        // changes curIndex and curPosition.
        final int curIndexTemp = curIndex;
        final int curPositionTemp = curPosition;
        // The offsets are read now, before the page can be reused for another bookmark.
        final MyWebView curView = webViews.get(curIndexTemp);
        final int xTemp = curView.x;
        final int yTemp = curView.y;
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                if (userDao != null && Global.user != null)
                {
                    bookmarkDao.updateBookmarkLocation(xTemp, yTemp,
                            bookmarkList.get(curPositionTemp).getBookmarkId(), Global.user.getUserId());
                }
                return true;
            }
        }, new Callback<Boolean>()
        {
            @Override
            public void onCallback(Boolean success)
            {
            }
        }, new Callback<Throwable>()
        {
            @Override
            public void onCallback(Throwable pValue)
            {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
            }
        });
    }

    /**
     * Opens a full-width image preview for the current page. It closes the toolbars and collects
     * the image paths in the page's HTML. It keeps only files that exist on disk and whose name is
     * among this bookmark's thumbnail keys, then selects the tapped image. The popup is only shown
     * if at least one image is left.
     */
    public void showPopupWindow(final WebView.HitTestResult hitTestResult, View v)
    {
        closeBottomTools();
        View popview = (View) getLayoutInflater().inflate(R.layout.gallery_popwindow, null);
        mPopupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);

        final MyGallery gallery = (MyGallery) popview.findViewById(R.id.gallery);
        TextView save = SohukanUtil.setIcon(R.id.save_picture, "y", this, popview);
        save.setTextColor(getResources().getColor(R.color.gallery_icon));
        TextView back_webview = SohukanUtil.setIcon(R.id.back_webview, "q", this, popview);
        back_webview.setTextColor(getResources().getColor(R.color.gallery_icon));
        final TextView display_img_No = (TextView) popview.findViewById(R.id.display_img_No);
        final RelativeLayout popup_display = (RelativeLayout) popview.findViewById(R.id.popup_display);

        mPopupWindow.setOutsideTouchable(true);
        final Drawable win_bg = getResources().getDrawable(R.drawable.black);
        mPopupWindow.setBackgroundDrawable(win_bg);

        // A release within 3 pixels horizontally of the press counts as a tap. For example,
        // pressing at x 100 and releasing at 102 is a tap, while releasing at 140 is a swipe and
        // is ignored. A tap below the top strip's height toggles that strip. Returning false lets
        // the gallery still receive every event.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            private float down_x;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                switch (action)
                {
                case MotionEvent.ACTION_DOWN:
                    down_x = x;
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(x - down_x) < 3)
                    {
                        if (y > popup_display.getHeight())
                        {
                            if (popup_display.getVisibility() == View.INVISIBLE)
                            {
                                popup_display.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                popup_display.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;

                }
                return false;
            }
        });

        sortResourceList = SohukanUtil.getImgSrc(webViews.get(curIndex).html);

        // 保存图片
        save.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // Saves the image now selected and shows the path it was saved to in a toast.
                String name = sortResourceList.get(currentImageIndex).toString();
                String newFile = SohukanUtil.saveMediaEntry(Read.this, name);
                Toast.makeText(Read.this, "保存成功" + newFile, Toast.LENGTH_SHORT).show();

            }
        });

        // close the image preview
        back_webview.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                mPopupWindow.dismiss();
            }
        });

        resourceKeyList = resourceDao.getKeyThumbListByBookmarkId(bookmarkList.get(curPosition).getBookmarkId(),
                Global.user.getUserId());
        // Removing in place and stepping i back means the element that slid into slot i is checked
        // next. With [a,b,c] and b missing, i=1 removes b, goes back to 0, and the loop's i++ then
        // checks c at 1.
        for (int i = 0; i < sortResourceList.size(); i++)
        {
            File file = new File(sortResourceList.get(i).toString());
            if (!file.exists())
            {
                sortResourceList.remove(i);
                i--;
            }
            else
            {
                // Splitting on "/" takes the file name, so "/x/y/abc.png" becomes "abc.png" and is
                // matched as the key "abc".
                String[] imgs = sortResourceList.get(i).toString().split("\\/");
                if (resourceKeyList.contains(imgs[imgs.length - 1].replace(".png", "")) == false)
                {
                    sortResourceList.remove(i);
                    i--;
                }
                else
                {
                    if (hitTestResult.getExtra().replace("file://", "").equals(sortResourceList.get(i).toString()))
                    {
                        currentImageIndex = i;
                    }
                }
            }
        }

        // set the current display image number
        display_img_No.setText((currentImageIndex + 1) + "/" + sortResourceList.size());
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);

        // The gallery and the counter both work on sortResourceList after pruning, so their
        // numbering matches.
        Bitmapadapter = new GalleryAdapter(this, sortResourceList);

        gallery.setAdapter(Bitmapadapter);
        gallery.setSelection(currentImageIndex);

        // Listener of image switch
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            // Keeps currentImageIndex, the gallery's own index and the "n/total" counter in step,
            // and fades the top strip each time the image changes.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                currentImageIndex = position;
                gallery.setCurrentImageIndex(currentImageIndex);

                display_img_No.setText((currentImageIndex + 1) + "/" + sortResourceList.size());
                SohukanUtil.ViewAlphaAnimation(popup_display);
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {

            }

        });

        // If no image survived the filter, the popup is built but never shown.
        if (sortResourceList.size() != 0)
        {
            mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Previous chapter from the rapid bar. It does nothing at chapter 0. Otherwise it decrements
     * the chapter, moves the bar to the same share of 2000, shows that chapter's name and loads
     * it. It expects the page's chapter list to be loaded already, as rapidChapterSeekbar does.
     * Example: 40 chapters, chapter 10 becomes 9, progress 2000*9/40 = 450, and the name at index
     * 8 is shown.
     */
    private void toUpChapter()
    {
        downSetting = 1; 
        novelChapterCount = webViews.get(curIndex).novelList.getNovelChapterNameALL().length;
        if (novelChapterNow <= 0)
        {
            return;
        }
        novelChapterNow -= 1;
        // Multiplying before dividing keeps integer precision: 2000*9/40 is 450, while 2000*(9/40)
        // would be 0.
        rapidchapterBar.setProgress(2000 * novelChapterNow / novelChapterCount);
        if (novelChapterNow > 0 && novelChapterNow <= novelChapterCount)
        {
            chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow - 1]);
        }
        else if (novelChapterNow == 0)
        {
            chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow]);
        }
        webViews.get(curIndex).loadNovel(DirectionType.RAPIDCHAPTER,novelChapterNow);
    }

    /**
     * Loads the chapter before the one stored in the bookmark's isReady, using DirectionType.UP.
     * At chapter 1 it only shows a toast with DirectionType.UP's name. It returns true when a load
     * was started.
     */
    private Boolean toUpNextChapter()
    {
        Boolean result=false;
        Integer temp = webViews.get(curIndex).bookmark.getIsReady();
        if(temp == 1)
        {
            Toast.makeText(context, DirectionType.UP.getName(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            temp -= 1;
            webViews.get(curIndex).loadNovel(DirectionType.UP,temp);
            result=true;
        }
        return result;
    }
    
    /**
     * Loads the chapter after the stored one through RAPIDCHAPTER. If the stored chapter equals
     * the bookmark's textVersion, or equals the length of the chapter hash array when that list is
     * loaded, it only shows DirectionType.DOWN's name in a toast. It returns true when a load was
     * started.
     */
    private Boolean toDownNextChapter()
    {
        Boolean result=false;
        Integer temp = webViews.get(curIndex).bookmark.getIsReady();
        if(temp == webViews.get(curIndex).bookmark.getTextVersion()||(null != webViews.get(curIndex).novelList&&temp==webViews.get(curIndex).novelList.getNovelChapterMd5ALL().length))
        {
            Toast.makeText(context, DirectionType.DOWN.getName(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            temp += 1;
            webViews.get(curIndex).loadNovel(DirectionType.RAPIDCHAPTER,temp);
            result=true;
        }
        return result;
    
    }
    
    
    /**
     * Next chapter from the rapid bar. It increments the chapter, moves the bar, shows the name,
     * and when in range also writes the chapter into the bookmark's isReady before loading it.
     * Example: 40 chapters, 39 becomes 40, progress 2000*40/40 = 2000, and the name at index 39 is
     * shown.
     */
    private void toDownChapter()
    {
        downSetting = 1;
        novelChapterCount = webViews.get(curIndex).novelList.getNovelChapterNameALL().length;
        novelChapterNow += 1;
        rapidchapterBar.setProgress(2000 * novelChapterNow / novelChapterCount);
        if (novelChapterNow > 0 && novelChapterNow <= novelChapterCount)
        {
            chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow - 1]);
            webViews.get(curIndex).bookmark.setIsReady(novelChapterNow);
        }
        else if (novelChapterNow == 0)
        {
            chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow]);
        }
        webViews.get(curIndex).loadNovel(DirectionType.RAPIDCHAPTER,novelChapterNow);
        
    }

    /**
     * If the bookmark bar is showing, it hides the more row and the divider and slides the bar
     * down. It returns whether the bar was open.
     */
    public static Boolean closeBookmarkFiveTools()
    {
        Boolean b;
        if (bottom_tools != null && bottom_tools.getVisibility() == View.VISIBLE)
        {
            if (bottom_more_tools != null && bottom_more_tools.getVisibility() == View.VISIBLE)
            // further collapse
            {
                bottom_more_tools.setVisibility(View.GONE);
            }

            // more stays disabled while the bar is hidden and is enabled again in
            // startBookmarkBottomTools.
            more.setClickable(false);
            bottom_tools_line.setVisibility(View.GONE);

            bottom_tools.startAnimation(SohuKanAnimation.downReadBottomFiveSetting(bottom_tools, handler));
            bottom_tools.setVisibility(View.GONE);
            b = true;
        }
        else
        {
            b = false;
        }
        return b;
    }

    /**
     * Slides the brightness panel down if it is showing and returns whether it was.
     */
    public static Boolean closeLightSettingTools()
    {
        Boolean b;
        if (bottom_light_set_tools != null && bottom_light_set_tools.getVisibility() == View.VISIBLE)
        {
            bottom_light_set_tools.startAnimation(SetHiddenAction);
            bottom_light_set_tools.setVisibility(View.GONE);
            b = true;
        }
        else
        {
            b = false;
        }
        return b;
    }

    /**
     * Hides the rapid-chapter bar without animation, then slides the novel bar and its divider
     * away. rapidchapter is disabled until startNovelBottomTools. It returns true if either bar
     * was open.
     */
    public static Boolean closeNovelFiveTools()
    {
        Boolean result = false;
        if (bottom_tools_rapid_chapter != null && bottom_tools_rapid_chapter.getVisibility() == View.VISIBLE)
        {

            bottom_tools_rapid_chapter.setVisibility(View.GONE);
            result = true;
        }
        if (bottom_tools_novel != null && bottom_tools_novel.getVisibility() == View.VISIBLE)
        {
            rapidchapter.setClickable(false);
            bottom_tools_novel.startAnimation(SohuKanAnimation.downReadBottomFiveSetting(bottom_tools_novel, handler));
            bottom_tools_novel.setVisibility(View.GONE);
            bottom_tools_line_novel.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /**
     * The && chain stops at the first helper that closed something, so one call closes one layer.
     * For example, with the bookmark bar and the brightness panel both open, the first back press
     * closes only the bar and the second closes the panel. endChapter runs only when nothing else
     * was open.
     */
    public static Boolean closeBottomTools()
    {
        if (!closeBookmarkFiveTools() && !closeNovelFiveTools() && !closeLightSettingTools() && !endChapter())
        {
            return false;
        }
        return true;
    }

    /**
     * Hides the chapter buttons, resets downSetting, and slides the bar and its divider in if the
     * bar was hidden. more becomes clickable again. It returns true only if the bar was shown by
     * this call.
     */
    public static Boolean startBookmarkBottomTools()
    {
        endChapter();
        downSetting = 1;
        Boolean result = false;
        if (bottom_tools != null && bottom_tools.getVisibility() != View.VISIBLE)
        {
            bottom_tools.startAnimation(mShowAction);
            bottom_tools.setVisibility(View.VISIBLE);
            bottom_tools_line.startAnimation(mShowAction);
            bottom_tools_line.setVisibility(View.VISIBLE);
            more.setClickable(true);
            result = true;
        }
        return result;
    }

    /**
     * Novel version of startBookmarkBottomTools; it enables rapidchapter instead of more.
     */
    public static Boolean startNovelBottomTools()
    {
        endChapter();
        downSetting = 1;
        Boolean result = false;
        if (bottom_tools_novel != null && bottom_tools_novel.getVisibility() != View.VISIBLE)
        {
            bottom_tools_novel.startAnimation(mShowAction);
            bottom_tools_novel.setVisibility(View.VISIBLE);
            bottom_tools_line_novel.startAnimation(mShowAction);
            bottom_tools_line_novel.setVisibility(View.VISIBLE);
            rapidchapter.setClickable(true);
            result = true;
        }
        return result;
    }

    /**
     * Opens the toolbar for the page's source type; any other type opens nothing and returns
     * false.
     */
    public static Boolean startBottomTools(SourceType sourceType)
    {
        Boolean result = false;
        if (sourceType == SourceType.BOOKMARK)
        {
            result = startBookmarkBottomTools();
        }
        else if (sourceType == SourceType.NOVEL)
        {
            result = startNovelBottomTools();
        }
        return result;
    }

    /**
     * Opens the brightness panel if it is hidden, and resets downSetting so a queued auto-close is
     * dropped.
     */
    public void startBottomLightTools()
    {
        downSetting = 1;
        if (bottom_light_set_tools != null && bottom_light_set_tools.getVisibility() != View.VISIBLE)
        {
            bottom_light_set_tools.startAnimation(SetShowAction);
            bottom_light_set_tools.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon follows the current page's readStyleSwitch: "b" when it is true and "a" when it is
     * false. It is called after every page change and after the switch button is used.
     */
    public void originalSwitchIcon()
    {
        downSetting = 1;
        if (webViews.get(curIndex).readStyleSwitch)
        {
            streamline_original_text.setText("b");
        }
        else
        {
            streamline_original_text.setText("a");
        }
    }

    /**
     * Loads the current novel's chapter list in the background if the page has none, keyed by the
     * bookmark's readTime. It then sets the count from the chapter hash array and the current
     * chapter from isReady. It attaches the listener, sets the bar and shows the name at index
     * chapter-1, so isReady must be at least 1. Example: chapter 5 of 20 gives progress 500 and
     * the name at index 4.
     */
    public void rapidChapterSeekbar()
    {
        if (context != null)
        {
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    if (null == webViews.get(curIndex).novelList)
                    {
                        webViews.get(curIndex).novelList = novelChapterDao.getChapterList(webViews.get(curIndex).bookmark.getReadTime());
                    }
                    return true;
                }
            }, new Callback<Boolean>()
            {
                @Override
                public void onCallback(Boolean success)
                {
                    if (success)
                    {
                        novelChapterCount = webViews.get(curIndex).novelList.getNovelChapterMd5ALL().length;
                        novelChapterNow = webViews.get(curIndex).bookmark.getIsReady();
                        rapidchapterBar.setOnSeekBarChangeListener(rapidchapterSeekBar);
                        rapidchapterBar.setProgress(2000 * novelChapterNow / novelChapterCount);
                        chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow - 1]);
                        
                    }
                }
            }, new Callback<Throwable>()
            {
                @Override
                public void onCallback(Throwable pValue)
                {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
                }
            });
        }
    }

    /**
     * Wraps webViews for the pager; it is told to refresh whenever addLeft or addRight changes the
     * window.
     */
    private ViewPagerAdapter viewPagerAdapter;

    private ViewPager.OnPageChangeListener readOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        private int action = 0;

        // Each selection saves the scroll of the page being left and extends the window on the
        // side being approached. It then corrects curIndex for any shift and jumps the pager there
        // without animation. Last, it syncs curPosition and refreshes the font, icon, panel and
        // toolbars for the new page.
        @Override
        public void onPageSelected(final int position)
        {
            Integer handled = 0;
            // The direction of the swipe is taken from whether the new pager slot is past
            // curIndex.
            if (curIndex < position)
            {
                // Runs before addRight and before curIndex and curPosition are updated, so
                // curPosition still names the bookmark being left.
                updateBookmarkLocation();
                handled = addRight(position, webViews.size());
                if (handled != 0)
                {
                    // Result 1 means the first page was recycled to the end, so every page moved
                    // down one slot: choosing slot 3 leaves the page at slot 2. Result 2 means a
                    // page was appended with no shift.
                    if (handled == 1)
                    {
                        curIndex = position - 1;
                    }
                    else
                    {
                        curIndex = position;
                    }
                    viewPager.setCurrentItem(curIndex, false);
                }
                else
                {
                    
                    curIndex = position;
                }
            }
            else
            {
                // Moving left: addLeft always inserts at the front when it acts, so the selected
                // page moves up one index whether it recycled (1) or created (2) a page.
                // setCurrentItem above and below re-enters here with position == curIndex while
                // curPosition still names the page left, so nothing is saved then.
                if (curIndex != position)
                {
                    updateBookmarkLocation();
                }
                handled = addLeft(position);
                if (handled != 0)
                {
                    curIndex = position + 1;
                }
                else
                {
                    
                    curIndex = position;
                }
                viewPager.setCurrentItem(curIndex, false);
            }

            // The adapter is only refreshed when the window's pages changed.
            if (handled != 0)
            {
                viewPagerAdapter.notifyDataSetChanged();
            }
            curPosition = webViews.get(curIndex).position;
            Log.i("curPosition out", "curPosition  out"+curPosition);
            // ask the list to load more once reading passes each block of 50 bookmarks
            if ((curPosition + 1 )/50 >= 1 && (curPosition + 1 )%50 >= 1)
            {
                Log.i("curPosition  in", "curPosition  in"+curPosition);
                // Example: curPosition 49 gives 50/50 = 1 and 50%50 = 0, so no broadcast.
                // curPosition 50 gives 1 and 1, so it broadcasts with 51. curPosition 10 gives
                // 11/50 = 0, so no broadcast. From 50 on, it fires on each move except where the
                // next number is a multiple of 50.
                SohukanUtil.readListBroadcast(context, true, curPosition+1);
            }

            // These steps run after curIndex is final because each one reads the current page
            // through curIndex.
            webViews.get(curIndex).setFontSize();
            originalSwitchIcon();
            readTypeBG(false);
            closeBottomTools();

        }

        // Adds up scroll offsets above 10 pixels. A drag that really changes page quickly pushes
        // the total past 20.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (positionOffsetPixels > 10)
            {
                action += positionOffsetPixels;
            }
        }

        // When the pager settles after moving 20 pixels or less, the swipe did not change page. A
        // toast then explains why: there is one bookmark, or this is the first, or this is the
        // last, each with its own fixed message. A larger total is reset to 0. A small total is
        // kept, so two short drags of 15 and 12 reach 27 and the second shows no toast.
        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (state == ViewPager.SCROLL_STATE_IDLE && action <= 20)
            {
                if (bookmarkList.size() == 1)
                {
                    ToastUtil.showToast(context ,"\u5f53\u524d\u5217\u8868\u4ec5\u6709\u4e00\u7bc7\u6587\u7ae0");
                }
                else if (curPosition == 0)
                {
                    ToastUtil.showToast(context ,"\u5f53\u524d\u6587\u7ae0\u4e3a\u7b2c\u4e00\u7bc7");
                }
                else if (curPosition == bookmarkList.size() - 1)
                {
                    ToastUtil.showToast(context ,"\u5f53\u524d\u6587\u7ae0\u4e3a\u6700\u540e\u4e00\u7bc7");
                }
            }
            else if (state == ViewPager.SCROLL_STATE_IDLE && action > 20)
            {
                action = 0;
            }
        }
    };
    /**
     * The window of live pages, in bookmark order; it is null before getBookmarkList's callback
     * and after free.
     */
    public LinkedList<MyWebView> webViews = null;

    /**
     * Brightness seek bar listener. The progress is stored as the light number and the screen
     * brightness is applied only when progress/255 lies strictly between 0 and 1. For example, 128
     * gives about 0.50 and is applied; 0 or 255 is stored but not applied. After the drag ends the
     * bar is set back to the stored light number.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {

            downSetting = 1;
            if (fromUser)
            {
                Integer tmpInt = seekBar.getProgress();
                // set the light cache
                Global.apkSetting.setLightNum(tmpInt);
                Float tmpFloat = (float) tmpInt / 255;
                if (0 < tmpFloat && tmpFloat < 1)
                {
                    ScreenLightSet.setBrightness(context);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            downSetting = 1;
            Integer tmpInt = seekBar.getProgress();
            // set the light cache
            Global.apkSetting.setLightNum(tmpInt);
            Float tmpFloat = (float) tmpInt / 255;
            if (0 < tmpFloat && tmpFloat < 1)
            {
                ScreenLightSet.setBrightness(context);
            }
            // reset the light
            seekBar.setProgress(Global.apkSetting.getLightNum());
        }
    };
    /**
     * Chapter seek bar listener. The bar runs from 0 to 2000 and maps to (int)(progress/2000 *
     * count). For example, 1000 with 40 chapters gives 20 and the name at index 19; 10 gives 0 and
     * the first chapter's name. While dragging only the label changes. The chapter is loaded on
     * release.
     */
    private SeekBar.OnSeekBarChangeListener rapidchapterSeekBar = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            downSetting = 1;
            if (fromUser)
            {
                if (webViews.get(curIndex).novelList != null)
                {
                    Integer tmpInt = seekBar.getProgress();
                    Float tmpFloat = (float) tmpInt / 2000;
                    novelChapterCount = webViews.get(curIndex).novelList.getNovelChapterNameALL().length;
                    novelChapterNow = (int) (tmpFloat * novelChapterCount);
                    if (novelChapterNow > 0 && novelChapterNow <= novelChapterCount)
                    {
                        Log.i(TAG, "onProgressChanged "+novelChapterNow);
                        Log.i(TAG, "length "+webViews.get(curIndex).novelList.getNovelChapterNameALL().length);
                        chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow - 1]);
                    }
                    else if (novelChapterNow == 0)
                    {
                        chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow]);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            downSetting = 1;
            // The bar does nothing until rapidChapterSeekbar has loaded the chapter list for this
            // page.
            if (webViews.get(curIndex).novelList == null)
            {
                return;
            }
            Integer tmpInt = seekBar.getProgress();
            Float tmpFloat = (float) tmpInt / 2000;
            novelChapterCount = webViews.get(curIndex).novelList.getNovelChapterNameALL().length;
            novelChapterNow = (int) (tmpFloat * novelChapterCount);
            if (novelChapterNow > 0 && novelChapterNow <= novelChapterCount)
            {
                Log.i(TAG, "onStopTrackingTouch "+novelChapterNow);
                Log.i(TAG, "length "+webViews.get(curIndex).novelList.getNovelChapterNameALL().length);
                chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow - 1]);
            }
            else if (novelChapterNow == 0)
            {
                chpterinfo.setText(webViews.get(curIndex).novelList.getNovelChapterNameALL()[novelChapterNow]);
            }
            webViews.get(curIndex).loadNovel(DirectionType.RAPIDCHAPTER,novelChapterNow);
        }
    };

    /**
     * Builds one JavaScript snippet from the requested change and the current gap setting, then
     * runs it in every page of the window. The setting's string must be the name of a GapType
     * constant, since valueOf throws on anything else.
     */
    private void changeGap(GapType gapType, GapType gapTypenum)
    {
        downSetting = 1;
        String javaScriptCode = GetJavaScriptCode.getJavaScriptCode(gapType, gapTypenum);
        Log.i(TAG, javaScriptCode);
        for (MyWebView wv : webViews)
        {
            wv.loadUrl(javaScriptCode);
        }
    }

    /**
     * Fetches a public share link in the background, then hides the spinner. If the result is null
     * or one of two fixed failure messages, that text is shown in a toast. Otherwise the bookmark
     * is shared with the link. Either way it re-enables the share button that the click handler
     * disabled before the request.
     */
    private void shareBookmark()
    {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<String>()
        {
            @Override
            public String call()
            {
                String publicUrl = ArticleBiz.getInstance().getShareBookMark(bookmarkList.get(curPosition).getBookmarkId().toString());

                return publicUrl;
            }
        }, new Callback<String>()
        {
            @Override
            public void onCallback(String publicUrl)
            {
                if (load != null && load.getVisibility() == View.VISIBLE)
                {
                    load.setVisibility(View.INVISIBLE);
                }
                if (publicUrl != null
                        && !publicUrl.equalsIgnoreCase("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25, \u8bf7\u68c0\u67e5\u7f51\u7edc")
                        && !publicUrl.equalsIgnoreCase("\u83b7\u53d6\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5"))
                {
                    SohukanUtil.shareBookMark(bookmarkList.get(curPosition), context, publicUrl);
                }
                else
                {
                    Toast.makeText(context, publicUrl, Toast.LENGTH_SHORT).show();
                }
                findViewById(R.id.share).setClickable(true);

            }
        }, new Callback<Throwable>()
        {
            @Override
            public void onCallback(Throwable pValue)
            {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
            }
        });
    }

    /**
     * Reapplies the current mode's backgrounds to both toolbars and the panel, marks the active
     * mode button and colours the pager. With clickable false it also runs setBGClick, which can
     * lock the panel controls for a page in original style. With true they stay clickable.
     * Exceptions are only logged.
     */
    private void readTypeBG(Boolean clickable)
    {
        downSetting = 1;
        if (bottom_light_set_tools != null && Global.apkSetting != null)
        {
            try
            {
                setBottomSetPad();
                setBottomLightSetPad(true);
                setClickedDrawable();
                if (!clickable)
                {
                    setBGClick();
                }
                viewPager.setBackgroundColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.viewpage)));
            }
            catch (Exception e)
            {
                if (e != null && e.getMessage() != null)
                {
                    Log.i(TAG, e.getMessage());
                }
            }
        }
    }

    // set the bottom set pad
    private void setBottomSetPad()
    {
        // Each resource id goes through GetDrawable or GetColor for the current mode. The three
        // icon text views are made non-clickable so their taps go to the parent layouts, which
        // carry the listeners.
        if (bottom_light_set_tools != null && Global.apkSetting != null)
        {
            setBackgroundDrawable(back, null, null, R.drawable.back_background_day_src);
            setBackgroundDrawable(refresh_read, null, null, R.drawable.refresh_background_day_src);
            setBackgroundDrawable(null, bottom_tools, null, R.drawable.bg_bottom_daytime);
            setBackgroundDrawable(null, bottom_tools_novel, null, R.drawable.bg_bottom_daytime);
            setBackgroundDrawable(bottom_tools_line, null, null, R.drawable.bottom_cutoff_rule);
            setBackgroundDrawable(bottom_tools_line_novel, null, null, R.drawable.bottom_cutoff_rule);
            setBackgroundDrawable(edit_bookmark, null, null, R.drawable.edit_background_day_src);
            setBackgroundDrawable(null, streamline_original, R.color.header_title_focused, R.drawable.btn_morel_left_day_src);
            setBackgroundDrawable(setting, null, null, R.drawable.setting_background_day_src);
            setBackgroundDrawable(null, delete_bookmark, R.color.header_title_focused, R.drawable.btn_morel_middle_day_src);
            setBackgroundDrawable(null, share, R.color.header_title_focused, R.drawable.btn_morel_right_day_src);
            setBackgroundDrawable(more, null, null, R.drawable.more_background_day_src);
            setBackgroundDrawable(delete_novel, null, null, R.drawable.delete_background_day_src);
            setBackgroundDrawable(back_novel, null, null, R.drawable.back_background_day_src);
            setBackgroundDrawable(edit_novel, null, null, R.drawable.edit_background_day_src);
            setBackgroundDrawable(setting_novel, null, null, R.drawable.setting_background_day_src);
            setBackgroundDrawable(rapidchapter, null, null, R.drawable.rapid_background_day_src);

            share_text.setTextColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.header_title_focused)));
            delete_bookmark_text.setTextColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.header_title_focused)));
            streamline_original_text.setTextColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.header_title_focused)));
            share_text.setClickable(false);
            delete_bookmark_text.setClickable(false);
            streamline_original_text.setClickable(false);

            viewPager.setBackgroundColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.viewpage)));
        }
    }

    // set bottom light percentage pad
    private void setBottomLightSetPad(Boolean originalWeb)
    {

        // Gives each panel control its mode background and sets its clickability to the flag;
        // readTypeBG always passes true.
        setBackgroundDrawable(reducerelative, R.drawable.font_dec_background_day_src, originalWeb);
        setBackgroundDrawable(increaserelative, R.drawable.font_inc_background_day_src, originalWeb);
        setBackgroundDrawable(day_mode, R.drawable.day_btn_day_active, originalWeb);
        setBackgroundDrawable(dark_mode, R.drawable.day_btn_night, originalWeb);
        setBackgroundDrawable(seductive_show, R.drawable.day_btn_eyesafe, originalWeb);
        setBackgroundDrawable(cold_mode, R.drawable.day_btn_cold, originalWeb);
        setBackgroundDrawable(vertical_gap_decrease, R.drawable.verticle_gap_dec_background_day_src, originalWeb);
        setBackgroundDrawable(vertical_gap_increase, R.drawable.verticle_gap_inc_background_day_src, originalWeb);
        setBackgroundDrawable(horizontal_gap_decrease, R.drawable.hor_gap_dec_background_day_src, originalWeb);
        setBackgroundDrawable(horizontal_gap_increase, R.drawable.hor_gap_inc_background_day_src, originalWeb);
        setBackgroundDrawable(bottom_light_set_tools, R.drawable.day_control_bg, originalWeb);
        setBackgroundDrawable(lightsettingpad, R.drawable.bg_day, originalWeb);
        setBackgroundDrawable(lightsettingpadcenter, R.drawable.bg_scale_day, originalWeb);
    }

    /**
     * Sets one view's background through GetDrawable for the current mode and sets whether it is
     * clickable.
     */
    private void setBackgroundDrawable(View inview, Integer inRId, Boolean clickable)
    {
        inview.setBackgroundDrawable(getResources().getDrawable(GetDrawable.getDrawable(inRId)));
        inview.setClickable(clickable);
    }

    /**
     * Pass either a text view or a layout. The colour only applies to a text view, so in
     * setBackgroundDrawable(null, share, colour, bg) the colour is skipped and only the layout's
     * background is set.
     */
    private void setBackgroundDrawable(TextView inTextview, RelativeLayout inRelativeLayout, Integer colorId,
            Integer BackgroundId)
    {
        if (colorId != null && inTextview != null)
        {
            inTextview.setTextColor(getResources().getColor(GetColor.getColorIdAllMode(colorId)));
        }
        if (BackgroundId != null && inTextview != null)
        {
            inTextview.setBackgroundDrawable(getResources().getDrawable(GetDrawable.getDrawable(BackgroundId)));
        }
        if (BackgroundId != null && inRelativeLayout != null)
        {
            inRelativeLayout.setBackgroundDrawable(getResources().getDrawable(GetDrawable.getDrawable(BackgroundId)));
        }
    }

    /**
     * Marks the active mode's button. The night flag is only consulted when the see mode is OFF;
     * eye-shield and cold ignore it.
     */
    private void setClickedDrawable()
    {
        switch (Global.apkSetting.getSeeMode())
        {
        case OFF:
            switch (Global.apkSetting.getNightMode())
            {
            case OFF:
                day_mode.setBackgroundDrawable(getResources().getDrawable(
                        GetBackground.getBackgroundBtn(R.drawable.day_btn_day_active)));
                break;
            case ON:
                dark_mode.setBackgroundDrawable(getResources().getDrawable(
                        GetBackground.getBackgroundBtn(R.drawable.day_btn_night)));
                break;
            }
            break;
        case EYESHIELD:
            seductive_show.setBackgroundDrawable(getResources().getDrawable(
                    GetBackground.getBackgroundBtn(R.drawable.day_btn_eyesafe)));
            break;
        case COLD:
            cold_mode.setBackgroundDrawable(getResources().getDrawable(
                    GetBackground.getBackgroundBtn(R.drawable.day_btn_cold)));
            break;
        }

    }

    /**
     * A page in original style (readStyleSwitch true) disables the mode, font and gap buttons;
     * otherwise they are enabled. Nothing changes while webViews is null.
     */
    public void setBGClick()
    {
        if (webViews != null && webViews.get(curIndex).readStyleSwitch)
        {
            day_mode.setClickable(false);
            dark_mode.setClickable(false);
            seductive_show.setClickable(false);
            cold_mode.setClickable(false);
            reducerelative.setClickable(false);
            increaserelative.setClickable(false);
            vertical_gap_decrease.setClickable(false);
            vertical_gap_increase.setClickable(false);
            horizontal_gap_decrease.setClickable(false);
            horizontal_gap_increase.setClickable(false);
        }
        else if (webViews != null)
        {
            day_mode.setClickable(true);
            dark_mode.setClickable(true);
            seductive_show.setClickable(true);
            cold_mode.setClickable(true);
            reducerelative.setClickable(true);
            increaserelative.setClickable(true);
            vertical_gap_decrease.setClickable(true);
            vertical_gap_increase.setClickable(true);
            horizontal_gap_decrease.setClickable(true);
            horizontal_gap_increase.setClickable(true);
        }

    }

    /**
     * Finds the brightness seek bars and shows the one for the current mode
     * (0: day, 1: night, 2: eye shield, 3: cold).
     */

    private void setSeekbar()
    {
        seekBar = (SeekBar) findViewById(R.id.light_adjust_day);
        seekBarEye = (SeekBar) findViewById(R.id.light_adjust_eye);
        seekBarNight = (SeekBar) findViewById(R.id.light_adjust_night);
        seekBarCold = (SeekBar) findViewById(R.id.light_adjust_cold);
        final SeekBar[] seekBarTeam = new SeekBar[4];
        seekBarTeam[0] = seekBar;
        seekBarTeam[1] = seekBarNight;
        seekBarTeam[2] = seekBarEye;
        seekBarTeam[3] = seekBarCold;
        reLoadSeekBarView(seekBarTeam);
    }

    /**
     * The see mode decides first and the night flag only splits the OFF case. For example,
     * EYESHIELD with night ON still shows bar 2.
     */
    private void reLoadSeekBarView(SeekBar[] seekBarTeam)
    {
        switch (Global.apkSetting.getSeeMode())
        {
        case OFF:
            switch (Global.apkSetting.getNightMode())
            {
            case OFF:
                setSeekBarOnScreen(seekBarTeam[0], seekBarTeam, 0);
                break;
            case ON:
                setSeekBarOnScreen(seekBarTeam[1], seekBarTeam, 1);
                break;
            }
            break;
        case EYESHIELD:
            setSeekBarOnScreen(seekBarTeam[2], seekBarTeam, 2);
            break;
        case COLD:
            setSeekBarOnScreen(seekBarTeam[3], seekBarTeam, 3);
            break;
        }
    }

    /**
     * Hides every bar except index extral; comparing Integer extral with int i unboxes it, so
     * values are compared.
     */
    private void setSeekBarGone(SeekBar[] seekBarTeam, Integer extral)
    {
        for (int i = 0; i < seekBarTeam.length; i++)
        {
            if (i != extral)
            {
                seekBarTeam[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the chosen bar with the stored light number, or the system brightness from
     * ScreenLightSet when none is stored, and attaches the brightness listener.
     */
    private void setSeekBarOnScreen(SeekBar inSeekBar, SeekBar[] seekBarTeam, Integer extral)
    {
        setSeekBarGone(seekBarTeam, extral);
        inSeekBar.setVisibility(View.VISIBLE);
        if (Global.apkSetting.getLightNum() == null)
        {
            inSeekBar.setProgress(ScreenLightSet.getScreenBrightnessTow(context));
        }
        else
        {
            inSeekBar.setProgress(Global.apkSetting.getLightNum());
        }
        inSeekBar.setThumbOffset(9);
        inSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Only a result with backType "single" and action "submit" is handled, which comes from
     * EditArticle. A missing position reads as -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            String backType = data.getStringExtra("backType");
            String backAction = data.getStringExtra("action");
            // when from {edit article}
            if ("single".equals(backType) && backAction.equals("submit"))
            {
                String title = data.getStringExtra("title");
                String newFolderName = data.getStringExtra("newFolderName");
                Integer position = data.getIntExtra("position", -1);
                // edit
                editArticles(position, title, newFolderName);
            }
        }
    }

    /**
     * The background step only sets edit to true. The callback then updates the list entry's
     * title, and its folder with a toast when the new folder is non-blank and different. The
     * current page is reloaded as an article unless it is in original style. Position -1 skips the
     * list update but still reloads.
     */
    private void editArticles(final int position, final String title, final String newFolderName)
    {
        if (context != null)
        {
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    edit = true;
                    return edit;
                }
            }, new Callback<Boolean>()
            {
                @Override
                public void onCallback(Boolean success)
                {
                    Bookmark b = null;
                    if (position != -1)
                    {
                        b = bookmarkList.get(position);
                    }
                    if (b != null)
                    {
                        // Example: old folder "A" and new "A" updates only the title; new "B"
                        // updates title and folder and shows a toast; a blank folder updates only
                        // the title.
                        if (!StringUtils.isBlank(newFolderName)
                                && !newFolderName.equals(b.getFolderName()))
                        {
                            bookmarkList.get(position).setTitle(title);
                            bookmarkList.get(position).setFolderName(newFolderName);
                            Toast.makeText(Read.this, "文章已整理至" + newFolderName, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            bookmarkList.get(position).setTitle(title);
                        }
                    }
                    if (!webViews.get(curIndex).readStyleSwitch)
                    {
                        webViews.get(curIndex).loadArticle();
                    }
                }
            }, new Callback<Throwable>()
            {
                @Override
                public void onCallback(Throwable pValue)
                {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
                }
            });
        }
    }

    /**
     * Saves the keys onCreate reads back. position is the current curPosition, so recreation
     * reopens the page being read.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("type", type.toString());
        savedInstanceState.putInt("position", curPosition);
        savedInstanceState.putInt("novelTarget", novelTarget);
        savedInstanceState.putBoolean("edit", edit);
        savedInstanceState.putString("search_keyword", search_keyword);
        savedInstanceState.putString("sortType", sortType);

    }

    /**
     * Static fields outlive the activity, so the views and animations they hold are cleared here.
     * Every page is removed from the pager and destroyed before the list is emptied, then the
     * pager itself is released.
     */
    private void free()
    {
        seekBar = null;
        seekBarNight = null;
        seekBarEye = null;
        SetShowAction = null;
        SetHiddenAction = null;
        saveseemode = 0;
        Bitmapadapter = null;
        read_guide = null;
        mShowAction = null;
        mHiddenAction = null;
        mPopupWindow = null;
        resourceKeyList = null;
        back = null;
        refresh_read = null;
        bottom_tools = null;
        edit_bookmark = null;
        streamline_original = null;
        setting = null;
        delete_bookmark = null;
        share = null;
        bottom_light_set_tools = null;
        reduce = null;
        increase = null;
        dark_mode = null;
        day_mode = null;
        seductive_show = null;
        bottom_tools_line = null;
        load = null;
        load_read = null;
        viewPagerAdapter = null;
        bookmarkList = null;
        sortResourceList = null;
        readOnPageChangeListener = null;

        if (webViews != null)
        {
            for (MyWebView w : webViews)
            {
                viewPager.removeView(w);
                w.setFocusable(true);
                w.removeAllViews();
                w.clearHistory();
                w.freeMemory();
                w.free(true);
                w.destroy();

            }
            webViews.clear();
            webViews = null;
        }

        viewPager.destroyDrawingCache();
        viewPager = null;
    }

    /**
     * Saves the reading spot and returns to ReadList with the edit flag, the page's y offset and
     * its position. For a novel (negative id) it also returns the current chapter and the hash
     * kept in the bookmark's description. Any exception is logged and the activity still finishes.
     */
    public void backToReadList()
    {
        try
        {
            // updateBookmarkLocation captures the offsets and ids before this method finishes the
            // activity.
            updateBookmarkLocation();
            Intent intent = new Intent(Read.this, ReadList.class);
            Bundle bundle = new Bundle();
            bundle.putString("backType", "");
            bundle.putBoolean("edit", edit);
            bundle.putInt("y", webViews.get(curIndex).y);
            if (webViews.get(curIndex).bookmark.getBookmarkId().intValue() < 0)
            {
                bundle.putInt("nowChapter", webViews.get(curIndex).bookmark.getIsReady());
                bundle.putString("nowChapterMd5", webViews.get(curIndex).bookmark.getDescription());
            }
            bundle.putInt("position", curPosition);
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            Read.this.finish();
        }
        catch (Exception e)
        {
            if (e.getMessage() == null)
                e.printStackTrace();
            else
                Log.e(TAG, e.getMessage());
            Read.this.finish();
        }
    }

    /**
     * Disables the toolbar buttons and shows the spinner. In the background it takes
     * Global.bookmarkList when set and checks storage. On success it builds the window, sets the
     * adapter and current item, then the listener. Because the listener is set after
     * setCurrentItem, that first selection does not go through the window logic. If storage fails,
     * the spinner stays up and the buttons stay disabled.
     */
    private void getBookmarkList()
    {
        if (context != null)
        {
            loadingTools();
            load.setVisibility(View.VISIBLE);
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    if (Global.bookmarkList != null)
                    {
                        bookmarkList = Global.bookmarkList;
                    }
                    if (checkSDState(true))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }, new Callback<Boolean>()
            {
                @Override
                public void onCallback(Boolean success)
                {
                    if (success)
                    {
                        curIndex = createWebViews(curPosition);
                        viewPagerAdapter = new ViewPagerAdapter(webViews);
                        if (viewPager != null)
                        {
                            viewPager.setAdapter(viewPagerAdapter);
                            viewPager.setCurrentItem(curIndex);
                            viewPager.setOnPageChangeListener(readOnPageChangeListener);
                        }
                        if (load != null)
                        {
                            load.setVisibility(View.INVISIBLE);
                        }
                        loadedTools();
                    }
                }
            }, new Callback<Throwable>()
            {
                @Override
                public void onCallback(Throwable pValue)
                {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
                }
            });
        }
    }

    /**
     * Called before the list is loaded so these buttons cannot act on a missing window.
     */
    public void loadingTools()
    {
        refresh_read.setClickable(false);
        edit_bookmark.setClickable(false);
        streamline_original.setClickable(false);
        setting.setClickable(false);
        delete_bookmark.setClickable(false);
        share.setClickable(false);
    }

    public void loadedTools()
    {
        // free nulls these views, so the check covers a callback that arrives after onDestroy.
        if (refresh_read != null
                && edit_bookmark != null
                && streamline_original != null
                && setting != null
                && delete_bookmark != null && share != null)
        {
            refresh_read.setClickable(true);
            edit_bookmark.setClickable(true);
            streamline_original.setClickable(true);
            setting.setClickable(true);
            delete_bookmark.setClickable(true);
            share.setClickable(true);
        }
    }

    /**
     * Keeps the bookmarks whose title or URL host contains the keyword, case-sensitive. A blank
     * keyword leaves bookmarkList unchanged.
     */
    public void filterBookmarkListBySearchKeyWord()
    {
        if (StringUtils.isNotBlank(search_keyword))
        {
            List<Bookmark> bookmarkListTemp = new ArrayList<Bookmark>();
            for (Bookmark bookmark : allBookmark)
            {
                String host = SohukanUtil.getHost(bookmark.getUrl());
                if (bookmark.getTitle().contains(search_keyword)
                        || host.contains(search_keyword))
                {
                    bookmarkListTemp.add(bookmark);
                }
            }
            bookmarkList = bookmarkListTemp;
        }
    }

    /**
     * sortType must be the name of a ListSortType constant; valueOf throws for any other non-blank
     * value.
     */
    public void sortBookmarkList()
    {
        if (StringUtils.isNotBlank(sortType))
        {
            bookmarkList = ReadListBiz.getInstance().arrayListSort(ListSortType.valueOf(sortType),
                    bookmarkList);
        }

    }



    /**
     * One listener class serves every toolbar and panel button, dispatching on the clicked view's
     * id.
     */
    class ReadOnClickLisntener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int ItemId = v.getId();
            switch (ItemId)
            {
            case R.id.share:
                if (load != null)
                {
                    load.setVisibility(View.VISIBLE);
                }
                // Disabled until shareBookmark's callback turns it back on.
                findViewById(R.id.share).setClickable(false);
                try
                {
                    shareBookmark();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.back:
                backToReadList();
                break;
            case R.id.back_novel:
                backToReadList();
                break;
            case R.id.upchapter:
            {
                toUpChapter();
                break;
            }
            case R.id.downchapter:
            {
                toDownChapter();
                break;
            }
            // Toggles the page between original and streamlined, then refreshes the icon and the
            // panel controls' clickability for the new style.
            case R.id.streamline_original:
                webViews.get(curIndex).originalSwitch();
                originalSwitchIcon();
                setBGClick();
                break;
            case R.id.delete_bookmark:
                // The cancel text is on the positive button and the submit text on the negative
                // one, so confirming runs the negative listener. Confirming broadcasts a data
                // change and returns "deleteBookmark" with the position to ReadList; no deletion
                // happens in this activity.
                CustomDialog.Builder builder = new CustomDialog.Builder(Read.this, SettingDialogType.EXIT);
                builder.setTitle(R.string.confirm_to_delete_title)
                        .setMessage(R.string.confirm_to_delete, MessageLocation.FIRST, null)
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.to_submit,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        SohukanUtil.dataChangeBroadcast(context, true);
                                        Intent intent = new Intent(Read.this, ReadList.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("backType", "deleteBookmark");
                                        bundle.putInt("position", curPosition);
                                        intent.putExtras(bundle);

                                        setResult(Activity.RESULT_OK, intent);
                                        Read.this.finish();
                                    }
                                }
                        );
                Dialog dialog = builder.create();
                // Not cancelable, so the back key cannot dismiss it and one of the two buttons
                // must be chosen.
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.upnextchapter:
            {
                toUpNextChapter();
                break;
            }
            case R.id.downnextchapter:
            {
                toDownNextChapter();
                break;
            }
            case R.id.reducerelative:
                downSetting = 1;
                webViews.get(curIndex).fontReduce();
                break;
            case R.id.increaserelative:
                downSetting = 1;
                webViews.get(curIndex).fontIncrease();
                break;
            // Day, eye-shield and cold save the see mode through settingDao; dark mode only
            // changes Global.apkSetting. Each then reapplies the mode to every page, refreshes the
            // panel and seek bars, and broadcasts the change.
            case R.id.day_mode:
                Global.apkSetting.setSeeMode(SeeMode.OFF);
                settingDao.upDateSeeMode(SeeMode.OFF);
                Global.apkSetting.setNightMode(NightModeFlag.OFF);
                for (MyWebView wv : webViews)
                {
                    wv.setMode();
                }
                readTypeBG(true);
                setSeekbar();
                SohukanUtil.nightModeBroadcast(context);

                break;
            case R.id.dark_mode:
                Global.apkSetting.setSeeMode(SeeMode.OFF);
                Global.apkSetting.setNightMode(NightModeFlag.ON);
                for (MyWebView wv : webViews)
                {
                    wv.setMode();
                }
                readTypeBG(true);
                setSeekbar();
                SohukanUtil.nightModeBroadcast(context);
                break;
            case R.id.seductive_show:
                Global.apkSetting.setNightMode(NightModeFlag.OFF);
                Global.apkSetting.setSeeMode(SeeMode.EYESHIELD);
                settingDao.upDateSeeMode(SeeMode.EYESHIELD);
                Global.apkSetting.setNightMode(NightModeFlag.OFF);
                for (MyWebView wv : webViews)
                {
                    wv.setMode();
                }
                readTypeBG(true);
                setSeekbar();
                SohukanUtil.nightModeBroadcast(context);
                break;
            case R.id.cold_mode:

                Global.apkSetting.setNightMode(NightModeFlag.OFF);
                Global.apkSetting.setSeeMode(SeeMode.COLD);
                settingDao.upDateSeeMode(SeeMode.COLD);
                for (MyWebView wv : webViews)
                {
                    wv.setMode();
                }
                readTypeBG(true);
                setSeekbar();
                SohukanUtil.nightModeBroadcast(context);
                break;
            // Gap buttons read the current vertical or horizontal gap from settings and hand both
            // to changeGap.
            case R.id.updownspacereduce:
                changeGap(GapType.VERTICALDECREASE, GapType.valueOf(Global.apkSetting.getVerticalGap()));
                break;
            case R.id.updownspaceincrease:
                changeGap(GapType.VERTICALINCREASE, GapType.valueOf(Global.apkSetting.getVerticalGap()));
                break;
            case R.id.leftrightspacereduce:
                Log.i(TAG, ""+webViews.get(curIndex).html.toString());
                changeGap(GapType.HORIZONTALDECREASE, GapType.valueOf(Global.apkSetting.getHorizontalGap()));
                break;
            case R.id.leftrightspaceincrease:
                changeGap(GapType.HORIZONTALINCREASE, GapType.valueOf(Global.apkSetting.getHorizontalGap()));
                break;

            // Refresh needs storage and a network. Streamlined pages are fetched again with
            // manulRefreshArticle. Pages in original style reapply the mode and reload the
            // bookmark's URL.
            case R.id.refresh_read:
                if (checkSDState(true))
                {
                    if (Global.networkState == NetworkState.NONE)
                    {
                        ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25, \u8bf7\u68c0\u67e5\u7f51\u7edc");
                    }
                    else
                    {
                        if (!webViews.get(curIndex).readStyleSwitch)
                        {
                            webViews.get(curIndex).manulRefreshArticle();
                        }
                        else
                        {
                            webViews.get(curIndex).setMode();
                            webViews.get(curIndex).loadUrl(bookmarkList.get(curPosition).getUrl());
                        }
                    }
                }
                break;
            case R.id.edit_bookmark:

                // Opens EditArticle for a result with the id, position, title and folder; the
                // answer arrives in onActivityResult.
                Intent intent = new Intent(Read.this, EditArticle.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundlecollect = new Bundle();
                bundlecollect.putInt("bookmarkId",
                        bookmarkList.get(curPosition).getBookmarkId());
                bundlecollect.putInt("position", curPosition);
                bundlecollect.putString("title",
                        bookmarkList.get(curPosition).getTitle());
                bundlecollect.putInt("comeType", Constant.COME_FROM_READ);
                bundlecollect.putString("folderName", bookmarkList.get(curPosition)
                        .getFolderName());
                intent.putExtras(bundlecollect);
                startActivityForResult(intent, Constant.READ_ARTICLE_EDIT);
                overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                break;
            case R.id.setting:
                startBottomLightTools();
                break;
            // Toggles the more row. For a bookmark whose URL starts with a fixed reader prefix,
            // share and the original switch are greyed and disabled; otherwise they are enabled
            // again. Their normal text colour comes back when readTypeBG next runs
            // setBottomSetPad.
            case R.id.more:
                downSetting = 1;
                if (bottom_more_tools.getVisibility() == View.GONE)
                {
                    bottom_more_tools.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottom_more_tools.setVisibility(View.GONE);
                }
                if (webViews.get(curIndex).bookmark.getUrl().startsWith(
                        "http://reader.example/#")
                )
                {
                    if (share_text != null)
                    {
                        share_text
                                .setTextColor(getResources().getColor(GetColor.getColorIdAllMode(R.color.day_dust)));
                        share.setClickable(false);
                    }
                    if (streamline_original_text != null)
                    {
                        streamline_original_text.setTextColor(getResources().getColor(
                                GetColor.getColorIdAllMode(R.color.day_dust)));
                        streamline_original.setClickable(false);
                    }
                }
                else
                {
                    if (share_text != null)
                    {
                        share.setClickable(true);
                        streamline_original.setClickable(true);
                    }
                }

                break;
            // Same confirm-and-return flow as delete_bookmark, with the same swapped button
            // labels.
            case R.id.delete_novel:
                CustomDialog.Builder buildernovel = new CustomDialog.Builder(Read.this, SettingDialogType.EXIT);
                buildernovel.setTitle(R.string.confirm_to_delete_title)
                        .setMessage(R.string.confirm_to_delete, MessageLocation.FIRST, null)
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.to_submit,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.cancel();
                                        SohukanUtil.dataChangeBroadcast(context, true);
                                        Intent intent = new Intent(Read.this, ReadList.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("backType", "deleteBookmark");
                                        bundle.putInt("position", curPosition);
                                        intent.putExtras(bundle);

                                        setResult(Activity.RESULT_OK, intent);
                                        Read.this.finish();
                                    }
                                }
                        );
                Dialog dialognovel = buildernovel.create();
                dialognovel.setCancelable(false);
                dialognovel.show();
                break;
            case R.id.edit_novel:
                Intent intentnovel = new Intent(Read.this, EditArticle.class);
                intentnovel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundlecollectnovel = new Bundle();
                bundlecollectnovel.putInt("bookmarkId",
                        bookmarkList.get(curPosition).getBookmarkId());
                bundlecollectnovel.putInt("position", curPosition);
                bundlecollectnovel.putString("title",
                        bookmarkList.get(curPosition).getTitle());
                bundlecollectnovel.putInt("comeType", Constant.COME_FROM_READ);
                bundlecollectnovel.putString("folderName", bookmarkList.get(curPosition)
                        .getFolderName());
                intentnovel.putExtras(bundlecollectnovel);
                startActivityForResult(intentnovel, Constant.READ_ARTICLE_EDIT);
                overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                break;
            case R.id.setting_novel:

                startBottomLightTools();
                break;
            // Toggles the rapid-chapter bar; opening it loads the chapter list if needed and
            // places the bar at the stored chapter.
            case R.id.rapidchapter:
                downSetting = 1;
                if (bottom_tools_rapid_chapter.getVisibility() == View.GONE)
                {
                    bottom_tools_rapid_chapter.setVisibility(View.VISIBLE);
                    rapidchapterBar.setVisibility(View.VISIBLE);
                    rapidChapterSeekbar();
                }
                else
                {
                    bottom_tools_rapid_chapter.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
