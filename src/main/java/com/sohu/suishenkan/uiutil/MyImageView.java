package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.widget.ImageView;

/**
 * Picture of the image viewer, fitted into the view and centred (ImageView's default scale
 * type). The picture's size is not needed for that.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
	}
}
