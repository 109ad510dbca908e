package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.sohu.kan.R;

/**
 * One circle per ViewFlow page, with the active circle sliding along as the flow scrolls.
 * Attributes: activeColor, inactiveColor, radius, centered, fadeOut (ms after the last scroll
 * until the indicator fades, 0 for never), activeType and inactiveType (0 stroke, 1 fill).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private boolean centered;
	private int fadeOutTime;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;

	private final Runnable fader = new Runnable() {
		public void run() {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(500);
			fade.setFillAfter(true);
			startAnimation(fade);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		setPaint(mPaintActive, a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL),
				a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		setPaint(mPaintInactive, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0f);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	private static void setPaint(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setColor(color);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Circles are one radius apart, so each takes three radii.
		float separation = 3 * radius;
		float left = getPaddingLeft();
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * separation - radius)) / 2;
		}
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * separation, y, radius, mPaintInactive);
		}
		if (count > 0) {
			float active = flowWidth == 0 ? 0 : currentScroll * separation / flowWidth;
			canvas.drawCircle(left + radius + active, y, radius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.max(0, count * 3 * radius - radius) + 1;
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		resetFader();
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = view.getWidth();
		resetFader();
		requestLayout();
		invalidate();
	}

	/** Shows the indicator again and restarts its fade-out time. */
	private void resetFader() {
		if (fadeOutTime > 0) {
			removeCallbacks(fader);
			clearAnimation();
			postDelayed(fader, fadeOutTime);
		}
	}
}
