/*
 * Reads an XML stream with a pull parser and collects the id attribute of each bookmark element
 * into one comma-joined string, which it returns. XML errors propagate to the caller.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析用的Action
 */
public class MultBookmarkAction implements MultBookmarkParser {

	public static final String TAG = "MultBookmarkAction";

	@Override
	public String parse(InputStream is) throws Exception {
		String layXml = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The accumulator starts empty here, so ids 3 and 7 yield "3,7," with a trailing
				// comma.
				layXml = "";
				break;
			case XmlPullParser.START_TAG:
				Log.i(TAG, parser.getName());
				if (parser.getName().equals("package")) {
					
				} else if (parser.getName().equals("bookmark")) {
					try {
						layXml += parser.getAttributeValue(null, "id") + ",";
						Log.i(TAG, layXml);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Consumes the event after the tag, so the loop's own next() moves one event
					// further.
					parser.next();
				} else {
					parser.next();
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("package")) {
					
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			eventType = parser.next();
		}
		return layXml;
	}
}
