/*
 * Maps a base drawable id to the one to show under the current display settings, read from
 * Global.apkSetting on every call. get() follows night mode alone, while getBackground() and
 * getBackgroundBtn() follow see mode and defer to get() when it is OFF. An id a method does not
 * list yields null, so callers must handle a null result; a null argument throws
 * NullPointerException when the switch unboxes it.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;

/**
 * 这是个将根据日间夜间模式来判断对应的资源
 */
public class GetBackground {

	/**
	 * With night mode ON the four listed drawables map to their night variants, and with OFF each
	 * maps to itself; for example btn_icon_pressed gives btn_icon_pressed_night at night and
	 * itself by day.
	 */
	public static Integer get(Integer baseColor) {
		Integer color = null;
		// A night mode value other than ON or OFF leaves the result null.
		switch (Global.apkSetting.getNightMode()) {
		case ON:
			switch (baseColor) {
			case R.drawable.list_item_icon_background:
				color = R.drawable.list_item_icon_background_night;
				break;
			case R.drawable.bg_icon_selected:
				color = R.drawable.bg_icon_selected_night;
				break;
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_normal_night;
				break;
			case R.drawable.btn_icon_pressed:
				color = R.drawable.btn_icon_pressed_night;
				break;
			}
			break;
		case OFF:
			switch (baseColor) {
			case R.drawable.list_item_icon_background:
				color = R.drawable.list_item_icon_background;
				break;
			case R.drawable.bg_icon_selected:
				color = R.drawable.bg_icon_selected;
				break;
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_normal;
				break;
			case R.drawable.btn_icon_pressed:
				color = R.drawable.btn_icon_pressed;
				break;
			}
			break;
		}
		return color;
	}

	/**
	 * Eye-shield and cold share the night list and selection backgrounds and differ only in the
	 * normal button. With see mode OFF, all three follow night mode through get().
	 * Any other id, including btn_icon_pressed,
	 * gives null.
	 */
	public static Integer getBackground(Integer baseColor) {
		Integer color = null;
		switch (Global.apkSetting.getSeeMode()) {
		case EYESHIELD:
			switch (baseColor) {
			case R.drawable.list_item_icon_background:
				color = R.drawable.list_item_icon_background_night;
				break;
			case R.drawable.bg_icon_selected:
				color = R.drawable.bg_icon_selected_night;
				break;
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_normal_eyesafe;
				break;
			}
			break;
		case COLD:
			switch (baseColor) {
			case R.drawable.list_item_icon_background:
				color = R.drawable.list_item_icon_background_night;
				break;
			case R.drawable.bg_icon_selected:
				color = R.drawable.bg_icon_selected_night;
				break;
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_normal_coldlight;
				break;
			}
			break;
		case OFF:
			switch (baseColor) {
			case R.drawable.list_item_icon_background:
				color = get(R.drawable.list_item_icon_background);
				break;
			case R.drawable.bg_icon_selected:
				color = get(R.drawable.bg_icon_selected);
				break;
			case R.drawable.btn_icon_normal:
				color = get(R.drawable.btn_icon_normal);
				break;
			}
			break;
		}
		return color;
	}

	/**
	 * 动态获取按钮按下时的颜色和背景
	 */
	public static Integer getBackgroundBtn(Integer baseColor) {
		Integer color = null;
		// Takes only the normal button id and returns its pressed drawable for the current see
		// mode; with see mode OFF it asks get() for btn_icon_pressed, so the result still follows
		// night mode.
		switch (Global.apkSetting.getSeeMode()) {
		case EYESHIELD:
			switch (baseColor) {
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_pressed_eyesafe;
				break;
			}
			break;
		case COLD:
			switch (baseColor) {
			case R.drawable.btn_icon_normal:
				color = R.drawable.btn_icon_pressed_coldlight;
				break;
			}
			break;
		case OFF:
			switch (baseColor) {
			case R.drawable.btn_icon_normal:
				color = get(R.drawable.btn_icon_pressed);
				break;
			}
			break;
		}
		return color;
	}
}
