/*
 * Pulls the text of the short_url element from an XML stream and returns it only when the id
 * attribute of the bookmark element matches the requested bookmark id. Otherwise, or on any
 * exception, it returns null.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析获取短地址的XML
 */
public class PublicShortUrlParser {
	private static final String TAG = "PublicShortUrlParser";

	public static String parse(InputStream is, String bookmark_id) {
		String shortUrl = null;
		String id = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType;
			eventType = parser.getEventType();
			Log.i(TAG, "+++ is  " + is );
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("meta")) {// 表名结构
															// 可有可无
					} else if (parser.getName().equals("bookmark")) {
						id = parser.getAttributeValue(null, "id");// 当前id
					} else if (parser.getName().equals("short_url")) {
						parser.next();
						shortUrl = parser.getText();
						Log.i(TAG, "+++ is  " + parser.getText() );
					}
					break;
				}
				eventType = parser.next();
			}
			// The comparison ignores case and surrounding spaces, so " 15 " matches "15". With
			// several bookmark or short_url elements, the last of each is used.
			if (id == null
					|| !id.trim().equalsIgnoreCase(bookmark_id.trim())) {
				shortUrl = null;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			shortUrl = null;
		}
		return shortUrl;
	}
}
