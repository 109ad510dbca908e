/*
 * Adapter for a ViewPager over a fixed list of views: instantiateItem adds page i to the container
 * and returns the view itself as its key. isViewFromObject then matches by identity, and
 * destroyItem removes that same view.
 */
package com.sohu.suishenkan.uiutil;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of guide pages; page i is pageViews.get(i).
 */
public class GuidePageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public GuidePageAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
