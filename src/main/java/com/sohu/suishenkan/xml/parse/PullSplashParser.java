/*
 * Parses the splash list into a map from id to Splash. Each splash start tag creates an entry and
 * stores it at once, and later date and URL tags fill that latest entry.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.xml.model.Splash;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the splash list: each splash element (attribute id) with the texts of release_date,
 * expire_date and download_url, keyed by its id.
 */
public class PullSplashParser implements SplashParser {

	@Override
	public HashMap<String, Splash> parse(InputStream is) throws Exception {
		HashMap<String, Splash> map = new HashMap<String, Splash>();
		Splash s = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("splash")) {
					s = new Splash();
					s.setId(parser.getAttributeValue(null, "id"));
					// The entry is put into the map before its children are read, so later setters
					// update the stored object. A repeated id replaces the earlier entry, and a
					// missing id attribute gives a null key.
					map.put(s.getId(), s);
				} else if (name.equals("release_date")) {
					// Each child text goes to the most recent splash, so these tags expect a
					// splash tag before them.
					s.setReleaseDate(parser.nextText());
				} else if (name.equals("expire_date")) {
					s.setExpireDate(parser.nextText());
				} else if (name.equals("download_url")) {
					s.setDownloadUrl(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		// The map is empty when the reply has no splash element.
		return map;
	}
}
