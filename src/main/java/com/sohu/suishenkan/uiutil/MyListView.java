package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.kan.R;

/**
 * List with pull-to-refresh: a header row (layout head) that is pulled down from the top of the
 * list, and, once setOnFootClickListener is called, a "load more" footer row (layout foot). The
 * header is row 0, so adapter item i is list position i + 1.
 */
public class MyListView extends ListView {
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** The header moves one pixel for every three the finger moves. */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseAnimation;
	private int headContentHeight;

	private View footView;
	private TextView footMore;
	private ProgressBar footProgressBar;
	private int footBackground = R.drawable.foot_text_day;
	private boolean footLoading;

	private int state = DONE;
	private int firstItemIndex;
	private int startY;
	/** Set when the touch that is going on started, or reached, the top of the list. */
	private boolean isRecored;
	/** Set when the pull went back under the release height, so the arrow turns back. */
	private boolean isBack;
	private boolean refreshable = true;

	private OnRefreshListener refreshListener;
	private OnFootClickListener footClickListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);

		// The header starts pushed up by its own height, so it is out of sight.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		changeHeaderView();
	}

	/** Called with the first visible position on every scroll; a pull starts only at 0. */
	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderView();
						} else if (pulled < headContentHeight) {
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderView();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderView();
						} else if (pulled >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderView();
						}
					} else if (state == DONE && tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderView();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderView();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderView();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** Shows the header for the state the pull is in. */
	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipAnimation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			arrowImageView.clearAnimation();
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	/** Sets the "last updated" line of the header. */
	public void setLastUpdated(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
	}

	/** Shows the header in its refreshing state for a refresh started elsewhere. */
	public void onLoading() {
		state = REFRESHING;
		changeHeaderView();
	}

	/** Hides the header again once the refresh has ended. */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderView();
	}

	/** Hides the header again and sets its "last updated" line. */
	public void onRefreshComplete(String lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/** Turns pull-to-refresh off until recoverRefresh. */
	public void stopRefresh() {
		refreshable = false;
	}

	/** Turns pull-to-refresh back on. */
	public void recoverRefresh() {
		refreshable = true;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Sets what a tap on "load more" does, adding the footer row on the first call. The footer
	 * stays hidden until onFootClickComplete(false).
	 */
	public void setOnFootClickListener(OnFootClickListener footClickListener) {
		this.footClickListener = footClickListener;
		if (footView == null) {
			footView = LayoutInflater.from(getContext()).inflate(R.layout.foot, null);
			footView.setLayoutParams(new ListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			footMore = (TextView) footView.findViewById(R.id.more);
			footProgressBar = (ProgressBar) footView.findViewById(R.id.load);
			footMore.setBackgroundResource(footBackground);
			footMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap while loading is ignored.
					if (!footLoading && MyListView.this.footClickListener != null) {
						footLoading = true;
						footMore.setText("加载中...");
						footProgressBar.setVisibility(View.VISIBLE);
						MyListView.this.footClickListener.onFootClick();
					}
				}
			});
			addFooterView(footView, null, false);
			onFootClickComplete(true);
		}
	}

	/**
	 * Ends a load-more. With allLoaded true the footer is hidden, since nothing is left to load;
	 * with false it offers "点击加载更多" again.
	 */
	public void onFootClickComplete(boolean allLoaded) {
		if (footView == null) {
			return;
		}
		footLoading = false;
		footProgressBar.setVisibility(View.GONE);
		footMore.setText("点击加载更多");
		footMore.setVisibility(allLoaded ? View.GONE : View.VISIBLE);
	}

	/** Footer in day colours. */
	public void setFootDayMode() {
		setFootBackground(R.drawable.foot_text_day);
	}

	/** Footer in night colours. */
	public void setFootNightMode() {
		setFootBackground(R.drawable.foot_text_night);
	}

	private void setFootBackground(int resId) {
		footBackground = resId;
		if (footMore != null) {
			footMore.setBackgroundResource(resId);
		}
	}

	/** Called when the list has been pulled past the release height and let go. */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** Called when "load more" is tapped. */
	public interface OnFootClickListener {
		public void onFootClick();
	}
}
