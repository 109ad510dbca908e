/*
 * Shows a swipeable guide of six full-screen images with a row of indicator dots, plus a button
 * whose target depends on the page the listener reports as selected. onCreate calls
 * initWalkThrough, which inflates the pager layout and lets initPageViews build the images and
 * dots. Those are then handed to GuidePageAdapter and GuidePageChangeListener, and the inflated
 * view is added to the activity's root layout. On the fifth selection the button stores a "used"
 * flag in the "walkthrough" preferences and leaves for Entrance or ReadList, depending on whether
 * Global.user is set.
 */
package com.sohu.suishenkan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.BookmarkPackageType;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.uiutil.GuidePageAdapter;
import com.sohu.suishenkan.uiutil.GuidePageChangeListener;
import com.sohu.suishenkan.uiutil.UIClass;
import com.sohu.suishenkan.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WalkThroughNew extends AbstractAC1 {

    public static final String TAG = "Entrance";
    public static String expires_in = "";

    // 页面层变量
    private RelativeLayout walkthrough_new;
    private ViewGroup walkThroughView;
    private ViewGroup pointGroup;
    private ViewGroup buttomGroup;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;

    private ImageView imageView;
    private ImageView[] imageViews;
    private RelativeLayout go_detail;
    private TextView goto_detail;

    // 业务处理变量
    private GuidePageChangeListener guidePageChangeListener;

    /**
     * initWalkThrough must run after setContentView, because it looks up goto_detail in that
     * layout. It must also run before the addView below, because it creates walkThroughView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.walkthrough_new);
        initWalkThrough();
        walkthrough_new = (RelativeLayout) findViewById(R.id.walk_through_new);
        walkthrough_new.addView(walkThroughView);
    }

    public void initWalkThrough() {
        goto_detail = (TextView) findViewById(R.id.goto_detail);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 创建一个LayoutInflater对象，扩展XML的布局
        // Inflated with a null parent, so it is attached only when onCreate adds it to
        // walk_through_new.
        walkThroughView = (ViewGroup) inflater.inflate(R.layout.pageview_big, null);// 把补充的布局放在全局变量

        viewPager = (ViewPager) walkThroughView.findViewById(R.id.viewBigPage);// 在扩展好的view中通过findViewById获取各个元素
        pointGroup = (ViewGroup) walkThroughView.findViewById(R.id.viewBigGroup);
        // Runs before the adapter and listener are built, because both take the pageViews list and
        // the imageViews array that it fills.
        initPageViews();// for initation views to the viewPager;

        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        guidePageChangeListener = new GuidePageChangeListener(imageViews, 1, goto_detail);
        viewPager.setOnPageChangeListener(guidePageChangeListener);
        goto_detail.setOnClickListener(new GotoDetailOnClickLisntener());
    }

    /**** 初始化数据 ****/

    public void initPageViews() {
        pageViews = new ArrayList<View>();
        // Screen width picks the asset set: 480 to 539 loads walkthrough_1.jpg to
        // walkthrough_6.jpg, 540 and up loads the walkthrough_720_ names, and below 480 loads the
        // walkthrough_320_ names. For width 720 and i = 3, the file is walkthrough_720_3.jpg.
        if(Global.screenWidth < 540 && Global.screenWidth >= 480) {
	        for (int i = 1; i < 7; i++) {
	            ImageView img = new ImageView(this);
	            InputStream is = null;
	     		try {
	     			is = getResources().getAssets().open("walkthrough_" + i + ".jpg");
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	     		Bitmap bit = BitmapFactory.decodeStream(is);
	     		// The stream is closed as soon as it is decoded, because the bitmap no longer
	     		// reads from it.
	     		FileUtil.close(is);
	            bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),bit.getHeight(),false);
	            img.setImageBitmap(bit);
	            // Each page is tagged with its 1-based number, from 1 to 6.
	            img.setTag(i);
	            pageViews.add(img);
	        }
        }else if(Global.screenWidth >= 540) {
        	for (int i = 1; i < 7; i++) {
	            ImageView img = new ImageView(this);
	            InputStream is = null;
	     		try {
	     			is = getResources().getAssets().open("walkthrough_720_" + i + ".jpg");
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	     		Bitmap bit = BitmapFactory.decodeStream(is);
	     		FileUtil.close(is);
	            if(Global.screenWidth == 640) {
	            	bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),bit.getHeight(),false);
	            } else {
	            	bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),bit.getHeight(),false);
	            }
	            img.setImageBitmap(bit);
	            img.setTag(i);
	            pageViews.add(img);
	        }
        }else{
        	for (int i = 1; i < 7; i++) {
	            ImageView img = new ImageView(this);
	            InputStream is = null;
	     		try {
	     			is = getResources().getAssets().open("walkthrough_320_" + i + ".jpg");
	     		} catch (IOException e) {
	     			e.printStackTrace();
	     		}
	     		Bitmap bit = BitmapFactory.decodeStream(is);
	     		FileUtil.close(is);
	            bit = Bitmap.createScaledBitmap(bit, bit.getWidth(),bit.getHeight(),false);
	            img.setImageBitmap(bit);
	            img.setTag(i);
	            pageViews.add(img);
	        }
        }
        // 画小点
        imageViews = new ImageView[pageViews.size()];
        // One dot is made per page, with 3.9 dp of margin on each side converted through
        // UIClass.dip2px. The first dot starts in the clicked style to match the pager's initial
        // page, and the rest start in the normal style. The array is shared with
        // GuidePageChangeListener.
        for (int j = 0; j < pageViews.size(); j++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(UIClass.dip2px(context,  3.9f), 0, UIClass.dip2px(context, 3.9f), 0);
            imageView = new ImageView(this);
            imageView.setLayoutParams(lp);
            // imageViews[j]单个图片框
            imageViews[j] = imageView;
            if (j == 0) {
                imageViews[j].setBackgroundResource(R.drawable.point_walk_click);
            } else {
                imageViews[j].setBackgroundResource(R.drawable.point_walk_normal);
                Log.e("add", "target point");
            }
            // pointGroup中为容器
            pointGroup.addView(imageViews[j]);
        }
    }

    /**
     * Back closes the guide without setting the "used" flag, which is written only in the fifth
     * case below.
     */
    public void onBackPressed() {
        finish();
    }
    
    /**
     * Returning false keeps the options menu from being shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
    
    /**
     * Handles only clicks from goto_detail. Selected values 1 to 4 open PhoneCollection, Email,
     * Share or BrowserCollection with a push-up animation and keep the guide in the back stack.
     * Any value other than 1 to 5 does nothing.
     */
    class GotoDetailOnClickLisntener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int ItemId = v.getId();
            Intent intent;
            Bundle bundleRead = new Bundle();
            switch (ItemId) {
                case R.id.goto_detail:
                    switch (guidePageChangeListener.selected) {
                        case 1:
                        	intent = new Intent(WalkThroughNew.this, PhoneCollection.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                            break;
                        case 2:
                        	intent = new Intent(WalkThroughNew.this, Email.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                            break;
                        case 3:
                        	intent = new Intent(WalkThroughNew.this, Share.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                            break;
                        case 4:
                        	intent = new Intent(WalkThroughNew.this, BrowserCollection.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                            break;
                        case 5:
                        	// commit() writes the flag synchronously, so it is stored before this
                        	// activity finishes.
                        	getSharedPreferences("walkthrough", Context.MODE_PRIVATE).edit().putBoolean("used", true).commit();
                        	// Signed-in users go to ReadList with type set to the READ bookmark
                        	// package, and others go to Entrance. finish() then removes the guide
                        	// so back does not return to it.
                        	if (Global.user == null) { // 未登录
                        		intent = new Intent(WalkThroughNew.this, Entrance.class);
                        	} else {
                        		intent = new Intent(WalkThroughNew.this, ReadList.class);
                        		bundleRead.putString("type", BookmarkPackageType.READ.toString());
                        		intent.putExtras(bundleRead);
                        	}
                        	startActivity(intent);
                    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    		finish();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
