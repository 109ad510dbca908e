/*
 * Holds a list of category maps and the selected index, where -1 means none. The getters and
 * setters drop Map from the field name. The two-argument constructor stores the given list
 * reference.
 */
package com.sohu.suishenkan.uiutil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategorysData{
	public List<Map<String, Object>> categoryMapList = new ArrayList<Map<String, Object>>();
	public Integer selectItem = -1;
	public CategorysData(){}
	
	public CategorysData(Integer selectItem,List<Map<String, Object>> categoryList){
		super();
		this.categoryMapList = categoryList;
		this.selectItem = selectItem;
	}

	public Integer getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(Integer selectItem) {
		this.selectItem = selectItem;
	}

	public List<Map<String, Object>> getCategoryList() {
		return categoryMapList;
	}

	public void setCategoryList(List<Map<String, Object>> categoryList) {
		this.categoryMapList = categoryList;
	}
}
