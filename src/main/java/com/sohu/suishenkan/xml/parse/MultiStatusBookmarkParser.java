/*
 * Reads a status XML stream into a map from bookmark id to BookmarkServerStatus. Each entry is
 * keyed by the id attribute of the latest bookmark element and valued by the text of the image
 * element that follows it. Any exception, including a non-numeric id, is logged and makes the
 * method return null rather than a partial map.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.constants.BookmarkServerStatus;
import com.sohu.suishenkan.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取多条Bookmark状态信息
 */
public class MultiStatusBookmarkParser {
	private static final String TAG = "MultiStatusBookmarkParser";

	public static Map<Integer, BookmarkServerStatus> parse(InputStream is) {
		Map<Integer, BookmarkServerStatus> layXml =null;
		Integer current_id = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		try {

			// 设置输入流 并指明编码方式
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					layXml = new HashMap<Integer, BookmarkServerStatus>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("meta")) {// 表名结构
														// 可有可无
					} else if (parser.getName().equals("bookmark")) {// 具体到是哪一个bookmark_id
						// The id is remembered until the next bookmark element, so later image
						// elements attach to it.
						current_id = Integer.parseInt(parser.getAttributeValue(
								null, "id"));// 当前id
					} else if (parser.getName().equals("status")) {// 关于标签
																// 可有可无
					} else if (parser.getName().equals("image")) {
						parser.next();
						// For <bookmark id="12"> followed by <image>X</image>, this stores 12 →
						// BookmarkServerStatus.get("X"). A repeated id overwrites the earlier
						// entry.
						layXml.put(current_id, BookmarkServerStatus.get(parser.getText()));// 当前id的图片状态
					} else if (parser.getName().equals("text")) {
						parser.next();
					} else if (parser.getName().equals("all")) {
						parser.next();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			layXml = null;
		}
		return layXml;
	}
}
