package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the image viewer.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told by Read which picture is on show; a plain Gallery needs nothing from it. */
	public void setCurrentImageIndex(int index) {
	}
}
