/*
 * Translates a base day-theme drawable resource id into the id to show under the display settings
 * read from Global.apkSetting. get looks only at the night mode: with it ON, each listed id maps
 * to its night counterpart, and with it OFF, each listed id maps to itself. getDrawable looks at
 * the see mode first. Eye-shield and cold modes use their own tables and never consult night mode,
 * while OFF passes the id to get so the night setting still applies. Both methods read the
 * settings on every call, keep no state of their own, and return null for any id or mode their
 * switches don't match.
 */
package com.sohu.suishenkan.uiutil;

import com.sohu.kan.R;
import com.sohu.suishenkan.constants.Global;

/**
 * Every case label below is an R.drawable field, and Java requires case labels to be compile-time
 * constants, so this class compiles only where those fields are final. Adding a case whose id
 * already appears in the same inner switch is a compile error.
 */
public class GetDrawable {
	/**
	 * Returns the id to use for a day-theme drawable under the current night mode, or null. The id
	 * is unboxed by the inner switch, so a null id throws NullPointerException whenever the night
	 * mode is ON or OFF.
	 */
	public static Integer get(Integer id) {
		// The setting is read fresh here, so toggling night mode takes effect on the next call
		// without any reset. A null mode would throw on this switch, and a mode constant other
		// than ON or OFF skips both blocks and ends in return null.
		switch (Global.apkSetting.getNightMode()) {
			case ON:
				// Each case maps a day id to a night id, so the result of this branch is a
				// resource distinct from the input except where a case returns its own key.
				switch (id) {
					case R.drawable.bg_day:
						return R.drawable.bg_night;
					case R.drawable.day_control_bg:
						return R.drawable.night_control_bg;
					// Going by the resource names, the _active marker moves sides: the day-active
					// day button maps to a plain night one, while day_btn_night maps to
					// night_btn_night_active.
					case R.drawable.day_btn_day_active:
						return R.drawable.night_btn_day;
					case R.drawable.day_btn_eyesafe:
						return R.drawable.night_btn_eyesafe;
					case R.drawable.day_btn_night:
						return R.drawable.night_btn_night_active;
					case R.drawable.day_btn_cold:
						return R.drawable.night_btn_cold;

					case R.drawable.bg_bottom_day:
						return R.drawable.bg_bottom_night;

					case R.drawable.bg_bottom_daytime:
						return R.drawable.bg_bottom_nighttime;

					case R.drawable.bottom_cutoff_rule:
						return R.drawable.bottom_cutoff_rule_night;

					case R.drawable.bg_light_regulation:
						return R.drawable.bg_light_regulation_night;

					case R.drawable.sohu_read_refresh:
						return R.drawable.sohu_read_refresh_night;
					case R.drawable.sohu_read_refresh_ice:
						return R.drawable.sohu_read_refresh_night_ice;

					case R.drawable.refresh_background_day_src:
						return R.drawable.refresh_background_night_src;
					case R.drawable.top_refresh_background_day_src:
						return R.drawable.top_refresh_background_night_src;
					case R.drawable.batch_background_day_src:
						return R.drawable.batch_background_night_src;

					case R.drawable.hor_gap_inc_background_day_src:
						return R.drawable.hor_gap_inc_background_night_src;

					case R.drawable.hor_gap_dec_background_day_src:
						return R.drawable.hor_gap_dec_background_night_src;

					case R.drawable.verticle_gap_inc_background_day_src:
						return R.drawable.verticle_gap_inc_background_night_src;

					case R.drawable.verticle_gap_dec_background_day_src:
						return R.drawable.verticle_gap_dec_background_night_src;

					case R.drawable.font_inc_background_day_src:
						return R.drawable.font_inc_background_night_src;
					case R.drawable.font_dec_background_day_src:
						return R.drawable.font_dec_background_night_src;

					case R.drawable.setting_background_day_src:
						return R.drawable.setting_background_night_src;

					case R.drawable.list_sort_background_day_src:
						return R.drawable.list_sort_background_night_src;
					case R.drawable.bg_scale_day:
						return R.drawable.bg_scale_night;
					case R.drawable.list_search_background_day_src:
						return R.drawable.list_search_background_night_src;
					case R.drawable.back_background_day_src:
						return R.drawable.back_background_night_src;
					case R.drawable.more_background_day_src:
						return R.drawable.more_background_night_src;
					case R.drawable.top_more_search_background_day_src:
						return R.drawable.top_more_search_background_night_src;
					// These two drop icons have no night variant here, so they come back unchanged
					// even with night mode ON.
					case R.drawable.ic_drop_normal:
						return R.drawable.ic_drop_normal;
					case R.drawable.ic_drop_down_pressed:
						return R.drawable.ic_drop_down_pressed;
					case R.drawable.edit_background_day_src:
						return R.drawable.edit_background_night_src;
					case R.drawable.delete_background_day_src:
						return R.drawable.delete_background_night_src;
					case R.drawable.list_item_icon_background:
						return R.drawable.list_item_icon_background_night;

					case R.drawable.top_back_background_day_src:
						return R.drawable.top_back_background_night_src;

					case R.drawable.btn_morel_left_day_src:
						return R.drawable.btn_morel_left_night_src;
					case R.drawable.btn_morel_middle_day_src:
						return R.drawable.btn_morel_middle_night_src;
					case R.drawable.btn_morel_right_day_src:
						return R.drawable.btn_morel_right_night_src;

					case R.drawable.btn_settingpad_left_src:
						return R.drawable.btn_settingpad_left_night_src;

					case R.drawable.btn_settingpad_right_src:
						return R.drawable.btn_settingpad_right_night_src;

					case R.drawable.btn_checked_selected:
						return R.drawable.btn_checked_selected_night;

					case R.drawable.btn_checked:
						return R.drawable.btn_checked_night;

					case R.drawable.btn_icon_normal:
						return R.drawable.btn_icon_normal_night;
					case R.drawable.btn_icon_pressed:
						return R.drawable.btn_icon_pressed_night;

					case R.drawable.url_tips_day_clipboard:
						return R.drawable.url_tips_night_clipboard;

					case R.drawable.rapid_background_day_src:
						return R.drawable.rapid_background_night_src;

				}
				// Reached only when no inner case matched, for example an id with no night mapping
				// listed; control then drops to the final return null rather than into the OFF
				// block.
				break;

			// With night mode OFF, every listed id returns itself. The list still matters: an id
			// missing from it yields null instead of the day image, so a new drawable must be
			// added here as well as to the ON block.
			case OFF:
				switch (id) {
					case R.drawable.bg_day:
						return R.drawable.bg_day;

					case R.drawable.bg_bottom_day:
						return R.drawable.bg_bottom_day;
					case R.drawable.bg_bottom_daytime:
						return R.drawable.bg_bottom_daytime;
					case R.drawable.bottom_cutoff_rule:
						return R.drawable.bottom_cutoff_rule;
					case R.drawable.bg_light_regulation:
						return R.drawable.bg_light_regulation;

					case R.drawable.day_btn_cold:
						return R.drawable.day_btn_cold;
					case R.drawable.day_btn_day_active:
						return R.drawable.day_btn_day_active;
					case R.drawable.day_btn_eyesafe:
						return R.drawable.day_btn_eyesafe;
					case R.drawable.day_btn_night:
						return R.drawable.day_btn_night;
					case R.drawable.day_control_bg:
						return R.drawable.day_control_bg;
					case R.drawable.sohu_read_refresh:
						return R.drawable.sohu_read_refresh;
					case R.drawable.sohu_read_refresh_ice:
						return R.drawable.sohu_read_refresh_ice;

					case R.drawable.url_tips_day_clipboard:
						return R.drawable.url_tips_day_clipboard;

					case R.drawable.refresh_background_day_src:
						return R.drawable.refresh_background_day_src;
					case R.drawable.top_refresh_background_day_src:
						return R.drawable.top_refresh_background_day_src;
					case R.drawable.batch_background_day_src:
						return R.drawable.batch_background_day_src;

					case R.drawable.hor_gap_inc_background_day_src:
						return R.drawable.hor_gap_inc_background_day_src;
					case R.drawable.hor_gap_dec_background_day_src:
						return R.drawable.hor_gap_dec_background_day_src;
					case R.drawable.verticle_gap_inc_background_day_src:
						return R.drawable.verticle_gap_inc_background_day_src;
					case R.drawable.verticle_gap_dec_background_day_src:
						return R.drawable.verticle_gap_dec_background_day_src;

					case R.drawable.font_inc_background_day_src:
						return R.drawable.font_inc_background_day_src;
					case R.drawable.font_dec_background_day_src:
						return R.drawable.font_dec_background_day_src;

					case R.drawable.setting_background_day_src:
						return R.drawable.setting_background_day_src;

					case R.drawable.bg_scale_day:
						return R.drawable.bg_scale_day;
					case R.drawable.back_background_day_src:
						return R.drawable.back_background_day_src;
					case R.drawable.more_background_day_src:
						return R.drawable.more_background_day_src;
					case R.drawable.top_more_search_background_day_src:
						return R.drawable.top_more_search_background_day_src;
					case R.drawable.ic_drop_normal:
						return R.drawable.ic_drop_normal;
					case R.drawable.ic_drop_down_pressed:
						return R.drawable.ic_drop_down_pressed;
					case R.drawable.edit_background_day_src:
						return R.drawable.edit_background_day_src;
					case R.drawable.delete_background_day_src:
						return R.drawable.delete_background_day_src;
					case R.drawable.list_item_icon_background:
						return R.drawable.list_item_icon_background;

					case R.drawable.top_back_background_day_src:
						return R.drawable.top_back_background_day_src;

					case R.drawable.list_search_background_day_src:
						return R.drawable.list_search_background_day_src;
					case R.drawable.list_sort_background_day_src:
						return R.drawable.list_sort_background_day_src;

					case R.drawable.btn_morel_left_day_src:
						return R.drawable.btn_morel_left_day_src;
					case R.drawable.btn_morel_middle_day_src:
						return R.drawable.btn_morel_middle_day_src;
					case R.drawable.btn_morel_right_day_src:
						return R.drawable.btn_morel_right_day_src;

					case R.drawable.btn_settingpad_left_src:
						return R.drawable.btn_settingpad_left_src;

					case R.drawable.btn_settingpad_right_src:
						return R.drawable.btn_settingpad_right_src;

					case R.drawable.btn_checked_selected:
						return R.drawable.btn_checked_selected;

					case R.drawable.btn_checked:
						return R.drawable.btn_checked;
					case R.drawable.btn_icon_normal:
						return R.drawable.btn_icon_normal;
					case R.drawable.btn_icon_pressed:
						return R.drawable.btn_icon_pressed;

					case R.drawable.rapid_background_day_src:
						return R.drawable.rapid_background_day_src;
				}
				break;
		}
		// Single exit for every unmatched id or unhandled mode. A caller that assigns the result
		// to an int unboxes it and throws NullPointerException on this null.
		return null;
	}

	/**
	 * Returns the id for a day-theme drawable under the current see mode, falling back to the
	 * night-mode table from get when the see mode is OFF. As in get, a null id throws when unboxed
	 * by any matched mode's inner switch.
	 */
	public static Integer getDrawable(Integer id) {
		// See mode is checked before night mode, so with see mode EYESHIELD or COLD the night
		// setting has no effect on the result. For example, bg_day becomes bg_eyesafe even if
		// night mode is ON.
		switch (Global.apkSetting.getSeeMode()) {
			// Eye-shield table. It has no cases for ids such as top_back_background_day_src,
			// list_sort_background_day_src or url_tips_day_clipboard, which get handles, so in
			// this mode those ids return null.
			case EYESHIELD:
				switch (id) {
					case R.drawable.bg_day:
						return R.drawable.bg_eyesafe;
					case R.drawable.day_control_bg:
						return R.drawable.eyesafe_control_bg;
					case R.drawable.day_btn_day_active:
						return R.drawable.eyesafe_btn_day;
					// Here the _active id is the eye-safe button, matching the mode in effect, and
					// the other three mode buttons map to plain variants.
					case R.drawable.day_btn_eyesafe:
						return R.drawable.eyesafe_btn_eyesafe_active;
					case R.drawable.day_btn_night:
						return R.drawable.eyesafe_btn_night;
					case R.drawable.day_btn_cold:
						return R.drawable.eyesafe_btn_cold;

					case R.drawable.bg_bottom_day:
						return R.drawable.bg_bottom_eyesafe;

					case R.drawable.bg_bottom_daytime:
						return R.drawable.bg_bottom_eye;

					case R.drawable.bottom_cutoff_rule:
						return R.drawable.bottom_cutoff_rule_eyesafe;

					case R.drawable.bg_light_regulation:
						return R.drawable.bg_light_regulation_eyesafe;

					case R.drawable.refresh_background_day_src:
						return R.drawable.refresh_background_eye_src;

					case R.drawable.sohu_read_refresh:
						return R.drawable.sohu_read_refresh_eye;
					case R.drawable.sohu_read_refresh_ice:
						return R.drawable.sohu_read_refresh_eye_ice;

					case R.drawable.hor_gap_inc_background_day_src:
						return R.drawable.hor_gap_inc_background_eye_src;

					case R.drawable.hor_gap_dec_background_day_src:
						return R.drawable.hor_gap_dec_background_eye_src;

					case R.drawable.verticle_gap_inc_background_day_src:
						return R.drawable.verticle_gap_inc_background_eye_src;

					case R.drawable.verticle_gap_dec_background_day_src:
						return R.drawable.verticle_gap_dec_background_eye_src;

					case R.drawable.font_inc_background_day_src:
						return R.drawable.font_inc_background_eye_src;
					case R.drawable.font_dec_background_day_src:
						return R.drawable.font_dec_background_eye_src;

					case R.drawable.setting_background_day_src:
						return R.drawable.setting_background_eye_src;

					case R.drawable.bg_scale_day:
						return R.drawable.bg_scale_eyesafe;
					case R.drawable.back_background_day_src:
						return R.drawable.back_background_eye_src;
					case R.drawable.more_background_day_src:
						return R.drawable.more_background_eye_src;
					// Drop icons stay unchanged in this mode as well.
					case R.drawable.ic_drop_normal:
						return R.drawable.ic_drop_normal;
					case R.drawable.ic_drop_down_pressed:
						return R.drawable.ic_drop_down_pressed;
					case R.drawable.edit_background_day_src:
						return R.drawable.edit_background_eye_src;
					case R.drawable.delete_background_day_src:
						return R.drawable.delete_background_eye_src;

					case R.drawable.btn_morel_left_day_src:
						return R.drawable.btn_morel_left_eye_src;
					case R.drawable.btn_morel_middle_day_src:
						return R.drawable.btn_morel_middle_eye_src;
					case R.drawable.btn_morel_right_day_src:
						return R.drawable.btn_morel_right_eye_src;

					case R.drawable.btn_settingpad_left_src:
						return R.drawable.btn_settingpad_left_eye_src;

					case R.drawable.btn_settingpad_right_src:
						return R.drawable.btn_settingpad_right_eye_src;

					// Both checked states reuse the night images rather than eye-shield ones, and
					// the cold table does the same below.
					case R.drawable.btn_checked_selected:
						return R.drawable.btn_checked_selected_night;

					case R.drawable.btn_checked:
						return R.drawable.btn_checked_night;
					case R.drawable.btn_icon_normal:
						return R.drawable.btn_icon_normal_eyesafe;
					case R.drawable.btn_icon_pressed:
						return R.drawable.btn_icon_pressed_eyesafe;

					case R.drawable.list_item_icon_background:
						return R.drawable.list_item_icon_background_eye;

					case R.drawable.rapid_background_day_src:
						return R.drawable.rapid_background_eye_src;
				}
				// An unmatched id in the eye-shield table exits here to return null; it is not
				// passed on to the cold or OFF tables.
				break;
			// Cold-light table. Like the eye-shield table, it lists fewer ids than get, and any id
			// without a case here yields null.
			case COLD:
				switch (id) {
                    case R.drawable.bg_day:
                        return R.drawable.bg_coldlight;
                    case R.drawable.day_control_bg:
                        return R.drawable.cold_control_bg;
                    case R.drawable.day_btn_day_active:
                        return R.drawable.cold_btn_day;
                    case R.drawable.day_btn_eyesafe:
                        return R.drawable.cold_btn_eyesafe;
                    case R.drawable.day_btn_night:
                        return R.drawable.cold_btn_night;
                    case R.drawable.day_btn_cold:
                        // The cold button is the one mapped to an _active image while cold mode is
                        // on.
                        return R.drawable.cold_btn_cold_active;

                    case R.drawable.btn_morel_left_day_src:
                        return R.drawable.btn_morel_left_cold_src;
                    case R.drawable.btn_morel_middle_day_src:
                        return R.drawable.btn_morel_middle_cold_src;
                    case R.drawable.btn_morel_right_day_src:
                        return R.drawable.btn_morel_right_cold_src;

                    case R.drawable.refresh_background_day_src:
                        return R.drawable.refresh_background_cold_src;
				    // Two input ids share one output here, so in cold mode sohu_read_refresh and
				    // sohu_read_refresh_ice render the same. The mapping can't be inverted to
				    // recover which one was requested.
				    case R.drawable.sohu_read_refresh:
                        return R.drawable.sohu_read_refresh_cold;
					case R.drawable.sohu_read_refresh_ice:
                        return R.drawable.sohu_read_refresh_cold;

                    // bg_bottom_day and bg_bottom_daytime also collapse to a single cold image.
                    case R.drawable.bg_bottom_day:
                        return R.drawable.bg_bottom_coldlight;

                    case R.drawable.bg_bottom_daytime:
                        return R.drawable.bg_bottom_coldlight;

                    case R.drawable.bottom_cutoff_rule:
                        return R.drawable.bottom_cutoff_rule_coldlight;

                    case R.drawable.bg_light_regulation:
                        return R.drawable.bg_light_regulation_coldlight;

                    case R.drawable.hor_gap_inc_background_day_src:
                        return R.drawable.hor_gap_inc_background_cold_src;

                    case R.drawable.hor_gap_dec_background_day_src:
                        return R.drawable.hor_gap_dec_background_cold_src;

                    case R.drawable.verticle_gap_inc_background_day_src:
                        return R.drawable.verticle_gap_inc_background_cold_src;

                    case R.drawable.verticle_gap_dec_background_day_src:
                        return R.drawable.verticle_gap_dec_background_cold_src;

                    case R.drawable.font_inc_background_day_src:
                        return R.drawable.font_inc_background_cold_src;
                    case R.drawable.font_dec_background_day_src:
                        return R.drawable.font_dec_background_cold_src;

                    case R.drawable.bg_scale_day:
                        return R.drawable.bg_scale_coldlight;

                    case R.drawable.delete_background_day_src:
                        return R.drawable.delete_background_cold_src;

                    case R.drawable.back_background_day_src:
                        return R.drawable.back_background_cold_src;
                    case R.drawable.more_background_day_src:
                        return R.drawable.more_background_cold_src;
                    case R.drawable.ic_drop_normal:
                        return R.drawable.ic_drop_normal;
                    case R.drawable.ic_drop_down_pressed:
                        return R.drawable.ic_drop_down_pressed;
                    case R.drawable.edit_background_day_src:
                        return R.drawable.edit_background_cold_src;

                    case R.drawable.btn_icon_normal:
                        return R.drawable.btn_icon_normal_coldlight;
                    case R.drawable.btn_icon_pressed:
                        return R.drawable.btn_icon_pressed_coldlight;

                    case R.drawable.btn_settingpad_left_src:
                        return R.drawable.btn_settingpad_left_cold_src;

                    case R.drawable.btn_settingpad_right_src:
                        return R.drawable.btn_settingpad_right_cold_src;

                    case R.drawable.btn_checked_selected:
                        return R.drawable.btn_checked_selected_night;

                    case R.drawable.btn_checked:
                        return R.drawable.btn_checked_night;

                    // The cold result for the list item icon background is a settingpad resource,
                    // not a list_item_icon_background variant as in the other tables.
                    case R.drawable.list_item_icon_background:
                        return R.drawable.btn_settingpad_normal_cold_src;

                    case R.drawable.rapid_background_day_src:
                        return R.drawable.rapid_background_cold_src;
                    case R.drawable.setting_background_day_src:
                        return R.drawable.setting_background_cold_src;
                }
				// Unmatched cold ids exit here to return null.
				break;
			// Each case returns get applied to the same id, so the result is decided by night
			// mode. With night mode ON, bg_day gives get(bg_day), which is bg_night. With night
			// mode OFF, it gives bg_day itself. Ids missing from this list return null without
			// calling get, even when get has a case for them.
			case OFF:
				// Default see mode still follows the night mode setting
				switch (id) {
					case R.drawable.bg_day:
						// get can itself return null if the night mode is neither ON nor OFF, and
						// that null is passed straight through.
						return get(R.drawable.bg_day);

					case R.drawable.bg_bottom_day:
						return get(R.drawable.bg_bottom_day);
					case R.drawable.bg_bottom_daytime:
						return get(R.drawable.bg_bottom_daytime);
					case R.drawable.bottom_cutoff_rule:
						return get(R.drawable.bottom_cutoff_rule);
					case R.drawable.bg_light_regulation:
						return get(R.drawable.bg_light_regulation);

					case R.drawable.day_btn_cold:
						return get(R.drawable.day_btn_cold);
					case R.drawable.day_btn_day_active:
						return get(R.drawable.day_btn_day_active);
					case R.drawable.day_btn_eyesafe:
						return get(R.drawable.day_btn_eyesafe);
					case R.drawable.day_btn_night:
						return get(R.drawable.day_btn_night);
					case R.drawable.day_control_bg:
						return get(R.drawable.day_control_bg);
					case R.drawable.sohu_read_refresh:
						return get(R.drawable.sohu_read_refresh);
					case R.drawable.sohu_read_refresh_ice:
						return get(R.drawable.sohu_read_refresh_ice);


					// No case here for top_refresh_background_day_src or batch_background_day_src,
					// although get maps both; getDrawable returns null for them in every see mode.
					case R.drawable.refresh_background_day_src:
						return get(R.drawable.refresh_background_day_src);

					case R.drawable.hor_gap_inc_background_day_src:
						return get(R.drawable.hor_gap_inc_background_day_src);
					case R.drawable.hor_gap_dec_background_day_src:
						return get(R.drawable.hor_gap_dec_background_day_src);
					case R.drawable.verticle_gap_inc_background_day_src:
						return get(R.drawable.verticle_gap_inc_background_day_src);
					case R.drawable.verticle_gap_dec_background_day_src:
						return get(R.drawable.verticle_gap_dec_background_day_src);

					case R.drawable.font_inc_background_day_src:
						return get(R.drawable.font_inc_background_day_src);
					case R.drawable.font_dec_background_day_src:
						return get(R.drawable.font_dec_background_day_src);

					case R.drawable.bg_scale_day:
						return get(R.drawable.bg_scale_day);
					case R.drawable.back_background_day_src:
						return get(R.drawable.back_background_day_src);
					case R.drawable.more_background_day_src:
						return get(R.drawable.more_background_day_src);

					case R.drawable.ic_drop_normal:
						return get(R.drawable.ic_drop_normal);
					case R.drawable.ic_drop_down_pressed:
						return get(R.drawable.ic_drop_down_pressed);
					case R.drawable.edit_background_day_src:
						return get(R.drawable.edit_background_day_src);
					case R.drawable.delete_background_day_src:
						return get(R.drawable.delete_background_day_src);
					// The order of cases doesn't matter because a switch jumps directly to the
					// matching label. New ids only need a case in each see-mode block that should
					// resolve them.
					case R.drawable.setting_background_day_src:
						return get(R.drawable.setting_background_day_src);
					case R.drawable.list_item_icon_background:
						return get(R.drawable.list_item_icon_background);

					case R.drawable.btn_morel_left_day_src:
						return get(R.drawable.btn_morel_left_day_src);
					case R.drawable.btn_morel_middle_day_src:
						return get(R.drawable.btn_morel_middle_day_src);
					case R.drawable.btn_morel_right_day_src:
						return get(R.drawable.btn_morel_right_day_src);

					case R.drawable.btn_settingpad_left_src:
						return get(R.drawable.btn_settingpad_left_src);

					case R.drawable.btn_settingpad_right_src:
						return get(R.drawable.btn_settingpad_right_src);

					case R.drawable.btn_checked_selected:
						return get(R.drawable.btn_checked_selected);

					case R.drawable.btn_checked:
						return get(R.drawable.btn_checked);
					case R.drawable.btn_icon_normal:
						return get(R.drawable.btn_icon_normal);
					case R.drawable.btn_icon_pressed:
						return get(R.drawable.btn_icon_pressed);

					// This is the last id covered by the OFF table; its result is whatever get
					// gives for it under the current night mode.
					case R.drawable.rapid_background_day_src:
						return get(R.drawable.rapid_background_day_src);
				}
				// Reached when the OFF table has no case for the id, leading to the final null.
				break;
		}
		// Shared exit for unmatched ids and for see modes other than EYESHIELD, COLD and OFF. As
		// with get, a null here has to be checked before being unboxed or passed on as a resource
		// id.
		return null;
	}

}
