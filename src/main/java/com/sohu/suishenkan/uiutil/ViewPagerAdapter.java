package com.sohu.suishenkan.uiutil;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Pager adapter over the reader's web view pages. It keeps the caller's list itself, so pages
 * the caller moves or recycles in that list show at their new index after notifyDataSetChanged.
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

	/** Answers the page's current index in the list, or POSITION_NONE once it has left it. */
	@Override
	public int getItemPosition(Object object) {
		int index = webViews.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
