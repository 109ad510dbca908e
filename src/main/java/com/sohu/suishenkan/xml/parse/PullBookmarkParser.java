package com.sohu.suishenkan.xml.parse;

import android.util.Xml;

import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Xml解析用的Action: the bookmark package of the sync, view and list replies,
 * &lt;package last_sync_record="S"&gt;&lt;bookmark id="N"&gt;...&lt;/bookmark&gt;&lt;/package&gt;.
 */
public class PullBookmarkParser {

	/**
	 * Reads every bookmark, with its resources when the reply has a resources element. A bookmark removed on the server comes with an
	 * empty title. When the package carries last_sync_record, it is stored on the global user,
	 * so the next sync page starts after this one.
	 */
	public static List<Bookmark> parse(InputStream is) throws Exception {
		List<Bookmark> list = new ArrayList<Bookmark>();
		Bookmark b = null;
		XmlPullParser parser = newParser(is);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("package")) {
					String record = parser.getAttributeValue(null, "last_sync_record");
					if (record != null) {
						Global.user.setLastSyncRecord(Integer.valueOf(record.trim()));
					}
				} else if (name.equals("bookmark")) {
					b = new Bookmark();
					b.setBookmarkId(Integer.valueOf(parser.getAttributeValue(null, "id")));
					list.add(b);
				} else if (name.equals("resources")) {
					b.setResources(new ArrayList<Resource>());
				} else if (name.equals("resource")) {
					Resource r = new Resource();
					r.setBookmarkId(b.getBookmarkId());
					r.setUserId(Global.user.getUserId());
					r.setKey(parser.getAttributeValue(null, "key"));
					r.setType(parser.getAttributeValue(null, "type"));
					r.setWidth(Integer.valueOf(parser.getAttributeValue(null, "width")));
					r.setHeight(Integer.valueOf(parser.getAttributeValue(null, "height")));
					r.setRange(parser.getAttributeValue(null, "range"));
					r.setIsDownload(0);
					b.getResources().add(r);
				} else if (b != null) {
					readField(b, name, parser);
				}
			}
			eventType = parser.next();
		}
		return list;
	}

	/**
	 * The text_version of the first bookmark, or null when there is none.
	 */
	public static Integer parseSingleTextVersion(InputStream is) throws Exception {
		XmlPullParser parser = newParser(is);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("text_version")) {
				return Integer.valueOf(parser.nextText().trim());
			}
			eventType = parser.next();
		}
		return null;
	}

	/**
	 * 图片key和图片临时下载地址的对应键值对: resource key to its url attribute. Never null.
	 */
	public static Map<String, String> parseResourceTempUrlMap(InputStream is) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		XmlPullParser parser = newParser(is);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && parser.getName().equals("resource")) {
				map.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "url"));
			}
			eventType = parser.next();
		}
		return map;
	}

	private static XmlPullParser newParser(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		return parser;
	}

	/**
	 * One child element of a bookmark; others are skipped. folder_name "None" or blank means the
	 * read list (null).
	 */
	private static void readField(Bookmark b, String name, XmlPullParser parser) throws Exception {
		if (name.equals("url")) {
			b.setUrl(parser.nextText());
		} else if (name.equals("title")) {
			b.setTitle(parser.nextText());
		} else if (name.equals("description")) {
			b.setDescription(parser.nextText());
		} else if (name.equals("create_time")) {
			b.setCreateTime(parser.nextText());
		} else if (name.equals("read_time")) {
			b.setReadTime(parser.nextText());
		} else if (name.equals("folder_name")) {
			String folder = parser.nextText();
			b.setFolderName(StringUtils.isBlank(folder) || folder.equals("None") ? null : folder);
		} else if (name.equals("read_progress")) {
			b.setReadProgress(Integer.valueOf(parser.nextText().trim()));
		} else if (name.equals("is_star")) {
			b.setIsStar(Integer.valueOf(parser.nextText().trim()));
		} else if (name.equals("version")) {
			b.setVersion(Integer.valueOf(parser.nextText().trim()));
		} else if (name.equals("text_version")) {
			b.setTextVersion(Integer.valueOf(parser.nextText().trim()));
		}
	}
}
