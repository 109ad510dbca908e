package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.sohu.kan.R;

/**
 * Horizontal flow of full-width pages from an adapter, one page on show at a time.
 * Only the page on show and sidebuffer pages on each side of it (attribute sidebuffer, default 2)
 * are kept as views. Page i sits at x = i × width, so the scroll x divided by the width is the
 * page on show.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();
	private int mSideBuffer;
	private int mCurrentScreen;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/** Shows the adapter's pages from the first one. */
	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		mCurrentScreen = 0;
		scrollTo(0, 0);
		fillWindow();
		notifySwitched();
	}

	@Override
	public View getSelectedView() {
		return mLoadedViews.get(mCurrentScreen);
	}

	/** Shows the page at position. */
	@Override
	public void setSelection(int position) {
		mCurrentScreen = Math.max(0, Math.min(position, getCount() - 1));
		fillWindow();
		scrollTo(mCurrentScreen * getWidth(), 0);
		notifySwitched();
	}

	/** Sets the indicator that follows this flow's scrolling and page switches. */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Makes the loaded views those of the pages within sidebuffer of the page on show. A view
	 * that leaves is handed to the adapter again as convertView.
	 */
	private void fillWindow() {
		int first = Math.max(0, mCurrentScreen - mSideBuffer);
		int last = Math.min(getCount() - 1, mCurrentScreen + mSideBuffer);
		View recycled = null;
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int position = mLoadedViews.keyAt(i);
			if (position < first || position > last) {
				recycled = mLoadedViews.valueAt(i);
				removeViewInLayout(recycled);
				mLoadedViews.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mLoadedViews.get(position) == null) {
				View child = mAdapter.getView(position, recycled, this);
				recycled = null;
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				mLoadedViews.put(position, child);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			View child = mLoadedViews.valueAt(i);
			int left = mLoadedViews.keyAt(i) * width;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollTo(mCurrentScreen * w, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
		}
	}

	/** Told when the flow has settled on another page. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
