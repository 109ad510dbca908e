package com.sohu.suishenkan.uiutil;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kan.R;

/**
 * Follows the guide pager: marks the dot of the selected page and keeps that page's index in
 * selected.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	/** Dot style of the entrance pager: slider_select and slider_normal. */
	public static final int STYLE_SLIDER = 0;
	/** Dot style of the walkthrough pager: point_walk_click and point_walk_normal. */
	public static final int STYLE_WALK = 1;

	/** Index of the page on show; the first page, 0, is shown first. */
	public int selected = 0;

	private ImageView[] dots;
	private int selectedDot;
	private int normalDot;
	private TextView gotoDetail;

	/** Entrance style: slider dots and no detail button. */
	public GuidePageChangeListener(ImageView[] dots) {
		this(dots, STYLE_SLIDER, null);
	}

	/**
	 * @param style
	 *            STYLE_SLIDER or STYLE_WALK, the dot drawables
	 * @param gotoDetail
	 *            button that opens the selected page's feature. It is hidden on the first page,
	 *            which has none.
	 */
	public GuidePageChangeListener(ImageView[] dots, int style, TextView gotoDetail) {
		this.dots = dots;
		this.gotoDetail = gotoDetail;
		if (style == STYLE_WALK) {
			selectedDot = R.drawable.point_walk_click;
			normalDot = R.drawable.point_walk_normal;
		} else {
			selectedDot = R.drawable.slider_select;
			normalDot = R.drawable.slider_normal;
		}
		showGotoDetail();
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? selectedDot : normalDot);
		}
		showGotoDetail();
	}

	private void showGotoDetail() {
		if (gotoDetail != null) {
			gotoDetail.setVisibility(selected == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
