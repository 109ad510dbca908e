/*
 * Lets the user rename a saved item and move it to another folder, with an optional slide-in panel
 * for creating a new folder first; the result is handed back to the calling screen. onCreate reads
 * the intent extras and calls refreshUI, which builds the layout and, once the DAOs exist, runs
 * setListData; that loads the folder list through AsyncTaskUtil.doAsync and then calls
 * initializeAdapter to wire the header, the title field and the list. submit picks folder
 * creation, article update or novel update; a successful update ends in backToUp, which returns a
 * result bundle to ReadList or Read. The title, selection and scroll position live in fields
 * shared by the async callables, the UI callbacks and the save/restore hooks.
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
import com.sohu.suishenkan.constants.BackAction;
import com.sohu.suishenkan.constants.Constant;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.GuideFlag;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.constants.UpdateArticleResult;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.exception.DefaultExceptionHandler;
import com.sohu.suishenkan.uiutil.AsyncTaskUtil;
import com.sohu.suishenkan.uiutil.CategoryAdapter;
import com.sohu.suishenkan.uiutil.CategorysData;
import com.sohu.suishenkan.uiutil.GetColor;
import com.sohu.suishenkan.uiutil.GetLayout;
import com.sohu.suishenkan.uiutil.SohuKanAnimation;
import com.sohu.suishenkan.util.DateUtil;
import com.sohu.suishenkan.util.Log;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EditArticle  extends AbstractAC1{
   private int bookmarkId;
   private String  folderName ;
   private int position;
   private int  comeType;
   private  String newFolderName;
   private String TAG="EditArticle";
   /**
    * Row chosen in the folder list: -1 means nothing chosen or the choice was reset, -2 means the
    * chosen row was tapped again to clear it, and 0 or more is a row index into categoryList.
    */
   private  Integer selectItem=-1;
 private 	List<Map<String, Object>>  categoryList;
 private CategoryAdapter adapter;
   private ListView categoryListV;
   private TextView newSubmitT;
   private TextView newCancel;
   private TextView submitT;
   private TextView riBack;
   private TextView brAddCategoryB;
   private RelativeLayout  blankCategorylist;
   private RelativeLayout newCategoryRl;
   private EditText teCLCategoryContent;
   private  EditText teArticleContent;
   private TextView blankListCenterIcon;
   private ProgressBar load_list;
   private   CategoryBiz categoryBiz= null;
   private   ArticleBiz articleBiz =null;
   private String title; 
   private RelativeLayout     guide;
   /**
    * Written inside the async callables and read afterwards in their UI callbacks to decide which
    * follow-up network call and toast to run.
    */
   private CreateCategoryType createCategoryReturn=null;
   private  UpdateArticleResult updateArticleResult=null;
   private NovelInfo novelInfo;
   private RelativeLayout   titleBrokenIce;
   private RelativeLayout  bodyBrokenIce;
   /**
    * First visible list row, recorded when scrolling stops and reapplied each time setAdapter
    * rebuilds the list.
    */
   private  Integer itemLastPosition=0;
   /**
    * Becomes true once a folder is created or an item is updated; backToUp passes it to
    * SohukanUtil.dataChangeBroadcast.
    */
   private Boolean dataChange=false;
	/**
	 * 文件夹列表各行的单击事件
	 */
	AdapterView.OnItemClickListener listOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int selected,
				long id) {
			// Tapping the row that is already chosen clears the choice with -2 rather than -1. The
			// update methods treat every negative value as "keep the current folder".
			if(selected==adapter.getSelectItem()) {
				  selectItem=-2;
				adapter.setSelectItem (selectItem);
			} else {
				selectItem=selected;
				adapter.setSelectItem(selectItem);
			}
			
			// Redraws every row so the adapter's new selection shows, then recolours the submit
			// title.
			adapter.notifyDataSetInvalidated();
			submitT.setTextColor(getResources().getColor(GetColor.colorId(R.color.head_title)));
		}
	};
	/**
	 * initHeader must run first, because it looks up brAddCategoryB and the listener is set on it
	 * two lines later. This runs from setListData's success callback, so every reload rebinds the
	 * views and builds a new adapter.
	 */
	private void initializeAdapter() {

		initHeader();
		newSubmitT=(TextView)findViewById(R.id.riCLNewSubmitE);
		submitT=(TextView)findViewById(R.id.riSubmitTitle);
		newCancel=(TextView)findViewById(R.id.riCLNewCaCancelE);
		newCancel.setClickable(true);
		newCancel.setOnClickListener(cancelChoose);
		newSubmitT.setClickable(true);
		newSubmitT.setOnClickListener(submitChoose);
		submitT.setOnClickListener(submitChoose);
		brAddCategoryB.setClickable(true);
		brAddCategoryB.setOnClickListener(newCategoryClick);
		  setBookmarkInf(bookmarkId);
          setAdapter();

		

	}

	/**
	 * Looks up the back button and the add-folder button; it does not attach a listener to
	 * brAddCategoryB, which initializeAdapter does afterwards.
	 */
	public void initHeader() {

		riBack = (TextView) findViewById(R.id.riBack);
		riBack.setClickable(true);
		riBack.setOnClickListener(back);

		brAddCategoryB = (TextView) findViewById(R.id.brAddCategoryB);
		brAddCategoryB.setClickable(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 articleBiz =ArticleBiz.getInstance();
		Bundle bundle = getIntent().getExtras();
		bookmarkId = bundle.getInt("bookmarkId");
		 comeType = bundle.getInt("comeType");
		folderName = bundle.getString("folderName");
		position = bundle.getInt("position");
		title = bundle.getString("title");
		super.onCreate(savedInstanceState);
		 newFolderName = folderName;
		categoryBiz = CategoryBiz.getInstance();
   
		refreshUI();

	}
	@Override
	public void onPause() {
		// Keeps the typed title and current selection in fields so a later rebuild or
		// setSaveInstanceState restores them instead of the originals.
		if(teArticleContent!=null){
			title=teArticleContent.getText().toString().trim();
		}
		if(adapter!=null){
			selectItem=adapter.getSelectItem();
		}
		
		super.onPause();
	}

/**
 * 设置文件夹列表显示
 */
	private void setAdapter() {
		categoryListV = (ListView) findViewById(R.id.category_list_view_c2);
		if (categoryList.size() <= 0) {
			blankCategorylist = (RelativeLayout) findViewById(R.id.blank_categorylist);
			blankCategorylist.setVisibility(android.view.View.VISIBLE);
			blankListCenterIcon = SohukanUtil
					.setIconNoStyle(R.id.blank_categorylist_text_tow_center,
							"r", this);
			categoryListV.setVisibility(View.GONE);
		} else {
			if (blankCategorylist != null) {
				blankCategorylist.setVisibility(View.GONE);
				blankCategorylist = null;
			}
			categoryListV.setVisibility(View.VISIBLE);

			adapter = new CategoryAdapter(this, categoryList, this);

			categoryListV.setAdapter(adapter);
			categoryListV.setOnItemClickListener(listOnItemClick);
			// Position 0 is already the top of a new list, so setSelection is skipped for it.
			if(itemLastPosition!=0){
				categoryListV.setSelection(itemLastPosition);
			}
            if(selectItem>=0){
            	 adapter.setSelectItem(selectItem);
            	 adapter.notifyDataSetChanged(); 
            }
		}
		// The listener is attached in both branches; it records the first visible row only when
		// scrolling goes idle, so setAdapter's next rebuild lands on the same rows.
		categoryListV.setOnScrollListener(new AbsListView.OnScrollListener() {          
            public void onScrollStateChanged(AbsListView view,  
                   int scrollState) {  
               if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
            	   itemLastPosition=categoryListV.getFirstVisiblePosition();
            }  
            public void onScroll(AbsListView view, int firstVisibleItem,  
                   int visibleItemCount, int totalItemCount) {
            }  
        }); 

	
	}

	/**
	 * @param backAction
	 *            点击"<"或提交后调用此方法，根据comeType返回列表页或文章页
	 */
	public void backToUp(BackAction backAction) {
		
        Log.i(TAG,comeType+"comeType");  
		SohukanUtil.dataChangeBroadcast(context, dataChange);
		if (comeType == Constant.COME_FROM_READLIST) {
			backToList(backAction);
		} else if (comeType == Constant.COME_FROM_READ) {
			Log.i(TAG,comeType+"comeType");  
			backToArticle(backAction);
		}
	}

	/**
	 * Returns result code 1 with the item id, its list position, the chosen folder and the edited
	 * title. "action" is "back" for BackAction.BACK and "submit" for anything else.
	 */
	public void backToList(BackAction backAction) {
		Intent intent = new Intent(context, ReadList.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("bookmarkId", this.bookmarkId);
		bundle.putString("newFolderName", newFolderName);
		bundle.putInt("position", this.position);
		bundle.putString("title", this.title);
		if (backAction == BackAction.BACK) {
			bundle.putString("action", "back");
		} else {
			bundle.putString("action", "submit");
		}
		bundle.putString("backType", "single");
		intent.putExtras(bundle);
		 setResult(1, intent);
		this.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
	}

	/**
	 * Builds the same result bundle as backToList; only the target class differs, Read instead of
	 * ReadList.
	 */
	public void backToArticle(BackAction backAction) {
		 Intent intent = new Intent(context, Read.class);

          Bundle bundle = new Bundle();
          bundle.putInt("bookmarkId", bookmarkId);

          bundle.putInt("position", position);
          bundle.putString("newFolderName", newFolderName);
          bundle.putString("title", title);
          if (backAction == BackAction.BACK) {
              bundle.putString("action", "back");
          } else {
              bundle.putString("action", "submit");
          }
          bundle.putString("backType", "single");
          intent.putExtras(bundle);
          setResult(1, intent);
          this.finish();
          overridePendingTransition(R.anim.hold, R.anim.slide_down_out);

	}

  

	/**
	 * Shows the overlay behind the new-folder panel. Drawable alpha runs from 0 to 255, so the
	 * title strip becomes fully transparent and the body background stays faint at 40.
	 */
	public void setBrokenIce(){
		titleBrokenIce=(RelativeLayout) findViewById(R.id.titlebrokenIce);
		bodyBrokenIce=(RelativeLayout)findViewById(R.id.rlNewCategoryRLE);
		titleBrokenIce.getBackground().setAlpha(0);
		bodyBrokenIce.getBackground().setAlpha(40);
		bodyBrokenIce.setVisibility(View.VISIBLE);
		titleBrokenIce.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Hides both overlay layers; activityHandleMessage calls it when a message with what == 2
	 * arrives.
	 */
	public void deleteBrokenIce(){
		bodyBrokenIce.setVisibility(View.GONE);
		titleBrokenIce.setVisibility(View.GONE);
	}
	/**
	 * Returns true only when the new-folder panel was open and has now been closed. Nulling
	 * newCategoryRl marks the panel as closed for submit and onBackPressed.
	 */
	private boolean cancel(){
		if(newCategoryRl!=null){
			SohukanUtil.hiddenSoftInput(this.context, teCLCategoryContent);
			newCategoryRl
				.startAnimation(SohuKanAnimation
						.getNewCategoryOut(newCategoryRl,acHandler));
		   newCategoryRl.setVisibility(View.INVISIBLE);
		newCategoryRl=null;
		return true;
		}else
		return false;
	}
    /**
     * Saves the current title text first, then shows the overlay and an empty, focused folder-name
     * field with the Enter handler and soft keyboard, and slides the panel in.
     */
    public View.OnClickListener newCategoryClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {         
		title= teArticleContent.getText().toString().trim();
			setBrokenIce();
			newCategoryRl=(RelativeLayout)findViewById(R.id.rlCLNewCategoryE);
			teCLCategoryContent=(EditText)findViewById(R.id.teCLCategoryContent);
			newSubmitT.setClickable(true);
			teCLCategoryContent.setText("");
			teCLCategoryContent.setHint(R.string.newcategory);
			teCLCategoryContent.requestFocus();
			teCLCategoryContent.setSelection(0);
			teCLCategoryContent.setOnKeyListener(onKeyListener);
			SohukanUtil.displayKeyboard(teCLCategoryContent,context);
			newCategoryRl
			.startAnimation(SohuKanAnimation
					.getNewCategoryCome(newCategoryRl,acHandler));
			newCategoryRl.setVisibility(android.view.View.VISIBLE);
		       
			
			
		}
	};
	
	// 按下返回键,退出当前activity
	public View.OnClickListener back = new View.OnClickListener() {

		public void onClick(View v) {
        	backToUp(BackAction.BACK);
		}
	};
	public View.OnClickListener cancelChoose = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			cancel();
		}
	};
	public View.OnClickListener submitChoose = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			submit();
			Log.i(TAG, "submitChoose");
			
		}
	};
	/**
	 * Enter hides the keyboard and returns true so no newline is inserted; every other key returns
	 * false and goes through unchanged. Both the key-down and key-up events for Enter are
	 * consumed.
	 */
	public View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// 输入的时候，回车键不换行，自动关闭输入键盘
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				flag = true;
			}
			return flag;
		}
	};
	/**
	 * Every call rereads the folders for folderName and then rebuilds the list views in the
	 * success callback. If the first read gives no rows, it reads once more. Errors thrown in the
	 * callable go to DefaultExceptionHandler.
	 */
	private void  setListData(){
		AsyncTaskUtil.doAsync(this.context, "", "", false, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {

			 // The list is read on every call, so broadcasts show the current folders. A later
			 // read can shift rows, so it drops the old selection.
			 boolean firstLoad = (categoryList==null);
				      CategorysData categorysData = CategoryBiz.getAllCategoryAddTarget(AbstractAC1.bookmarkDao,  
			                                          AbstractAC1.categoryDao, folderName);
			               
				            // Only the first load sets the scroll position, from the selectItem
				            // that CategorysData gives for the current folder.
				            categoryList=categorysData.categoryMapList;
					      	if(categoryList==null||categoryList.size()==0){
					      		categorysData =  CategoryBiz.getAllCategoryAddTarget(AbstractAC1.bookmarkDao,  
			                            AbstractAC1.categoryDao, folderName);
					      		categoryList=categorysData.categoryMapList;
					      	}
					      	if(firstLoad){
					      	itemLastPosition=categorysData.selectItem;
					      	}else{
					      	selectItem=-1;
					      	}

			    // The progress bar is looked up here so the success callback can hide it once
			    // initializeAdapter has run.
			    load_list = (ProgressBar) findViewById(R.id.load_list);
						return true;
			}
		}, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
			@Override
			public void onCallback(Boolean result) {
				initializeAdapter();
				load_list.setVisibility(View.GONE);		
			}
		}, new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
			@Override
			public void onCallback(Throwable pValue) {  
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
			}					
		}, true);
		
	}
	
	
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("SYNC_DONE")) {
			try {

				if (Global.networkState != NetworkState.NONE) {
					Global.user.setRefreshTime(DateUtil
							.formatDateTimePullRefresh(new Date()));
				}

				this.setListData();

			} catch (Exception e) {
				if (e.getMessage() != null) {
					Log.i(TAG, e.getMessage());
				}
			}

		}
		if (intent.getAction().equalsIgnoreCase("TRUNK_CACHE")) {
			try {
				this.setListData();
			} catch (Exception e) {
				if (e.getMessage() != null) {
					Log.i(TAG, e.getMessage());
				}
			}

		}
		if (intent.getAction().equalsIgnoreCase(
				"ARTICLE_EDIT_DONE")) {
			try {
				this.setListData();
			} catch (Exception e) {
				if (e.getMessage() != null) {
					Log.i(TAG, e.getMessage());
				}
			}

		}
		if (intent.getAction().equalsIgnoreCase("NIGHT_MODE")) {
			this.refreshUI();
		}
		super.activityOnReceive(context, intent);
	}
	/**
	 * An open new-folder panel takes priority, so the header submit and the panel's submit both
	 * create a folder while it is showing. The panel button is disabled until a failed attempt
	 * enables it again. Otherwise a positive bookmarkId updates an article and any other id
	 * updates a novel.
	 */
	private void submit() {

		if(newCategoryRl!=null){
			newSubmitT.setClickable(false);
			addCategoryAsync();
		}else
	if(bookmarkId>0){
		updateArticleAsync();
	}else{
		 updateNovelAsync();
		}
	}

	
	private void addCategoryAsync(){
		// The name is read and trimmed on the calling thread before the task starts, so later
		// typing does not change what is created.
		final String categoryName = teCLCategoryContent.getText().toString().trim();
		AsyncTaskUtil.doAsync(this.context, "", "", false, new Callable<Boolean>() {
	          @Override
	          public Boolean call() throws Exception {
	        	  createCategoryReturn = CategoryBiz.getInstance().createCategoryDb(categoryName, categoryDao, operationDao, context);
	              // SUCCEED and OFFLINE both count as success. The choice is reset to -1, the list
	              // is reread around the new name and the scroll is reset to the top, so the new
	              // folder is not selected automatically.
	              if (createCategoryReturn == CreateCategoryType.SUCCEED || createCategoryReturn == CreateCategoryType.OFFLINE) {
                     selectItem=-1;
                      
                      if(adapter!=null){
                    	  adapter.setSelectItem (selectItem);
                      }
	        	 
	              categoryList = CategoryBiz.getAllCategoryUnion(AbstractAC1.bookmarkDao,  AbstractAC1.categoryDao, categoryName);
	               itemLastPosition=0;
	               dataChange = true;
	               return true;
	              } else {
	                  return false;
	              }
	          }
	      }, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
	          @Override
	          public void onCallback(Boolean isLogin) {
	              if (isLogin) {
	                submitT.setTextColor(getResources().getColor(
                            GetColor.colorId(R.color.head_title)));
	            	  setAdapter();
	                  newCategoryRl
	                      .startAnimation(SohuKanAnimation.getNewCategoryOut(newCategoryRl, acHandler));
	                  newCategoryRl.setVisibility(View.INVISIBLE);
	                  newCategoryRl=null;
	                  // Only SUCCEED calls createCategoryHttp; an OFFLINE result stops after the
	                  // local write.
	                  if (createCategoryReturn == CreateCategoryType.SUCCEED) {
	                	
	                      CategoryBiz.getInstance().createCategoryHttp(categoryName, categoryDao, operationDao);
	                  }
	                  SohukanUtil.hiddenSoftInput(context, teCLCategoryContent);
	              } else {
	                  // On failure the toast shows the result type's name and the panel stays open
	                  // with its submit button enabled again.
	                  SohukanUtil.hiddenSoftInput(context, teCLCategoryContent);
	                  Toast.makeText(context,
	                          createCategoryReturn.getName(), Toast.LENGTH_SHORT)
	                          .show();
	                  newSubmitT.setClickable(true);
	              }
	          }
	      }, new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
				@Override
				public void onCallback(Throwable pValue) {  
					DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
				}					
			}, true);
		
	}
	
	/**
	 * Target folder rule, traced: a choice of 3 takes categoryList.get(3).get("category") trimmed,
	 * while -1 or -2 keep folderName. The novel record is then looked up by bookmarkId and
	 * updateNovelDb writes the change locally. A NULL result returns false and shows a toast. Any
	 * other result sets dataChange, and the callback leaves through backToUp(SUBMIT).
	 */
	private void updateNovelAsync(){
		AsyncTaskUtil.doAsync(context, "", "" , false, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                title = teArticleContent.getText().toString().trim();
                if (adapter != null
                        && (adapter.getSelectItem() >= 0)) {
                    newFolderName = (String) categoryList.get(
                            adapter.getSelectItem()).get("category")
                            .toString().trim();
                } else {
                    newFolderName = folderName;
                }
                 novelInfo  = AbstractAC1.novelDao
                        .getNovelByBoolmarkId(bookmarkId);

                
               updateArticleResult= NovelBiz.getInstance().updateNovelDb(novelInfo, folderName,
                       title, AbstractAC1.operationDao, AbstractAC1.novelDao, AbstractAC1.novelChapterDao, context,newFolderName,AbstractAC1.bookmarkDao);
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    return false;
                }else{
                	dataChange = true;
                return true;
                }
            }
        }, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isLogin) {
                if (isLogin) {
                    // The server update is sent only for SUCCEED; the title is reread from the
                    // field just before it is passed along.
                    if (updateArticleResult == UpdateArticleResult.SUCCEED) {
                        title = teArticleContent.getText()
                                .toString().trim();
                        //调用接口
                        NovelBiz.getInstance().updateNovelHttp(novelInfo, folderName, operationDao,newFolderName,title);
                    }
                    backToUp(BackAction.SUBMIT);
                }
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    Toast.makeText(context,
                    		updateArticleResult.getName(), Toast.LENGTH_SHORT).show();
                }

            }
        },new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
			@Override
			public void onCallback(Throwable pValue) {  
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
			}					
		}, true);
	}
	
	/**
	 * Uses the same folder rule and result handling as updateNovelAsync, but writes through
	 * updateArticleDb.
	 */
	private void updateArticleAsync(){
		AsyncTaskUtil.doAsync(context, "", "" , false, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                title = teArticleContent.getText().toString().trim();
                if (adapter != null
                        && (adapter.getSelectItem() >= 0)) {
                    newFolderName = (String) categoryList.get(
                            adapter.getSelectItem()).get("category")
                            .toString().trim();
                } else {
                    newFolderName = folderName;
                }
                updateArticleResult = ArticleBiz.getInstance().updateArticleDb(bookmarkId, folderName, title, operationDao, bookmarkDao, context,newFolderName);
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    return false;
                }else{
                	dataChange = true;
                return true;
                }
            }
        }, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isLogin) {
                if (isLogin) {
                    if (updateArticleResult == UpdateArticleResult.SUCCEED) {
                        title = teArticleContent.getText()
                                .toString().trim();
                        //调用接口
                        ArticleBiz.getInstance().updateArticleHttp(bookmarkId, title, operationDao);
                        ArticleBiz.getInstance().moveArticleHttp(bookmarkId, folderName, operationDao,newFolderName);
                    }
                    backToUp(BackAction.SUBMIT);
                }
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    Toast.makeText(context,
                    		updateArticleResult.getName(), Toast.LENGTH_SHORT).show();
                }

            }
        },new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
			@Override
			public void onCallback(Throwable pValue) {  
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
			}					
		}, true);
		

	
	}

	/**
	 * Creates the folder through categoryBiz.createCategory and also stores the typed name in
	 * newFolderName. Unlike addCategoryAsync, it sends no HTTP follow-up, does not disable the
	 * submit button and leaves the selection and dataChange as they were.
	 */
	private void addCategory() {
		AsyncTaskUtil.doAsync(this.context, "", "", false, new Callable<Boolean>() {
	          @Override
	          public Boolean call() throws Exception {
	        	  
	        	  newFolderName = teCLCategoryContent.getText().toString().trim();
	        	  createCategoryReturn = categoryBiz.createCategory(newFolderName, categoryDao, operationDao, context);
	              if (createCategoryReturn == CreateCategoryType.SUCCEED || createCategoryReturn == CreateCategoryType.OFFLINE) {
	                
	        	 
	              categoryList = CategoryBiz.getAllCategoryUnion(AbstractAC1.bookmarkDao,  AbstractAC1.categoryDao, newFolderName);
	              
	               
	               return true;
	              } else {
	                  return false;
	              }
	          }
	      }, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
	          @Override
	          public void onCallback(Boolean isLogin) {
	              if (isLogin) {
	                submitT.setTextColor(getResources().getColor(
                            GetColor.colorId(R.color.head_title)));
	            	  setAdapter();
	                  newCategoryRl
	                      .startAnimation(SohuKanAnimation.getNewCategoryOut(newCategoryRl, acHandler));
	                  newCategoryRl.setVisibility(View.INVISIBLE);
	                  newCategoryRl=null;
	                  
	              } else {
	                 
	                  Toast.makeText(context,
	                          createCategoryReturn.getName(), Toast.LENGTH_SHORT)
	                          .show();
	              }
	          }
	      }, new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
				@Override
				public void onCallback(Throwable pValue) {  
					DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
				}					
			}, true);
		
	}

	/**
	 * Calls articleBiz.updateArticle and, on any result other than NULL, returns through
	 * backToUp(SUBMIT). With no choice (-1), newFolderName keeps its previous value, and
	 * dataChange is not set.
	 */
	private void updateArticle() {
		AsyncTaskUtil.doAsync(context, "", "" , false, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                title = teArticleContent.getText().toString().trim();
                if (adapter != null
                        && (adapter.getSelectItem() != -1)) {
                    newFolderName = (String) categoryList.get(
                            adapter.getSelectItem()).get("category")
                            .toString().trim();
                } 
                updateArticleResult = articleBiz.updateArticle(bookmarkId, folderName, title, operationDao, bookmarkDao, context,newFolderName);
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    return false;
                }else{
                return true;
                }
            }
        }, new com.sohu.suishenkan.uiutil.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isLogin) {
                if (isLogin) {
                  
                    
                    backToUp(BackAction.SUBMIT);
                }
                if (updateArticleResult == UpdateArticleResult.NULL) {
                    Toast.makeText(context,
                    		updateArticleResult.getName(), Toast.LENGTH_SHORT).show();
                }

            }
        },new com.sohu.suishenkan.uiutil.Callback<Throwable>() {  
			@Override
			public void onCallback(Throwable pValue) {  
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context,pValue);			
			}					
		}, true);
		
	}
	/**
	 * Called from onCreate and on NIGHT_MODE, so it must be safe to repeat. Each call sets the
	 * content view again and must then rebind every view.
	 */
	private void refreshUI(){
		
		
		setContentView(GetLayout.get(R.layout.edit_article));
		
		guide = (RelativeLayout) findViewById(R.id.unedit_guide);
		// The guide overlay appears until it is tapped once; the tap marks it USED and saves the
		// user data so it stays hidden afterwards.
		if (Global.user.getIndexGuide() == GuideFlag.UNUSED) {
			guide.setVisibility(android.view.View.VISIBLE);
			guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.user.setIndexGuide(GuideFlag.USED);
					guide.setVisibility(View.GONE);
					rewriteUserData();
				}
			});

		} else {
			guide.setVisibility(View.GONE);
		}
		
		// Loads the list at once only when both DAOs already exist; otherwise loading waits for a
		// later selfOnServiceConnected call.
		if( bookmarkDao  != null &&  categoryDao != null){
			selfOnServiceConnected();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	 @Override  
	    protected void activityHandleMessage(Message msg) {
		    
	        switch (msg.what) {
	            case 2:
	                Log.i(TAG,"deleteBrokenIce");  
	                deleteBrokenIce();
	                break;
	 
	            default:
	                break;
	        }
	    }
	@Override
	protected void selfOnServiceConnected() {
		Log.i(TAG,"do refresh");  
		setListData();
	}
	/**
	 * The parameter shadows the field of the same name. On a reload the text still in the old
	 * field is kept untrimmed, so typed edits survive the rebind. The database title is read only
	 * when no title came from the intent, a pause or saved state. The cursor goes to the end: a
	 * title of "abc" gives setSelection(3).
	 */
	public void setBookmarkInf(int bookmarkId) {
		
		if(teArticleContent!=null){
			title=teArticleContent.getText().toString();
		}
		teArticleContent=(EditText)findViewById(R.id.teArticleContent);
		if(title==null){
		Bookmark inBookmark=bookmarkDao.getBookmarkById(bookmarkId, Global.user
				.getUserId());
          title=inBookmark.getTitle();
		}
		teArticleContent.setText(title);
		teArticleContent.requestFocus();
		teArticleContent.setSelection(title.length());
	}
	

	@Override
	public void onBackPressed() {
		if(cancel()==false)
		SohuKanAnimation.slideDown(this);
	}

	



	@Override
	public void getSaveInstanceState(Bundle savedInstanceState) {
		
		folderName=SohukanUtil.getSaveInstanceOtherString(savedInstanceState,"folderName");
		bookmarkId=SohukanUtil.getSaveInstanceOtherInt(savedInstanceState,"bookmarkId");
		newFolderName=SohukanUtil.getSaveInstanceOtherString(savedInstanceState,"newFolderName");
		position=SohukanUtil.getSaveInstanceOtherInt(savedInstanceState,"position");
		title=SohukanUtil.getSaveInstanceOtherString(savedInstanceState,"title");
		selectItem=SohukanUtil.getSaveInstanceOtherInt(savedInstanceState,"selectItem");
		
		
	}
	@Override
	public void setSaveInstanceState(Bundle savedInstanceState) {
		SohukanUtil.saveInstanceOtherInt(savedInstanceState,"position",position);
		SohukanUtil.saveInstanceOtherString(savedInstanceState,"folderName",folderName);
		SohukanUtil.saveInstanceOtherInt(savedInstanceState,"bookmarkId",bookmarkId);
		SohukanUtil.saveInstanceOtherString(savedInstanceState,"newFolderName",newFolderName);
		SohukanUtil.saveInstanceOtherString(savedInstanceState,"title", title);
		SohukanUtil.saveInstanceOtherInt(savedInstanceState,"selectItem",selectItem);
	}

}
