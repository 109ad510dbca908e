package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取用户凭证信息
 */
public class VerifyCredentials {
	private static final String TAG = "VerifyCredentials";

	/**
	 * Returns the text of the email element (the user's collection address), or null when there
	 * is none or the reply cannot be read.
	 */
	public static String parse(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals("email")) {
					return parser.nextText();
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "parse error: " + e.getMessage());
		}
		return null;
	}
}
