/*
 * Supplies gallery image views for a list of image file paths, decoding each bitmap on its first
 * request and caching it by position. To bound memory, each request at a position above 2 removes
 * and recycles the cached bitmaps two places before and after it.
 */
package com.sohu.suishenkan.uiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sohu.suishenkan.util.LRULinkedHashMap;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<String> sortResourceList = new ArrayList<String>();
	/**
	 * Bitmaps keyed by list position, created with capacity 30; the field is public, so other code
	 * can read or change it.
	 */
	public LRULinkedHashMap<Integer, Bitmap> resourcesBitmap = new LRULinkedHashMap<Integer, Bitmap>(
			30);

	public GalleryAdapter(Context context, List<String> sortResourceList) {
		this.context = context;
		this.sortResourceList = sortResourceList;
	}

	@Override
	public int getCount() {
		return sortResourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bm = resourcesBitmap.get(position);
		MyImageView view;
		if (bm != null) {
			view = new MyImageView(context, bm.getWidth(), bm.getHeight());
			// 销毁前后相隔两张的图片
			if (position > 2) {
				// Reached only for positions above 2; at position 5 this recycles the cached
				// bitmaps for 3 and 7, if present.
				Bitmap deleteBm = resourcesBitmap.get(position - 2);
				Bitmap deleteBmTow = resourcesBitmap.get(position + 2);
				if (deleteBm != null) {
					resourcesBitmap.remove(position - 2);
					deleteBm.recycle();
				}
				if (deleteBmTow != null) {
					resourcesBitmap.remove(position + 2);
					deleteBmTow.recycle();
				}
			}
		} else {
			// Decodes the file at this position with 480 and 800 as the requested size, then
			// caches the result for later calls.
			bm = SohukanUtil.decodeSampledBitmapFromFile(sortResourceList.get(
					position).toString(), 480, 800);
			resourcesBitmap.put(position, bm);
			view = new MyImageView(context, bm.getWidth(), bm.getHeight());
			// 销毁前后相隔两张的图片
			if (position > 2) {
				Bitmap deleteBm = resourcesBitmap.get(position - 2);
				Bitmap deleteBmTow = resourcesBitmap.get(position + 2);
				if (deleteBm != null) {
					resourcesBitmap.remove(position - 2);
					deleteBm.recycle();
				}
				if (deleteBmTow != null) {
					resourcesBitmap.remove(position + 2);
					deleteBmTow.recycle();
				}
			}
		}
		view.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setImageBitmap(bm);
		return view;
	}

}
