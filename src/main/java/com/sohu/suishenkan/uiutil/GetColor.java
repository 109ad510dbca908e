/*
 * Maps a base color resource id to the id for the current display modes, read from
 * Global.apkSetting at each call. getColorIdAllMode checks see mode first, using the eye-shield or
 * cold table, and otherwise falls back to colorId, which picks the night or day table by night
 * mode; btnColorId layers button colors the same way. The table methods return their argument for
 * any id they do not list, so lookups yield a usable id rather than null. A null argument throws
 * NullPointerException when a switch unboxes it.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;

/**
 * 这是个将根据日间夜间模式来判断对应的资源
 */
public class GetColor {

	/**
	 * Night mode ON uses nightId and OFF uses dayId; any other value falls to nightId.
	 */
	public static Integer colorId(Integer baseColor) {
		Integer color = null;
		switch (Global.apkSetting.getNightMode()) {
		case ON:
			color = nightId(baseColor);
			break;
		case OFF:
			color = dayId(baseColor);
			break;
		default:
			color = nightId(baseColor);
			break;
		}
		return color;
	}

	/**
	 * 此处获取到的是选中多种模式下的颜色值：夜间、白天、护眼、冷光
	 */
	public static Integer getColorIdAllMode(Integer baseColor) {
		Integer color = null;
		// Eye-shield and cold override night mode entirely; night mode matters only with see mode
		// OFF, and an unlisted see mode uses the day table.
		switch (Global.apkSetting.getSeeMode()) {
		case EYESHIELD:
			color = seeId(baseColor);
			break;
		case COLD:
			color = coldId(baseColor);
			break;
		case OFF:
			color = colorId(baseColor);
			break;
		default:
			color = dayId(baseColor);
			break;
		}
		return color;
	}

	/**
	 * 此处获取到是白天模式下，选中护眼的颜色
	 */
	public static Integer seeId(Integer baseColor) {
		Integer color = null;
		// Five ids get eye-shield variants; any other id comes back unchanged, so head_title
		// returns head_title.
		switch (baseColor) {
		case R.color.header_title_focused:
			color = R.color.icon_eye;
			break;
		case R.color.font_day:
			color = R.color.font_eye;
			break;
		case R.color.font_day_shadow:
			color = R.color.font_eye_shadow;
			break;
		case R.color.viewpage:
			color = R.color.viewpage_eye;
			break;
		case R.color.day_dust:
			color = R.color.eye_dust;
			break;
		}
		if (color != null) {
			return color;
		} else {
			return baseColor;
		}
	}

	/**
	 * 此处获取到是白天模式下，选中冷光的颜色
	 */
	public static Integer coldId(Integer baseColor) {
		Integer color = null;
		// header_title_focused and font_day both map to font_cold, so focused titles and body text
		// share one color in cold mode.
		switch (baseColor) {
		case R.color.header_title_focused:
			color = R.color.font_cold;
			break;
		case R.color.font_day:
			color = R.color.font_cold;
			break;
		case R.color.font_day_shadow:
			color = R.color.font_cold_shadow;
			break;
		case R.color.viewpage:
			color = R.color.viewpage_cold;
			break;
		case R.color.day_dust:
			color = R.color.cold_dust;
			break;
		}
		if (color != null) {
			return color;
		} else {
			return baseColor;
		}
	}

	/**
	 * 按钮的颜色和背景
	 */
	public static Integer btnColorId(Integer baseColor) {
		Integer color = null;
		// In eye-shield or cold mode an unlisted id leaves color null, and dayId then returns it
		// unchanged; with see mode OFF btnColorIdNightMode never returns null, so the dayId
		// fallback applies only in the other modes.
		switch (Global.apkSetting.getSeeMode()) {
		case EYESHIELD:
			switch (baseColor) {
			case R.color.font_day_btn:
				color = R.color.font_eye_btn;
				break;
			case R.color.font_day_btn_shadow:
				color = R.color.font_eye_btn_shadow;
				break;
			}
			break;
		case COLD:
			switch (baseColor) {
			case R.color.font_day_btn:
				color = R.color.font_cold_btn;
				break;
			case R.color.font_day_btn_shadow:
				color = R.color.font_cold_btn_shadow;
				break;
			}
			break;
		case OFF:
			color = btnColorIdNightMode(baseColor);
			break;
		}
		if (color != null) {
			return color;
		} else {
			return dayId(baseColor);
		}
	}

	/**
	 * 这是个按钮在是否是夜间模式下的显示
	 */
	public static Integer btnColorIdNightMode(Integer baseColor) {
		Integer color = null;
		// Only the two button ids change, and only with night mode ON; day mode and unlisted ids
		// return the argument.
		switch (Global.apkSetting.getNightMode()) {
		case ON:
			switch (baseColor) {
			case R.color.font_day_btn:
				color = R.color.font_night_btn;
				break;
			case R.color.font_day_btn_shadow:
				color = R.color.font_night_btn_shadow;
				break;
			}
			break;
		case OFF:
			switch (baseColor) {
			case R.color.font_day_btn:
				color = R.color.font_day_btn;
				break;
			case R.color.font_day_btn_shadow:
				color = R.color.font_day_btn_shadow;
				break;
			}
			break;
		}
		if (color != null) {
			return color;
		} else {
			return baseColor;
		}
	}

	/**
	 * 这是夜间模式的颜色值
	 */
	public static Integer nightId(Integer baseColor) {
		Integer color = null;
		// Nineteen day ids map to night counterparts; for example font_day becomes font_night, and
		// any unlisted id passes through unchanged.
		switch (baseColor) {
		case R.color.header_title_focused:
			color = R.color.night_icon;
			break;
		case R.color.collect_method_root_title:
			color = R.color.collect_method_root_title_n;
			break;
		case R.color.collect_method_root_background_second:
			color = R.color.collect_method_root_background_second_n;
			break;
		case R.color.collect_method_root_background_third:
			color = R.color.collect_method_root_background_third_n;
			break;
		case R.color.collect_method_root_background:
			color = R.color.collect_method_root_background_n;
			break;
		case R.color.collect_method_root_second_title_one:
			color = R.color.collect_method_root_second_title_one_n;
			break;
		case R.color.collect_method_root_content:
			color = R.color.collect_method_root_content_n;
			break;
		case R.color.collect_method_root_content_use:
			color = R.color.collect_method_root_content_use_n;
			break;
		case R.color.collect_method_root_content_line_one:
			color = R.color.collect_method_root_content_line_one_n;
			break;
		case R.color.collect_method_root_content_background:
			color = R.color.collect_method_root_content_background_n;
			break;
		case R.color.collect_method_root_content_line_tow:
			color = R.color.collect_method_root_content_line_tow_n;
			break;
		case R.color.head_title:
			color = R.color.head_title_night;
			break;
		case R.color.font_day:
			color = R.color.font_night;
			break;
		case R.color.font_day_shadow:
			color = R.color.font_night_shadow;
			break;
		case R.color.viewpage:
			color = R.color.viewpage_night;
			break;
		case R.color.day_dust:
			color = R.color.night_dust;
			break;
		case R.color.clipbroad_title_day:
			color = R.color.clipbroad_title_night;
			break;
		case R.color.clipbroad_url_day:
			color = R.color.clipbroad_url_night;
			break;
		case R.color.clipbroad_button_day:
			color = R.color.clipbroad_button_night;
			break;
		}
		if (color != null) {
			return color;
		} else {
			return baseColor;
		}
	}

	/**
	 * 这是白天模式下的颜色值
	 */
	public static Integer dayId(Integer baseColor) {
		Integer color = null;
		// Every case maps an id to itself and the fallback returns the argument, so the result
		// always equals baseColor; its case list is the same set of ids that nightId converts.
		switch (baseColor) {
		case R.color.header_title_focused:
			color = R.color.header_title_focused;
			break;
		case R.color.collect_method_root_title:
			color = R.color.collect_method_root_title;
			break;
		case R.color.collect_method_root_background_second:
			color = R.color.collect_method_root_background_second;
			break;
		case R.color.collect_method_root_background_third:
			color = R.color.collect_method_root_background_third;
			break;
		case R.color.collect_method_root_background:
			color = R.color.collect_method_root_background;
			break;
		case R.color.collect_method_root_second_title_one:
			color = R.color.collect_method_root_second_title_one;
			break;
		case R.color.collect_method_root_content:
			color = R.color.collect_method_root_content;
			break;
		case R.color.collect_method_root_content_use:
			color = R.color.collect_method_root_content_use;
			break;
		case R.color.collect_method_root_content_line_one:
			color = R.color.collect_method_root_content_line_one;
			break;
		case R.color.collect_method_root_content_background:
			color = R.color.collect_method_root_content_background;
			break;
		case R.color.collect_method_root_content_line_tow:
			color = R.color.collect_method_root_content_line_tow;
			break;
		case R.color.head_title:
			color = R.color.head_title;
			break;
		case R.color.font_day:
			color = R.color.font_day;
			break;
		case R.color.font_day_shadow:
			color = R.color.font_day_shadow;
			break;
		case R.color.viewpage:
			color = R.color.viewpage;
			break;
		case R.color.day_dust:
			color = R.color.day_dust;
			break;
		case R.color.clipbroad_title_day:
			color = R.color.clipbroad_title_day;
			break;
		case R.color.clipbroad_url_day:
			color = R.color.clipbroad_url_day;
			break;
		case R.color.clipbroad_button_day:
			color = R.color.clipbroad_button_day;
			break;
		}
		if (color != null) {
			return color;
		} else {
			return baseColor;
		}
	}
}
