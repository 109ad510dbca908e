/*
 * Turns category maps into list rows. The row at selectItem gets edit and delete icons wired to
 * listeners passed in, and every other row shows the category name and its count. Other rows reuse
 * a recycled view when it carries a ViewHolder tag, while the selected row is always inflated
 * fresh and left untagged.
 */
package com.sohu.suishenkan.uiutil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.util.SohukanUtil;

import java.util.List;
import java.util.Map;

public class CategroyListAdapter extends BaseAdapter {
	private static final String TAG = "CategoryAdapter";
	/**
	 * Boxed index that getView compares with an int, so it must not be set to null; -1 selects no
	 * row.
	 */
	private Integer selectItem = -1;
	private List<Map<String, Object>> data = null;
	private LayoutInflater mInflater = null;
	private Activity activity;
	private View.OnClickListener editCategory = null;
	private View.OnClickListener deleteCategory = null;
	
	public CategroyListAdapter(List<Map<String, Object>> data, Activity activity,View.OnClickListener editCategory,View.OnClickListener deleteCategory) {
		this.mInflater = LayoutInflater.from(activity);
		this.data = data;
		this.activity = activity;
		this.deleteCategory = deleteCategory;
		this.editCategory = editCategory;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(Integer selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * @return the mark at which position
	 */
	public Integer getSelectItem() {
		return selectItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse converView
		ViewHolder holder = new ViewHolder();

		if (position == selectItem) {
			ViewHolderT holderT = new ViewHolderT();
			// The checked row is never taken from convertView and gets no tag, so when it is
			// recycled for another position, the null-tag check below replaces it.
			convertView = mInflater.inflate(
					GetLayout.get(R.layout.category_itemlist_item_checked), null);
			convertView = initViewHolderT(holderT, convertView, activity);
			convertView.setClickable(true);
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(
						GetLayout.get(R.layout.category_itemlist_item), null);

				holder.packageImage = SohukanUtil.setIconNoStyle(R.id.category_icon_l,
						"t", activity, convertView);
				holder.title = (TextView) convertView.findViewById(R.id.category_name_l);
				holder.arNum = (TextView) convertView.findViewById(R.id.category_num_l);
				holder.arrow = (ImageView) convertView.findViewById(R.id.category_arrows_l);
				convertView.setTag(holder);
			}

			ViewHolder holder1 = (ViewHolder) convertView.getTag();
			// A recycled view without a ViewHolder tag, such as a former checked row, is replaced
			// by a freshly inflated normal row.
			if (holder1 == null) {
				convertView = mInflater.inflate(
						GetLayout.get(R.layout.category_itemlist_item), null);
				ViewHolder holder2 = new ViewHolder();
				holder2.packageImage = SohukanUtil.setIconNoStyle(
						R.id.category_icon_l, "t", activity, convertView);
				holder2.title = (TextView) convertView
						.findViewById(R.id.category_name_l);
				holder2.arNum = (TextView) convertView
						.findViewById(R.id.category_num_l);
				holder2.arrow = (ImageView) convertView
						.findViewById(R.id.category_arrows_l);
				convertView.setTag(holder2);
			}

			ViewHolder holder2 = (ViewHolder) convertView.getTag();
			// The "count" and "category" entries must be non-null because toString is called on
			// them.
			holder2.arNum.setText(data.get(position).get("count").toString());
			holder2.title.setText(data.get(position).get("category").toString());
		}
		return convertView;
	}

	/**
	 * Wires the edit and delete icons of a checked row to the shared listeners and returns the
	 * same view it was given.
	 */
	public View initViewHolderT(ViewHolderT holderT, View convertView,
			Activity activity) {

		//初始化编辑按钮
		holderT.editImage = SohukanUtil.setIconNoStyle(R.id.category_edit_l,
				"Z", activity, convertView);
		holderT.editImage.setClickable(true);
		// Every checked row shares these listeners, and each one receives the icon view that was
		// clicked.
		holderT.editImage.setOnClickListener(editCategory);
		
		//初始化删除按钮
		holderT.deleteImage = SohukanUtil.setIconNoStyle(R.id.category_delete_l,
				"l", activity, convertView);
		holderT.deleteImage.setClickable(true);
		holderT.deleteImage.setOnClickListener(deleteCategory);
		

		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView arNum;
		public TextView packageImage;
		public ImageView arrow;
	}

	/**
	 * Holds only the icon views of the checked row.
	 */
	static class ViewHolderT {
		public TextView deleteImage;
		public TextView editImage;
	}

}
