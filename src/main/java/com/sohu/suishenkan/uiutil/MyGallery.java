package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of the image viewer. A fling moves exactly one picture, a double tap zooms the picture
 * on show to twice its fitted size and back, and a drag moves a zoomed picture before it moves
 * the gallery.
 */
public class MyGallery extends Gallery {
	private int currentImageIndex;
	private GestureDetector doubleTap;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		doubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				MyImageView image = currentImage();
				if (image != null) {
					image.zoomTo(image.getZoom() > 1f ? 1f : 2f, e.getX() - image.getLeft(),
							e.getY() - image.getTop());
				}
				return true;
			}
		});
	}

	/**
	 * Tells the gallery which picture is on show. The picture that was on show before goes back
	 * to its fitted size.
	 */
	public void setCurrentImageIndex(int index) {
		if (index != currentImageIndex) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof MyImageView && child != getSelectedView()) {
					((MyImageView) child).zoomTo(1f, child.getWidth() / 2f, child.getHeight() / 2f);
				}
			}
		}
		currentImageIndex = index;
	}

	private MyImageView currentImage() {
		View view = getSelectedView();
		return view instanceof MyImageView ? (MyImageView) view : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		doubleTap.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = currentImage();
		if (image != null && image.getZoom() > 1f && image.panBy(-distanceX, -distanceY)) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MyImageView image = currentImage();
		if (image != null && image.getZoom() > 1f) {
			return true;
		}
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
