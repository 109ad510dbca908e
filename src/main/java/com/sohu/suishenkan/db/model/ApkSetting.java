/*
 * Holds the app's display settings (brightness level, see mode, night mode, font size, update mode
 * and grid gaps) and turns them into ContentValues for a database write. getContentValues works by
 * reflection over the fields declared by the object's runtime class. Any field added here
 * therefore becomes a column key automatically, unless it is named id or TAG.
 */
package com.sohu.suishenkan.db.model;

import android.content.ContentValues;

import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class ApkSetting {
	public static String TAG = "ApkSetting";
	/**
	 * 行间距
	 */
	private String horizontalGap;
	
	/**
	 * 列间距
	 */
	private String verticalGap;
	/**
	 * 亮的level值,Max=255 数字越小，屏幕越暗
	 */
	private Integer lightNum;

	/**
	 * 护眼/去彩
	 */
	private SeeMode seeMode;

	/**
	 * 更新模式：标准/极速
	 */
	private String updateMode;

	/**
	 * 夜间模式
	 */
	private NightModeFlag nightMode;

	/*
	 * 字体大小
	 */
	private Integer font;
	/**
	 * setting 主键
	 */
	private Integer id;
	
	public ApkSetting() {
		super();
	}
	public ApkSetting(Integer lightNum, SeeMode seeMode, String updateMode, NightModeFlag nightMode,
			Integer font, Integer id, String horizontalGap,String verticalGap) {
		super();
		this.lightNum = lightNum;
		this.seeMode = seeMode;
		this.updateMode = updateMode;
		this.nightMode = nightMode;
		this.font = font;
		this.id = id;
		this.setVerticalGap(verticalGap);
		this.setHorizontalGap(horizontalGap);
	}
	/**
	 * 获取contentValue
	 * 
	 * @param obj
	 * @return
	 */
	public static ContentValues getContentValues(Object obj) {
		ContentValues values = new ContentValues();
		// Each value is stored as its toString text, so a lightNum of 128 becomes the string "128"
		// and enums are stored by toString. Null fields and blank strings are left out, so a write
		// built from these values leaves those columns untouched. An exception stops the loop and
		// returns whatever was collected so far, logged at info level.
		Field[] fields = obj.getClass().getDeclaredFields();
		try {
			for (Field f : fields) {
				Object oj = f.get(obj);
				if (!"id".equalsIgnoreCase(f.getName()) && !"TAG".equalsIgnoreCase(f.getName())) {
					if (oj != null) {
						if (!StringUtils.isBlank(oj.toString())) {
							values.put(f.getName(), oj.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getContentValues is error: " + e.getMessage());
		}
		return values;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public NightModeFlag getNightMode() {
		return nightMode;
	}

	public void setNightMode(NightModeFlag nightMode) {
		this.nightMode = nightMode;
	}

	public Integer getFont() {
		return font;
	}

	public void setFont(Integer font) {
		this.font = font;
	}

	public Integer getLightNum() {
		return lightNum;
	}

	public void setLightNum(Integer lightNum) {
		this.lightNum = lightNum;
	}

	public SeeMode getSeeMode() {
		return seeMode;
	}

	public void setSeeMode(SeeMode seeMode) {
		this.seeMode = seeMode;
	}

	public String getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(String updateMode) {
		this.updateMode = updateMode;
	}
	public String getVerticalGap() {
		return verticalGap;
	}
	public void setVerticalGap(String verticalGap) {
		this.verticalGap = verticalGap;
	}
	public String getHorizontalGap() {
		return horizontalGap;
	}
	public void setHorizontalGap(String horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

}
