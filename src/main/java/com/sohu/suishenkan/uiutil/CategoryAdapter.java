/*
 * Turns a list of category maps into rows and draws the selected row with a separate layout.
 * Selection starts at -1. getView sets it to the first drawn row whose "checked" entry is "YES",
 * and setSelectItem can also set it.
 */
package com.sohu.suishenkan.uiutil;

import android.app.Activity;
import android.content.Context;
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

public class CategoryAdapter extends BaseAdapter {
	 private static final String TAG = "CategoryAdapter"; 
	 /**
	  * -1 means no row is selected yet, which lets getView adopt a checked row.
	  */
	 private int selectItem = -1; 
	 private List<Map<String, Object>> data = null;
	 private LayoutInflater mInflater = null;
	 private Activity activity;
	 
	 public CategoryAdapter(Context context, List<Map<String, Object>> data,Activity activity){ 
	  this.mInflater = LayoutInflater.from(context); 
	  this.data = data;
	  this.activity = activity;
	 }
	 
	 public int getCount() { 
	  return data.size(); 
	 } 
	 /**
	  * Returns the position itself, not the map at that position.
	  */
	 public Object getItem(int position) { 
	  return position; 
	 } 
	 public long getItemId(int position) { 
	  return position; 
	 } 
	 public void setSelectItem(int selectItem) { 
	     this.selectItem = selectItem; 
	 }
	 
	 /**
		 * @return the mark at which position
		 */
		public int getSelectItem() {
			return selectItem;
		}
	 
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder = new ViewHolder();
	  // The "checked" value must be non-null. A row becomes selected only if it is checked and
	  // nothing is selected yet: with rows 1 and 3 checked and drawn in order, selectItem becomes
	  // 1 and row 3 is not selected.
	  if(data.get(position).get("checked").equals("YES")&&selectItem==-1){
		  setSelectItem(position);
	  }
	  
		// convertView is not reused; every call inflates a fresh normal row.
		convertView = mInflater.inflate(
				GetLayout.get(R.layout.category_item_top), null);
		// 初始化
		holder.packageImage = SohukanUtil.setIconNoStyle(R.id.category_icon_c,
				"t", activity, convertView);
		holder.title = (TextView) convertView.findViewById(R.id.category_name_c);
		holder.checkImage = (ImageView) convertView.findViewById(R.id.category_click_c);
		holder.title.setText((String) data.get(position).get("category"));
	  
	  if (position == selectItem) {
	   // The selected row replaces the normal view with a second inflated layout whose ids end in
	   // t.
	   convertView = mInflater.inflate(GetLayout.get(R.layout.category_item), null); 
	   
	   holder.packageImage = SohukanUtil.setIconNoStyle(R.id.category_icon_ct,
				"t", activity, convertView);
		holder.title = (TextView) convertView.findViewById(R.id.category_name_ct);
		holder.checkImage = (ImageView) convertView.findViewById(R.id.category_click_ct);
		holder.title.setText((String) data.get(position).get("category"));
	  }
	  return convertView; 
	 } 
	 
	 
	 static class ViewHolder {
			public TextView title;
			public TextView packageImage;
			public ImageView checkImage;
		}
	}
