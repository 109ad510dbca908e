/*
 * An activity that moves a batch of selected articles and novels into another folder, or creates a
 * new folder first. onCreate reads the id string and source folder from the intent extras, and
 * setUi loads the layout. When both DAOs are already set, setUi also runs selfOnServiceConnected,
 * whose setListData reads the folders and then runs initializeAdapter (header, buttons, then
 * setAdapter). Both submit buttons go through submit: while the new-folder panel is open, meaning
 * newCategoryRl is non-null, it runs addCategoryAsync; otherwise it runs moveMultAsync, which
 * writes locally, syncs over HTTP and returns to ReadList through backTop. selectItem and
 * itemLastPosition carry the highlighted row and the scroll position across reloads and pauses.
 */
package com.sohu.suishenkan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.kan.R;
import com.sohu.suishenkan.api.ArticleBiz;
import com.sohu.suishenkan.api.CategoryBiz;
import com.sohu.suishenkan.api.NovelBiz;
import com.sohu.suishenkan.constants.ActionResultType;
import com.sohu.suishenkan.constants.BackAction;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.Callback;
import com.sohu.suishenkan.uiutil.CategoryAdapter;
import com.sohu.suishenkan.uiutil.CategorysData;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * <dl>
 *      <dt>修改文章所属的文件夹(支持多选)</dt>
 *     <dd>Description:修改文章所属的文件夹(支持多选)
 *      <p></dd>
 *      <dt>前驱类：</dt>
 *      <dd>无</dd>
 * </dl>
 */
public class EditArticleBatch extends AbstractAC1 {

	private String TAG = "EditArticleBatch";
	//listview
	private ListView categoryListV;
	//listiview的分类的数据
	private List<Map<String, Object>> categoryList ;
	/**
	 * Built only by setAdapter, and only when the category list is non-empty; moveMultAsync reads
	 * a null adapter as "no folders".
	 */
	private CategoryAdapter adapter;
	//出入分类——文件夹的数据模型
	private CategoryBiz categoryBiz;
	//分类为空的提示框
	private RelativeLayout blankCategorylist;
	private TextView blankListCenterIcon;
	//新建分类时的背景遮罩
	private RelativeLayout titleBrokenIce;
	private RelativeLayout bodyBrokenIce;
	//头部返回控件
	private TextView riBack;
	//刷新等待效果
	private ProgressBar load_list;
	//添加按钮
	private TextView brAddCategoryB;
	
	//---底部控件
	private RelativeLayout newCategoryRl;
	private EditText newCategoryContent;//新建分类的content
	private TextView newCancel;//新建分类的取消按钮
	private TextView newSubmitT;//新建分类的提交按钮
	private TextView submitT;//写在head上面的提交按钮
	private EditText newArticleTitle;
	//--底部结束
	
	//书签的id：用来是什么书签移动了文件夹
	private ArticleBiz articleBiz;
	/**
	 * Raw id string from the launching intent; SohukanUtil splits it into bookmarkIds and
	 * novelIds, and the raw form is what goes into saved instance state.
	 */
	private String bookmarkIdString;
	private List<Integer> bookmarkIds = new ArrayList<Integer>();
	private List<Integer> novelIds = new ArrayList<Integer>();
	private String folderName;//原来的分类—文件夹名字
	private String newFolderName ;//新建的分类—文件夹（或者选择移动到的分类)
	private List<String> novelMd5s ;//小说的md5
	
	//修改文件夹，删除文件刚好是一个数字
	private int deletNum = 0;
	
	//新的分类的返回提示信息
	private CreateCategoryType createCategoryReturn;
	/**
	 * 记录selectItem,记录选择item的位置以后  
	 */
	private Integer selectItem = -1;
	/**
	 * Row to scroll to as the first visible one: taken from the loaded data on the first load,
	 * from the list in onPause, and reset to 0 after a folder is created; 0 means no scrolling.
	 */
	private Integer itemLastPosition = 0;
	/**
	 * Passed to dataChangeBroadcast in backTop; set true only after a folder is created or a move
	 * succeeds.
	 */
	private Boolean dataChange = false;
	/**
	 * Set only by moveMultAsync, and only when that kind of item exists and the target differs
	 * from folderName; otherwise they keep their earlier value, null at first.
	 */
	private ActionResultType actionResultArticle;
	private ActionResultType actionResultNovel;
	
	
	/**
	 * Overall result of the last moveMultAsync; its name is logged and shown as a toast when the
	 * move does not go through.
	 */
	private ActionResultType actionResultType;
	

	/**
	 * list view 的监听事件
	 */
	AdapterView.OnItemClickListener listOnItemClick = new AdapterView.OnItemClickListener() {
		//点击listview的会触发事件
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// selectItem holds -1 for no choice, -2 after a deselect and the row index otherwise;
			// e.g. tapping row 3 twice gives 3 and then -2, which moveMultAsync reports as
			// UNCLICK.
			if (position == adapter.getSelectItem()) {
				//再次点击已选中的项，将当前角标设置为-2
				selectItem = -2;
				adapter.setSelectItem(selectItem);
			} else {
				selectItem = position;
				adapter.setSelectItem(selectItem);
			}
			// Redraws the rows so the highlight follows the new selectItem.
			adapter.notifyDataSetInvalidated();
			// Once any row is tapped, the header submit text takes the head_title colour.
			submitT.setTextColor(getResources().getColor(GetColor.colorId(R.color.head_title)));
		}
	};


	/**
	 * Title的监听事件，新建分类,阴影出现
	 */
	public View.OnClickListener newCategoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dim overlay goes up first; deleteBrokenIce removes it only when message 2
			// reaches activityHandleMessage.
			setBrokenIce();
			// Assigning newCategoryRl is what marks the panel as open for submit, cancel and
			// onBackPressed; it is set back to null when the panel closes.
			newCategoryRl = (RelativeLayout) findViewById(R.id.rlCLNewCategoryE);
			newCategoryRl.startAnimation(SohuKanAnimation.getNewCategoryCome(newCategoryRl,acHandler));
			newCategoryRl.setVisibility(View.VISIBLE);
			newCategoryContent = (EditText) findViewById(R.id.teCLCategoryContent);//获取内容
			newCategoryContent.setText("");//清空原先的内容
			newCategoryContent.setHint(R.string.newcategory);
			//让他获取焦点，直接弹出软键盘
			newCategoryContent.requestFocus();
			// With the text just cleared, the cursor sits at position 0.
			newCategoryContent.setSelection(0);
			//显示软键盘
			SohukanUtil.displayKeyboard(newCategoryContent, context);
			//添加KeyLIstener，用于软键盘上面的确认键
			newCategoryContent.setOnKeyListener(onKeyListener);
			// addCategoryAsync-routed submits disable this button, so reopening the panel enables
			// it again.
			newSubmitT.setClickable(true);	
		}
	};

	/**
	 * 返回按钮
	 */
	public View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Returns with action "back"; deletNum and newFolderName carry their current values, 0
			// and the original folder if nothing was moved.
			backTop(BackAction.BACK);
		}
	};
	
	/**
	 * 取消提交
	 */
	public View.OnClickListener cancelChoose = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			cancel();
		}
	};	
	
	
	/**
	 * Shared by the bottom and header submit buttons; submit decides between creating a folder and
	 * moving.
	 */
	public View.OnClickListener submitChoose = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			submit();
		}
	};	
	
	/**
	 * 软键盘回车键隐藏输入法
	 */
	public View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int i, KeyEvent keyevent)
	       {
			    boolean result = false;
	            // 66 is KeyEvent.KEYCODE_ENTER; only that key is consumed (true), so every other
	            // key still reaches the EditText.
	            if(i == 66){
	                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
	                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
	                if(imm.isActive())
	                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	                result= true;
	            }
	            return result;
	        }
	};	
	
	
	/* 接受信号的方法 
	 */
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
		//同步成功,重新设置refreshtime 
		if (intent.getAction().equalsIgnoreCase("SYNC_DONE")) {
			try{
				// The refresh time is updated only when there is a network; the list reloads in
				// either case.
				if(Global.networkState !=NetworkState.NONE ){
				   //设置刷新时间
				   Global.user.setRefreshTime(DateUtil.formatDateTimePullRefresh(new Date()));
				}
				setListData();
			} catch(Exception e){
				// Exceptions from starting the reload are logged, not rethrown, so one failed
				// reload does not escape the receiver.
				if(e.getMessage()!= null){
					Log.i(TAG,e.getMessage());
				}
			}
		}
		//trunk cache
		if (intent.getAction().equalsIgnoreCase("TRUNK_CACHE")) {
			 try{
				 setListData();
			 } catch(Exception e){
				if(e.getMessage()!= null){
					Log.i(TAG,e.getMessage());
				}
			}
		}
		
		//其他文章需要修改，设置刷新
		if (intent.getAction().equalsIgnoreCase("ARTICLE_EDIT_DONE")) {
			 try{
				 setListData();
			 } catch(Exception e){
				if(e.getMessage()!= null){
					Log.i(TAG,e.getMessage());
				}
			}
		}	

        //夜间模式切换，设置刷新
		if (intent.getAction().equalsIgnoreCase("NIGHT_MODE")) {	
			//重新获取布局文件
			setUi();
		}
		
		// The superclass sees every broadcast after the handling above.
		super.activityOnReceive(context, intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	/**
	 * 绘制界面
	 */
	public void drawUi(){
		initHeader();
	}

	
	/**
	 * 设置界面
	 */
	private void setUi() {
		// setContentView replaces every view, so fields pointing at old views are looked up again
		// by the reload that follows.
		setContentView(GetLayout.get(R.layout.edit_article_batch));
		// setListData reads through both DAOs, so loading waits until both are set.
		if (bookmarkDao != null && categoryDao != null) {
			selfOnServiceConnected();
		}		
	}
	
	/**
	 * 设置服务完成链接以后程序的入口，此处加载数据
	 * @return void
	 */
	@Override
	protected void selfOnServiceConnected() {
		Log.i(TAG, "do refresh");
		setListData();
	}
	
	/**
	 * 停止一个Activity的时候要记录下来的变量
	 */
	@Override
	public void onPause() {
		// adapter exists only after a non-empty load; the saved row and scroll position are
		// reapplied by the next setAdapter.
		if (adapter != null){
		selectItem = adapter.getSelectItem();
		itemLastPosition =categoryListV.getFirstVisiblePosition();
		}
		super.onPause();
	}

	/**
	 * 初始化头部Head区域
	 */
	public void initHeader(){
		riBack = (TextView) findViewById(R.id.riBack);
		
		riBack.setClickable(true);
		riBack.setOnClickListener(back);

		brAddCategoryB = (TextView) findViewById(R.id.brAddCategoryB);
		brAddCategoryB.setClickable(true);
	}

	/**
	 * 初始化adapter,获取一些按钮
	 * @return void
	 */
	public void initializeAdapter() {
		
		// 获取dropdownlist
		categoryListV = (ListView) findViewById(R.id.category_list_view_c2);
		
		//绘制界面的时候调用
		drawUi();
		//底部的控制提价的view  ---底部控件
		newSubmitT = (TextView) findViewById(R.id.riCLNewSubmitE);
		submitT = (TextView) findViewById(R.id.riSubmitTitle);
		newCancel = (TextView) findViewById(R.id.riCLNewCaCancelE);
		newCancel.setOnClickListener(cancelChoose);
		
		//提交修改
		newSubmitT.setClickable(true);		
		newSubmitT.setOnClickListener(submitChoose);
		submitT.setOnClickListener(submitChoose);
		//重新添加分类,提交修改...
		brAddCategoryB.setOnClickListener(newCategoryClick);
		// 设置adapter
		setAdapter();
	}
	
	/**
	 * activity创建的时候
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The ids and source folder are read from the extras before super.onCreate runs.
		articleBiz = ArticleBiz.getInstance();
		categoryBiz = CategoryBiz.getInstance();
		Bundle bundle = this.getIntent().getExtras();
		//获取修改文章的Id
		bookmarkIdString = bundle.getString("bookmarkIdString");
		// The same string is split twice, once for article ids and once for novel ids.
		bookmarkIds = SohukanUtil.getBookmarkIds(bookmarkIdString);
		novelIds = SohukanUtil.getNovelIds(bookmarkIdString);
		//获取修改文章的Id之前的所属的文件夹
		folderName = bundle.getString("folderName");
		super.onCreate(savedInstanceState);
		//如果没有选择文件夹(也没有新建)，则设置为原来的文件夹
		newFolderName = folderName;
		setUi();		
	}

	/**
	 * 获取分类的数据，为adapter准备好数据模型。
	 * @return void
	 */
	private void setAdapter(){
		// 获取dropdownlist
		categoryListV = (ListView) findViewById(R.id.category_list_view_c2);
				
		//如果没有分类的数据
		if(categoryList.size() <= 0){
			//获取提示图标，并且设置为可见
			blankCategorylist = (RelativeLayout) findViewById(R.id.blank_categorylist);
			blankCategorylist.setVisibility(View.VISIBLE);
			//刷新arrow的图标的样式
			blankListCenterIcon = SohukanUtil.setIconNoStyle(R.id.blank_categorylist_text_tow_center,"r",this);
			//影藏listview
			categoryListV.setVisibility(View.GONE);
		}else {
			if (blankCategorylist != null) {
				blankCategorylist.setVisibility(View.GONE);
				//回收内存
				blankCategorylist = null ;
			}
			categoryListV.setVisibility(View.VISIBLE);
			// 创建一个文件夹分类的adapter
			adapter = new CategoryAdapter(this,categoryList, this);
			categoryListV.setAdapter(adapter);
			categoryListV.setOnItemClickListener(listOnItemClick);
			if (selectItem >= 0) {
				adapter.setSelectItem(selectItem);
				adapter.notifyDataSetChanged();
			}
			// Position 0 is skipped because a new list already starts at the top.
			if (itemLastPosition != 0) {
				categoryListV.setSelection(itemLastPosition);
			}
		}
		/**
		 * 滑动listview的监听，暂不处理
		 */
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		};
		categoryListV.setOnScrollListener(scrollListener);

	}
	

	/**
	 * 从本地数据库中初始化分类数据 
	 * @return void
	 */
	private void setListData() {
		// The folder read runs in call(); the success callback then rebuilds the header, listeners
		// and adapter, and any thrown error goes to DefaultExceptionHandler.
		AsyncTaskUtil.doAsync(context,"","", false, new Callable<Boolean>(){

			@Override
			public Boolean call() throws Exception {
				// The category list is read from the database on every call, so broadcasts show
				// the current folders. The scroll position is taken from the data only on the
				// first load; a later read can shift rows, so it drops the old selection. A single
				// retry covers an empty result.
				boolean firstLoad = (categoryList == null);
				//获取目标分类数据
				CategorysData categorysData = CategoryBiz.getAllCategoryAddTarget(bookmarkDao, categoryDao, folderName);
				categoryList = categorysData.categoryMapList;
				//如果数据为空的话，重新获取一次
			    if(categoryList == null || categoryList.size() == 0 ){
			    	categorysData = CategoryBiz.getAllCategoryAddTarget(bookmarkDao, categoryDao, folderName);
			    	categoryList = categorysData.categoryMapList;	
				}
				if(firstLoad){
				   // E.g. a selectItem of 5 from the data makes setAdapter scroll so that row 5 is
				   // the first one visible.
				   itemLastPosition = categorysData.selectItem;
				}else{
				   selectItem = -1;
				}
				// Looked up here, after any setContentView, so that the callback hides the
				// progress bar of the current layout.
				load_list = (ProgressBar) findViewById(R.id.load_list);
				return true;
			}
			
		}, new Callback<Boolean>(){

			@Override
			public void onCallback(Boolean pValue) {
				//初始化adapter
				initializeAdapter();
				load_list.setVisibility(View.GONE);	
			}
			
		}, new Callback<Throwable>() {

			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
				
			}}, true);
	}
	
	/**
	 * 将所选文章移动到选中的文件夹
	 * @return void
	 */
	private void moveMult(){
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				deletNum = 0;
				// Only articles are moved here; deletNum becomes the count that moveArticles
				// returns.
				if (adapter != null && adapter.getSelectItem() != -1) {
					newFolderName = ((Map<String, Object>) categoryList.get(adapter.getSelectItem())).get("category").toString();
					deletNum = articleBiz.moveArticles(bookmarkIds,((Map<String, Object>) categoryList.get(adapter.getSelectItem())).get("category").toString(),Global.user.getUserId(), operationDao, bookmarkDao);
				}
				return true;
			}
		}, new Callback<Boolean>(){

			@Override
			public void onCallback(Boolean isLogin) {
				// Returns with action "submit" whatever count was moved.
				backTop(BackAction.SUBMIT);
			}
			
		}, new Callback<Throwable>(){

			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
			
		}, true);
	}

	/**
	 * 带回结果并返回上一个页面
	 * @param backAction 返回的方式
	 * @return void
	 */
	public void backTop(BackAction backAction) {
		// The change broadcast goes out before the result is built and the activity finishes.
		SohukanUtil.dataChangeBroadcast(context, dataChange);		
		Intent intent = new Intent(this,ReadList.class);
		Bundle bundle = new Bundle();
		// ReadList receives deletNum, the target folder, "back" or "submit" as action, and "batch"
		// as backType.
		bundle.putInt("deletNum", deletNum);
		bundle.putString("newFolderName", newFolderName);
		if (backAction == BackAction.BACK) {
			bundle.putString("action", "back");
		} else {
			bundle.putString("action", "submit");
		}
		bundle.putString("backType", "batch");
		intent.putExtras(bundle);
		// The result must be set before finish() so that the caller receives it.
		setResult(1, intent);
		finish();
		// Called right after finish() to replace the exit animation with the slide-down one.
		overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
	}

	
	/**
	 * 设置背景冰冻效果
	 * @param  null
	 * @return void
	 */
	public void setBrokenIce(){
		titleBrokenIce =(RelativeLayout) findViewById(R.id.titlebrokenIce);
		bodyBrokenIce = (RelativeLayout)findViewById(R.id.rlNewCategoryRLE);	   
		// Drawable alpha runs from 0 to 255: the title overlay is fully transparent and the body
		// overlay (40) only lightly dimmed.
		titleBrokenIce.getBackground().setAlpha(0);
		bodyBrokenIce.getBackground().setAlpha(40);
		bodyBrokenIce.setVisibility(View.VISIBLE);
		titleBrokenIce.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 删除冰冻效果
	 * @param  null
	 * @return void
	 */
	public void deleteBrokenIce(){
        // Uses the fields that setBrokenIce fills, so it depends on setBrokenIce having run first.
        bodyBrokenIce.setVisibility(View.GONE);
		titleBrokenIce.setVisibility(View.GONE);
	}

	
	/**
	 * 取消的点击时候，新建列表框的所做的事情
	 */
	private boolean cancel(){
		// Returns true only if the panel was open, so onBackPressed closes the panel instead of
		// leaving.
		boolean cancelState = false;
		if(newCategoryRl != null){
			//隐藏软键盘
			SohukanUtil.hiddenSoftInput(context, newCategoryContent);
			newCategoryRl.startAnimation(SohuKanAnimation.getNewCategoryOut(newCategoryRl, acHandler));
			newCategoryRl.setVisibility(View.INVISIBLE);
			Log.i(TAG, "cancelrlCLNewCategory");
			//回收内存
			newCategoryRl = null;
			cancelState = true;
		}
		return cancelState;
	}

	private void submit(){
		//隐藏键盘
		SohukanUtil.downkeyboard(context, "input_method");
	   //如果有新建列表
	   if(newCategoryRl != null){
		   // Blocks repeat taps while the folder is created; the failure callback turns it back
		   // on.
		   newSubmitT.setClickable(false);
		   //点击了添加
		   addCategoryAsync();
	   }else{
		   //选择了移动之后要对多选的进行全部移动
		   moveMultAsync();
	   }	
	}
	
	/**
	 * 启用异步线程添加文件夹
	 * @return void
	 */
	private void addCategoryAsync() {
		AsyncTaskUtil.doAsync(context,"","", false, new Callable<Boolean>(){

			@Override
			public Boolean call() throws Exception {					
				// The name is trimmed, so "  News " is stored as "News".
				newFolderName = newCategoryContent.getText().toString().trim();
				//本地数据库添加类型
				createCategoryReturn = CategoryBiz.getInstance().createCategoryDb(newFolderName,categoryDao,operationDao,context);
				// SUCCEED and OFFLINE both mean the folder exists locally; only SUCCEED goes on to
				// createCategoryHttp in the callback.
				if(createCategoryReturn == CreateCategoryType.SUCCEED || createCategoryReturn == CreateCategoryType.OFFLINE){
					// The selection is cleared and the scroll position reset, so the rebuilt list
					// opens at the top with no row highlighted.
					selectItem = -1;
					if(adapter !=null) adapter.setSelectItem(selectItem) ;
					categoryList = CategoryBiz.getAllCategoryUnion(bookmarkDao, categoryDao,newFolderName);
					dataChange = true;
					itemLastPosition = 0;
					return true;
				}else{
					return false;
				}
			}
			
		}, new Callback<Boolean>(){

			@Override
			public void onCallback(Boolean isLogin) {
				// isLogin is simply the boolean from call(): true when the folder was created.
				if(isLogin){
					//隐藏软键盘
					SohukanUtil.hiddenSoftInput(context, newCategoryContent);
					//隐藏添加的新建分类管理处
					submitT.setTextColor(getResources().getColor(GetColor.colorId(R.color.head_title)));
					newCategoryRl.startAnimation(SohuKanAnimation.getNewCategoryOut(newCategoryRl, acHandler));
				    newCategoryRl.setVisibility(View.INVISIBLE);
					//需要重新获取新的adpater
					newCategoryRl = null;
					// newCategoryRl is nulled before this, so the next submit moves items instead
					// of creating again.
					setAdapter();
					if(createCategoryReturn == CreateCategoryType.SUCCEED){
					    CategoryBiz.getInstance().createCategoryHttp(newFolderName, categoryDao,operationDao);
				    }
				}else{//添加分类失败
					SohukanUtil.hiddenSoftInput(context, newCategoryContent);
					// Shows the failure type's name, and the submit button becomes usable again.
					Toast.makeText(context,createCategoryReturn.getName(), Toast.LENGTH_SHORT).show();
					newSubmitT.setClickable(true);
				}
			}
			
		}, new Callback<Throwable>(){

			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
			
		}, true);

	}
	
	/**
	 * 启用异步线程将所选文章和小说移动到选中的文件夹
	 * @return void
	 */
	private void moveMultAsync() {
		AsyncTaskUtil.doAsync(context,"","", false, new Callable<Boolean>(){

			@Override
			public Boolean call() throws Exception {
								
				// Each submit starts from deletNum 0 and the UNSUCCESS result.
				deletNum = 0;
				actionResultType= ActionResultType.UNSUCCESS;
				if (adapter !=null && adapter.getSelectItem() >= 0) {
				    newFolderName = ((Map<String, Object>) categoryList.get(adapter.getSelectItem())).get("category").toString().trim();

				    // Choosing the source folder itself skips both local moves.
				    if(!newFolderName.equals(folderName)){
				    	if(bookmarkIds!=null && bookmarkIds.size()>0){
				    	 actionResultArticle = ArticleBiz.getInstance().moveArticleMultDb(bookmarkIds,newFolderName,operationDao,bookmarkDao);
				        }
				    	if(novelIds!=null && novelIds.size()>0){
				    		actionResultNovel = NovelBiz.getInstance().moveNovelMultDb(novelIds,newFolderName,operationDao,novelDao,bookmarkDao);
				    	}
				    }
				//没有分类
				} else if(adapter == null){
					actionResultType = ActionResultType.EMPTY;
				//没有分类
				}else if(adapter != null && categoryList != null && categoryList.size() ==0 ){
					actionResultType = ActionResultType.EMPTY;
				//有分类，但是没有选中    
				}else if(adapter != null && adapter.getSelectItem() < 0){
					actionResultType = ActionResultType.UNCLICK;
					newFolderName = null ;
				}
				//都来决定是否成功
				if (actionResultArticle == ActionResultType.SUCCESS || actionResultArticle ==ActionResultType.OFFLINE 
						|| actionResultNovel == ActionResultType.SUCCESS  || actionResultNovel == ActionResultType.OFFLINE )
				{
				    actionResultType = ActionResultType.SUCCESS;
					//删除之后数据需要重新刷新
					dataChange = true;
					return true;
				} else {
					Log.i(TAG,actionResultType.getName());
					return false;
				}
			}
		}, new Callback<Boolean>(){

			@Override
			public void onCallback(Boolean result) {
				if(result){//选择了文件夹
					if(actionResultType == ActionResultType.SUCCESS){
				      // Only SUCCESS results are sent over HTTP, from folderName to newFolderName;
				      // OFFLINE moves stay local.
				      if(actionResultArticle ==ActionResultType.SUCCESS && bookmarkIds!=null && bookmarkIds.size() > 0){
					     ArticleBiz.getInstance().moveArticleMultHttp(bookmarkIds, folderName, operationDao, newFolderName);
				      }
				      if(actionResultNovel ==ActionResultType.SUCCESS && novelIds!=null && novelIds.size() > 0){
					      NovelBiz.getInstance().moveNovelMultHttp(novelIds, folderName, operationDao, newFolderName);
				      }
				   }
				   // Counts every requested id, e.g. 3 articles and 2 novels give 5.
				   deletNum = (bookmarkIds ==null?0:bookmarkIds.size())+ (novelIds!=null?novelIds.size():0);
				   backTop(BackAction.SUBMIT);
				}else{	
					//移动到同一个文件夹下，直接返回
					if(folderName !=null && newFolderName!=null && newFolderName.equals(folderName)){
						deletNum = 0 ;
						backTop(BackAction.SUBMIT);
					}else{
					   Toast.makeText(context, actionResultType.getName(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}, new Callback<Throwable>(){

			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
			
		}, true);
	}
	
	
	/**
	 * 添加文件夹
	 * @param  null
	 * @return void
	 */
	private void addCategory(){
		AsyncTaskUtil.doAsync(context,"","", false, new Callable<Boolean>(){

			@Override
			public Boolean call() throws Exception {					
				newFolderName = newCategoryContent.getText().toString().trim();
				// Uses categoryBiz.createCategory and does not reset the selection, the scroll
				// position or the submit button.
				createCategoryReturn =  categoryBiz.createCategory(newFolderName,categoryDao,operationDao,context);
				if(createCategoryReturn == CreateCategoryType.SUCCEED || createCategoryReturn == CreateCategoryType.OFFLINE){
					categoryList = CategoryBiz.getAllCategoryUnion(bookmarkDao, categoryDao,newFolderName);
					return true;
				}else{
					return false;
				}
			}
			
		}, new Callback<Boolean>(){

			@Override
			public void onCallback(Boolean isLogin) {
				if(isLogin){
					//隐藏添加的新建分类管理处
					submitT.setTextColor(getResources().getColor(GetColor.colorId(R.color.head_title)));
					//需要重新获取新的adpater
					setAdapter();
					// setAdapter runs before the panel animates out and newCategoryRl is nulled.
					newCategoryRl.startAnimation(SohuKanAnimation.getNewCategoryOut(newCategoryRl, acHandler));
					newCategoryRl.setVisibility(View.INVISIBLE);
					newCategoryRl = null;
				}else{//添加分类失败
					Toast.makeText(context,createCategoryReturn.getName(), Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new Callback<Throwable>(){

			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
			
		}, true);
	}
	

	/**
	 * 长时间执行更新的activity来处理message消息  
	 */
	@Override
	protected void activityHandleMessage(Message msg) {
		// Message 2 is the only one handled; it removes the overlay that setBrokenIce showed.
		switch (msg.what) {
		case 2:
			deleteBrokenIce();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 按物理键返回时候的操作
	 */
	@Override
	public void onBackPressed() {
		// The first back press closes an open panel; with no panel it leaves through slideDown,
		// which does not go through backTop, so no result bundle is set on this path.
		if(!cancel()){
		//滑动跳转到另外一个activity
		SohuKanAnimation.slideDown(this);		
		}
	}


	/**
	 * 获取保存的状态
	 */
	@Override
	public void getSaveInstanceState(Bundle savedInstanceState) {
		// Reads back the same four keys that setSaveInstanceState writes; bookmarkIds and novelIds
		// are not derived again here.
		folderName = SohukanUtil.getSaveInstanceOtherString(savedInstanceState, "folderName");
		bookmarkIdString=SohukanUtil.getSaveInstanceOtherString(savedInstanceState, "bookmarkIdString");
		newFolderName=SohukanUtil.getSaveInstanceOtherString(savedInstanceState, "newFolderName");
		selectItem = SohukanUtil.getSaveInstanceOtherInt(savedInstanceState, "selectItem");
	}

	/**
	 * 保存状态
	 */
	@Override
	public void setSaveInstanceState(Bundle savedInstanceState) {
		// Saves the raw id string, both folder names and the selected row.
		SohukanUtil.saveInstanceOtherString(savedInstanceState, "folderName", folderName);
		SohukanUtil.saveInstanceOtherString(savedInstanceState, "bookmarkIdString", bookmarkIdString);
		SohukanUtil.saveInstanceOtherString(savedInstanceState, "newFolderName", newFolderName);
		SohukanUtil.saveInstanceOtherInt(savedInstanceState, "selectItem",selectItem);
	}

}
