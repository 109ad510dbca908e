/*
 * Shows a popup layout, chosen by a box type and the app's night-mode setting, centered
 * horizontally above or below an anchor view. The constructor inflates the layout through
 * setRootViewId, and show measures it and places the inherited window. Dismissal comes back
 * through onDismiss, which calls the caller's listener and hides the optional overlay layout that
 * show made visible.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NightModeFlag;

/**
 * Popup window
 *  
 */
public class BoxWindow extends PopupWindows implements PopupWindow.OnDismissListener {
	private int rootWidth = 0;
	private RelativeLayout ice_layout;
	/**
	 * Box-type values passed as orientation; SORT_BOX shares the value 1 with BOX_GROW_FROM_TOP,
	 * which also serves as the animation style.
	 */
	public static final int BOX_GROW_FROM_TOP = 1;
	public static final int SORT_BOX = BOX_GROW_FROM_TOP;
	public static final int SWITCH_BOX = 0;
	public static final int CONFIRM_BOX = 2;
	public static final int OPERATION_BOX = 3;
	private int mOrientation;
	private LayoutInflater mInflater;
	private int mAnimStyle;
	private OnDismissListener mDismissListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param orientation
	 *            BoxWindow弹出指向
	 */
	public BoxWindow(Context context, int orientation, RelativeLayout ice_layout) {
		super(context);

		this.ice_layout = ice_layout;
		mOrientation = orientation;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Every box type except OPERATION_BOX has a day layout, used when night mode is OFF, and a
		// night variant otherwise; any other orientation value inflates nothing here.
		if (mOrientation == BoxWindow.SORT_BOX) {
			if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
				setRootViewId(R.layout.sort_menu);
			} else {
				setRootViewId(R.layout.sort_menu_night);
			}
		} else if (mOrientation == BoxWindow.SWITCH_BOX) {
			if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
				setRootViewId(R.layout.switch_menu);
			} else {

				setRootViewId(R.layout.switch_menu_night);
			}
		} else if (mOrientation == BoxWindow.CONFIRM_BOX) {
			if (Global.apkSetting.getNightMode() == NightModeFlag.OFF) {
				setRootViewId(R.layout.confirm_box);
			} else {

				setRootViewId(R.layout.confirm_box_night);
			}
		} else if (mOrientation == BoxWindow.OPERATION_BOX) {
			setRootViewId(R.layout.list_item_operation);
		}

		// Fixed at BOX_GROW_FROM_TOP, so setAnimationStyle always picks the centered pop-down
		// animation.
		mAnimStyle = BOX_GROW_FROM_TOP;
	}

	/**
	 * Set root view.
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id) {
		// The layout is inflated with a null parent, so WRAP_CONTENT params are set explicitly
		// before it becomes the window content.
		mRootView = mInflater.inflate(id, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);
	}

	/**
	 * Get root view
	 * 
	 * @return Root view
	 */
	public View getRootView() {
		return mRootView;
	}

	/**
	 * Show box popup window.
	 * 
	 * @param anchor
	 *            View on which BoxWindow is pinned
	 */
	public void show(View anchor) {
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		// Centers the popup horizontally: on a 720-pixel-wide screen, a 400-pixel-wide popup gets
		// xPos 160.
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = anchorRect.top - rootHeight;

		// dyTop is the room above the anchor; if the popup is taller, for example 300 pixels
		// against an anchor top of 100, it is placed at the anchor's bottom edge instead.
		int dyTop = anchorRect.top;

		// automatically get Y coord of popup (top left)
		if (rootHeight > dyTop) {
			yPos = anchorRect.bottom;

		}

		setAnimationStyle();

		// Registers this object as the window's dismiss listener so that onDismiss can call the
		// caller's listener and hide the overlay.
		setOnDismissListener(this);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		// The overlay stays visible while the popup is open and is hidden again in onDismiss.
		if (ice_layout != null)
			ice_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Set animation style
	 */
	private void setAnimationStyle() {
		switch (mAnimStyle) {

		case BOX_GROW_FROM_TOP:
			mWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);

			break;
		}
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 *            Listener
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		// this is a PopupWindow.OnDismissListener, not the nested interface, so the call selects
		// the inherited overload and does not recurse; the caller's listener is only stored and is
		// called from onDismiss.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
		if (ice_layout != null)
			ice_layout.setVisibility(View.GONE);

	}

	/**
	 * Listener that is called when this box is dismissed.
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
}
