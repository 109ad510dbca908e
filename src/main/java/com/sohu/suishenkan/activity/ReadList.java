/*
 * Shows the signed-in user's saved bookmarks as a pageable list, either the read list (bookmarks
 * with no folder) or the contents of one named folder. refreshBookmarkList loads every bookmark
 * from the database off the UI thread. It filters them into curbookmarkListBak, sorts them when a
 * sort is chosen, and copies the first curNumber of them into bookmarkList, which
 * MyListViewAdapter renders. Rows with positive ids render as articles and the rest as novels.
 * Search, batch selection, the per-row operation bar, deletes and edits all change bookmarkList,
 * and most also change curbookmarkListBak and bookmarkListBak so later reloads, searches and
 * search cancels agree. Broadcasts handled in activityOnReceive trigger reloads or thumbnail
 * refreshes. Thumbnails live in thumbMap as LiteResource records until changeToDrawable replaces
 * each with a decoded BitmapDrawable that the adapter can draw.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.api.NovelBiz;
import com.sohu.suishenkan.api.ReadListBiz;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.ListSortType;
import com.sohu.suishenkan.constants.MessageLocation;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SettingDialogType;
import com.sohu.suishenkan.db.dao.BookmarkDao;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Category;
import com.sohu.suishenkan.db.model.LiteResource;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.BoxWindow;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.CustomDialog;
import com.sohu.suishenkan.uiutil.GetDrawable;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.MyListView;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.uiutil.UIClass;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class ReadList extends AbstractAC1 {
    private final String TAG = "ReadList";

    /**
     * Guide overlay over the list; onCreate hides it once the user's guide flag is USED, and
     * tapping it sets that flag and persists it.
     */
    private RelativeLayout readListGuide;
    private RelativeLayout read_list, listLayout, noResult, emptyLayout;
    private MyListViewAdapter myListViewAdapter;
    private MyListView myListView;
    private TextView search_icon, header_left,
            header_middle, header_right, batch_icon, batch_number,
            batch, emptyLayoutTitle, list_search,
            list_sort, back_header;
    private ImageView cancel_search_icon;
    private ProgressBar loadProgressBar, load_readlist;
    private Button delete_selected, tutorial, collect_selected, back_batch, search_cancel;
    /**
     * batch_mode holds the batch-mode marker literal while batch selection is on and "" after
     * backBatch (null before the first use), and it is compared by identity against that same
     * literal; sortType is a ListSortType name or empty; novelMd5 carries a novel's identifier
     * from deleteArticle's background step to its callback.
     */
    private String batch_mode, folderName, sortType, novelMd5;
    private BoxWindow sort_box, switch_box;
    private EditText search_input;
    private RelativeLayout search_header, header, list_invisiable_header,
            list_batch_header, list_batch_footer, iceLayout, header_layout, middle_layout;
    private Animation fade_in, fade_out;
    /**
     * Translucent overlay shown behind the search bar; tapping it hides the keyboard, and its
     * background switches between transparent and tinted as the search text fills or empties.
     */
    public RelativeLayout ice_layout;
    private TextView bottom_shadow;
    private View shareView;


    /**
     * Every bookmark of the user as last read from the database, before any folder filter; the
     * search watcher scans this list, not only the current folder or page.
     */
    public List<Bookmark> allBookmark = new ArrayList<Bookmark>();
    /**
     * Maps bookmark id to bookmark for the rows on screen, rebuilt by Bookmark.makeBookmarkMap;
     * its key set chooses which thumbnails refreshResourceList loads, and broadcast handlers use
     * it to find a shown row by id.
     */
    private Map<Integer, Bookmark> bookmarkMap = new HashMap<Integer, Bookmark>();
    /**
     * Rows the adapter draws: a page of curbookmarkListBak, or search results while a search is
     * active; positions in it are the adapter positions used everywhere else.
     */
    private List<Bookmark> bookmarkList = new ArrayList<Bookmark>();
    /**
     * Page shown before a search started, restored by searchCancel; refreshBookmarkList makes it
     * the same list object as bookmarkList, and it keeps the page because the search watcher swaps
     * bookmarkList for a fresh list.
     */
    private List<Bookmark> bookmarkListBak = new ArrayList<Bookmark>();
    /**
     * All bookmarks that match the folder or read-list filter, in display order; the shown page is
     * its first curNumber entries, so outside search an index into bookmarkList is the same index
     * here.
     */
    private List<Bookmark> curbookmarkListBak = new ArrayList<Bookmark>();
    /**
     * Rows picked in batch mode, keyed by their index in bookmarkList; the picked bookmark also
     * carries that index in its isFlag field, and null there means unpicked.
     */
    private Map<Integer, Bookmark> bookmarkBatch = new HashMap<Integer, Bookmark>();
    /**
     * Thumbnail cache keyed by bookmark id, written by background tasks and read by the adapter on
     * the UI thread, hence the concurrent map; a value is either a LiteResource still to be
     * decoded or a ready BitmapDrawable.
     */
    private Map<Integer, Object> thumbMap = new ConcurrentHashMap<Integer, Object>();

    /**
     * Width given to each article thumbnail view at inflation, set in onCreate.
     */
    private int thumbWidth = 0;
    public int setRead_delete_position = -1;
    private ImageView ic_drop;
    private BookmarkPackageType type = null;
    private ArticleBiz articleBiz;
    private ReadListBiz readListBiz;
    /**
     * deleteBookmarkId and deleteresult pass the deleted row's id and local result from
     * deleteArticle's background call to its UI callback.
     */
    private Integer deleteBookmarkId;
    private ActionResultType deleteresult;
    /**
     * Cap on how many filtered bookmarks are shown; starts at one page (Constant.READLISTNUMBER)
     * and grows by a page each time addBookmarkList finds more items beyond it.
     */
    private int curNumber = Constant.READLISTNUMBER;
    /**
     * Set to false by refreshSync; the next refreshBookmarkList then skips sorting, clears
     * sortType and sets this back to true, so a pull-to-refresh returns the list to database
     * order.
     */
    private boolean isAutoRefresh = true;

    /**
     * Routes the activity's broadcasts by action name; the actions are distinct strings, so each
     * intent matches at most one branch, and the superclass handler runs afterwards. Any exception
     * is caught and only logged, so a bad extra cannot crash the activity.
     */
    @Override
    protected void activityOnReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equalsIgnoreCase("SYNC_DONE")) {
                refreshBookmarkList();
                // After a sync, the user's novel sync record is stored in a preferences file named
                // by the user id, and the shown refresh time is only advanced when some network is
                // available.
                getSharedPreferences(Global.user.getUserId(), Context.MODE_PRIVATE)
                        .edit()
                        .putInt("lastSyncRecordNovel",
                                Global.user.getLastSyncRecordNovel()).commit();
                if (Global.networkState != NetworkState.NONE) {
                    Global.user.setRefreshTime(DateUtil
                            .formatDateTimePullRefresh(new Date()));
                }
            }
            if (intent.getAction().equalsIgnoreCase("DOWNLOAD_BOOKMARK_DONE")) {
                // A missing id reads as 0, which matches no row, so setBookmarkDownload then
                // changes nothing.
                Integer bookmarkId = intent.getExtras().getInt("bookmarkId", 0);
                setBookmarkDownload(bookmarkId);
            }
            if (intent.getAction().equalsIgnoreCase("DOWNLOAD_NOVEL_DONE")) {
                Integer bookmarkId = intent.getExtras().getInt("bookmarkId", 0);
                // Only a negative id, the novel case, triggers a full reload; other ids are
                // ignored here.
                if (bookmarkId < 0) {
                    refreshBookmarkList();
                }
            }
            if (intent.getAction().equalsIgnoreCase("DOWNLOAD_IMAGE_DONE")) {
                Integer bookmarkId = intent.getExtras().getInt("bookmarkId", 0);
                // When the image belongs to a shown bookmark that is not yet ready (isReady 0),
                // its resource record is fetched from the database first and the row marked ready;
                // otherwise only the cached entry is decoded again.
                Bookmark bookmark = bookmarkMap.get(bookmarkId);
                if (bookmark != null && bookmark.getIsReady() == 0) {
                    refreshSingleResource(bookmarkId);
                    setBookmarkReady(bookmarkId);
                } else {
                    refreshThumb(bookmarkId);
                }
            }

            if (intent.getAction().equalsIgnoreCase("TRUNK_CACHE")) {
                refreshBookmarkList();

            }
            if (intent.getAction().equalsIgnoreCase("ACTION_DELETE_CATEGORY_NO_ARTICLE")) {
                refreshBookmarkList();
            }
            if (intent.getAction().equalsIgnoreCase("NIGHT_MODE")) {
                nightMode(true);
            }
            if (intent.getAction().equalsIgnoreCase("READLISTBROADCAST")) {
                Log.i("curNumber out","curNumber  out"+curNumber);
                Log.i("nownum out","nownum  out"+intent.getIntExtra("nownum", -1));
                // The broadcast's nownum is compared with the current cap; a missing extra reads
                // as -1 and never passes, while a larger count loads the next page as if the
                // footer were tapped.
                if(intent.getIntExtra("nownum", -1) > curNumber){
                    addBookmarkList();
                }

            }
            super.activityOnReceive(context, intent);
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds the screen and starts the first load. The order matters: type and folderName must be
     * read before drawUi, because initHeader picks the title, click targets and the drop icon from
     * folderName, and the views must exist before doUIrefresh styles them and fills the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetLayout.getScreenSelfAdapte(R.layout.readlist));
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        articleBiz = ArticleBiz.getInstance();

        read_list = (RelativeLayout) findViewById(R.id.read_list);
        readListGuide = (RelativeLayout) findViewById(R.id.unreadlist_guide);
        iceLayout = (RelativeLayout) findViewById(R.id.ice_layout);
        loadProgressBar = (ProgressBar) findViewById(R.id.load_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        emptyLayoutTitle = (TextView) findViewById(R.id.empty_list);
        listLayout = (RelativeLayout) findViewById(R.id.relative_list);
        noResult = (RelativeLayout) findViewById(R.id.no_result);
        tutorial = (Button) findViewById(R.id.guide);
        myListView = (MyListView) findViewById(R.id.list);
        myListViewAdapter = new MyListViewAdapter();
        myListView.setAdapter(myListViewAdapter);
        myListView.setScrollBarStyle(1);
        readListBiz = ReadListBiz.getInstance();
        // Thumbnails get three eighths of the screen width; on a 720-pixel-wide screen that is
        // (int)(720 * 0.25 * 1.5) = 270 pixels.
        thumbWidth = (int) (Global.screenWidth * 0.25F * 1.5);
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry a valid BookmarkPackageType name under "type"; valueOf
        // throws on a missing or unknown name. A saved instance state, when present, overrides
        // both type and folderName.
        type = BookmarkPackageType.valueOf(bundle.getString("type"));
        if (savedInstanceState != null) {
            type = BookmarkPackageType.valueOf(savedInstanceState
                    .getString("type"));
        }

        // A FAVORITE screen shows one folder and gets the folder wording for the empty prompt; any
        // other type is the read list, which also shows the tutorial button leading to the add
        // screen.
        if (BookmarkPackageType.FAVORITE == type) {
            folderName = bundle.getString("folderName");
            emptyLayoutTitle.setText("该分类暂无文章");
            if (savedInstanceState != null) {
                folderName = savedInstanceState.getString("folderName");
            }
        } else {
            emptyLayoutTitle.setText("您的阅读列表暂无文章");
            tutorial.setVisibility(View.VISIBLE);
        }

        // Each creation asks BackgroundService to start with the FROMREADLIST action.
        Intent it = new Intent(this.context, BackgroundService.class);
        it.setAction("FROMREADLIST");
        startService(it);

        drawUi();

        // Global.user may be null here, in which case the guide overlay stays as the layout set
        // it.
        if ((Global.user != null)
                && (GuideFlag.USED == Global.user.getReadListGuide())) {
            readListGuide.setVisibility(View.GONE);
        }
        doUIrefresh();
    }

    /**
     * Posts the service message, applies day or night styling without redrawing rows (the list is
     * still empty), then starts the asynchronous load that fills it.
     */
    public void doUIrefresh() {
        selfOnServiceConnected();
        nightMode(false);
        this.refreshBookmarkList();
    }

    /**
     * The popup boxes are rebuilt on every start, so the listeners in initBox always attach to the
     * BoxWindow instances that the click handler shows and dismisses.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initBox();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Shows the stored refresh time in the pull-to-refresh header whenever the screen returns
        // to the foreground.
        if ((myListView != null) && (Global.user != null)
                && (Global.user.getRefreshTime() != null)) {
            myListView.setLastUpdated("更新时间：" + Global.user.getRefreshTime());
        }
    }

    @Override
    protected void selfOnServiceConnected() {
        // Posts a message with a fixed code to the inherited bgHandler; when no handler exists yet
        // nothing is sent.
        try {
            Message msg = Message.obtain();
            msg.what = 10012;
            if (null != bgHandler) {
                bgHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the list's drawables and drops the thumbnail cache, adapter and list view;
        // async callbacks that check myListViewAdapter for null then skip redrawing after the
        // screen is gone.
        super.onDestroy();
        unbindDrawables(findViewById(R.id.list));
        thumbMap = new ConcurrentHashMap<Integer, Object>();
        myListViewAdapter = null;
        myListView = null;
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback so the
     * drawable no longer refers to its view.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses throw on removeAllViews, so the list itself keeps its
            // children and only other groups are emptied.
            if (!(view instanceof AdapterView<?>)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * 长按列表项
     **/
    private void longClickItem(int position, View view) {
        // Toggles the operation bar on the pressed row; the view argument is not used.
        myListViewAdapter.changeImageVisable(position);
    }

    /** 绘制界面 **/
    public void drawUi() {
        // The fade animations are shared by the search bar and the batch header and footer, and
        // initHeader must run before the listeners below touch its views.
        fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        initHeader();

        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ReadList.this,
                        Collection.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ReadList.this.startActivity(it);
                ReadList.this.overridePendingTransition(
                        R.anim.push_up_in, R.anim.hold);
            }
        });

        readListGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.user.setReadListGuide(GuideFlag.USED);
                readListGuide.setVisibility(View.GONE);
                rewriteUserData();
            }
        });

        // Scrolling closes any open operation bar once the list settles and hides the keyboard on
        // every state change; onScroll reports the first visible index to MyListView.
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (myListViewAdapter.mLastPosition != -1) {
                        // 收起当前操作控件
                        myListViewAdapter.changeImageVisable(AdapterView.INVALID_POSITION);
                    }
                }
                SohukanUtil.hiddenSoftInput(context, search_input);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                myListView.setFirstItemIndex(firstVisibleItem);
            }
        });

        // 刷新
        myListView
                .setOnRefreshListener(new MyListView.OnRefreshListener() {
                    // Pull-to-refresh starts a sync through refreshSync rather than a plain
                    // database reload.
                    public void onRefresh() {
                        ReadList.this.refreshSync();
                    }
                });

        /**点击加载更多**/
        myListView.setOnFootClickListener(new MyListView.OnFootClickListener() {
            @Override
            public void onFootClick() {
                // The footer's load-more tap raises the cap and reloads.
                ReadList.this.addBookmarkList();
            }
        });

        /** 点击阅读 **/
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list view's positions are one past the adapter's, so position 1 is
                // bookmarkList index 0; the long-click handler subtracts the same one.
                int pos = position - 1;
                if (myListViewAdapter.mLastPosition != AdapterView.INVALID_POSITION) {
                    // 收起当前操作控件
                    myListViewAdapter
                            .changeImageVisable(AdapterView.INVALID_POSITION);
                }
                // In batch mode a tap toggles selection instead of opening the row: isFlag null
                // means unpicked, and picking stores the index both in isFlag and as the
                // bookmarkBatch key. The background is set on the tapped view directly, and the
                // adapter reapplies it from isFlag when the row is rebound.
                if (batch_mode == "编辑模式") {
                    if (bookmarkList.get(pos).getIsFlag() == null) {
                        if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
                            view.setBackgroundResource(R.color.list_item_background_checked_night);
                        } else {
                            view.setBackgroundResource(R.drawable.bg_batch_selected);
                        }
                        bookmarkList.get(pos).setIsFlag(pos);
                        bookmarkBatch.put(pos, bookmarkList.get(pos));
                    } else {
                        if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
                            view.setBackgroundResource(R.color.list_item_background_night);
                        } else {
                            view.setBackgroundResource(R.color.list_item_background);
                        }
                        bookmarkList.get(pos).setIsFlag(null);
                        bookmarkBatch.remove(pos);
                    }

                    // The count, footer and back label follow the selection size: with three rows
                    // picked the count reads "(3)", the footer fades in once and the back button
                    // reads cancel; emptying the selection reverses all of this.
                    if (bookmarkBatch.isEmpty()) {
                        batch_number.setVisibility(View.GONE);
                        if (list_batch_footer.getVisibility() == View.VISIBLE) {
                            list_batch_footer.startAnimation(fade_out);
                            list_batch_footer.setVisibility(View.GONE);
                        }
                        bottom_shadow.setVisibility(View.GONE);
                        back_batch.setText(R.string.back);
                    } else {
                        batch_number.setVisibility(View.VISIBLE);
                        batch_number
                                .setText("(" + bookmarkBatch.size() + ")");
                        if (list_batch_footer.getVisibility() == View.GONE) {
                            list_batch_footer.startAnimation(fade_in);
                            list_batch_footer.setVisibility(View.VISIBLE);
                        }
                        bottom_shadow.setVisibility(View.VISIBLE);
                        back_batch.setText(R.string.cancel);
                    }
                } else {
                    // Outside batch mode a tap opens the reader for that index.
                    readArticle(pos);

                }
            }
        });

        /** 长按编辑 **/
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Long press opens the operation bar only outside batch mode; returning true
                // consumes the press so no click follows it.
                if (batch_mode != "编辑模式") {
                    longClickItem(position - 1, view);
                }
                return true;
            }
        });
    }

    /**
     * The cap grows only when more filtered bookmarks exist than it allows: with a page size N and
     * 2.5N matches, N becomes 2N, then 3N, after which further taps only reload. The reload runs
     * in every case.
     */
    public void addBookmarkList(){
        if(curbookmarkListBak.size() > curNumber ){
            curNumber += Constant.READLISTNUMBER;
        }
        refreshBookmarkList();
    }

    /** 初始化header **/
    public void initHeader() {
        // Looks up the header, batch and search views and wires them all to
        // ReadListOnClickLisntener; folderName must already be set because it chooses the title
        // and the header behaviour.
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header = (RelativeLayout) findViewById(R.id.header);
        load_readlist = (ProgressBar) findViewById(R.id.load_readlist);

        header_left = (TextView) findViewById(R.id.header_left);
        header_left.setOnClickListener(new ReadListOnClickLisntener());

        header_middle = (TextView) findViewById(R.id.header_middle);
        // A non-empty folder name becomes the title; otherwise the read-list string is shown.
        if (folderName != null && !"".equals(folderName)) {
            header_middle.setText(folderName);
        } else {
            header_middle.setText(getResources().getString(R.string.readlist));
        }
        header_middle.setTextColor(getResources().getColor(
                R.color.header_title_default));

        header_right = (TextView) findViewById(R.id.header_right);
        header_right.setOnClickListener(new ReadListOnClickLisntener());

        middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
        middle_layout.setBackgroundResource(R.drawable.header_title_background);
        // Only the read list, with folderName null or empty, can open the navigation popup from
        // the title.
        if ((folderName != null && "".equals(folderName)) || folderName == null) {
            middle_layout.setOnClickListener(new ReadListOnClickLisntener());
        }

        ic_drop = (ImageView) findViewById(R.id.ic_drop);
        ic_drop.setOnClickListener(new ReadListOnClickLisntener());
        // The condition holds whenever folderName is not null, so the drop icon is hidden on
        // folder screens and, for an empty name, as well.
        if (folderName != null && "".equals(folderName)
                || folderName != null) {
            ic_drop.setVisibility(View.GONE);
        }

        list_invisiable_header = (RelativeLayout) findViewById(R.id.list_invisiable_header);
        back_header = (TextView) findViewById(R.id.back_header);
        back_header.setOnClickListener(new ReadListOnClickLisntener());

        batch = (TextView) findViewById(R.id.batch);
        batch.setOnClickListener(new ReadListOnClickLisntener());
        list_sort = (TextView) findViewById(R.id.list_sort);
        list_sort.setOnClickListener(new ReadListOnClickLisntener());
        list_search = (TextView) findViewById(R.id.list_search);
        list_search.setOnClickListener(new ReadListOnClickLisntener());

        list_batch_header = (RelativeLayout) findViewById(R.id.list_batch_header);
        list_batch_footer = (RelativeLayout) findViewById(R.id.list_batch_footer);

        collect_selected = (Button) findViewById(R.id.collect_selected);
        collect_selected.setOnClickListener(new ReadListOnClickLisntener());

        delete_selected = (Button) findViewById(R.id.delete_selected);
        delete_selected.setOnClickListener(new ReadListOnClickLisntener());

        back_batch = (Button) findViewById(R.id.back_batch);
        back_batch.setOnClickListener(new ReadListOnClickLisntener());

        batch_icon = SohukanUtil.setIcon(R.id.batch_icon, "4", this);
        batch_number = (TextView) findViewById(R.id.batch_number);

        search_header = (RelativeLayout) findViewById(R.id.search_header);
        search_input = (EditText) findViewById(R.id.search_input);
        // Each edit of the search box re-filters the list through ReadListTextWatcher.
        search_input.addTextChangedListener(new ReadListTextWatcher());

        search_icon = SohukanUtil.setIcon(R.id.search_icon, "m", this);
        cancel_search_icon = (ImageView) findViewById(R.id.cancel_search_icon);
        cancel_search_icon.setOnClickListener(new ReadListOnClickLisntener());

        search_cancel = (Button) findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(new ReadListOnClickLisntener());

        ice_layout = (RelativeLayout) findViewById(R.id.ice_layout);
        ice_layout.setOnClickListener(new ReadListOnClickLisntener());
        bottom_shadow = (TextView) findViewById(R.id.bottom_shadow);
    }

    /** 初始化弹出窗口 **/
    public void initBox() {
        // The navigation popup (style 0) and sort popup (style 1) both use ice_layout as their
        // backdrop. Dismissing the navigation popup restores the title colour that the title click
        // changed, picking the night or day colour.
        switch_box = new BoxWindow(this, 0, ice_layout);
        switch_box.setOnDismissListener(new BoxWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Global.apkSetting.getNightMode() != NightModeFlag.ON) {
                    header_middle.setTextColor(getResources().getColor(
                            R.color.header_title_default));
                } else {
                    header_middle.setTextColor(getResources().getColor(
                            R.color.setting_green_n));
                }

            }
        });
        // The four menu icons are text glyphs set through SohukanUtil.setIcon inside the popup's
        // root view, all drawn in the batch text colour.
        TextView menu_readlist_icon = SohukanUtil.setIcon(
                R.id.menu_readlist_icon, "k", this, switch_box.getRootView());
        menu_readlist_icon.setTextColor(getResources().getColor(
                R.color.batch_text));
        TextView menu_collection_icon = SohukanUtil.setIcon(
                R.id.menu_collection_icon, "v", this, switch_box.getRootView());
        menu_collection_icon.setTextColor(getResources().getColor(
                R.color.batch_text));
        TextView menu_setting_icon = SohukanUtil.setIcon(
                R.id.menu_setting_icon, "j", this, switch_box.getRootView());
        menu_setting_icon.setTextColor(getResources().getColor(
                R.color.batch_text));
        TextView menu_add_icon = SohukanUtil.setIcon(R.id.menu_add_icon, "e",
                this, switch_box.getRootView());
        menu_add_icon.setTextColor(getResources()
                .getColor(R.color.batch_text));

        // Every menu row shares the single click handler, which tells them apart by view id.
        LinearLayout readlist_menu = (LinearLayout) switch_box.getRootView()
                .findViewById(R.id.readlist_menu);
        readlist_menu.setOnClickListener(new ReadListOnClickLisntener());
        LinearLayout collection_menu = (LinearLayout) switch_box.getRootView()
                .findViewById(R.id.collection_menu);
        collection_menu.setOnClickListener(new ReadListOnClickLisntener());
        LinearLayout setting_menu = (LinearLayout) switch_box.getRootView()
                .findViewById(R.id.setting_menu);
        setting_menu.setOnClickListener(new ReadListOnClickLisntener());
        LinearLayout add_menu = (LinearLayout) switch_box.getRootView()
                .findViewById(R.id.add_menu);
        add_menu.setOnClickListener(new ReadListOnClickLisntener());

        // The sort popup needs no action on dismiss; its two entries set sortType and reload.
        sort_box = new BoxWindow(this, 1, ice_layout);
        sort_box.setOnDismissListener(new BoxWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView newest_menu = (TextView) sort_box.getRootView().findViewById(
                R.id.newest_menu);
        TextView earliest_menu = (TextView) sort_box.getRootView()
                .findViewById(R.id.earliest_menu);
        newest_menu.setOnClickListener(new ReadListOnClickLisntener());
        earliest_menu.setOnClickListener(new ReadListOnClickLisntener());
    }

    /**
     * Renders bookmarkList with two row layouts, one for articles and one for novels.
     * mLastPosition names the single row whose operation bar is open, or INVALID_POSITION when
     * none is open, and is reset through changeImageVisable.
     */
    class MyListViewAdapter extends BaseAdapter {

        public int mLastPosition = AdapterView.INVALID_POSITION;

        public int getCount() {
            // A null list counts as empty.
            return bookmarkList != null ? bookmarkList.size() : 0;
        }

        public Object getItem(int position) {
            return bookmarkList != null ? bookmarkList.get(position) : null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Builds or rebinds a novel row. getView has already dropped an article-row view, so
         * inView is null or a novel row, and a null one is inflated with its holder. The novel
         * share icon is made unclickable, and collect and delete go to the shared click handler.
         */
        public View novelView(int position, Bookmark bookmark, int pos, View inView) {
            View convertView = null;
            ViewHolderNovel holdernovel = null;
            if (inView != null) {
                convertView = inView;
            }
            if (null == convertView) {
                convertView = ReadList.this.getLayoutInflater().inflate(
                        R.layout.list_novel_item, null);
                holdernovel = new ViewHolderNovel();
                holdernovel.novelName = (TextView) convertView
                        .findViewById(R.id.novelName);
                holdernovel.novelAuthor = (TextView) convertView
                        .findViewById(R.id.novelAuthor);
                holdernovel.novelthumb = (TextView) convertView
                        .findViewById(R.id.novel_thumb);
                holdernovel.list_novel_item = (RelativeLayout) convertView
                        .findViewById(R.id.list_novel_item);
                holdernovel.list_novel_item_operation = (RelativeLayout) convertView
                        .findViewById(R.id.list_novel_item_operation);
                holdernovel.novelcollect = SohukanUtil.setIcon(
                        R.id.novel_collect, "v", ReadList.this, convertView);
                holdernovel.novelcollect.setClickable(true);
                holdernovel.novelcollect
                        .setOnClickListener(new ReadListOnClickLisntener());
                holdernovel.noveldelete = SohukanUtil.setIcon(
                        R.id.novel_delete, "l", ReadList.this, convertView);
                holdernovel.noveldelete.setClickable(true);
                holdernovel.noveldelete
                        .setOnClickListener(new ReadListOnClickLisntener());
                holdernovel.novelshare = SohukanUtil.setIcon(R.id.novel_share,
                        "h", ReadList.this, convertView);
                holdernovel.novelshare.setClickable(false);

                convertView.setTag(holdernovel);
            }
            holdernovel = (ViewHolderNovel) convertView.getTag();

            // The title is drawn fake-bold, and the second line shows the bookmark's url field.
            holdernovel.novelName.setText(bookmark.getTitle());
            TextPaint tp = holdernovel.novelName.getPaint();
            tp.setFakeBoldText(true);
            holdernovel.novelAuthor.setText(bookmark.getUrl());
            // 设置夜间模式
            Resources r = getResources();
            if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
                holdernovel.novelName.setTextColor(r
                        .getColor(R.color.novelName_day));
                holdernovel.novelAuthor.setTextColor(r
                        .getColor(R.color.novelAuthor_day));
                // 初始化操作按钮背景
                initOperationNovel(r, holdernovel);
                // In batch mode a picked row, one whose isFlag is set, gets the selected
                // background; every other row gets the normal list background for the current
                // mode.
                if (batch_mode == "编辑模式"
                        && bookmarkList.get(pos).getIsFlag() != null) {
                    convertView
                            .setBackgroundResource(R.drawable.bg_batch_selected);
                } else {
                    convertView.setBackgroundResource(R.drawable.sohu_bg_list_item);
                }
            } else {
                holdernovel.novelName.setTextColor(r
                        .getColor(R.color.novelName_night));
                holdernovel.novelAuthor.setTextColor(r
                        .getColor(R.color.novelAuthor_night));
                // 初始化操作按钮背景
                initOperationNovelNight(r, holdernovel);
                if (batch_mode == "编辑模式"
                        && bookmarkList.get(pos).getIsFlag() != null) {
                    convertView
                            .setBackgroundResource(R.color.list_item_background_checked_night);
                } else {
                    convertView
                            .setBackgroundResource(R.drawable.sohu_bg_list_item_night);
                }
            }

            if (Global.apkSetting.getNightMode() == NightModeFlag.OFF){
                holdernovel.novelthumb
                        .setBackgroundResource(R.drawable.novel_all_day);
            } else {
                holdernovel.novelthumb
                        .setBackgroundResource(R.drawable.novel_all_night);
            }
            // Only the row at mLastPosition shows its operation bar. In batch mode the bar keeps
            // its current background and the share colour is left as it is.
            if (position == mLastPosition) {
                if (batch_mode != "编辑模式") {
                    // 设置操作栏背景和分享图标颜色
                    if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
                        holdernovel.list_novel_item_operation
                                .setBackgroundResource(R.drawable.bg_sliding_night);
                        holdernovel.novelshare.setTextColor(getResources()
                                .getColor(R.color.night_dust));
                    } else {
                        holdernovel.list_novel_item_operation
                                .setBackgroundResource(R.drawable.bg_sliding);
                        holdernovel.novelshare.setTextColor(getResources()
                                .getColor(R.color.day_dust));
                    }
                }

                holdernovel.list_novel_item_operation
                        .setVisibility(View.VISIBLE);
            } else {
                holdernovel.list_novel_item_operation.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Builds or rebinds an article row. A view whose tag holds a different holder type is
         * discarded and a new row inflated, so the casts below always find a ViewHolder.
         */
        public View bookmarkView(int position, Bookmark bookmark, int pos, View inView) {
            View convertView = null;
            ViewHolder holderbookmark = null;
            if (inView != null) {
                convertView = inView;
            }

            if (null == convertView || convertView != null
                    && convertView.getTag().getClass() != ViewHolder.class) {
                convertView = ReadList.this.getLayoutInflater().inflate(
                        R.layout.list_item, null);
                holderbookmark = new ViewHolder();
                holderbookmark.title = (TextView) convertView
                        .findViewById(R.id.title);
                holderbookmark.url = (TextView) convertView
                        .findViewById(R.id.url);
                holderbookmark.create_time = (TextView) convertView
                        .findViewById(R.id.create_time);
                holderbookmark.thumb = (TextView) convertView
                        .findViewById(R.id.thumb);
                holderbookmark.list_item = (RelativeLayout) convertView
                        .findViewById(R.id.list_item);
                holderbookmark.list_content = (LinearLayout) convertView
                        .findViewById(R.id.list_content);
                holderbookmark.list_item_operation = (RelativeLayout) convertView
                        .findViewById(R.id.list_item_operation);
                holderbookmark.collect = SohukanUtil.setIcon(R.id.collect,
                        "v", ReadList.this, convertView);
                holderbookmark.collect.setClickable(true);
                holderbookmark.collect
                        .setOnClickListener(new ReadListOnClickLisntener());
                holderbookmark.delete = SohukanUtil.setIcon(R.id.delete, "l",
                        ReadList.this, convertView);
                holderbookmark.delete.setClickable(true);
                holderbookmark.delete
                        .setOnClickListener(new ReadListOnClickLisntener());
                holderbookmark.share = SohukanUtil.setIcon(R.id.share, "h",
                        ReadList.this, convertView);
                holderbookmark.share.setClickable(true);
                holderbookmark.share
                        .setOnClickListener(new ReadListOnClickLisntener());

                // The thumbnail width is fixed once per inflated row from thumbWidth.
                holderbookmark.thumb.setWidth(thumbWidth);

                convertView.setTag(holderbookmark);
            }

            holderbookmark = (ViewHolder) convertView.getTag();
            // Share is made clickable again on each bind because a recycled row may have been
            // disabled for an in-site article.
            holderbookmark.share.setClickable(true);

            holderbookmark.title.setText(bookmark.getTitle());
            holderbookmark
                    .url.setText(SohukanUtil.getHost(bookmark.getUrl()));
            if (bookmark.getBookmarkId() > 0) {
                holderbookmark.create_time.setText(SohukanUtil
                        .getTimeDisplay(bookmark.getCreateTime()));
            }

            // 设置夜间模式
            Resources r = getResources();
            if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
                holderbookmark.title.setTextColor(r
                        .getColor(R.color.list_title));
                holderbookmark.url
                        .setTextColor(r.getColor(R.color.list_url));
                holderbookmark.create_time.setTextColor(r
                        .getColor(R.color.list_url));

                // 初始化操作按钮背景
                initOperation(r, holderbookmark);

                if (batch_mode == "编辑模式"
                        && bookmarkList.get(pos).getIsFlag() != null) {
                    convertView
                            .setBackgroundResource(R.drawable.bg_batch_selected);
                } else {
                    convertView.setBackgroundResource(R.drawable.sohu_bg_list_item);
                }
            } else {
                holderbookmark.title.setTextColor(r
                        .getColor(R.color.title_night));
                holderbookmark.url.setTextColor(r
                        .getColor(R.color.url_ctreateTime_night));
                holderbookmark.create_time.setTextColor(r
                        .getColor(R.color.url_ctreateTime_night));

                // 初始化操作按钮背景
                initOperationNight(r, holderbookmark);

                if (batch_mode == "编辑模式"
                        && bookmarkList.get(pos).getIsFlag() != null) {
                    convertView
                            .setBackgroundResource(R.color.list_item_background_checked_night);
                } else {
                    convertView
                            .setBackgroundResource(R.drawable.sohu_bg_list_item_night);
                }
            }
            // With no cache entry the thumbnail is hidden; a decoded drawable is shown; a
            // LiteResource still awaiting decoding gets the day or night placeholder background.
            Object v = thumbMap.get(bookmark.getBookmarkId());
            if (v == null) {
                holderbookmark.thumb.setVisibility(View.GONE);
            } else if (v instanceof BitmapDrawable) {
                holderbookmark.thumb
                        .setBackgroundDrawable((BitmapDrawable) v);
                holderbookmark.thumb.setVisibility(View.VISIBLE);
            } else {
                if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
                    holderbookmark.thumb
                            .setBackgroundResource(R.drawable.bg_thumbnail_day);
                } else {
                    holderbookmark.thumb
                            .setBackgroundResource(R.drawable.bg_thumbnail_night);
                }
            }
            if (position == mLastPosition) {
                if (batch_mode != "编辑模式") {
                    // 设置操作栏背景，站内文章的分享按钮置灰且不可点击
                    if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {
                        holderbookmark.list_item_operation
                                .setBackgroundResource(R.drawable.bg_sliding_night);
                        // Articles whose url starts with the fixed in-site prefix get a greyed,
                        // unclickable share button in the open operation bar.
                        if (bookmark.getUrl() != null
                                && bookmark.getUrl().startsWith(
                                "http://reader.example/#")) {
                            holderbookmark.share.setTextColor(getResources()
                                    .getColor(R.color.night_dust));
                            holderbookmark.share.setClickable(false);
                        }
                    } else {
                        holderbookmark.list_item_operation
                                .setBackgroundResource(R.drawable.bg_sliding);
                        if (bookmark.getUrl() != null
                                && bookmark.getUrl().startsWith(
                                "http://reader.example/#")) {
                            holderbookmark.share.setTextColor(getResources()
                                    .getColor(R.color.day_dust));
                            holderbookmark.share.setClickable(false);
                        }
                    }
                }

                // The operation bar takes the row's current pixel height and replaces the content,
                // so the row keeps its size: a row laid out at 180 px gets a 180 px bar. getHeight
                // is 0 for a view not yet laid out.
                Integer temp = convertView.getHeight();
                holderbookmark.list_content.setVisibility(View.GONE);
                holderbookmark.list_item_operation
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, temp));
                holderbookmark.list_item_operation.setVisibility(View.VISIBLE);
            } else {
                holderbookmark.list_content.setVisibility(View.VISIBLE);
                holderbookmark.list_item_operation.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View out = null;
            // Chooses the row type by id sign: a positive id is an article and anything else a
            // novel. A recycled view holding the other holder type is set to null, so each builder
            // receives either nothing or a view of its own type.
            if (bookmarkList == null || bookmarkList.size() == 0) {
                out = convertView;
            } else {
                int pos = position;
                if (bookmarkList.get(pos) == null) {
                    out = convertView;
                } else {
                    Bookmark bookmark = bookmarkList.get(pos);
                    if (bookmark.getBookmarkId() > 0) {
                        if (convertView != null) {
                            Class<?> tempView = convertView.getTag().getClass();
                            if (tempView.getName().equals(ViewHolderNovel.class.getName())) {
                                convertView = null;
                            }
                        }
                        out = bookmarkView(position, bookmark, pos, convertView);
                    } else {
                        if(convertView != null) {
                            String tempView = convertView.getTag().getClass().getName();
                            if (tempView.equals(ViewHolder.class.getName())) {
                                convertView = null;
                            }
                        }
                        out = novelView(position, bookmark, pos, convertView);
                    }
                }
            }

            return out;
        }

        /**
         * Redraws only when the bookmark's index in bookmarkList falls between the first and last
         * visible positions; thumbnails for rows off screen are picked up at their next bind.
         */
        public void refreshThumbForVisableView(int bookmarkId) {
            Bookmark b = bookmarkMap.get(bookmarkId);
            if (b != null) {
                int pos = bookmarkList.indexOf(b);
                int start = myListView.getFirstVisiblePosition();
                int end = myListView.getLastVisiblePosition();
                if (pos >= start && pos <= end) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Toggles one operation bar: passing the open row closes it, any other row moves it there,
         * and INVALID_POSITION closes whatever was open. With row 3 open, a long press on 3 closes
         * it and on 5 moves it to 5.
         */
        public void changeImageVisable(int position) {
            if (position != mLastPosition) {
                mLastPosition = position;
            } else {
                mLastPosition = AdapterView.INVALID_POSITION;
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the subviews of a novel row; its class is how getView recognises a novel view for
         * reuse.
         */
        class ViewHolderNovel {
            RelativeLayout list_novel_item;
            RelativeLayout list_novel_item_operation;
            TextView novelName;
            TextView novelAuthor;
            TextView novelthumb;
            TextView novelcollect;
            TextView noveldelete;
            TextView novelshare;
        }

        /**
         * Caches the subviews of an article row; getView and bookmarkView compare a view's tag
         * class with this one to decide reuse.
         */
        class ViewHolder {
            TextView title;
            TextView url;
            TextView create_time;
            TextView thumb;
            RelativeLayout list_item;
            LinearLayout list_content;
            RelativeLayout list_item_operation;
            TextView collect;
            TextView delete;
            TextView share;
        }
    }


    /**
     * Day styling for the three action icons of an article row; initOperationNight is its night
     * counterpart, and both rerun on every bind because rows are recycled across modes.
     */
    public void initOperation(Resources r, MyListViewAdapter.ViewHolder holder) {
        TextView collect = holder.collect;
        collect.setTextColor(r.getColor(R.color.operation_icon_night));
        collect.setBackgroundResource(R.drawable.list_item_icon_background);
        TextView delete = holder.delete;
        delete.setTextColor(r.getColor(R.color.operation_icon_night));
        delete.setBackgroundResource(R.drawable.list_item_icon_background);
        TextView share = holder.share;
        share.setTextColor(r.getColor(R.color.operation_icon_night));
        share.setBackgroundResource(R.drawable.list_item_icon_background);
    }

    /**
     * Day styling for the novel row's icons, mirroring initOperation on the novel holder;
     * initOperationNovelNight applies the night colours.
     */
    public void initOperationNovel(Resources r, MyListViewAdapter.ViewHolderNovel holder) {
        TextView collect = holder.novelcollect;
        collect.setTextColor(r.getColor(R.color.operation_icon_night));
        collect.setBackgroundResource(R.drawable.list_item_icon_background);
        TextView delete = holder.noveldelete;
        delete.setTextColor(r.getColor(R.color.operation_icon_night));
        delete.setBackgroundResource(R.drawable.list_item_icon_background);
        TextView share = holder.novelshare;
        share.setTextColor(r.getColor(R.color.operation_icon_night));
        share.setBackgroundResource(R.drawable.list_item_icon_background);
    }
    public void initOperationNight(Resources r, MyListViewAdapter.ViewHolder holder) {
        TextView collect = holder.collect;
        collect.setTextColor(r.getColor(R.color.setting_title_second_n));
        collect.setBackgroundResource(R.drawable.list_item_icon_background_night);
        TextView delete = holder.delete;
        delete.setTextColor(r.getColor(R.color.setting_title_second_n));
        delete.setBackgroundResource(R.drawable.list_item_icon_background_night);
        TextView share = holder.share;
        share.setTextColor(r.getColor(R.color.setting_title_second_n));
        share.setBackgroundResource(R.drawable.list_item_icon_background_night);
    }

    public void initOperationNovelNight(Resources r, MyListViewAdapter.ViewHolderNovel holder) {
        TextView collect = holder.novelcollect;
        collect.setTextColor(r.getColor(R.color.setting_title_second_n));
        collect.setBackgroundResource(R.drawable.list_item_icon_background_night);
        TextView delete = holder.noveldelete;
        delete.setTextColor(r.getColor(R.color.setting_title_second_n));
        delete.setBackgroundResource(R.drawable.list_item_icon_background_night);
        TextView share = holder.novelshare;
        share.setTextColor(r.getColor(R.color.setting_title_second_n));
        share.setBackgroundResource(R.drawable.list_item_icon_background_night);
    }

    /**
     * Stores type and folderName under the same keys that onCreate reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("type", type.toString());
        savedInstanceState.putString("folderName", folderName);
    }

    /**
     * Opens the reader for one row. The "type" extra carries the folder name when there is one,
     * else the type name. Global.bookmarkList is refilled with the full filtered list when no
     * search is active, where the page is a prefix so the position still lines up, or with the
     * search results otherwise. The reader's result returns through onActivityResult.
     */
    private void readArticle(int position) {
        Intent intent = new Intent(this, Read.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();

        if (folderName != null) {
            bundle.putString("type", folderName);
        } else {
            bundle.putString("type", type.toString());
        }
        bundle.putInt("position", position);
        bundle.putString("search_keyword", search_input.getText().toString());
        bundle.putString("sortType", sortType);
        bundle.putInt("novelTarget", bookmarkList.get(position).getBookmarkId());
        intent.putExtras(bundle);
        Global.bookmarkList.clear();
        if ("".equals(search_input.getText().toString())) {
            Global.bookmarkList.addAll(curbookmarkListBak);
        } else {
            Global.bookmarkList.addAll(bookmarkList);
        }

        startActivityForResult(intent, Constant.READ_ARTICLE_DELETE);
    }

    /** 单个删除 **/
    private void deleteArticle(final int position, final DialogInterface dialog) {
        // Deletes one row, database work first and list update afterwards. The background step
        // reads the row at the given index, deletes it locally as an article (id >= 0) or a novel
        // (id < 0), and reloads allBookmark. The callback removes the row and asks the server to
        // delete it only on SUCCESS.
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
            public Boolean call() {
                deleteBookmarkId = bookmarkList.get(position).getBookmarkId();
                if (deleteBookmarkId >= 0) {
                    deleteresult = ArticleBiz.getInstance().deleteArticleLocal(deleteBookmarkId, operationDao, bookmarkDao,
                            resourceDao);
                }
                if (deleteBookmarkId < 0) {
                    deleteresult = NovelBiz.getInstance().deleteNovelLocal(deleteBookmarkId, operationDao, novelDao,
                            novelChapterDao, bookmarkDao);
                    // For novels, the identifier later sent to the server is taken from the
                    // bookmark's readTime field.
                    novelMd5 = bookmarkList.get(position).getReadTime();
                }
                allBookmark = bookmarkDao.getBookmarkList(Global.user.getUserId());

                // Only UNSUCCESS counts as failure; any other result updates the list.
                if (deleteresult == ActionResultType.UNSUCCESS) {
                    return false;
                } else {
                    return true;
                }
            }
        }, new Callback<Boolean>() {
            public void onCallback(Boolean success) {
                if (success) {
                    // 观察者，通知其他页面做相应的修改。
                    SohukanUtil.dataChangeBroadcast(context, true);
                    // The row is removed by index from bookmarkList and by object from
                    // curbookmarkListBak and the page kept for searchCancel, since search indices
                    // do not line up with them.
                    Bookmark removed = bookmarkList.remove(position);
                    // Both backups drop the same object, so a search started later and a later
                    // search cancel no longer show it.
                    curbookmarkListBak.remove(removed);
                    bookmarkListBak.remove(removed);
                    displayEmptyPrompt();
                    if (myListViewAdapter != null) {
                        myListViewAdapter.notifyDataSetChanged();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The server delete runs only on SUCCESS; any other non-failure result changes
                    // only the local list.
                    if (deleteresult == ActionResultType.SUCCESS) {
                        if (deleteBookmarkId >= 0) {
                            ArticleBiz.getInstance().deleteArticleHttp(deleteBookmarkId, operationDao);
                        }
                        if (deleteBookmarkId < 0) {
                            NovelBiz.getInstance().deleteNovelHttp(novelMd5, operationDao);
                            novelMd5 = null;
                        }
                    }

                }
                // The operation bar is closed whether or not the delete succeeded.
                if (myListViewAdapter != null) {
                    myListViewAdapter
                            .changeImageVisable(AdapterView.INVALID_POSITION);
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable throwable) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
            }
        });
    }

    /**移动分类**/
    public void MoveCategory(final Bookmark bookmark, final Category category) {
        // Delegates the move to ReadListBiz with this activity's DAOs; no list state here is
        // changed.
        readListBiz.moveCategory(category, bookmark,bookmarkDao, operationDao, context);

    }

    /**
     * Creates an article for a url in the background and reports the result by toast: a null
     * return, or a context gone by callback time, counts as failure.
     */
    private void createArticle(final String url) {
        if (context != null) {
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<String>() {
                public String call() {
                    return ArticleBiz.getInstance().CreateArticle(
                            Global.user, url, operationDao);
                }
            }, new Callback<String>() {
                public void onCallback(String rtns) {
                    if (rtns == null || context == null) {
                        ToastUtil.showToast(context, "收藏失败,请稍后再试");
                    } else {
                        ToastUtil.showToast(context, "收藏成功");
                    }
                }
            }, new Callback<Throwable>() {
                @Override
                public void onCallback(Throwable throwable) {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
                }
            });
        }
    }

    /**
     * 隐藏键盘
     **/
    public void hiddenSoftInput(View view) {
        // Hides the keyboard through the given view's window token, and only when the input method
        // reports itself active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Filters rows as the search text changes. beforeTextChanged gives bookmarkList a fresh empty
     * list, leaving bookmarkListBak holding the previous page, and marks the footer complete since
     * search results are not paged; onTextChanged then fills the new list.
     */
    class ReadListTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            bookmarkList = new ArrayList<Bookmark>();
            myListView.onFootClickComplete(true);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The keyword is lowercased and trimmed, and a bookmark matches when its lowercased
            // title or url host contains it, so "News" matches a title "Daily news". The scan
            // covers allBookmark, not only the folder or the page.
            if (StringUtils.isNotBlank(s)) {
                String keyword = s.toString().toLowerCase().trim();
                cancel_search_icon.setVisibility(View.VISIBLE);
                for (Bookmark bookmark : allBookmark) {
                    String host = SohukanUtil.getHost(bookmark.getUrl());
                    if (bookmark.getTitle().toLowerCase().contains(keyword)
                            || host.toLowerCase().contains(keyword)) {
                        bookmarkList.add(bookmark);
                    }
                }
                ice_layout.setBackgroundResource(R.color.transparent);
            } else {
                cancel_search_icon.setVisibility(View.GONE);
                // Empty or blank text makes the shown list allBookmark itself rather than a copy.
                bookmarkList = allBookmark;
                ice_layout
                        .setBackgroundResource(R.color.ice_layout);
            }
            // Results rebuild bookmarkMap so thumbnail refreshes find the new rows, and thumbnails
            // are loaded when the user's image flag allows it; no results show the no-result panel
            // instead.
            if (!bookmarkList.isEmpty()) {
                listLayout.setVisibility(View.VISIBLE);
                noResult.setVisibility(View.GONE);
                bookmarkMap = Bookmark.makeBookmarkMap(bookmarkList);
                if (Global.user != null) {
                    Boolean downloadImage = SohukanUtil.imageFlag(Global.user
                            .getImageFlag());
                    if (downloadImage) {
                        refreshResourceList();
                    }

                }
            } else {
                listLayout.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
            myListViewAdapter.notifyDataSetChanged();
        }
    }

    private void shareBookmark() {
        // Shares the row whose operation bar is open: the public url is fetched in the background,
        // then either shared or the failure text shown as a toast. The share view disabled by the
        // click handler is made clickable again in the result callback.
        final Bookmark bookmark = bookmarkList.get(myListViewAdapter.mLastPosition);
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<String>() {
            @Override
            public String call() {
                String publicUrl = ArticleBiz.getInstance().getShareBookMark(
                        bookmark.getBookmarkId().toString());
                return publicUrl;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String publicUrl) {
                if (loadProgressBar != null
                        && loadProgressBar.getVisibility() == View.VISIBLE) {
                    loadProgressBar.setVisibility(View.INVISIBLE);
                }
                // A null result, or one of the two fixed failure messages, is shown as a toast
                // instead of being shared.
                if (publicUrl == null
                        || publicUrl
                        .equalsIgnoreCase("网络连接失败, 请检查网络")
                        || publicUrl
                        .equalsIgnoreCase("获取失败,请稍后再试")) {
                    Toast.makeText(context, publicUrl, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    SohukanUtil.shareBookMark(
                            bookmark,
                            context, publicUrl);
                }
                shareView.setClickable(true);
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable e) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,e);
            }
        });
    }

    /**
     * Reloads the list. The background step creates the DAO if needed, removes repeated bookmarks
     * when any are pending, and returns every bookmark of the user. The callback rebuilds
     * curbookmarkListBak and, outside search, the page, the restored batch marks, the footer state
     * and the panels. It must run on the UI thread after every change in the database.
     */
    private void refreshBookmarkList() {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<List<Bookmark>>() {
            @Override
            public List<Bookmark> call() {
                if(bookmarkDao  == null) {
                    bookmarkDao = new BookmarkDao(context);
                }
                Integer needDeleteBookmarkCount = bookmarkDao
                        .getNeedDeleteBookmarkCount();
                if (needDeleteBookmarkCount > 0) {
                    bookmarkDao.deleteRepeatBookmark();
                }
                List<Bookmark> tmpBookmarkList = bookmarkDao
                        .getBookmarkList(Global.user.getUserId());
                return tmpBookmarkList;
            }
        }, new Callback<List<Bookmark>>() {
            public void onCallback(List<Bookmark> tmpBookmarkList) {
                allBookmark = tmpBookmarkList;
                bookmarkList.clear();
                curbookmarkListBak.clear();
                // A folder screen keeps bookmarks whose folder name matches case-insensitively;
                // the read list keeps those with no folder. A FAVORITE screen without a folder
                // name gets no rows and only logs an error.
                if (folderName != null) {
                    for (Bookmark b : allBookmark) {
                        if (folderName.equalsIgnoreCase(b.getFolderName())) {
                            curbookmarkListBak.add(b);
                        }
                    }
                } else {
                    switch (type) {
                        case READ:
                            for (Bookmark b : allBookmark) {
                                if (b.getFolderName() == null) {
                                    curbookmarkListBak.add(b);
                                }
                            }
                            break;
                        case FAVORITE:
                            Log.e(TAG, "如果你们谁看见了这个error日志, 速度告诉张三");
                            break;
                    }
                }
                // Sorting applies only when a sort is chosen and this is not a pull refresh.
                // Example: with the earliest sort picked, a pull refresh sets isAutoRefresh false,
                // so this branch clears sortType and the list comes back in database order, and
                // the next reload sorts again only if a sort is picked anew.
                if (StringUtils.isNotBlank(sortType) && isAutoRefresh) {
                    curbookmarkListBak = ReadListBiz.getInstance()
                            .arrayListSort(ListSortType.valueOf(sortType),
                                    curbookmarkListBak);
                } else {
                    sortType = "";
                    isAutoRefresh = true;
                }
                // While a search is active, setting the same text again reruns the watcher against
                // the new allBookmark; the page, batch marks and footer are then left untouched.
                if (!"".equals(search_input.getText().toString())) {
                    search_input
                            .setText(search_input.getText().toString());
                } else {
                    // Copies the first curNumber filtered bookmarks: with a cap of one page N and
                    // 2.5N matches, N rows are shown.
                    for (Bookmark b : curbookmarkListBak) {
                        if (bookmarkList.size() < curNumber){
                            bookmarkList.add(b);
                        }
                    }
                    if (bookmarkBatch.size() > 0) {
                        Iterator<Map.Entry<Integer, Bookmark>> it = bookmarkBatch
                                .entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Integer, Bookmark> m = it.next();
                            // A saved selection is restored only if the bookmark at that index
                            // still has the same id, because deletes shift rows; picks whose index
                            // now holds another bookmark stay in bookmarkBatch but lose their
                            // mark.
                            Integer selected = m.getKey();
                            // 检查删除操作时，对已选择位置的偏移
                            if (selected < bookmarkList.size()
                                    && bookmarkList.get(selected).getBookmarkId()
                                    .equals(
                                            bookmarkBatch.get(selected)
                                                    .getBookmarkId())) {
                                bookmarkList.get(selected).setIsFlag(selected);
                            }
                        }
                    }
                    // bookmarkListBak becomes this same list object, which searchCancel later
                    // restores.
                    if (!bookmarkList.isEmpty()) {
                        bookmarkMap = Bookmark
                                .makeBookmarkMap(bookmarkList);
                        //保存已经显示的文章，做搜索用
                        bookmarkListBak = bookmarkList;
                    }
                    // The footer is told false when bookmarks remain beyond the cap and true when
                    // the whole filtered list is shown.
                    if(curbookmarkListBak.size() > curNumber){
                        if(myListView != null)myListView.onFootClickComplete(false);
                    }else{ if(myListView != null)myListView.onFootClickComplete(true); }
                }
                // An empty page shows the empty prompt and hides the list and no-result panels;
                // otherwise the list shows and thumbnails are loaded when the image flag allows.
                if (bookmarkList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.INVISIBLE);
                    listLayout.setVisibility(View.INVISIBLE);
                    noResult.setVisibility(View.INVISIBLE);
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    if (Global.user != null) {
                        Boolean downloadImage = SohukanUtil
                                .imageFlag(Global.user.getImageFlag());
                        if (downloadImage) {
                            refreshResourceList();
                        }
                    }
                }

                if (myListViewAdapter != null) {
                    myListViewAdapter.notifyDataSetChanged();
                }
                // After a logout (an expired token at start, or the settings) there is no user
                // whose refresh time could be shown.
                if (myListView != null && Global.user != null) {
                    myListView.onRefreshComplete("更新时间："
                            + Global.user.getRefreshTime());
                }
                // Restores the header spinner and refresh button that refreshSync changed.
                if (load_readlist != null) {
                    load_readlist.setVisibility(View.GONE);
                }
                if (header_left != null) {
                    header_left.setVisibility(View.VISIBLE);
                }
                Log.i(TAG, "do refresh  end......");
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable throwable) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
            }
        });
    }

    /**
     * Loads thumbnail records for the shown bookmark ids, merges them into thumbMap and decodes
     * every LiteResource entry in the background. The callback then redraws once for each decoded
     * entry whose row is visible.
     */
    private void refreshResourceList() {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<Integer, Object> tmpMap = resourceDao
                        .getTargetLiteResourceMapByBookmarkIds(
                                bookmarkMap.keySet(),
                                Global.user.getUserId());
                thumbMap.putAll(tmpMap);
                if (!thumbMap.isEmpty()) {
                    for (Integer i : thumbMap.keySet()) {
                        changeToDrawable(i);
                    }
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean success) {
                if (!thumbMap.isEmpty()) {
                    Iterator<Map.Entry<Integer, Object>> iter = thumbMap
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Object> entry = iter.next();
                        if ((entry.getValue()) instanceof BitmapDrawable
                                && myListViewAdapter != null) {
                            myListViewAdapter
                                    .refreshThumbForVisableView(entry
                                            .getKey());
                        }
                    }
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable throwable) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
            }
        });
    }

    private void refreshSingleResource(final Integer bookmarkId) {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The database is consulted only when the id has no cache entry at all, and a
                // missing record leaves the cache unchanged, so the decode below then returns
                // false.
                Object value = thumbMap.get(bookmarkId);
                if (value == null) {
                    LiteResource r = resourceDao
                            .getTargetLiteResourceByBookmarkId(bookmarkId,
                                    Global.user.getUserId());
                    if (r != null)
                        thumbMap.put(bookmarkId, r);
                }
                return changeToDrawable(bookmarkId);
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isDrawable) {
                // Nothing is redrawn when decoding failed or the entry was already a drawable, or
                // after onDestroy, as in refreshThumb.
                if (isDrawable && myListViewAdapter != null) {
                    myListViewAdapter.refreshThumbForVisableView(bookmarkId);
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable throwable) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
            }
        });
    }

    /**
     * Decodes one cached LiteResource into a BitmapDrawable stored under the same id, and returns
     * true only then. A missing entry, an entry already decoded, no signed-in user or a null
     * bitmap all return false. For user id u1 and key k7 the image path is "u1/k7.png", loaded at
     * a target height of 120 with the record's own width and height.
     */
    private boolean changeToDrawable(Integer bookmarkId) {
        boolean z = false;
        if (thumbMap != null) {
            Object value = thumbMap.get(bookmarkId);
            if (value != null) {
                if (value instanceof LiteResource) {
                    LiteResource r = (LiteResource) value;
                    int height = 120;
                    if (Global.user != null) {
                        String thumbpath = new StringBuilder(Global.user
                                .getUserId()).append("/").append(r.getKey())
                                .append(".png").toString();
                        Bitmap bitmap = SohukanUtil.getThumbImg(thumbpath,
                                height, r.getWidth(), r.getHeight());
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            thumbMap.put(bookmarkId, drawable);
                            z = true;
                        }

                    }
                }
            }
        }
        return z;
    }

    /**
     * Decodes an existing cache entry in the background and redraws its row if it is visible.
     */
    private void refreshThumb(final Integer bookmarkId) {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changeToDrawable(bookmarkId);
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isDrawable) {
                if (isDrawable && myListViewAdapter != null) {
                    myListViewAdapter.refreshThumbForVisableView(bookmarkId);
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable throwable) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context,throwable);
            }
        });
    }

    /**
     * Starts a pull or button refresh. On the read list the header spinner replaces the refresh
     * button. Without network a toast is shown and the header is restored at once; otherwise a
     * message with a fixed code goes to bgHandler, and isAutoRefresh stays false until the next
     * reload clears it.
     */
    private void refreshSync() {
        isAutoRefresh = false;
        if ((folderName != null && "".equals(folderName))
                || folderName == null) {
            load_readlist.setVisibility(View.VISIBLE);
            header_left.setVisibility(View.GONE);
        }
        if (Global.networkState == NetworkState.NONE) {
            ToastUtil.showToast(context, "网络连接失败, 请检查网络");
            myListView.onRefreshComplete();
            if (load_readlist != null) {
                load_readlist.setVisibility(View.GONE);
            }
            if (header_left != null) {
                header_left.setVisibility(View.VISIBLE);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 10013;
            if (null != bgHandler) {
                bgHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Back closes the innermost open state first, in this order: the operation bar, the search,
     * batch mode, the secondary toolbar. Only then does it leave a folder screen with a slide, or
     * on the read list show the exit dialog.
     */
    public void onBackPressed() {
        if (myListViewAdapter.mLastPosition != AdapterView.INVALID_POSITION) {
            // 收起当前操作控件
            myListViewAdapter.changeImageVisable(AdapterView.INVALID_POSITION);
        } else if (search_header.getVisibility() == View.VISIBLE) {
            searchCancel();
        } else if (list_batch_header.getVisibility() == View.VISIBLE
                || list_batch_footer.getVisibility() == View.VISIBLE) {
            backBatch();
        } else if (list_invisiable_header.getVisibility() == View.VISIBLE) {
            backHeader();
        } else if (folderName != null && !"".equals(folderName)
                && folderName != null) {
            // The condition reduces to a non-empty folder name.
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else {
            exitDialog();
        }
    }

    /** 编辑文章挂载分类、名字 **/
    public void articleEdit(int position) {
        // 弹出编辑对话框
        Intent intent = new Intent(context, EditArticle.class);
        // Opens EditArticle for one row with its id, index, title, folder and origin; its
        // single-edit result comes back to onActivityResult with the index that editArticles
        // needs.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundlecollect = new Bundle();
        bundlecollect.putInt("bookmarkId",
                bookmarkList.get(position).getBookmarkId());

        bundlecollect.putInt("position", position);
        bundlecollect.putString("title",
                bookmarkList.get(position).getTitle());
        bundlecollect.putInt("comeType", Constant.COME_FROM_READLIST);
        bundlecollect.putString("folderName", bookmarkList.get(position)
                .getFolderName());
        intent.putExtras(bundlecollect);
        startActivityForResult(intent, Constant.READLIST_ARTICLE_EDIT);
        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
    }

    /** 编辑多篇文章挂载 **/
    public void articleEditMult(List<Integer> bookmarkIds) {
        // 弹出编辑对话框
        Intent intent = new Intent(context, EditArticleBatch.class);
        // Opens the batch editor with the picked ids joined into one string and the current
        // folder; its result comes back under ARTICLES_CATEGORY_EDIT.
        Bundle bundle = new Bundle();
        bundle.putString("bookmarkIdString",
                SohukanUtil.setBookmarkIdString(bookmarkIds));
        bundle.putString("folderName", folderName);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Constant.ARTICLES_CATEGORY_EDIT);
        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
    }

    /**
     * Applies results from the editors and the reader, chosen by the backType extra. A missing
     * backType with a non-null intent throws inside the try and is only logged, and a null intent
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            try {
                String backType = data.getStringExtra("backType");
                String backAction = data.getStringExtra("action");
                // A single edit closes the operation bar, then updates the row's title or removes
                // it if it moved folders.
                if (backType.equals("single") && backAction.equals("submit")) {
                    String title = data.getStringExtra("title");
                    String newFolderName = data
                            .getStringExtra("newFolderName");
                    Integer bookmarkId = data.getIntExtra("bookmarkId", -1);
                    Integer position = data.getIntExtra("position", -1);
                    myListViewAdapter
                            .changeImageVisable(AdapterView.INVALID_POSITION);
                    editArticles(position, title, newFolderName);
                } else if (backType.equals("batch")
                        && backAction.equals("submit")) {
                    // A batch move is applied only when at least one article moved to a named
                    // folder; the toast then reports, for example, that 3 articles were filed into
                    // that folder.
                    Integer deletNum = data.getIntExtra("deletNum", 0);
                    String newFolderName = data
                            .getStringExtra("newFolderName");
                    if (deletNum != 0 && newFolderName != null
                            && !"".equals(newFolderName)) {
                        editBack();
                        Toast.makeText(this,
                                "已将" + deletNum + "篇文章整理到"
                                        + newFolderName, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if ("deleteBookmark".equals(backType)) {
                    // A delete done in the reader removes the row at the returned index, 0 when
                    // the extra is missing.
                    int position = data.getIntExtra("position", 0);
                    deleteArticle(position, null);
                    SohukanUtil
                            .dataChangeBroadcast(context);
                } else if ("".equals(backType)) {
                    // A plain return from the reader stores the scroll offset on the row and, for
                    // a novel, its current chapter number (default 1) and chapter identifier. The
                    // list then reloads unless the "edit" extra is false; it defaults to true.
                    int y = data.getIntExtra("y", 0);
                    int position = data.getIntExtra("position", 0);
                    if (position < bookmarkList.size()) {
                        bookmarkList.get(position).setY(y);
                        if (bookmarkList.get(position).getBookmarkId() < 0) {
                            int nowChapter = data.getIntExtra("nowChapter", 1);
                            String nowChapterMd5 = data.getStringExtra("nowChapterMd5");
                            bookmarkList.get(position).setIsReady(nowChapter);
                            bookmarkList.get(position).setDescription(nowChapterMd5);
                        }
                    }
                    if (data.getBooleanExtra("edit", true)) {
                        refreshBookmarkList();
                    }
                }
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    e.printStackTrace();
                } else {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /** 查询后取消 **/
    public void searchCancel() {
        // Clearing the text first matters: the watcher then points bookmarkList at allBookmark,
        // and only afterwards is the saved page put back, so the page is what remains. The footer
        // is then set from curbookmarkListBak as in refreshBookmarkList.
        if (myListViewAdapter.mLastPosition != AdapterView.INVALID_POSITION) {
            // 收起当前操作控件
            myListViewAdapter.changeImageVisable(AdapterView.INVALID_POSITION);
        }
        search_input.setText("");
        bookmarkList = bookmarkListBak;
        search_header.startAnimation(fade_out);
        search_header.setVisibility(View.GONE);
        ice_layout.setVisibility(View.GONE);
        hiddenSoftInput(ice_layout);
        if (curbookmarkListBak.size() > curNumber) {
            myListView.onFootClickComplete(false);
        } else {
            myListView.onFootClickComplete(true);
        }
    }

    /** 取消列表编辑 **/
    public void backBatch() {
        // Leaves batch mode: hides the bars, clears isFlag on every picked bookmark and empties
        // the selection, resets the count and labels, and restarts the pull-to-refresh that
        // entering batch mode stopped.
        if (list_batch_header != null
                && list_batch_header.getVisibility() == View.VISIBLE) {
            list_batch_header.startAnimation(fade_out);
            list_batch_header.setVisibility(View.GONE);
        }
        if (list_batch_footer != null
                && list_batch_footer.getVisibility() == View.VISIBLE) {
            list_batch_footer.startAnimation(fade_out);
            list_batch_footer.setVisibility(View.GONE);
        }
        if (bottom_shadow != null
                && bottom_shadow.getVisibility() == View.VISIBLE) {
            bottom_shadow.setVisibility(View.GONE);
        }
        Iterator<Map.Entry<Integer, Bookmark>> iter = bookmarkBatch.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Bookmark> entry = iter
                    .next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Bookmark b = (Bookmark) val;
            Integer integer = (Integer) key;
            b.setIsFlag(null);
        }
        bookmarkBatch.clear();
        batch_number.setText("(0)");
        batch_number.setVisibility(View.GONE);
        back_batch.setText(R.string.back);
        batch_mode = "";
        myListView.recoverRefresh();
    }

    /** 取消列表 **/
    public void backHeader() {
        // Slides the secondary toolbar out to the right and the main header back in, the reverse
        // of the header_right click.
        Animation right_out = AnimationUtils.loadAnimation(this,
                R.anim.push_right_out);

        list_invisiable_header.startAnimation(right_out);
        list_invisiable_header.setVisibility(View.GONE);

        Animation right_in = AnimationUtils.loadAnimation(this,
                R.anim.push_right_in);

        header.startAnimation(right_in);
        header.setVisibility(View.VISIBLE);

    }

    /** 夜间模式设置 **/
    public void nightMode(Boolean target) {
        // Restyles the screen for the current night-mode flag. The header icons are set through
        // GetDrawable in either mode. Rows are redrawn only when target is true, as for the
        // NIGHT_MODE broadcast; during creation the list is still empty.
        Resources tmpResources = getResources();
        if (Global.apkSetting.getNightMode() == NightModeFlag.ON) {

            int nightIconColor = tmpResources.getColor(R.color.night_icon);

            // 总体背景颜色
            read_list.setBackgroundResource(R.drawable.repeat_bg_night);
            noResult.setBackgroundResource(R.drawable.repeat_bg_night);
            myListView.setBackgroundResource(R.drawable.repeat_bg_night);
            myListView.setDivider(tmpResources
                    .getDrawable(R.drawable.list_line_night));
            header_layout.setBackgroundResource(R.drawable.bg_top_shadow_night);
            header_middle.setTextColor(tmpResources
                    .getColor(R.color.setting_green_n));
            middle_layout
                    .setBackgroundResource(R.drawable.list_item_icon_background_night);
            list_batch_header.setBackgroundResource(R.drawable.bg_top_shadow_night);
            list_batch_footer
                    .setBackgroundResource(R.drawable.bg_bottom_shadow_night);
            back_batch.setTextColor(nightIconColor);
            back_batch
                    .setBackgroundResource(R.drawable.sohu_btn_cancel_batch_night);
            batch_icon.setTextColor(nightIconColor);
            batch_icon
                    .setBackgroundResource(R.drawable.list_item_icon_background_night);

            search_header.setBackgroundResource(R.drawable.bg_top_shadow_night);
            search_input.setBackgroundResource(R.drawable.bg_filter_box_night);
            search_input
                    .setPadding(
                            UIClass.dip2px(this,
                                    36.0F), 0, 0, 0);
            search_icon.setTextColor(nightIconColor);
            search_cancel
                    .setBackgroundResource(R.drawable.sohu_btn_cancel_batch_night);
            collect_selected
                    .setBackgroundResource(R.drawable.sohu_btn_save_night);
            delete_selected
                    .setBackgroundResource(R.drawable.sohu_btn_delete_night);

            myListView.setFootNightMode();
        } else {
            // 总体背景颜色
            read_list.setBackgroundResource(R.drawable.repeat_bg);
            noResult.setBackgroundResource(R.drawable.repeat_bg);
            myListView.setBackgroundResource(R.drawable.repeat_bg);
            myListView
                    .setDivider(getResources().getDrawable(R.drawable.list_line));
            header_layout
                    .setBackgroundResource(R.drawable.bg_top_shadow);
            int headerTitleColor = tmpResources
                    .getColor(R.color.header_title_focused);
            header_middle.setTextColor(tmpResources
                    .getColor(R.color.header_title_default));
            middle_layout
                    .setBackgroundResource(R.drawable.list_item_icon_background);
            list_batch_header
                    .setBackgroundResource(R.drawable.bg_top_shadow);
            list_batch_footer
                    .setBackgroundResource(R.drawable.bg_bottom_shadow);
            back_batch.setTextColor(headerTitleColor);
            back_batch.setBackgroundResource(R.drawable.sohu_btn_cancel_batch);
            batch_icon.setTextColor(headerTitleColor);
            batch_icon.setBackgroundResource(R.drawable.list_item_icon_background);
            search_header.setBackgroundResource(R.drawable.bg_top_shadow);
            search_input.setBackgroundResource(R.drawable.bg_filter_box);
            search_input
                    .setPadding(
                            UIClass.dip2px(this,
                                    36.0F), 0, 0, 0);
            search_icon.setTextColor(headerTitleColor);
            search_cancel
                    .setBackgroundResource(R.drawable.sohu_btn_cancel_batch);
            collect_selected.setBackgroundResource(R.drawable.sohu_btn_save);
            delete_selected.setBackgroundResource(R.drawable.sohu_btn_delete);

            myListView.setFootDayMode();
        }

        if (folderName != null && !"".equals(folderName)) {
            header_left
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    GetDrawable
                                            .get(R.drawable.top_back_background_day_src)));
        } else {
            header_left
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    GetDrawable
                                            .get(R.drawable.top_refresh_background_day_src)));
        }

        header_right.setBackgroundDrawable(getResources().getDrawable(
                GetDrawable
                        .get(R.drawable.top_more_search_background_day_src)));

        list_search.setBackgroundDrawable(getResources().getDrawable(
                GetDrawable
                        .get(R.drawable.list_search_background_day_src)));
        list_sort.setBackgroundDrawable(getResources().getDrawable(
                GetDrawable
                        .get(R.drawable.list_sort_background_day_src)));
        batch.setBackgroundDrawable(getResources().getDrawable(
                GetDrawable
                        .get(R.drawable.batch_background_day_src)));
        back_header.setBackgroundDrawable(getResources().getDrawable(
                GetDrawable
                        .get(R.drawable.top_back_background_day_src)));

        if (target) {
            myListViewAdapter.notifyDataSetChanged();
        }

    }

    /** 编辑列表返回后的处理 **/
    private void editBack() {
        // After a batch move, the moved bookmarks leave both the page and curbookmarkListBak, the
        // selection is emptied and the footer hidden; the empty prompt then shows if nothing
        // remains.
        batch_number.setVisibility(View.GONE);
        if (list_batch_footer.getVisibility() == View.VISIBLE) {
            list_batch_footer.startAnimation(fade_out);
            list_batch_footer.setVisibility(View.GONE);
        }
        Iterator<Map.Entry<Integer, Bookmark>> iter = bookmarkBatch.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Bookmark> entry = iter
                    .next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            Bookmark b = (Bookmark) val;
            Integer integer = (Integer) key;
            bookmarkList.remove(b);
            curbookmarkListBak.remove(b);
        }
        bookmarkBatch.clear();
        bottom_shadow.setVisibility(View.GONE);
        back_batch.setText(R.string.back);
        myListViewAdapter.notifyDataSetChanged();
        displayEmptyPrompt();
    }

    /**
     * Removes the picked bookmarks from the page and curbookmarkListBak at once, before anything
     * is deleted in the background. With flag true the ids go to the article batch delete and the
     * novel identifiers to the novel batch delete. The callback clears the selection and the
     * footer. With nothing picked only the count text is reset.
     */
    private void batchDelete(final boolean flag, final DialogInterface dialog) {
        batch_number.setText("(0)");
        if (bookmarkBatch.size() != 0) {
            Iterator<Map.Entry<Integer, Bookmark>> iter = bookmarkBatch.entrySet()
                    .iterator();
            final List<Integer> bookmarkIds = new ArrayList<Integer>();
            final List<String> novelMd5s = new ArrayList<String>();
            while (iter.hasNext()) {
                Map.Entry<Integer, Bookmark> entry = iter
                        .next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                Bookmark b = (Bookmark) val;
                Integer integer = (Integer) key;
                bookmarkList.remove(b);
                curbookmarkListBak.remove(b);
                bookmarkIds.add(b.getBookmarkId());
                if (b.getBookmarkId() < 0) {
                    // As in deleteArticle, a novel's identifier is read from its readTime field.
                    novelMd5s.add(b.getReadTime());
                }
            }
            AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
                public Boolean call() {
                    if (flag) {
                        articleBiz.deleteArticleMult(bookmarkIds, operationDao, bookmarkDao, resourceDao);
                        NovelBiz.getInstance().deleteNovelMult(novelMd5s, operationDao, novelDao, novelChapterDao);
                    }
                    return true;
                }
            }, new Callback<Boolean>() {
                public void onCallback(Boolean success) {
                    bookmarkBatch.clear();
                    displayEmptyPrompt();
                    batch_number.setVisibility(View.GONE);
                    if (list_batch_footer.getVisibility() == View.VISIBLE) {
                        list_batch_footer.startAnimation(fade_out);
                        list_batch_footer.setVisibility(View.GONE);
                    }
                    bottom_shadow.setVisibility(View.GONE);
                    back_batch.setText(R.string.back);
                    myListViewAdapter.notifyDataSetChanged();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, new Callback<Throwable>() {

                @Override
                public void onCallback(Throwable e) {
                    DefaultExceptionHandler.HANDLRER.handleException((Activity) context,e);

                }
            });

        }
    }

    /** 单篇编辑返回后更新列表 **/
    private void editArticles(int position, String title, String newFolderName) {
        // When the folder is unchanged or blank, only the title is updated. Otherwise the row is
        // removed from both lists by the same index, which holds only outside search, where the
        // page is a prefix of curbookmarkListBak. During search the row stays visible. Errors are
        // printed and ignored.
        try {
            Bookmark b = bookmarkList.get(position);
            if (b != null) {
                if (StringUtils.isBlank(newFolderName)
                        || newFolderName.equals(b.getFolderName())) {
                    bookmarkList.get(position).setTitle(title);
                } else {
                    if ("".equals(search_input.getText().toString())) {
                        bookmarkList.remove(position);
                        curbookmarkListBak.remove(position);
                    }
                    Toast.makeText(this, "文章已整理至" + newFolderName,
                            Toast.LENGTH_SHORT).show();
                    displayEmptyPrompt();
                }
            }
            myListViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every shown row with this id is marked downloaded; rows not on the page are left for the
     * next reload.
     */
    private void setBookmarkDownload(Integer bookmarkId) {
        for (Bookmark b : bookmarkList) {
            if (bookmarkId.equals(b.getBookmarkId())) {
                b.setIsDownload(1);
            }
        }
    }

    /**
     * Every shown row with this id is marked ready, which lets later image broadcasts for it skip
     * the database lookup.
     */
    private void setBookmarkReady(Integer bookmarkId) {
        for (Bookmark b : bookmarkList) {
            if (bookmarkId.equals(b.getBookmarkId())) {
                b.setIsReady(1);
            }
        }
    }

    /**
     * Puts the shown rows in LATESTSORT order, closes the navigation popup and scrolls to the top
     * when leaving through the menu; errors are only logged.
     */
    private void recoverSort() {
        try {
            bookmarkList = readListBiz.arrayListSort(
                    ListSortType.LATESTSORT, bookmarkList);
            switch_box.dismiss();
            if ((myListViewAdapter != null) && (myListView != null)) {
                myListViewAdapter.notifyDataSetChanged();
                myListView.setSelection(0);
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /** 判断是否加载出结果 **/
    public void displayEmptyPrompt() {
        // Acts only on an empty page: with search text present it shows the no-result panel,
        // otherwise the empty prompt, plus the tutorial button outside FAVORITE screens.
        if (bookmarkList.isEmpty()) {
            if ((search_input.getText().toString() != null)
                    && !"".equals(search_input.getText().toString())) {
                listLayout.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.INVISIBLE);
                noResult.setVisibility(View.INVISIBLE);
                if (BookmarkPackageType.FAVORITE != type) {
                    tutorial.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class ReadListOnClickLisntener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener instance per view; every clickable view of the header, the popups, the
            // batch bars and the row icons is dispatched by view id here.
            int ItemId = v.getId();
            switch (ItemId) {
                case R.id.header_left:
                    // On a folder screen the left button goes back; on the read list it shows
                    // loading, scrolls to the top and starts a sync.
                    if (!"".equals(folderName) && folderName != null) {
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    } else {
                        myListView.onLoading();
                        myListView.setSelection(0);
                        refreshSync();
                    }
                    break;
                case R.id.middle_layout:
                    header_middle.setTextColor(getResources().getColor(
                            R.color.header_title_focused));
                    switch_box.show(header_layout);
                    break;
                case R.id.header_right:
                    // Closes any open operation bar, then swaps the main header for the secondary
                    // toolbar with 500 ms slides; backHeader reverses this.
                    if (myListViewAdapter.mLastPosition != AdapterView.INVALID_POSITION) {
                        // 收起当前操作控件
                        myListViewAdapter
                                .changeImageVisable(AdapterView.INVALID_POSITION);
                    }
                    // 移动header的动画效果
                    Animation left_out = AnimationUtils.loadAnimation(
                            ReadList.this, R.anim.push_left_out);
                    left_out.setDuration(500);
                    header.startAnimation(left_out);
                    header.setVisibility(View.GONE);

                    Animation left_in = AnimationUtils.loadAnimation(
                            ReadList.this, R.anim.push_left_in);
                    left_in.setDuration(500);
                    list_invisiable_header.startAnimation(left_in);
                    list_invisiable_header.setVisibility(View.VISIBLE);

                    break;
                case R.id.readlist_menu:
                    switch_box.dismiss();
                    break;
                case R.id.back_header:
                    backHeader();
                    break;
                case R.id.list_search:
                    // Opens search with an empty box, which sets bookmarkList to allBookmark
                    // through the watcher, focuses the input, shows the keyboard and scrolls to
                    // the top.
                    search_header.startAnimation(fade_in);
                    search_header.setVisibility(View.VISIBLE);
                    ice_layout.setVisibility(View.VISIBLE);
                    search_input.setText("");
                    search_input.setFocusable(true);
                    search_input.requestFocus();
                    SohukanUtil.displayKeyboard(search_input,context);
                    myListView.setSelection(0);
                    break;
                case R.id.batch:
                    // Enters batch mode and stops pull-to-refresh until backBatch restores it.
                    list_batch_header.startAnimation(fade_in);
                    list_batch_header.setVisibility(View.VISIBLE);
                    batch_mode = "编辑模式";
                    myListView.stopRefresh();
                    break;
                case R.id.list_sort:
                    sort_box.show(header_layout);
                    break;
                case R.id.ice_layout:
                    // Tapping the backdrop hides the keyboard, and it dismisses the backdrop only
                    // when search text is present, so results stay reachable.
                    hiddenSoftInput(ice_layout);
                    if (!"".equals(search_input.getText().toString())) {
                        ice_layout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.collect_selected:
                    // Collects the ids of every picked bookmark and opens the batch folder editor
                    // with them.
                    List<Integer> bkIds = new ArrayList<Integer>();
                    Iterator<Map.Entry<Integer, Bookmark>> iter = bookmarkBatch
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, Bookmark> entry = iter
                                .next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();
                        Bookmark b = (Bookmark) val;
                        // 移动分类
                        bkIds.add(b.getBookmarkId());
                    }
                    articleEditMult(bkIds);
                    break;
                case R.id.delete_selected:
                    CustomDialog.Builder builderBatch = new CustomDialog.Builder(
                            context, SettingDialogType.EXIT);
                    // Confirms a batch delete. The button roles are swapped: the positive slot
                    // cancels and the negative slot confirms, and the dialog cannot be dismissed
                    // by back or by tapping outside.
                    builderBatch
                            .setTitle(R.string.confirm_to_delete_title)
                            .setMessage(R.string.confirm_to_delete,
                                    MessageLocation.FIRST, null)
                            .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(R.string.to_submit,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            batchDelete(true, dialog);
                                            // 观察者，通知其他页面做相应的修改。
                                            SohukanUtil
                                                    .dataChangeBroadcast(context);
                                        }
                                    });

                    Dialog dialogBatch = builderBatch.create();
                    dialogBatch.setCancelable(false);
                    dialogBatch.show();
                    break;
                case R.id.back_batch:
                    backBatch();
                    break;
                case R.id.collect:
                    // Opens the single editor for the row whose operation bar is open.
                    articleEdit(myListViewAdapter.mLastPosition);
                    break;
                case R.id.delete:
                    Dialog dialog = null;
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            context, SettingDialogType.EXIT);
                    builder.setTitle(R.string.confirm_to_delete_title)
                            .setMessage(R.string.confirm_to_delete,
                                    MessageLocation.FIRST, null)
                            .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(R.string.to_submit,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Deletes the row whose operation bar is open, read
                                            // when the confirm button is pressed, and passes the
                                            // dialog so the callback can dismiss it.
                                            deleteArticle(
                                                    myListViewAdapter.mLastPosition,
                                                    dialog);
                                        }
                                    });

                    dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case R.id.share:
                    // Shows the progress bar and disables the tapped share view until
                    // shareBookmark's callback re-enables it; errors thrown while starting the
                    // share are printed.
                    if (loadProgressBar != null
                            && loadProgressBar.getVisibility() == View.INVISIBLE) {
                        loadProgressBar.setVisibility(View.VISIBLE);
                    }
                    shareView = v;
                    v.setClickable(false);
                    try {
                        shareBookmark();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.novel_collect:
                    articleEdit(myListViewAdapter.mLastPosition);
                    break;
                case R.id.novel_delete:
                    CustomDialog.Builder builderBatch2 = new CustomDialog.Builder(
                            context, SettingDialogType.EXIT);
                    builderBatch2
                            .setTitle(R.string.confirm_to_delete_title)
                            .setMessage(R.string.confirm_to_delete,
                                    MessageLocation.FIRST, null)
                            .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(R.string.to_submit,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            deleteArticle(
                                                    myListViewAdapter.mLastPosition,
                                                    dialog);
                                            // 观察者，通知其他页面做相应的修改。
                                            SohukanUtil
                                                    .dataChangeBroadcast(context);
                                        }
                                    });

                    Dialog dialogBatch2 = builderBatch2.create();
                    dialogBatch2.setCancelable(false);
                    dialogBatch2.show();
                    break;
                case R.id.cancel_search_icon:
                    search_input.setText("");
                    break;
                case R.id.search_cancel:
                    searchCancel();
                    break;
                case R.id.newest_menu:
                    MobclickAgent.onEvent(ReadList.this,"latest_sort_click");
                    Toast.makeText(ReadList.this, "最新收藏",
                            Toast.LENGTH_SHORT).show();
                    // The newest entry clears sortType, so refreshBookmarkList keeps database
                    // order; the earliest entry sets EARLISTSORT, which that reload then applies.
                    myListViewAdapter.notifyDataSetChanged();
                    sortType = "";
                    refreshBookmarkList();
                    sort_box.dismiss();
                    break;
                case R.id.earliest_menu:
                    MobclickAgent.onEvent(ReadList.this,"earlist_sort_click");
                    Toast.makeText(ReadList.this, "最早收藏",
                            Toast.LENGTH_SHORT).show();
                    myListViewAdapter.notifyDataSetChanged();
                    sortType = ListSortType.EARLISTSORT.toString();
                    refreshBookmarkList();
                    sort_box.dismiss();
                    break;
                case R.id.collection_menu:
                    // Each navigation entry starts its screen, then recoverSort resets the shown
                    // order and closes the popup; the setting screen is started for a result.
                    Intent collection_menu_intent = new Intent(ReadList.this.context,
                            CategoryList.class);
                    collection_menu_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ReadList.this.startActivity(collection_menu_intent);
                    recoverSort();
                    break;
                case R.id.setting_menu:
                    Intent intent = new Intent(ReadList.this, Setting.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ReadList.this.startActivityForResult(intent,
                            Constant.READLIST_TO_SETTING);
                    ReadList.this.overridePendingTransition(
                            R.anim.push_up_in, R.anim.hold);
                    recoverSort();
                    break;
                case R.id.add_menu:
                    Intent it = new Intent(ReadList.this,
                            Collection.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ReadList.this.startActivity(it);
                    ReadList.this.overridePendingTransition(
                            R.anim.push_up_in, R.anim.hold);
                    recoverSort();
                    break;
            }

        }
    }
}
