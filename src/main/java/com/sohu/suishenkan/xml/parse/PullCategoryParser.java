/*
 * Builds a list of Category objects from folder elements. Each is tagged with the current global
 * user's id and the folder's id attribute, and is named by the text of its name element. XML
 * errors propagate to the caller.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.model.Category;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析用的Action
 */
public class PullCategoryParser implements CategoryParser {

	@Override
	public List<Category> parse(InputStream is) throws Exception {
		List<Category> CategoryList = null;
		Category c = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();

		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				CategoryList = new ArrayList<Category>();
				break;
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("folder")) {

					c = new Category();
					// An unset Global.user or a missing or non-numeric id is printed and skipped,
					// leaving the category without those values.
					try {
						c.setUserId(Global.user.getUserId());
						c.setCategoryId(Integer.valueOf(parser.getAttributeValue(null, "id")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("name")) {
					parser.next();
					c.setCategoryName(parser.getText());

					// The category joins the list when its name is read, not when the folder
					// closes.
					CategoryList.add(c);
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("package")) {
					c = null;
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			eventType = parser.next();
		}
		return CategoryList;
	}
}
