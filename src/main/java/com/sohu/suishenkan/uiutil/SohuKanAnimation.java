/*
 * Static helpers for screen transitions: some finish an activity with a chosen pair of enter and
 * exit animations, others build translate animations for sliding views. The builders
 * getNewCGAnimationIn, getNewCategoryOut and getNewCategoryCome store their Handler in the shared
 * static handleractivity, and both listeners post to whichever handler was stored last, so a
 * handler must be stored before an animation carrying a listener ends. Only getNewCategoryOut
 * attaches a listener here.
 */
package com.sohu.suishenkan.uiutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sohu.kan.R;
import com.sohu.suishenkan.activity.Collection;

public class SohuKanAnimation extends Animation{
	
	public static String TAG = "SohuKanAnimation";
	public static Handler handleractivity;
	
	public static AnimationListener animationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Posts message 2 to the last stored handler; with none stored this throws a
			// NullPointerException.
			handleractivity.sendEmptyMessage(2);
		}
	};
	
	public static AnimationListener bottomEnd = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Posts message 10020 to the same shared handler, under the same requirement that one
			// was stored first.
			handleractivity.sendEmptyMessage(10020);
		}
	};
	public SohuKanAnimation() {
		
	}
	public static void gotoCollectMethod(Activity act){
		// CLEAR_TOP drops activities above an existing Collection instance in the task; the
		// transition override follows startActivity and finish so it applies to this switch.
		Intent myIntent = new Intent(act, Collection.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(myIntent);
		act.finish();
		act.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	public static void slideDown(Activity act){
		act.finish();
		act.overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
	}
	public static void slideToRight(Activity act){
		act.finish();
		act.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}
	public static void slideUp(Activity act){
		act.finish();
		act.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}
	public static void slideFromRight(Activity act){
		act.finish();
		act.overridePendingTransition(R.anim.hold, R.anim.push_right_in);
	}
	public static Animation getNewCGAnimationIn(View mCollectgroupView,Handler handler) {
		handleractivity=handler;
		// Starts one view height below its place, ends at its own position, and keeps X fixed.
		Animation mShowAction =  new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f
				);
		mShowAction.setDuration(160);
		return mShowAction;
	}
	
	public static Animation getNewCategoryOut(View mCategoryView,Handler handler) {
		handleractivity=handler;
		// Moves up 279 pixels in absolute terms, whatever the view's height, and ends by posting
		// message 2 through animationListener.
		Animation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -279.0f);
		mHiddenAction.setAnimationListener(animationListener);
		mHiddenAction.setDuration(160);
		return mHiddenAction;
	}
	public static Animation downReadBottomFiveSetting(View mCategoryView,Handler handler) {
		// Moves 100 pixels down over 300 ms; it stores no handler and attaches no listener, so its
		// end posts nothing.
		Animation mHiddenAction = new TranslateAnimation(0.0f, 0f, 0f, 100.0f);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}
	public static Animation getNewCategoryCome(View mCategoryView,Handler handler){
		handleractivity=handler;
		// Mirror of getNewCategoryOut: starts 279 pixels above its place and ends at it, with no
		// listener attached.
		Animation mShowAction =  new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, -279.0f,
				Animation.ABSOLUTE, 0f
				);
		mShowAction.setDuration(160);
		return mShowAction;
	}
}
