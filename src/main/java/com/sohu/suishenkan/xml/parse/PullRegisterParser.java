/*
 * Parses the passport reply into a list of RegisterXML with a pull parser that decodes the stream
 * as GBK. Each result start tag opens a new entry, and later status and token tags fill the most
 * recent one.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.xml.model.RegisterXML;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the passport reply (GBK): one RegisterXML per result element, with the texts of its
 * status (an integer) and token.
 */
public class PullRegisterParser implements RegisterParser {

	@Override
	public List<RegisterXML> parse(InputStream is) throws Exception {
		List<RegisterXML> list = new ArrayList<RegisterXML>();
		RegisterXML r = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "GBK");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("result")) {
					r = new RegisterXML();
					list.add(r);
				} else if (name.equals("status")) {
					// The text is trimmed before Integer.valueOf, and text that is not a number
					// throws NumberFormatException out of parse; this expects a result tag to have
					// come first.
					r.setStatus(Integer.valueOf(parser.nextText().trim()));
				} else if (name.equals("token")) {
					// The token text is stored untrimmed.
					r.setToken(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		// The list is empty when the reply has no result element.
		return list;
	}
}
