package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list of the folder screen: MyListView without the load-more footer. The header
 * is row 0, so folder i is list position i + 1.
 */
public class CategoryListView extends MyListView {

	public CategoryListView(Context context) {
		super(context);
	}

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets what a pull-to-refresh does. */
	public void setOnRefreshListener(final OnRefreshListener refreshListener) {
		super.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListener.onRefresh();
			}
		});
	}

	/** Called when the list has been pulled past the release height and let go. */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
