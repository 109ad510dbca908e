/*
 * Chooses the layout resource id to inflate from the screen width and the night-mode setting.
 * getScreenSelfAdapte only special-cases readlist, swapping in readlist_640 when the width is
 * exactly 640; every other id goes to get, which maps a day layout to its night twin when night
 * mode is ON and to itself when OFF. Ids not listed, or a night-mode value other than ON or OFF,
 * yield null, so callers inflating the result must check for it.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;

public class GetLayout {
	public GetLayout() {
	}
	/**
	 * readlist never reaches get, so it has no night variant: width 640 gives readlist_640 and any
	 * other width gives readlist, whatever the night mode.
	 */
	public static Integer getScreenSelfAdapte(Integer layoutId){
		Integer result;
		// Only an exact match of 640 picks the alternate list; 720 or 600 falls to default.
		switch(Global.screenWidth){
		case 640:
			switch(layoutId){
			case R.layout.readlist:
				result=R.layout.readlist_640;
				break;
			default:
				result=get(layoutId);
				break;
			}
			break;
		default:
			switch(layoutId){
			case R.layout.readlist:
				result=R.layout.readlist;
				break;
			default:
				result=get(layoutId);
				break;
			}
			break;
		}
		return result;
	}
	//由白天layout，获得对应的夜间layout
	public static Integer get(Integer daylayoutId) {
		Integer result;
		switch (Global.apkSetting.getNightMode()) {
		case ON:
			switch (daylayoutId) {
			case R.layout.edit_article_batch:
				result = R.layout.edit_article_batch_night;
				break;
			case R.layout.category_itemlist_item:
				result = R.layout.category_itemlist_item_night;
				break;
			case R.layout.category_item_top:
				result = R.layout.category_item_top_night;
				break;
			case R.layout.category_itemlist_item_checked:
				result = R.layout.category_itemlist_item_checked_night;
				break;
			case R.layout.category_item:
				result = R.layout.category_item_night;
				break;
			// The only entry whose input name carries a day suffix; callers must pass
			// clipboard_show_day, not a bare name.
			case R.layout.clipboard_show_day:
				result = R.layout.clipboard_show_night;
				break;
			case R.layout.collect_android_app:
				result = R.layout.collect_android_app_night;
				break;
			case R.layout.collect_bookmark:
				result = R.layout.collect_bookmark_night;
				break;
			case R.layout.collect_chrome:
				result = R.layout.collect_chrome_night;
				break;
			case R.layout.collect_clipboard:
				result = R.layout.collect_clipboard_night;
				break;
			case R.layout.collect_mail:
				result = R.layout.collect_mail_night;
				break;
			case R.layout.collect_method_root:
				result = R.layout.collect_method_root_night;
				break;
			case R.layout.collect_reader:
				result = R.layout.collect_reader_night;
				break;
			case R.layout.collect_share:
				result = R.layout.collect_share_night;
				break;
			case R.layout.collect_web:
				result = R.layout.collect_web_night;
				break;
			case R.layout.categorylist:
				result = R.layout.categorylist_night;
				break;
			case R.layout.settings:
				result = R.layout.settings_night;
				break;
			case R.layout.edit_article:
				result = R.layout.edit_article_night;
				break;
			case R.layout.dialog_prompt_item:
				result = R.layout.dialog_prompt_item_night;
				break;
			case R.layout.dialog_tow_item:
				result = R.layout.dialog_tow_item_night;
				break;
			case R.layout.dialog_three_item:
				result = R.layout.dialog_three_item_night;
				break;
			case R.layout.dialog_exit_item:
				result = R.layout.dialog_exit_item_night;
				break;
			case R.layout.feedback:
				result = R.layout.feedback_night;
				break;
			// An unlisted id gives null even in night mode, rather than falling back to the day
			// layout.
			default:
				result = null;
				break;
			}
			break;
		// Each listed id maps to itself, so this branch acts as a whitelist: unlisted ids still
		// come back null.
		case OFF:
			switch (daylayoutId) {
			case R.layout.edit_article_batch:
				result = R.layout.edit_article_batch;
				break;
			case R.layout.category_itemlist_item:
				result = R.layout.category_itemlist_item;
				break;
			case R.layout.category_item_top:
				result = R.layout.category_item_top;
				break;
			case R.layout.category_itemlist_item_checked:
				result = R.layout.category_itemlist_item_checked;
				break;
			case R.layout.category_item:
				result = R.layout.category_item;
				break;
			case R.layout.clipboard_show_day:
				result = R.layout.clipboard_show_day;
				break;
			case R.layout.collect_android_app:
				result = R.layout.collect_android_app;
				break;
			case R.layout.collect_bookmark:
				result = R.layout.collect_bookmark;
				break;
			case R.layout.collect_chrome:
				result = R.layout.collect_chrome;
				break;
			case R.layout.collect_clipboard:
				result = R.layout.collect_clipboard;
				break;
			case R.layout.collect_mail:
				result = R.layout.collect_mail;
				break;
			case R.layout.collect_method_root:
				result = R.layout.collect_method_root;
				break;
			case R.layout.collect_reader:
				result = R.layout.collect_reader;
				break;
			case R.layout.collect_share:
				result = R.layout.collect_share;
				break;
			case R.layout.collect_web:
				result = R.layout.collect_web;
				break;
			case R.layout.categorylist:
				result = R.layout.categorylist;
				break;
			case R.layout.settings:
				result = R.layout.settings;
				break;
			case R.layout.edit_article:
				result = R.layout.edit_article;
				break;
			case R.layout.dialog_prompt_item:
				result = R.layout.dialog_prompt_item;
				break;
			case R.layout.dialog_tow_item:
				result = R.layout.dialog_tow_item;
				break;
			case R.layout.dialog_three_item:
				result = R.layout.dialog_three_item;
				break;
			case R.layout.dialog_exit_item:
				result = R.layout.dialog_exit_item;
				break;
			case R.layout.feedback:
				result = R.layout.feedback;
				break;
			default:
				result = null;
				break;
			}
			break;
		// A null night-mode value throws at the switch before reaching here.
		default:
			result = null;
			break;
		}
		return result;
	}
}
