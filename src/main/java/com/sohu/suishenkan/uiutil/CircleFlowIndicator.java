/*
 * Draws one inactive circle per page of the ViewFlow given to setViewFlow, plus an active circle
 * that slides with the flow's horizontal scroll. The flow passes itself to setViewFlow before it
 * forwards any scroll to onScrolled. onScrolled keeps the scroll x and the flow's width, then
 * redraws. Until a flow is set the count is 0, so nothing is drawn.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.kan.R;

/**
 * One circle per ViewFlow page, with the active circle sliding along as the flow scrolls.
 * Attributes: activeColor, inactiveColor, radius, centered.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private float radius;
	private boolean centered;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0f);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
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
			// The row spans count × 3r − r, since the last circle has no gap after it; 3 circles
			// of radius 4 in a 100 px view without padding make a 32 px row starting at 34.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * separation - radius)) / 2;
		}
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * separation, y, radius, mPaintInactive);
		}
		if (count > 0) {
			// Scroll in page widths times separation: 480 px scrolled in a 320 px flow with radius
			// 4 puts the active circle 18 px in, between the second and third. Width 0 keeps it on
			// the first.
			float active = flowWidth == 0 ? 0 : currentScroll * separation / flowWidth;
			canvas.drawCircle(left + radius + active, y, radius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Math.max gives 0 for no pages; the trailing 1 makes up for truncating the float.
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
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = view.getWidth();
		requestLayout();
		invalidate();
	}
}
