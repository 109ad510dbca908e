/*
 * Shows the user's folders in a pull-to-refresh list and lets the user create, rename and delete
 * them through slide-in panels. onCreate builds the screen through setUi; once both DAOs are set,
 * setListData loads categoryList in the background and initializeAdapter binds it and wires the
 * list listeners. submit sends each folder change through a background database step, then, in the
 * UI callback, makes the folder's HTTP call only when that step reported SUCCEED, and rebuilds the
 * list with setAdapter. Fields carry state between steps: selectItem indexes categoryList, the
 * non-null panel field marks the open panel, and names and result codes pass from background step
 * to callback.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.sohu.suishenkan.api.CategoryBiz;
import com.sohu.suishenkan.api.NovelBiz;
import com.sohu.suishenkan.background.Sync;
import com.sohu.suishenkan.config.ConfigurationFactory;
import com.sohu.suishenkan.config.DevConfiguration;
import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.BatchEditData;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.CategoryOperate;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.constants.DeleteCategoryType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.model.EditArticles;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.BoxWindow;
import com.sohu.suishenkan.uiutil.BoxWindow.OnDismissListener;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.CategoryListView;
import com.sohu.suishenkan.uiutil.CategoryListView.OnRefreshListener;
import com.sohu.suishenkan.uiutil.CategroyListAdapter;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.uiutil.GetDrawable;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.uiutil.ToastUtil;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 文件夹列表
 */
public class CategoryList extends AbstractAC1 {

    /*** 控制界面显示与数据显示的类 */
    private CategroyListAdapter categoryListadapter = null;

    /*** 文件夹列表 */
    private List<Map<String, Object>> categoryList;

    /**
     * Pull-to-refresh list; its row positions are one higher than categoryList indices, so
     * handlers subtract 1 before indexing.
     */
    private CategoryListView listView;

    /**
     * The activity itself, kept so anonymous listeners and async callbacks can start intents, show
     * toasts and cast back to Activity for the exception handler.
     */
    private Context context;

    private String TAG = "CategoryList";

    /**
     * In this code it is set only from saved instance state, and it is passed to every
     * getAllCategoryUnion call.
     */
    private String folderName;

    /**
     * Index into categoryList of the highlighted row, not a list position; a negative value means
     * no row is selected. Edit and delete read it in their background steps, and setAdapter
     * re-applies it when it is 0 or more.
     */
    private Integer selectItem = -1;

    /**
     * First visible list position, recorded when scrolling stops; setAdapter scrolls back to it
     * unless it is 0.
     */
    private Integer itemLastPosition = 0;

    /**
     * Ids of the articles and novels inside the folder being renamed or deleted. The background
     * step fills it and the UI callback reads it to send the matching HTTP calls.
     */
    private BatchEditData contentIds = null;

    /**
     * Novel hashes looked up during a folder-and-content delete; the delete callback passes them
     * to deleteNovelMultHttp.
     */
    private List<String> novelMd5s = null;

    /**
     * 接收广播后刷新界面
     */
    protected void activityOnReceive(Context context, Intent intent) {
        // The actions are checked independently rather than with else-if, but one intent carries
        // one action, so at most one branch runs before the superclass handler.
        if (intent.getAction().equalsIgnoreCase("SYNC_DONE")) {
            try {
                // A finished sync resets the scroll position and selection, so the rebuilt adapter
                // starts at the top with no row highlighted.
                itemLastPosition = 0;
                selectItem = Constant.UNSELECTED;
                refreshCategoryList();
                // The refresh time shown in the pull-to-refresh header is updated only when there
                // is a network; offline, the old time stays.
                if (Global.networkState != NetworkState.NONE) {
                    Global.user.setRefreshTime(DateUtil
                            .formatDateTimePullRefresh(new Date()));
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }
        if (intent.getAction().equalsIgnoreCase("TRUNK_CACHE")) {
            try {
                itemLastPosition = 0;
                selectItem = Constant.UNSELECTED;
                refreshCategoryList();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }
        if (intent.getAction().equalsIgnoreCase(
                "ARTICLE_EDIT_DONE")) {
            try {
                refreshCategoryList();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }
        if (intent.getAction().equalsIgnoreCase("NIGHT_MODE")) {
            // Night mode re-inflates the whole layout through setUi, so every view reference is
            // looked up again and the list is re-bound.
            setUi();
        }
        if (intent.getAction().equalsIgnoreCase(
                "DOWNLOAD_NOVEL_DONE")) {
            // A missing extra gives 0, which does not refresh; only a negative bookmarkId reloads
            // the list.
            Integer bookmarkId = intent.getExtras().getInt("bookmarkId", 0);
            if (bookmarkId < 0) {
                refreshCategoryList();
            }
        }
        // Runs after the action checks, so the superclass sees every broadcast, including those
        // handled above.
        super.activityOnReceive(context, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks guard the first resume, which can run before the list view or the user
        // object exist.
        if (listView != null && Global.user != null) {
            listView.setLastUpdated("更新时间：" + Global.user.getRefreshTime());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the screen from the layout chosen by GetLayout. Because setListData loads only while
     * categoryList is null, a second call (the NIGHT_MODE case) keeps the loaded data and only
     * rebuilds the adapter on the new views.
     */
    private void setUi() {
        setContentView(GetLayout.get(R.layout.categorylist));
        guide = (RelativeLayout) findViewById(R.id.uncategory_guide);
        // The guide overlay stays visible until it is tapped; the tap marks it USED and calls
        // rewriteUserData, so the flag holds on later visits.
        if (Global.user.getCategoryGuide() == GuideFlag.UNUSED) {
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.user.setCategoryGuide(GuideFlag.USED);
                    guide.setVisibility(View.GONE);
                    rewriteUserData();
                }
            });
        } else {
            guide.setVisibility(View.GONE);
        }
        drawUi();
        // The list is loaded here only when both DAOs are already set; if either is null, this
        // call loads nothing.
        if (bookmarkDao != null && categoryDao != null) {
            selfOnServiceConnected();
        }
    }

    protected void selfOnServiceConnected() {
        // Loading spinner for the list; setListData's callback hides it once the adapter is bound.
        load_list = (ProgressBar) findViewById(R.id.load_list);
        setListData();
    }

    /**
     * Must run after categoryList is loaded, because setAdapter reads its size. It also replaces
     * whatever click listener header_right had with the new-folder listener.
     */
    public void initializeAdapter() {
        setAdapter();
        listView.setLastUpdated("更新时间：" + Global.user.getRefreshTime());
        header_right.setOnClickListener(newCategory);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the list down runs the same sync as the header refresh button.
                refreshSync();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(context, ReadList.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", BookmarkPackageType.FAVORITE.toString());
                // Subtracts 1 for the list's extra row at position 0; tapping position 1 opens the
                // folder stored at categoryList index 0 in ReadList, under the FAVORITE type.
                bundle.putString("folderName", categoryList.get(position - 1)
                        .get("category").toString());
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The adapter was built with the editCategory and deleteCategory listeners and
                // gets the selected index here; returning true consumes the long press, so no item
                // click follows.
                categoryListadapter.setSelectItem(position - 1);
                selectItem = position - 1;
                categoryListadapter.notifyDataSetChanged();
                return true;
            }
        });
        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // When scrolling stops, any highlighted row is cleared and the resting
                    // position is stored for the next setAdapter.
                    if (categoryListadapter.getSelectItem() != -1) {
                        categoryListadapter.setSelectItem(-1);
                        categoryListadapter.notifyDataSetChanged();
                    }
                    itemLastPosition = listView.getFirstVisiblePosition();
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Keeps the list's own first-item index current; it changes on every scroll frame,
                // not only when scrolling stops.
                listView.setFirstItemIndex(firstVisibleItem);
            }
        });
    }

    public void onPause() {
        if (categoryListadapter != null) {
            // Saves the adapter's current selection so a later setAdapter, or
            // setSaveInstanceState, keeps the highlighted row.
            selectItem = categoryListadapter.getSelectItem();
        }
        super.onPause();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Deleting starts in folder-only mode; the delete panel resets to it each time it opens.
        deleteCategoryType = DeleteCategoryType.ONLYFOLDER;
        // Both business objects are singletons fetched once; the unqualified addCategory,
        // editCategory and deleteCategory methods use these fields.
        categoryBiz = CategoryBiz.getInstance();
        articleBiz = ArticleBiz.getInstance();
        setUi();
    }

    public void deleteChooseItem() {
        if (categoryListadapter.getSelectItem() != -1) {
            categoryListadapter.setSelectItem(-1);
            categoryListadapter.notifyDataSetChanged();
        }
    }

    public void deleteItem() {
        // Needs a selected row: the adapter's index is removed from categoryList as a primitive
        // int, so with no selection (-1) List.remove throws IndexOutOfBoundsException.
        categoryList.remove(categoryListadapter.getSelectItem().intValue());
        categoryListadapter.notifyDataSetChanged();
    }

    /**
     * Header first, then the popup boxes, because initBox anchors them to ice_layout, which
     * initHeader looks up.
     */
    public void drawUi() {
        initHeader();
        initBox();
    }

    public void initHeader() {
        // 初始化header header_layout: 头布局
        header_left = SohukanUtil
                .setIconNoStyle(R.id.header_left, "u", this);
        header_left.setClickable(true);
        header_left.setOnClickListener(new ReadListOnClickLisntener());
        // Header spinner, found under the load_readlist id; refreshSync shows it in place of
        // header_left.
        load_categorylist = (ProgressBar) findViewById(R.id.load_readlist);
        // 标题
        header_middle = (TextView) findViewById(R.id.header_middle);
        header_middle.setText(getResources().getString(R.string.mycategory));
        header_middle.setTextColor(getResources().getColor(
                GetColor.colorId(R.color.head_title)));

        // This right header icon gets its click listener later, in initializeAdapter.
        header_right = SohukanUtil.setIconNoStyle(R.id.header_right, "r", this);
        header_right.setClickable(true);
        ice_layout = (RelativeLayout) findViewById(R.id.ice_layout_category);

        middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
        // Tapping the title area or the drop arrow opens the switch box menu.
        middle_layout.setOnClickListener(new ReadListOnClickLisntener());
        
        header_layout = (RelativeLayout) findViewById(R.id.header_layout_category); 

        ic_drop = (ImageView) findViewById(R.id.ic_drop);
        ic_drop.setImageResource(GetDrawable.get(R.drawable.ic_drop_down_pressed));
        ic_drop.setOnClickListener(new ReadListOnClickLisntener());
    }

    /**
     * View references, looked up again on every setUi call.
     */
    private TextView header_left;
    private TextView header_middle;
    private TextView header_right;
    private RelativeLayout middle_layout;
    private ProgressBar load_list;
    private BoxWindow switch_box;
    private BoxWindow sort_box;
    private BoxWindow confirm_box;
    private RelativeLayout header_layout;
    
    /**
     * Creates three BoxWindow popups, passing each a numeric kind (0, 1, 2) and ice_layout. Every
     * clickable view in them shares ReadListOnClickLisntener, which dispatches on the view id.
     */
    public void initBox() {
        // Switch menu: its four entries navigate or refresh, and on dismiss the title color goes
        // back from the focused color set when the title was tapped.
        switch_box = new BoxWindow(context, 0, ice_layout);
        switch_box.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                header_middle.setTextColor(getResources().getColor(GetColor.colorId(R.color.head_title)));
            }
        });
        // Each menu icon is built from a one-character code and recolored with batch_text.
        TextView menu_readlist_icon = SohukanUtil.setIcon(R.id.menu_readlist_icon, "k", this, switch_box.getRootView());
        menu_readlist_icon.setTextColor(getResources().getColor(R.color.batch_text));

        TextView menu_collection_icon = SohukanUtil.setIcon(R.id.menu_collection_icon, "v", this, switch_box.getRootView());
        menu_collection_icon.setTextColor(getResources().getColor(R.color.batch_text));

        TextView menu_setting_icon = SohukanUtil.setIcon(R.id.menu_setting_icon, "j", this, switch_box.getRootView());
        menu_setting_icon.setTextColor(getResources().getColor(R.color.batch_text));

        TextView menu_add_icon = SohukanUtil.setIcon(R.id.menu_add_icon, "e", this, switch_box.getRootView());
        menu_add_icon.setTextColor(getResources().getColor(R.color.batch_text));

        LinearLayout readlist_menu = (LinearLayout) switch_box.getRootView().findViewById(R.id.readlist_menu);
        readlist_menu.setOnClickListener(new ReadListOnClickLisntener());

        LinearLayout collection_menu = (LinearLayout) switch_box.getRootView().findViewById(R.id.collection_menu);
        collection_menu.setOnClickListener(new ReadListOnClickLisntener());

        LinearLayout setting_menu = (LinearLayout) switch_box.getRootView().findViewById(R.id.setting_menu);
        setting_menu.setOnClickListener(new ReadListOnClickLisntener());

        LinearLayout add_menu = (LinearLayout) switch_box.getRootView().findViewById(R.id.add_menu);
        add_menu.setOnClickListener(new ReadListOnClickLisntener());
        
        // Sort box with newest/earliest entries; their ids have no case in
        // ReadListOnClickLisntener, so taps on them fall to default and do nothing.
        sort_box = new BoxWindow(context, 1, ice_layout);
        sort_box.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        
        TextView newest = (TextView) sort_box.getRootView().findViewById(R.id.newest_menu);
        TextView earliest = (TextView) sort_box.getRootView().findViewById(R.id.earliest_menu);
        newest.setOnClickListener(new ReadListOnClickLisntener());
        earliest.setOnClickListener(new ReadListOnClickLisntener());
        
        // Confirm box; its confirm and cancel button ids also fall to the default case.
        confirm_box = new BoxWindow(context, 2, ice_layout);
        confirm_box.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        
        Button confirmBtn = (Button) confirm_box.getRootView().findViewById(R.id.confirm);
        Button cancelBtn = (Button) confirm_box.getRootView().findViewById(R.id.cancel);
        confirmBtn.setOnClickListener(new ReadListOnClickLisntener());
        cancelBtn.setOnClickListener(new ReadListOnClickLisntener());
    }
    
    /**
     * One listener shared by header, menu and box views, so adding a clickable view means adding
     * its id as a case here.
     */
    class ReadListOnClickLisntener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int ItemId = v.getId();
            switch (ItemId) {
            case R.id.header_left:
                if (listView != null) {
                    // Shows the list's loading state before the sync starts, so the refresh
                    // started from the header looks like a pull refresh.
                    listView.onLoading();
                }
                try {
                    refreshSync();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(TAG, e.getMessage());
                    } else {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the new-folder panel and wires its cancel and submit buttons through the
            // deleteCancel and deleteSubmitT fields, which point at the new-folder panel's
            // buttons.
            case R.id.header_right:
                setBrokenIce();
                rlCLNewCategory = (RelativeLayout) findViewById(R.id.rlCLNewCategory);
                rlCLNewCategory.startAnimation(SohuKanAnimation.getNewCategoryCome(
                        rlCLNewCategory, acHandler));
                rlCLNewCategory.setVisibility(View.VISIBLE);

                deleteCancel = (TextView) findViewById(R.id.riCLNewCaCancel);
                deleteSubmitT = (TextView) findViewById(R.id.riCLNewSubmit);
                deleteCancel.setOnClickListener(cancelChoose);
                deleteSubmitT.setOnClickListener(submitChoose);
                break;

            case R.id.middle_layout:
                // Highlights the title while the menu is open; switch_box's dismiss listener
                // restores the color.
                header_middle.setTextColor(getResources().getColor(R.color.header_title_focused));
                switch_box.show(header_layout);
                break;

            case R.id.readlist_menu:
                // Matches the exact configuration class, so subclasses of DevConfiguration skip
                // the ReadList start.
                if (ConfigurationFactory.getConfiguration().getClass() == DevConfiguration.class) { 
                    Intent intent = new Intent(context, ReadList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", BookmarkPackageType.READ.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // This screen is finished whether or not ReadList was started.
                finish();
                switch_box.dismiss();
                break;
            case R.id.collection_menu:
                // The collection entry only closes the menu.
                switch_box.dismiss();
                break;
            case R.id.setting_menu:
                Intent intent = new Intent(context, Setting.class);
                // CLEAR_TOP reuses an existing Setting activity in the task if there is one; the
                // push-up animation replaces the default transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                switch_box.dismiss();
                overridePendingTransition(R.anim.push_up_in,R.anim.hold);
                break;
            case R.id.add_menu:
                Intent it = new Intent(context, Collection.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                overridePendingTransition(R.anim.push_up_in,R.anim.hold);
                switch_box.dismiss();
                break;
            default:
                break;
            }

        }

    }

    // 点击屏幕任意非图标的区域，图标点击失效
    public void setBrokenIce() {
        // Makes taps on the list inert while a panel is open; deleteBrokenIce turns them back on.
        if (listView != null) {
            listView.setClickable(false);
        }
        titleBrokenIce = (RelativeLayout) findViewById(R.id.titlebrokenIce);
        bodyBrokenIce = (RelativeLayout) findViewById(R.id.rlCLNewCategoryRL);
        // Drawable alpha runs 0–255: the title overlay is fully transparent but still takes
        // touches, and the body overlay is lightly tinted at 40.
        titleBrokenIce.getBackground().setAlpha(0);
        bodyBrokenIce.getBackground().setAlpha(40);
        bodyBrokenIce.setVisibility(View.VISIBLE);
        titleBrokenIce.setVisibility(View.VISIBLE);
    }

    // 点击屏幕任一区域布局消失、新建文件夹取消文件夹消失
    public void deleteBrokenIce() {
        // Undoes setBrokenIce; in this code it runs only from activityHandleMessage when message 2
        // arrives.
        if (listView != null) {
            listView.setClickable(true);
        }
        bodyBrokenIce.setVisibility(View.GONE);
        titleBrokenIce.setVisibility(View.GONE);
    }

    // 点击布局的取消或点击屏幕布局后消失
    private boolean cancel() {
        // Closes at most one panel, checking new, delete and edit in that order, and returns
        // whether one was closed; onBackPressed uses that result to decide whether back does
        // anything else.
        boolean isCanceled = false;
        if (rlCLNewCategory != null) {
            // The keyboard is hidden before the panel leaves, for the two panels that have a text
            // field.
            SohukanUtil.hiddenSoftInput(context, categoryNew);
            rlCLNewCategory.startAnimation(SohuKanAnimation.getNewCategoryOut(
                    rlCLNewCategory, acHandler));
            rlCLNewCategory.setVisibility(View.GONE);
            Log.i(TAG, "cancelrlCLNewCategory");
            // Nulling the field is what marks the panel closed for submit, cancel and the async
            // callbacks, which all test these fields.
            rlCLNewCategory = null;
            isCanceled = true;
        } else if (deletePanel != null) {
            deletePanel.startAnimation(SohuKanAnimation.getNewCategoryOut(
                    deletePanel, acHandler));
            deletePanel.setVisibility(View.GONE);
            Log.i(TAG, "canceldeletePanel");
            deletePanel = null;
            isCanceled = true;
        } else if (editPanel != null) {
            SohukanUtil.hiddenSoftInput(context, categoryEdit);
            editPanel.startAnimation(SohuKanAnimation.getNewCategoryOut(
                    editPanel, acHandler));
            editPanel.setVisibility(View.GONE);
            Log.i(TAG, "canceleditPanel");
            editPanel = null;
            isCanceled = true;
        }
        return isCanceled;
    }

    /**
     * Runs on the background thread inside the async steps, replacing categoryList before the UI
     * callback calls setAdapter.
     */
    private void reloadCategory() {
        categoryList = CategoryBiz.getAllCategoryUnion(bookmarkDao,
                categoryDao, folderName);
    }

    private void setAdapter() {
        listView = (CategoryListView) findViewById(R.id.categorylist_l2);

        // An empty list shows the blank view and hides the list but leaves the previous adapter in
        // place.
        if (categoryList.size() <= 0) {
            blankCategorylist = (RelativeLayout) findViewById(R.id.blank_categorylist);
            blankCategorylist.setVisibility(View.VISIBLE);
            blankListCenterIcon = SohukanUtil.setIconNoStyle(
                    R.id.blank_categorylist_text_tow_center, "r", this);
            listView.setVisibility(View.INVISIBLE);
        } else {
            // Leaving the empty state hides the blank view and drops its reference, so a later
            // empty list looks it up again.
            if (blankCategorylist != null) {
                blankCategorylist.setVisibility(View.INVISIBLE);
                blankCategorylist = null;
            }
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every call rather than the old one being notified, so
            // scroll position and selection are restored by hand below.
            categoryListadapter = new CategroyListAdapter(categoryList, this,
                    editCategory, deleteCategory);
            listView.setAdapter(categoryListadapter);
            if (itemLastPosition != 0) {
                listView.setSelection(itemLastPosition);
            }
            // selectItem is an index into categoryList; for example 2 highlights the third folder,
            // which appears at list position 3.
            if (selectItem >= 0) {
                categoryListadapter.setSelectItem(selectItem);
                categoryListadapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Binds a new adapter without touching visibility, scroll position or selection.
     */
    public void setAdapteNoChange() {
        listView = (CategoryListView) findViewById(R.id.categorylist_l2);
        categoryListadapter = new CategroyListAdapter(categoryList, this,
                editCategory, deleteCategory);
        listView.setAdapter(categoryListadapter);
    }

    /* 提交更改 */
    private void submit() {
        // Runs the operation for the open panel, checked in the same order as cancel. The submit
        // button is disabled first so repeated taps cannot start a second task; the create and
        // edit callbacks re-enable it on failure.
        if (rlCLNewCategory != null) {
            submitNew.setClickable(false);
            addCategoryAsycn();
        } else if (deletePanel != null) {
            submitDel.setClickable(false);
            ansycDeleteCategory();
        } else if (editPanel != null) {
            submitEdit.setClickable(false);
            aysncEditCategory();
        }
    }

    private void setListData() {
        // Loads on a background task, then binds on the UI thread; any thrown error goes to
        // DefaultExceptionHandler.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Skips loading when a list already exists, which keeps the data when setUi runs
                // again.
                if (categoryList == null) {
                    categoryList = CategoryBiz.getAllCategoryUnion(bookmarkDao,
                            categoryDao, folderName);
                    // An empty or null first result is fetched once more; if the second try is
                    // empty too, setAdapter shows the blank view.
                    if (categoryList == null || categoryList.size() == 0) {
                        categoryList = CategoryBiz.getAllCategoryUnion(
                                bookmarkDao, categoryDao, folderName);
                    }
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                // initializeAdapter needs load_list, which selfOnServiceConnected looked up before
                // calling this method.
                initializeAdapter();
                load_list.setVisibility(View.GONE);
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException(
                        (Activity) context, pValue);
            }
        }, true);
    }

    /**
     * 新建文件夹:异步方式
     */
    private void addCategoryAsycn(){
        // Create folder in two phases: the local database insert runs in the background, and the
        // callback updates the list and, when online, sends the HTTP create.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isCreat = false;
                // Nothing is created if the panel closed before the task ran; createCategoryReturn
                // then keeps the value from the previous attempt.
                if (rlCLNewCategory != null) {
                    // The name is trimmed, so "  Travel " is saved as "Travel".
                    newCategoryName = categoryNew.getText().toString().trim();
                    createCategoryReturn = CategoryBiz.getInstance()
                            .createCategoryDb(newCategoryName, categoryDao,
                                    operationDao, context);
                }
                // OFFLINE counts as success: the folder exists locally, and the list reloads here
                // so the callback can show it.
                if (createCategoryReturn == CreateCategoryType.SUCCEED
                        || createCategoryReturn == CreateCategoryType.OFFLINE) {
                    reloadCategory();
                    isCreat = true;
                }
                return isCreat;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isCreat) {
                if (isCreat && rlCLNewCategory != null) {
                    // A new folder resets scroll and selection so the rebuilt list starts at the
                    // top.
                    itemLastPosition = 0;
                    selectItem = Constant.UNSELECTED;
                    setAdapter();
                    rlCLNewCategory.startAnimation(SohuKanAnimation
                            .getNewCategoryOut(rlCLNewCategory, acHandler));
                    rlCLNewCategory.setVisibility(View.INVISIBLE);
                    rlCLNewCategory = null;
                    // Only SUCCEED sends the HTTP create; OFFLINE leaves the folder local.
                    if (createCategoryReturn == CreateCategoryType.SUCCEED) {
                        CategoryBiz.getInstance().createCategoryHttp(
                                newCategoryName, categoryDao, operationDao);
                    }
                    SohukanUtil.hiddenSoftInput(context, categoryNew);
                } else if (rlCLNewCategory != null) {
                    SohukanUtil.hiddenSoftInput(context, categoryNew);
                    // On failure the result's name is shown as the message and the panel stays
                    // open with submit re-enabled so the user can change the name.
                    Toast.makeText(context, createCategoryReturn.getName(),
                            Toast.LENGTH_SHORT).show();
                    submitNew.setClickable(true);
                }

            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }
    
    /**
     * 修改文件夹:异步方式
     */
    private void aysncEditCategory(){
        // Rename folder: the background step renames it in the database and moves its articles and
        // novels to the new name; the callback sends the HTTP calls and closes or keeps the panel
        // depending on editCategoryType.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isEdited = false;
                if (editPanel != null) {
                    // With no selected row the rename is refused as UNCHECK; the callback shows
                    // that as a toast and closes the panel.
                    if (selectItem < 0) {
                        editCategoryType = CreateCategoryType.UNCHECK;
                        return isEdited;
                    }
                    // The old name is read again from categoryList at the selected index rather
                    // than taken from the value set when the panel opened.
                    oldCategoryName = categoryList.get(selectItem).get("category").toString().trim();
                    newCategoryName = categoryEdit.getText().toString().trim();
                    editCategoryType = CategoryBiz.getInstance()
                            .editCategoryDb(oldCategoryName, newCategoryName,
                                    categoryDao, operationDao, bookmarkDao,
                                    articleBiz, context);
                    if (editCategoryType == CreateCategoryType.SUCCEED
                            || editCategoryType == CreateCategoryType.OFFLINE) {
                        // The folder's item count comes from the row map; only a non-empty folder
                        // has its contents looked up and moved.
                        int count = (Integer) categoryList.get(selectItem).get("count");
                        if (count > 0) {
                            contentIds = CategoryBiz.getInstance()
                                    .checkcontentDb(oldCategoryName, bookmarkDao);
                            // Articles and novels are moved separately, and each result is stored
                            // so the callback sends only the HTTP moves whose local move
                            // succeeded.
                            if (contentIds.getDateSize() > 0) {
                                if (contentIds.getArticleIds() != null && contentIds.getArticleIds().size() > 0) {                                    
                                    actionResultArticle = ArticleBiz.getInstance().moveArticleMultDb(contentIds.getArticleIds(), newCategoryName, operationDao, bookmarkDao);
                                }
                                if (contentIds.getNovelIds() != null && contentIds.getNovelIds().size() > 0) {                                    
                                    actionResultNovel = NovelBiz.getInstance().moveNovelMultDb(contentIds.getNovelIds(), newCategoryName, operationDao, novelDao, bookmarkDao);
                                }
                            }
                        }
                        // Reached for both SUCCEED and OFFLINE, so an offline rename still
                        // refreshes the list.
                        isEdited = true;
                        reloadCategory();
                    }
                }
                return isEdited;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (editPanel != null) {
                    if (result) {
                        // The HTTP rename goes out only for SUCCEED; OFFLINE keeps the change
                        // local.
                        if (editCategoryType == CreateCategoryType.SUCCEED) {
                            CategoryBiz.getInstance().editCategoryHttp(
                                    oldCategoryName, newCategoryName,
                                    categoryDao, operationDao);
                        }
                        if (contentIds != null && contentIds.getDateSize() > 0) {
                            // For example, with 3 articles and 2 novels, where the article move
                            // returned SUCCESS and the novel move did not, only
                            // moveArticleMultHttp is called.
                            if (actionResultArticle == ActionResultType.SUCCESS
                                    && contentIds.getArticleIds() != null
                                    && contentIds.getArticleIds().size() > 0) {
                                ArticleBiz.getInstance().moveArticleMultHttp(
                                        contentIds.getArticleIds(),
                                        oldCategoryName, operationDao,
                                        newCategoryName);
                            }
                            if (actionResultNovel == ActionResultType.SUCCESS
                                    && contentIds.getNovelIds() != null
                                    && contentIds.getNovelIds().size() > 0) {
                                NovelBiz.getInstance().moveNovelMultHttp(
                                        contentIds.getNovelIds(),
                                        oldCategoryName, operationDao,
                                        newCategoryName);
                            }
                            // Cleared so a later callback cannot resend moves for this folder.
                            contentIds = null;
                        }
                        selectItem = Constant.UNSELECTED;
                        setAdapter();
                        SohukanUtil.hiddenSoftInput(context, categoryEdit);
                        editPanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(editPanel, acHandler));
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel = null;
                    } else if (editCategoryType == CreateCategoryType.HASEXISTS && oldCategoryName.equalsIgnoreCase(newCategoryName)) {
                        SohukanUtil.hiddenSoftInput(context, categoryEdit);
                        selectItem = Constant.UNSELECTED;
                        categoryListadapter.setSelectItem(selectItem);
                        categoryListadapter.notifyDataSetChanged();
                        editPanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(editPanel, acHandler));
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel = null;
                    } else if (editCategoryType == CreateCategoryType.UNCHECK) {
                        SohukanUtil.hiddenSoftInput(context, categoryEdit);
                        Toast.makeText(context, editCategoryType.getName(),
                                Toast.LENGTH_SHORT).show();
                        editPanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(editPanel, acHandler));
                        submitEdit.setClickable(true);
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel = null;
                    } else {
                        // Any other result keeps the panel open with a toast and re-enables submit
                        // so the user can pick another name.
                        SohukanUtil.hiddenSoftInput(context, categoryEdit);
                        Toast.makeText(context, editCategoryType.getName(),
                                Toast.LENGTH_SHORT).show();
                        submitEdit.setClickable(true);
                    }
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }

    /**
     * 删除文件夹:异步方式
     */
    private void ansycDeleteCategory(){     
        // Delete folder: the background step deletes it from the database and then moves its
        // contents to no folder or deletes them, depending on deleteCategoryType; the callback
        // sends the matching HTTP calls.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isDeleted = false;
                // Reset first so ids left over from an earlier rename or delete never reach this
                // callback.
                contentIds = null;
                if (deletePanel != null) {
                    if (selectItem < 0) {
                        categoryOperation = CategoryOperate.UNCHECK;
                        return isDeleted;
                    }
                    oldCategoryName = categoryList.get(selectItem)
                            .get("category").toString().trim();
                    // The folder's contents are handled below whatever the folder delete returns;
                    // categoryOperation only decides whether the callback sends the HTTP delete.
                    categoryOperation = CategoryBiz.getInstance()
                            .deleteCategoryDb(oldCategoryName, categoryDao,
                                    operationDao);
                    int count = (Integer) categoryList.get(selectItem).get(
                            "count");
                    if (count > 0) {
                        if (count > 0) {
                            contentIds = CategoryBiz.getInstance()
                                    .checkcontentDb(oldCategoryName, bookmarkDao);
                            // Folder-only mode moves articles and novels to a null folder in the
                            // database instead of deleting them.
                            if (contentIds != null
                                    && contentIds.getDateSize() > 0
                                    && deleteCategoryType == DeleteCategoryType.ONLYFOLDER) {
                                if (contentIds.getArticleIds() != null
                                        && contentIds.getArticleIds().size() > 0) {
                                    actionResultArticle = ArticleBiz
                                            .getInstance().moveArticleMultDb(
                                                    contentIds.getArticleIds(),
                                                    null, operationDao,
                                                    bookmarkDao);
                                }
                                if (contentIds.getNovelIds() != null
                                        && contentIds.getNovelIds().size() > 0) {
                                    actionResultNovel = NovelBiz.getInstance()
                                            .moveNovelMultDb(
                                                    contentIds.getNovelIds(),
                                                    null, operationDao,
                                                    novelDao, bookmarkDao);
                                }
                            }
                            // Folder-and-content mode deletes the items locally; novels are
                            // deleted by their hashes, which are kept in novelMd5s for the HTTP
                            // step.
                            if (contentIds != null
                                    && contentIds.getDateSize() > 0
                                    && deleteCategoryType == DeleteCategoryType.FOLDERANDARTICLE) {
                                if (contentIds.getArticleIds() != null
                                        && contentIds.getArticleIds().size() > 0) {
                                    actionResultArticle = ArticleBiz
                                            .getInstance().deleteArticleMultLocal(
                                                    contentIds.getArticleIds(),
                                                    operationDao,
                                                    bookmarkDao,
                                                    resourceDao);
                                }
                                if (contentIds.getNovelIds() != null
                                        && contentIds.getNovelIds().size() > 0) {
                                    novelMd5s = novelDao.getNovelMd5s(contentIds
                                            .getNovelIds());
                                    actionResultNovel = NovelBiz
                                            .getInstance()
                                            .deleteNovelMultLocal(novelMd5s,
                                                    operationDao, novelDao,
                                                    novelChapterDao,
                                                    bookmarkDao);
                                }
                            }
                        }
                    }
                    // Always reached once a row is selected, so the callback's result is true even
                    // if the folder delete did not return SUCCEED.
                    reloadCategory();
                    isDeleted = true;
                }
                return isDeleted;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    if (deletePanel != null) {
                        Log.i(TAG, categoryOperation.getName()+ categoryOperation.getValue());
                        // The folder's HTTP delete goes out only for SUCCEED.
                        if (categoryOperation == CategoryOperate.SUCCEED) {
                            CategoryBiz.getInstance().deleteCategoryHttp(
                                    oldCategoryName, categoryDao, operationDao);
                        }
                        if (contentIds != null && contentIds.getDateSize() > 0) {
                            // These HTTP content calls are chosen by deleteCategoryType alone;
                            // unlike the rename path, the stored local results are not checked.
                            if (deleteCategoryType == DeleteCategoryType.FOLDERANDARTICLE) {
                                if (contentIds.getArticleIds() != null
                                        && contentIds.getArticleIds().size() > 0) {
                                    ArticleBiz.getInstance()
                                            .deleteArticleMultHttp(
                                                    contentIds.getArticleIds(),
                                                    operationDao);
                                }
                                if (contentIds.getNovelIds() != null
                                        && contentIds.getNovelIds().size() > 0) {
                                    NovelBiz.getInstance()
                                            .deleteNovelMultHttp(novelMd5s,
                                                    operationDao);
                                }
                            } else if (deleteCategoryType == DeleteCategoryType.ONLYFOLDER) {
                                if (contentIds.getArticleIds() != null
                                        && contentIds.getArticleIds().size() > 0) {
                                    // The folder-only HTTP moves pass "" as the target for
                                    // articles and "_" for novels; each string goes unchanged to
                                    // its own API.
                                    ArticleBiz.getInstance().moveArticleMultHttp(
                                                    contentIds.getArticleIds(),
                                                    oldCategoryName, operationDao,
                                                    "");
                                }
                                if (contentIds.getNovelIds() != null
                                        && contentIds.getNovelIds().size() > 0) {
                                    NovelBiz.getInstance().moveNovelMultHttp(
                                            contentIds.getNovelIds(),
                                            oldCategoryName, operationDao,
                                            "_");
                                }
                                // Runs only in folder-only mode when the folder had content.
                                SohukanUtil.startDeleteCategoryNoArticle(context);
                            }
                        }
                        selectItem = Constant.UNSELECTED;
                        setAdapter();
                        deletePanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(deletePanel, acHandler));
                        deletePanel.setVisibility(View.INVISIBLE);
                        deletePanel = null;
                    }
                } else if (categoryOperation == CategoryOperate.UNCHECK) {
                    if (deletePanel != null) {
                        Toast.makeText(context, categoryOperation.getName(),
                                Toast.LENGTH_SHORT).show();
                        deletePanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(deletePanel, acHandler));
                        deletePanel.setVisibility(View.INVISIBLE);
                        deletePanel = null;
                    }
                }

            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }

    /**
     * 新建文件夹
     */
    private void addCategory() {
        // Create through categoryBiz.createCategory in one call, with no separate HTTP step in the
        // callback; a failure shows the result's name as a toast.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isCreat = false;
                if (rlCLNewCategory != null) {
                    newCategoryName = categoryNew.getText().toString().trim();
                    createCategoryReturn = categoryBiz.createCategory(
                            newCategoryName, categoryDao, operationDao, context);
                    // As in addCategoryAsycn, OFFLINE counts as created and the list reloads.
                    if (createCategoryReturn == CreateCategoryType.SUCCEED
                            || createCategoryReturn == CreateCategoryType.OFFLINE) {
                        isCreat = true;
                        reloadCategory();
                    }
                }
                return isCreat;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isCreat) {
                if (isCreat && rlCLNewCategory != null) {
                    setAdapter();
                    rlCLNewCategory.startAnimation(SohuKanAnimation
                            .getNewCategoryOut(rlCLNewCategory, acHandler));
                    rlCLNewCategory.setVisibility(View.INVISIBLE);
                    rlCLNewCategory = null;
                } else if (rlCLNewCategory != null) {
                    Toast.makeText(context, createCategoryReturn.getName(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }
    /**
     * 修改文件夹
     */
    private void editCategory() {
        // Rename through categoryBiz.EditCategory, which returns an EditArticles holding both an
        // action result and a create result; success is decided by the action result.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isEdited = false;
                if (editPanel != null) {
                    // Reads categoryList at selectItem without a range check, so it needs a
                    // selected row.
                    oldCategoryName = categoryList.get(selectItem)
                            .get("category").toString().trim();
                    newCategoryName = categoryEdit.getText().toString().trim();
                    editArticles = categoryBiz.EditCategory(oldCategoryName,
                            newCategoryName, categoryDao, operationDao,
                            bookmarkDao, articleBiz, context,
                            acHandler);
                    // SUCCESS or OFFLINE counts as renamed; for any other result the callback
                    // shows the create result's name.
                    if (editArticles.actionResultType == ActionResultType.SUCCESS
                            || editArticles.actionResultType == ActionResultType.OFFLINE) {
                        isEdited = true;
                        reloadCategory();
                    }
                }
                return isEdited;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                if (editPanel != null) {
                    if (result) {
                        setAdapter();
                        editPanel.startAnimation(SohuKanAnimation
                                .getNewCategoryOut(editPanel, acHandler));
                        editPanel.setVisibility(View.INVISIBLE);
                        editPanel = null;
                    } else {
                        editArticles.createCategoryType.getName();
                        Toast.makeText(context, editArticles.createCategoryType.getName(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }

    /**
     * 删除文件夹
     */
    private void deleteCategory() {
        // Delete through categoryBiz.deleteCategory, passing the chosen deleteCategoryType; the
        // result is true whenever the panel was open.
        AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                boolean isDeleted = false;
                if (deletePanel != null) {
                    oldCategoryName = categoryList.get(selectItem)
                            .get("category").toString().trim();
                    editArticles = categoryBiz.deleteCategory(oldCategoryName,
                            deleteCategoryType, categoryDao, bookmarkDao,
                            articleBiz, operationDao, context, resourceDao);

                    reloadCategory();
                    isDeleted = true;
                }
                return isDeleted;
            }
        }, new Callback<Boolean>() {
            public void onCallback(Boolean isLogin) {
                if (deletePanel != null) {
                    // Resets the mode so the next delete starts as folder-only.
                    deleteCategoryType = DeleteCategoryType.ONLYFOLDER;
                    setAdapter();
                    deletePanel.startAnimation(SohuKanAnimation
                            .getNewCategoryOut(deletePanel, acHandler));
                    deletePanel.setVisibility(View.INVISIBLE);
                    deletePanel = null;
                }
            }
        }, new Callback<Throwable>() {
            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }
        }, true);
    }

    /*** 新建一个文件夹的布局 */
    private RelativeLayout rlCLNewCategory;
    /*** 删除一个文件夹的布局 **/
    private RelativeLayout deletePanel;
    /*** 编辑一个文件夹的布局 **/
    private RelativeLayout editPanel;

    /*** 文件夹的名称 */
    private EditText categoryNew;
    /*** 改名所需的编辑框 */
    private EditText categoryEdit;

    /*** 新建文件夹时，点击取消按钮 */
    private TextView cancelNew;
    /*** 新建文件夹时，点击提交按钮 */
    private TextView submitNew;

    /*** 删除文件夹时，点击取消按钮 */
    private TextView cancelDel;
    /*** 删除文件夹时，点击提交按钮 */
    private TextView submitDel;

    /*** 修改文件夹时，点击取消按钮 */
    private TextView cancelEdit;
    /*** 修改文件夹时，点击提交按钮 */
    private TextView submitEdit;

    /**
     * Name of the folder being renamed or deleted; each background step sets it and the callback
     * reads it for the HTTP calls.
     */
    private String oldCategoryName;

    /**
     * Trimmed name typed in the new-folder or rename field.
     */
    private String newCategoryName;

    /*** 删除文件夹时，是否删除文章的勾选控件 */
    private ImageView teCLDeleteArticle;

    /*** view点击非布局时，图标点击失效的layout */
    private RelativeLayout titleBrokenIce;

    /**
     * Overlay over the list body, shown while a panel is open; its background is tinted with alpha
     * 40.
     */
    private RelativeLayout bodyBrokenIce;
    /**
     * Anchor view passed to every BoxWindow, looked up in initHeader.
     */
    private RelativeLayout ice_layout;

    /**
     * Icon shown inside the empty-list view; setAdapter builds it when the list is empty.
     */
    private TextView blankListCenterIcon;
    private RelativeLayout blankCategorylist;

    private ImageView ic_drop;

    private CategoryBiz categoryBiz;
    private ArticleBiz articleBiz;

    /**
     * Result of the last create; written by the background step and read by the UI callback.
     */
    private CreateCategoryType createCategoryReturn;
    /**
     * Result of the last rename, including UNCHECK when no row was selected.
     */
    private CreateCategoryType editCategoryType;

    /**
     * Set to ONLYFOLDER in onCreate and whenever the delete panel opens, and toggled by
     * multDeleteChoise.
     */
    private DeleteCategoryType deleteCategoryType;

    /**
     * Local result of moving or deleting the folder's articles; the rename callback sends the HTTP
     * move only when it is SUCCESS.
     */
    private ActionResultType actionResultArticle;

    /**
     * Same as actionResultArticle, for the folder's novels.
     */
    private ActionResultType actionResultNovel;
    /**
     * Result object returned by the one-call editCategory and deleteCategory variants.
     */
    private EditArticles editArticles;
    /**
     * Result of the last folder delete; SUCCEED sends the HTTP delete and UNCHECK shows the
     * no-selection toast.
     */
    private CategoryOperate categoryOperation;

    /**
     * Cancel and submit buttons of the new-folder panel, as wired by the header_right case of the
     * shared listener.
     */
    private TextView deleteCancel;
    private TextView deleteSubmitT;
    /**
     * 新建一个文件夹
     */
    public OnClickListener newCategory = new OnClickListener() {
        // Opening the panel disables the list first, then clears the name field, focuses it and
        // shows the keyboard. Submit is re-enabled because a previous submit may have left it
        // disabled.
        public void onClick(View v) {
            setBrokenIce();
            rlCLNewCategory = (RelativeLayout) findViewById(R.id.rlCLNewCategory);
            rlCLNewCategory.startAnimation(SohuKanAnimation.getNewCategoryCome(
                    rlCLNewCategory, acHandler));
            rlCLNewCategory.setVisibility(View.VISIBLE);

            categoryNew = (EditText) findViewById(R.id.teCLCategoryContent);
            categoryNew.setText("");
            categoryNew.setFocusable(true);
            categoryNew.setHint(R.string.newcategory);
            categoryNew.requestFocus();
            SohukanUtil.displayKeyboard(categoryNew, context);

            categoryNew.setSelection(0);
            // Enter only hides the keyboard; it does not submit the form.
            categoryNew.setOnKeyListener(onKeyListener);
            cancelNew = (TextView) findViewById(R.id.riCLNewCaCancel);
            submitNew = (TextView) findViewById(R.id.riCLNewSubmit);
            submitNew.setClickable(true);
            submitNew.setOnClickListener(submitChoose);
            cancelNew.setOnClickListener(cancelChoose);

        }
    };

    /**
     * 修改一个文件夹
     */
    public OnClickListener editCategory = new OnClickListener() {
        public void onClick(View v) {
            // getSelectItem returns an Integer, so this checks for null, not for -1; indexing
            // categoryList with a -1 selection would throw.
            if (categoryListadapter.getSelectItem() != null) {
                oldCategoryName = categoryList.get(categoryListadapter.getSelectItem()).get("category").toString().trim();
                setBrokenIce();
                editPanel = (RelativeLayout) findViewById(R.id.rlCLEditCategory);
                editPanel.startAnimation(SohuKanAnimation
                        .getNewCategoryCome(editPanel, acHandler));
                editPanel.setVisibility(View.VISIBLE);

                categoryEdit = (EditText) findViewById(R.id.teCLEditCategoryContent);
                // The field is pre-filled with the current name and the cursor put at its end; for
                // "Work" the cursor sits at offset 4.
                categoryEdit.setText(oldCategoryName);
                categoryEdit.requestFocus(oldCategoryName.length());
                categoryEdit.setSelection(oldCategoryName.length());
                categoryEdit.setOnKeyListener(onKeyListener);
                SohukanUtil.displayKeyboard(categoryEdit, context);
                submitEdit = (TextView) findViewById(R.id.riCLEditSubmit);

                submitEdit.setClickable(true);
                submitEdit.setOnClickListener(submitChoose);
                cancelEdit = (TextView) findViewById(R.id.riCLEditCaCancel);
                cancelEdit.setOnClickListener(cancelChoose);
            }
        }
    };

    /**
     * 删除一个文件夹
     */
    public OnClickListener deleteCategory = new OnClickListener() {
        public void onClick(View v) {
            setBrokenIce();
            deletePanel = (RelativeLayout) findViewById(R.id.rlCLDeleteCategory);
            deletePanel.startAnimation(SohuKanAnimation.getNewCategoryCome(
                    deletePanel, acHandler));
            deletePanel.setVisibility(View.VISIBLE);

            cancelDel = (TextView) findViewById(R.id.riCLDeleteCaCancel);
            cancelDel.setOnClickListener(cancelChoose);

            submitDel = (TextView) findViewById(R.id.riCLDeleteSubmit);
            submitDel.setClickable(true);
            submitDel.setOnClickListener(submitChoose);
            // The checkbox image is reset to the unchecked drawable to match the folder-only mode
            // set on the next line.
            teCLDeleteArticle = (ImageView) findViewById(R.id.teCLDeleteArticle);
            teCLDeleteArticle.setBackgroundResource(R.drawable.btn_checked_small);
            deleteCategoryType = DeleteCategoryType.ONLYFOLDER;
            teCLDeleteArticle.setOnClickListener(multDeleteChoise);
        }
    };

    /**
     * Toggles the delete mode: FOLDERANDARTICLE switches to ONLYFOLDER, while ONLYFOLDER or null
     * switches to FOLDERANDARTICLE. The pressed checkbox drawable marks folder-and-content.
     */
    public OnClickListener multDeleteChoise = new OnClickListener() {
        public void onClick(View v) {
            if (deleteCategoryType != null
                    && deleteCategoryType != DeleteCategoryType.ONLYFOLDER) {
                if (deleteCategoryType == DeleteCategoryType.FOLDERANDARTICLE) {
                    teCLDeleteArticle
                            .setBackgroundResource(R.drawable.btn_checked_small);
                    deleteCategoryType = DeleteCategoryType.ONLYFOLDER;
                }
            } else {
                teCLDeleteArticle
                        .setBackgroundResource(R.drawable.btn_checked_small_pressed);
                deleteCategoryType = DeleteCategoryType.FOLDERANDARTICLE;
            }
        }
    };

    /**
     * 软键盘回车键功能
     */
    public OnKeyListener onKeyListener = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes Enter, so the EditText never receives a newline. Other keys return false
            // and reach the field as usual.
            boolean returnValue = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
                returnValue = true;
            }
            return returnValue;
        }
    };

    public OnClickListener cancelChoose = new OnClickListener() {
        public void onClick(View v) {
            cancel();
        }
    };

    public OnClickListener submitChoose = new OnClickListener() {
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * Message 2 is the only case handled; it removes the touch-blocking overlays and turns list
     * clicks back on.
     */
    protected void activityHandleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            deleteBrokenIce();
            break;
        default:
            break;
        }
    }

    /**
     * Header spinner shown by refreshSync; hidden again on the offline branch or by
     * refreshCategoryList's callback.
     */
    private ProgressBar load_categorylist;
    private RelativeLayout guide;
    /**
     * On the network branch the header spinner stays visible after this method returns;
     * refreshCategoryList's callback is what hides it and restores header_left.
     */
    private void refreshSync() {
        load_categorylist.setVisibility(View.VISIBLE);
        header_left.setVisibility(View.GONE);
        // Offline, the refresh is cancelled at once: a toast, the pull header reset, and the
        // header controls restored.
        if (Global.networkState == NetworkState.NONE) {
            ToastUtil.showToast(context, "网络连接失败, 请检查网络");
            listView.onRefreshComplete();
            if (load_categorylist != null) {
                load_categorylist.setVisibility(View.GONE);
            }
            if (header_left != null) {
                header_left.setVisibility(View.VISIBLE);
            }
        } else {
            (new Thread(new Sync(bgHandler, bookmarkDao, resourceDao,
                    userDao, categoryDao,novelDao,novelChapterDao ))).start();
        }
    }

    /**
     * Reloads categoryList without a progress dialog and rebuilds the adapter. The callback always
     * ends the pull-refresh with the stored refresh time and puts the header controls back.
     */
    private void refreshCategoryList() {
        AsyncTaskUtil.doAsyncNoPD(context, new Callable<Boolean>() {
            public Boolean call() {
                categoryList = CategoryBiz.getAllCategoryUnion(bookmarkDao,
                        categoryDao, folderName);
                return true;
            }
        }, new Callback<Boolean>() {
            public void onCallback(Boolean success) {
                // On a null list the adapter is left as it was, but the refresh state is still
                // cleared.
                if (categoryList != null && success) {
                    setAdapter();
                }
                listView.onRefreshComplete("更新时间：" + Global.user.getRefreshTime());
                if (load_categorylist != null) {
                    load_categorylist.setVisibility(View.GONE);
                }
                if (header_left != null) {
                    header_left.setVisibility(View.VISIBLE);
                }
            }
        }, new Callback<Throwable>() {

            @Override
            public void onCallback(Throwable pValue) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel; if none is open, it clears a highlighted row; only then
        // does it finish the activity.
        if (cancel()) {
            return;
        }
        // The size check means an empty list finishes on back even if the adapter still holds a
        // selection.
        if (categoryListadapter != null
                && categoryListadapter.getSelectItem() != -1
                && categoryList != null && categoryList.size() > 0) {
            categoryListadapter.setSelectItem(-1);
            categoryListadapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    public void getSaveInstanceState(Bundle savedInstanceState) {
        // Restores the three values written by setSaveInstanceState, under the same keys, so the
        // next setAdapter re-applies scroll position and selection.
        folderName = SohukanUtil.getSaveInstanceOtherString(savedInstanceState,
                "folderName");
        selectItem = SohukanUtil.getSaveInstanceOtherInt(savedInstanceState,
                "selectItem");
        itemLastPosition = SohukanUtil.getSaveInstanceOtherInt(savedInstanceState,
                "itemLastPosition");
    }

    /**
     * Writes folderName, selectItem and itemLastPosition; selectItem holds the adapter's selection
     * because onPause copied it there.
     */
    public void setSaveInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "setSaveInstanceState");
        SohukanUtil.saveInstanceOtherString(savedInstanceState, "folderName",
                folderName);
        SohukanUtil.saveInstanceOtherInt(savedInstanceState, "selectItem",
                selectItem);
        SohukanUtil.saveInstanceOtherInt(savedInstanceState, "itemLastPosition",
                itemLastPosition);
    }
}
