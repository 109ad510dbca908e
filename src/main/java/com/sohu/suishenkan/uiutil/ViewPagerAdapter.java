package com.sohu.suishenkan.uiutil;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Pager adapter over the reader's web view pages. It keeps the caller's list itself; after the
 * caller moves or recycles pages in that list, notifyDataSetChanged rebuilds every page at its
 * new index and keeps the item the caller has already selected.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private LinkedList<MyWebView> webViews;

	public ViewPagerAdapter(LinkedList<MyWebView> webViews) {
		this.webViews = webViews;
	}

	@Override
	public int getCount() {
		return webViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyWebView page = webViews.get(position);
		// A recycled page may still sit in the pager from its former index.
		if (page.getParent() != container) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Every page is laid out again, so the pager does not move its selection after a reorder. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
