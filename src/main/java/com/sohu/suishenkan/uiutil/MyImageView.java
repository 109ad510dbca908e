package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Picture of the image viewer. It is fitted into the view and centred, and MyGallery can zoom it
 * and move it around while zoomed.
 */
public class MyImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;
	/** Scale that fits the whole picture into the view. */
	private float fitScale = 1f;
	/** Zoom over fitScale; 1 shows the fitted picture. */
	private float zoom = 1f;
	private float transX;
	private float transY;
	private final Matrix matrix = new Matrix();

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitScale = Math.min((float) w / imageWidth, (float) h / imageHeight);
		zoomTo(1f, w / 2f, h / 2f);
	}

	/** Zoom over the fitted size. */
	public float getZoom() {
		return zoom;
	}

	/** Zooms to the given factor over the fitted size, keeping the point (x, y) in place. */
	public void zoomTo(float newZoom, float x, float y) {
		float oldScale = fitScale * zoom;
		float newScale = fitScale * newZoom;
		transX = x - (x - transX) * newScale / oldScale;
		transY = y - (y - transY) * newScale / oldScale;
		zoom = newZoom;
		apply();
	}

	/**
	 * Moves the zoomed picture by (dx, dy), as far as it has picture left on that side.
	 *
	 * @return whether it moved sideways at all
	 */
	public boolean panBy(float dx, float dy) {
		float oldX = transX;
		transX += dx;
		transY += dy;
		apply();
		return transX != oldX;
	}

	/**
	 * Sets the matrix, centring the picture on each axis where it is smaller than the view, and
	 * otherwise keeping its edges out of the view.
	 */
	private void apply() {
		float scale = fitScale * zoom;
		float w = imageWidth * scale;
		float h = imageHeight * scale;
		transX = clamp(transX, getWidth(), w);
		transY = clamp(transY, getHeight(), h);
		matrix.setScale(scale, scale);
		matrix.postTranslate(transX, transY);
		setImageMatrix(matrix);
	}

	private static float clamp(float trans, int viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			return (viewSize - imageSize) / 2;
		}
		return Math.max(viewSize - imageSize, Math.min(0, trans));
	}
}
