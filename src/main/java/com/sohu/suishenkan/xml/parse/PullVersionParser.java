/*
 * Fills a single Version from the update reply by matching element names at any depth, not just
 * under a given parent. Every value is the raw, untrimmed text from nextText, so size also stays a
 * string here.
 */
package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.xml.model.Version;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the update information: the texts of version, alias, build, change_log, download_url,
 * release_date, size and alert. Elements that are absent stay null.
 */
public class PullVersionParser implements VersionParser {

	@Override
	public Version parse(InputStream is) throws Exception {
		// The Version is created before parsing, so a reply with none of these elements still
		// returns an object instead of null.
		Version v = new Version();
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// When an element name repeats, the later value overwrites the earlier one.
				String name = parser.getName();
				if (name.equals("version")) {
					// nextText leaves the parser on the end tag, so the following next() continues
					// after this element; it throws if the element holds child elements.
					v.setVersion(parser.nextText());
				} else if (name.equals("alias")) {
					v.setAlias(parser.nextText());
				} else if (name.equals("build")) {
					v.setBuild(parser.nextText());
				} else if (name.equals("change_log")) {
					v.setChangeLog(parser.nextText());
				} else if (name.equals("download_url")) {
					v.setDownloadUrl(parser.nextText());
				} else if (name.equals("release_date")) {
					v.setReleaseDate(parser.nextText());
				} else if (name.equals("size")) {
					v.setSize(parser.nextText());
				} else if (name.equals("alert")) {
					v.setAlert(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return v;
	}
}
