/*
 * A ViewGroup carousel that lays its page views side by side one page width apart, starting one
 * page to the left, so list index 1 is the page in view, with an indicator bar from PageBottomView
 * laid over them. A drag moves all pages with the finger; on release updateViews chooses to
 * advance or snap back, and moveLeft or moveRight animate in MOVING_SPEED steps through myHandler
 * messages posted 1 ms apart. When a page change completes the list is rotated so the new page is
 * again at index 1, and the indicator is set from that view's Integer tag. setListViews must run
 * before the first measure or layout, which read mViews and bottomView.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sohu.kan.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class MyWalkThrough extends ViewGroup {
	/**
	 * REST becomes MOVING on a down, MOVING becomes MOVING_GO on release after a drag, and it
	 * returns to REST when the animation finishes; a down during MOVING_GO is ignored.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_MOVING = 1;
	private static final int TOUCH_STATE_MOVING_GO = 2;

	/**
	 * Pixels of drag beyond which a release turns the page, and pixels moved per animation step.
	 */
	private static final int MIN_DISTANCE = 230;
	private static final int MOVING_SPEED = 60;

	private int touch_state = TOUCH_STATE_REST;

	/**
	 * Defaults used until setScreen is called.
	 */
	private int screen_width = 930;
	private int screen_true_width = 930;
	private int screen_height = 300;
	private List<View> mViews;
	private PageBottomView bottomView;
	private int start_x;// 滑动起点x
	private int moved_offsetX; // 移动距离
	private boolean canMove = false;
	private boolean isMoved;

	private myHandler mHandler;

	public MyWalkThrough(Context context) {
		super(context);
	}
	
	public MyWalkThrough(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWalkThrough(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With width 1280 the page width is 1280 × 0.7265625 = 930; the height is that times the
	 * second factor, truncated toward zero, and is returned so the caller can size the container.
	 */
	public int setScreen(int width) {
		screen_true_width = width;
		screen_width = (int) (width * 0.7265625);
		screen_height = (int) (screen_width * 0.3225806451612903);
		return screen_height;
	}
	public int getScreenWidth(){
		return screen_width;
	}
	public int getScreenHeight(){
		return screen_height;
	}
	/**
	 * The list needs at least five views, and all of them are added as children. The
	 * previous list is cleared in place, so a caller that still holds it sees it empty.
	 */
	public void setListViews(List<View> mViews) {
		if (this.mViews != null) {
			this.mViews.clear();
		}
		this.mViews = mViews;
		removeAllViews();
		for (int i = 0; i < this.mViews.size(); i++) {
			addView(this.mViews.get(i));
		}
		// Added after the pages so it is drawn above them.
		bottomView = new PageBottomView();
		addView(bottomView.getView());
		move(0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = mViews.size();
		for (int i = 0; i < count; i++) {
			View childView = mViews.get(i);
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		bottomView.getView().measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are ignored; positions always come from screen_width and screen_height.
		move(0);
	}

	public void setCurrentNumber(int n) {
		if (n > mViews.size() - 1 && n < 0) {
			return;
		}

	}

	/**
	 * Returns true for the down so the move and up events keep arriving; only a tap returns the
	 * superclass result.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isClick = true;
		int action = event.getAction();
		float now_x_value = event.getX();
		switch (action) {
		// 滑动执行中
		case MotionEvent.ACTION_MOVE:
			if (touch_state == TOUCH_STATE_MOVING) {
				int last_x = (int) now_x_value;
				// Moves of 20 pixels or less leave isMoved false, so the release counts as a tap.
				if (Math.abs(last_x - start_x) > 20) {
					isMoved = true;
					move(last_x - start_x);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touch_state == TOUCH_STATE_MOVING) {
				//如果没有滑动过
				if (!isMoved) {
					move(0);
					touch_state = TOUCH_STATE_REST;
					// A tap shows the visible page's tag, the view at index 1.
					Toast.makeText(getContext(), mViews.get(1).getTag() + "",
							Toast.LENGTH_SHORT).show();
					isClick = super.onTouchEvent(event);
				} else {
					touch_state = TOUCH_STATE_MOVING_GO;
					int last_x = (int) now_x_value;
					// Offset is measured from the down point, e.g. down at 500 and up at 200 gives
					// -300, beyond MIN_DISTANCE, so the page advances through moveLeft.
					moved_offsetX = last_x - start_x;
					updateViews();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touch_state == TOUCH_STATE_MOVING) {
				move(0);
				touch_state = TOUCH_STATE_REST;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (touch_state == TOUCH_STATE_REST) {
				touch_state = TOUCH_STATE_MOVING;
				start_x = (int) now_x_value;
				moved_offsetX = 0;
				isMoved = false;
			}
			break;
		}
		return isClick;
	}

	/**
	 * The argument shifts every page; with page width 930 and -100, page 0 sits at -1030, page 1
	 * at -100 and page 2 at 830. The bar always spans the full width at x 0.
	 */
	private void move(int left_start) {
		int left = -1 * screen_width;
		left += left_start;
		int count = mViews.size();
		for (int i = 0; i < count; i++) {
			View childView = mViews.get(i);
			childView.layout(left, 0, left + screen_width, screen_height);
			left += screen_width;
		}
		bottomView.getView().layout(0, 0, screen_true_width, screen_height);
	}

	private void updateViews() {
		// canMove is read by every animation step and reset to false when the animation finishes.
		canMove = Math.abs(moved_offsetX) > MIN_DISTANCE ? true : false;
		Log.d("msg", "offset:" + moved_offsetX);
		if (canMove) {
			//移动到下一页
			if (moved_offsetX < 0) {
				moveLeft();
			} else {// 移到前一页
				moveRight();
			}
		} else {
			// A short drag is undone by moving the opposite way: a short leftward drag calls
			// moveRight to slide back.
			if (moved_offsetX < 0) {
				moveRight();
			} else {
				moveLeft();
			}
		}
		moved_offsetX = 0;
	}

	/**
	 * In advance mode it shifts page 0 right by 60 per step until its right edge is within 60 of
	 * its width. In snap-back mode it tracks page 1's left edge toward 0: with page 1 at -100 one
	 * step reaches -40, then 0 - (-40) = 40 is not over 60, so it settles with move(0).
	 */
	public void moveRight() {
		int left = mViews.get(0).getRight();
		int screen = mViews.get(0).getWidth();
		if (canMove) {
		} else {
			left = mViews.get(1).getLeft();
			screen = 0;
		}
		if (screen - left > MOVING_SPEED) {
			if (mHandler == null) {
				mHandler = new myHandler();
			}
			move(left + MOVING_SPEED);
			mHandler.sleep(1, 0);
		} else {
			if (canMove) {
				// The last page moves to the front, so the previous page becomes index 1.
				View view = mViews.remove(mViews.size() - 1);
				mViews.add(0, view);
				bottomView.setImageById((Integer) mViews.get(1).getTag());
			}
			move(0);
			touch_state = TOUCH_STATE_REST;
			Log.d("msg", "finish");
			canMove = false;

		}
	}

	/**
	 * In advance mode page 1 moves left by 60 per step until it is within 60 of -width. In
	 * snap-back mode page 0's left edge is used: after a 150-pixel rightward drag the pages step
	 * to 90, then 30, and at 30 the test fails and move(0) settles them.
	 */
	public void moveLeft() {
		int left = mViews.get(1).getLeft();
		int screen = mViews.get(1).getWidth() * -1;
		if (canMove) {
		} else {
			left = mViews.get(0).getLeft();
		}
		if (screen - left < -MOVING_SPEED) {
			if (mHandler == null) {
				mHandler = new myHandler();
			}
			if (canMove) {
				move(left - MOVING_SPEED);
			} else {
				move(left - screen - MOVING_SPEED);
			}
			// what 1 routes the next step back to moveLeft, what 0 to moveRight.
			mHandler.sleep(1, 1);
		} else {
			if (canMove) {
				// The first page moves to the end, so the next page becomes index 1.
				View view = mViews.remove(0);
				mViews.add(view);
				bottomView.setImageById((Integer) mViews.get(1).getTag());
			}
			move(0);
			touch_state = TOUCH_STATE_REST;
			Log.d("msg", "finish");
			canMove = false;

		}
	}

	/**
	 * Each message runs one animation step, which posts the next until the step method settles.
	 */
	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				moveRight();
			} else {
				moveLeft();
			}
		}

		/**
		 * Pending messages with the same what are removed first, so only one step of each
		 * direction is queued at a time.
		 */
		public void sleep(long delayMillis, int what) {
			this.removeMessages(what);
			this.sendMessageDelayed(obtainMessage(what), delayMillis);
		}
	}

	public class PageBottomView {
		/**
		 * Indices match the page list, starting at 1 for the page in view; the tag passed from the
		 * list is unboxed, so a missing or non-Integer tag throws, and a value outside 0 to 2
		 * leaves every point unselected.
		 */
		private ImageView[] items = new ImageView[5];
		/**
		 * Inflated with no parent when the outer view creates this helper, using the outer view's
		 * context.
		 */
		private View layout_view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_change_layout, null);

		public PageBottomView() {
			initView();
		}

		private void initView() {
			items[0] = (ImageView) layout_view.findViewById(R.id.point0);
			items[1] = (ImageView) layout_view.findViewById(R.id.point1);
			items[2] = (ImageView) layout_view.findViewById(R.id.point2);
			setImageById(1);
		}

		public void setImageById(int id) {
			for (int i = 0; i < 5; i++) {
				// only the first three indicator points are bound
				if (items[i] == null) {
					continue;
				}
				if (i == id) {
					items[i].setImageResource(R.drawable.slider_select);
				} else {
					items[i].setImageResource(R.drawable.slider_normal);
				}
			}
		}

		public View getView() {
			return layout_view;
		}

	}
}
