/*
 * Routes each request by its path, with trailing slashes dropped. Resource, splash, apk and
 * short-link paths go to download, and /novel/ paths go to the chapter catalogue or to zipped GBK
 * chapter texts. Four /api/2/ paths are handled directly, verify_credentials reads q.user(), and
 * every other /api/2/ path goes to user, which acts for the account q.user() returns. All handlers
 * read and change the shared Store maps and counters. Errors throw Fail with a numeric code, and a
 * path nothing answers gives null.
 */
package readingservice;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import readingservice.ReadingService.Fail;
import readingservice.ReadingService.Reply;
import readingservice.ReadingService.Request;
import readingservice.Store.Account;
import readingservice.Store.Bookmark;
import readingservice.Store.Chapter;
import readingservice.Store.Fiction;
import readingservice.Store.Resource;

/**
 * Stands in for the reading service's API (http://reader.example/api/2/…), its novel store
 * (/novel/…) and its downloads: each path the app calls, answered from {@link Store}. Data replies are
 * compact XML under {@code package}; mutations answer with ids only, never with the user's strings.
 */
final class Api {
	private static final Pattern IMG = Pattern.compile("(?is)<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)[^>]*>");

	private Api() {
	}

	/** Answers a request; null for a path the service does not serve. Hold the Store lock. */
	static Reply serve(Request q) {
		String path = q.path.replaceAll("/+$", "");
		Matcher m = Pattern.compile("/(api/2/res|splash|apk|s)/([^/.]+)[^/]*").matcher(path);
		if (m.matches()) {
			return download(m.group(1), m.group(2), q);
		}
		if (path.startsWith("/novel/")) {
			return novelStore(path.substring(7), q);
		}
		if (!path.startsWith("/api/2/")) {
			return null;
		}
		switch (path.substring(7)) {
		case "account/access_token": {
			String user = Store.passportTokens.remove(q.get("token"));
			if (user == null || !user.equals(q.get("userid"))) {
				throw new Fail(1003, "Passport token invalid");
			}
			return Reply.of("text/plain", user + "|" + Store.newToken(Store.accounts.get(user)));
		}
		case "account/verify_credentials": {
			Account a = q.user();
			return xml("<user><id>" + esc(a.userId) + "</id><email>" + esc(a.mailIn) + "</email></user>");
		}
		case "oauth/authorize":
			return OAuth.authorize(q);
		case "misc/version":
			return version(q.get("os"));
		case "misc/splash":
			return splash(q.get("width"), q.get("height"));
		default:
			return user(path.substring(7), q, q.user());
		}
	}

	/** The paths that need a signed-in user. */
	private static Reply user(String name, Request q, Account a) {
		switch (name) {
		case "bookmarks/create":
			return ids("bookmark", create(a, q).id);
		case "bookmarks/sync": {
			int last = Store.number(q.get("last_sync_record"));
			last = last > a.bookmarkSeq ? -1 : last;
			int limit = Store.number(q.get("limit"));
			limit = limit <= 0 ? 50 : Math.min(limit, 200);
			List<Bookmark> page = new ArrayList<Bookmark>();
			for (Bookmark b : Store.bookmarks.values()) {
				if (b.owner == a && b.seq > last) {
					page.add(b);
				}
			}
			page.sort((x, y) -> x.seq - y.seq);
			page = page.subList(0, Math.min(limit, page.size()));
			StringBuilder sb = new StringBuilder();
			for (Bookmark b : page) {
				bookmark(sb, b, "1".equals(q.get("include_resource")), null);
			}
			int record = page.isEmpty() ? Math.max(last, 0) : page.get(page.size() - 1).seq;
			return xml("<package last_sync_record=\"" + record + "\">" + sb + "</package>");
		}
		case "bookmarks/show": {
			StringBuilder sb = new StringBuilder();
			bookmark(sb, live(a, q.get("bookmark_id")), "1".equals(q.get("include_resource")), q.get("image_width"));
			return xml("<package>" + sb + "</package>");
		}
		case "bookmarks/text":
			return Reply.of("text/html", live(a, q.get("bookmark_id")).html);
		case "bookmarks/multi_status": {
			StringBuilder sb = new StringBuilder("<package>");
			for (String id : Store.split(q.get("multi_bookmark_id"))) {
				Bookmark b = Store.bookmark(a, id);
				if (b != null) {
					sb.append("<bookmark id=\"").append(b.id).append("\"><status><text>").append(b.status)
							.append("</text><image>").append(b.status).append("</image><all>").append(b.status)
							.append("</all></status></bookmark>");
				}
			}
			return xml(sb + "</package>");
		}
		case "bookmarks/public_url": {
			Bookmark b = live(a, q.get("bookmark_id"));
			if (b.shortCode == null) {
				b.shortCode = Store.md5("share:" + b.id).substring(0, 10);
			}
			return xml("<package><bookmark id=\"" + b.id + "\"><short_url>" + Store.BASE + "/s/" + b.shortCode
					+ "</short_url></bookmark></package>");
		}
		case "bookmarks/update": {
			Bookmark b = live(a, q.get("bookmark_id"));
			String title = q.get("title"), description = q.get("description");
			if (title != null && title.trim().isEmpty()) {
				throw new Fail(1001, "Title is blank");
			}
			b.title = title == null ? b.title : title;
			b.description = description == null ? b.description : description;
			Store.touch(b);
			return ids("bookmark", b.id);
		}
		case "bookmarks/read_progress": {
			Bookmark b = live(a, q.get("bookmark_id"));
			long ts = Long.parseLong(q.get("read_progress_timestamp").trim());
			if (ts >= b.readTs) {
				b.readProgress = Float.parseFloat(q.get("read_progress").trim());
				b.readTs = ts;
				Store.touch(b);
			}
			return xml("<package><bookmark id=\"" + b.id + "\"><read_progress>" + percent(b) + "</read_progress>"
					+ "<read_progress_timestamp>" + b.readTs + "</read_progress_timestamp></bookmark></package>");
		}
		case "bookmarks/delete":
		case "bookmarks/multi_delete":
		case "bookmarks/move":
		case "bookmarks/multi_move": {
			boolean move = name.endsWith("move");
			List<Integer> done = new ArrayList<Integer>();
			for (String id : Store.split(name.contains("multi") ? q.get("multi_bookmark_id") : q.get("bookmark_id"))) {
				Bookmark b = Store.bookmarks.get(Store.number(id));
				if (b == null || b.owner != a || (move && b.deleted)) {
					continue;
				}
				done.add(b.id);
				if (move) {
					String folder = Store.folder(a, q.get("folder_name"));
					if (folder == null ? b.folder != null : !folder.equals(b.folder)) {
						b.folder = folder;
						Store.touch(b);
					}
				} else if (!b.deleted) {
					b.deleted = true;
					b.title = "";
					b.html = null;
					for (Resource r : b.resources) {
						Store.resources.remove(r.key);
					}
					b.resources.clear();
					Store.touch(b);
				}
			}
			return ids("bookmark", done.toArray());
		}
		case "images/raw": {
			Resource r = Store.resources.get(q.get("key"));
			if (r == null) {
				throw new Fail(1002, "No such image");
			}
			return image(r.bytes, first(q, "image_width", "width"), first(q, "image_height", "height"));
		}
		case "folders/list": {
			StringBuilder sb = new StringBuilder("<package>");
			for (Map.Entry<String, Integer> f : a.folders.entrySet()) {
				sb.append("<folder id=\"").append(f.getValue()).append("\"><name>").append(esc(f.getKey()))
						.append("</name></folder>");
			}
			return xml(sb + "</package>");
		}
		case "folders/create": {
			String folder = Store.folder(a, q.get("name"));
			if (folder == null) {
				throw new Fail(1004, "Invalid folder name");
			}
			Store.changed(a);
			return ids("folder", a.folders.get(folder));
		}
		case "folders/rename":
		case "folders/delete": {
			String old = name.endsWith("rename") ? q.get("old_name") : q.get("name");
			String to = name.endsWith("rename") ? Store.folder(a, q.get("new_name")) : null;
			if (to == null && name.endsWith("rename")) {
				throw new Fail(1004, "Invalid folder name");
			}
			Integer id = a.folders.get(old);
			if (old != null && !old.equals(to) && id != null) {
				a.folders.remove(old);
				for (Bookmark b : Store.bookmarks.values()) {
					if (b.owner == a && !b.deleted && old.equals(b.folder)) {
						b.folder = to;
						Store.touch(b);
					}
				}
				for (Fiction f : Store.fictions.values()) {
					if (f.owner == a && !f.deleted && old.equals(f.folder)) {
						f.folder = to;
						Store.touch(f);
					}
				}
				Store.changed(a);
			}
			return to != null ? ids("folder", a.folders.get(to)) : id != null ? ids("folder", id) : xml("<package></package>");
		}
		case "fictions/sync": {
			int last = Store.number(q.get("last_sync_record"));
			last = last > a.fictionSeq ? 0 : last;
			StringBuilder sb = new StringBuilder();
			int record = Math.max(last, 0);
			for (Fiction f : Store.fictions.values()) {
				if (f.owner == a && f.seq > last) {
					fiction(sb, f);
					record = Math.max(record, f.seq);
				}
			}
			return xml("<package last_sync_record=\"" + record + "\">" + sb + "</package>");
		}
		case "fictions/update":
		case "fictions/multi_move":
		case "fictions/delete":
		case "fictions/multi_delete": {
			boolean delete = name.endsWith("delete");
			String list = name.equals("fictions/update") ? q.get("fiction_id") : name.equals("fictions/multi_move")
					? q.get("multi_fiction_id") : name.equals("fictions/delete") ? q.get("unique_id") : q.get("multi_unique_id");
			List<Integer> done = new ArrayList<Integer>();
			for (Fiction f : Store.fictions(a, list, delete)) {
				done.add(f.id);
				if (delete) {
					f.deleted = true;
				}
				if (q.get("folder_name") != null) {
					f.folder = Store.folder(a, q.get("folder_name"));
				}
				if (q.get("nickname") != null) {
					f.nickname = q.get("nickname").trim().isEmpty() ? null : q.get("nickname");
				}
				Store.touch(f);
			}
			return ids("fiction", done.toArray());
		}
		case "misc/feedback": {
			Store.feedback.add(q.get("content"));
			return ids("feedback", ++Store.lastId);
		}
		default:
			return null;
		}
	}

	/** Saves a URL for the user; the same live URL again gives the bookmark it already has. */
	private static Bookmark create(Account a, Request q) {
		String url = q.get("url") == null ? "" : q.get("url").trim();
		URI uri;
		try {
			uri = new URI(url);
		} catch (Exception e) {
			uri = null;
		}
		if (uri == null || uri.getHost() == null || !url.matches("(?i)https?:.*")) {
			throw new Fail(1001, "Invalid url");
		}
		for (Bookmark b : Store.bookmarks.values()) {
			if (b.owner == a && !b.deleted && b.url.equals(url)) {
				return b;
			}
		}
		Bookmark b = new Bookmark();
		b.id = ++Store.lastId;
		b.owner = a;
		b.url = url;
		b.createTime = Store.now();
		b.folder = Store.folder(a, q.get("folder_name"));
		String[] page = q.get("content") != null ? new String[] { null, q.get("content") } : Store.pages.get(url);
		String title = q.get("title"), body;
		if (page != null) {
			Matcher t = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(page[1]);
			title = blank(title) ? blank(page[0]) && t.find() ? t.group(1).trim() : page[0] : title;
			String html = page[1].replaceAll("(?is)<!--.*?-->|<(script|style|iframe)\\b.*?</\\1\\s*>", "");
			Matcher m = Pattern.compile("(?is)<body[^>]*>(.*)</body>").matcher(html);
			body = resources(b, uri, m.find() ? m.group(1) : html.replaceAll("(?is)<head\\b.*?</head>|</?html[^>]*>", ""));
			b.status = 2;
		} else {
			body = "<p><a href=\"" + esc(url) + "\">" + esc(url) + "</a></p>";
			b.status = 3;
		}
		b.title = blank(title) ? uri.getHost() + (uri.getPath() == null ? "" : uri.getPath()) : title.trim();
		String text = body.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&").trim();
		b.description = !blank(q.get("description")) ? q.get("description")
				: text.isEmpty() ? b.title : text.substring(0, Math.min(200, text.length()));
		b.html = "<html><head><meta charset=\"utf-8\"><title>" + esc(b.title) + "</title></head><body>" + body
				+ "</body></html>";
		b.version = 0;
		Store.bookmarks.put(b.id, b);
		Store.touch(b);
		return b;
	}

	/** Turns each img of the body whose image the service has into a resource named by its key. */
	private static String resources(Bookmark b, URI page, String body) {
		Matcher m = IMG.matcher(body);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src;
			try {
				src = page.resolve(m.group(1).replace("&amp;", "&")).toString();
			} catch (IllegalArgumentException e) {
				src = m.group(1);
			}
			byte[] bytes = Store.images.get(src);
			BufferedImage img = read(bytes);
			if (img == null) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
				continue;
			}
			Resource r = new Resource();
			r.key = Store.md5(b.id + ":" + src);
			r.width = img.getWidth();
			r.height = img.getHeight();
			r.bytes = bytes;
			if (!Store.resources.containsKey(r.key)) {
				b.resources.add(r);
				Store.resources.put(r.key, r);
			}
			m.appendReplacement(sb, "<img src=\"" + r.key + "\">");
		}
		return m.appendTail(sb).toString();
	}

	/** Appends a bookmark element: a tombstone (empty title) for a deleted one. */
	private static void bookmark(StringBuilder sb, Bookmark b, boolean withResources, String imageWidth) {
		sb.append("<bookmark id=\"").append(b.id).append("\">");
		if (b.deleted) {
			sb.append("<title></title><version>").append(b.version).append("</version><text_version>")
					.append(b.textVersion).append("</text_version></bookmark>");
			return;
		}
		sb.append("<url>").append(esc(b.url)).append("</url><title>").append(esc(b.title)).append("</title><description>")
				.append(esc(b.description)).append("</description><create_time>").append(b.createTime)
				.append("</create_time><read_time>").append(b.readTs).append("</read_time><folder_name>")
				.append(b.folder == null ? "None" : esc(b.folder)).append("</folder_name><read_progress>").append(percent(b))
				.append("</read_progress><is_star>0</is_star><is_archive>0</is_archive><version>").append(b.version)
				.append("</version><text_version>").append(b.textVersion).append("</text_version><status>")
				.append(b.status).append("</status>");
		if (withResources) {
			sb.append("<resources>");
			for (Resource r : b.resources) {
				sb.append("<resource key=\"").append(r.key).append("\" type=\"image\" width=\"").append(r.width)
						.append("\" height=\"").append(r.height).append("\" range=\"\" url=\"").append(Store.BASE)
						.append("/api/2/res/").append(r.key).append(".png")
						.append(imageWidth == null ? "" : "?width=" + Store.number(imageWidth)).append("\"/>");
			}
			sb.append("</resources>");
		}
		sb.append("</bookmark>");
	}

	/** Appends a fiction element: an empty title for a deleted one. */
	private static void fiction(StringBuilder sb, Fiction f) {
		sb.append("<fiction fiction_id=\"").append(f.id).append("\"><fiction_id>").append(f.id)
				.append("</fiction_id><title>").append(f.deleted ? "" : esc(f.title)).append("</title><author>")
				.append(esc(f.author)).append("</author><unique_id>").append(f.uniqueId).append("</unique_id><create_time>")
				.append(f.createTime).append("</create_time><folder_name>").append(f.folder == null ? "None" : esc(f.folder))
				.append("</folder_name><nickname>").append(f.nickname == null || f.deleted ? "None" : esc(f.nickname))
				.append("</nickname><bookmark_link>").append(-f.id)
				.append("</bookmark_link><nowchapterMd5>None</nowchapterMd5><x>0</x><y>0</y></fiction>");
	}

	/** The novel store: the chapter catalogue (JSON) and zips of chapter texts (GBK). */
	private static Reply novelStore(String name, Request q) {
		List<Chapter> chapters = Store.books.getOrDefault(q.get("b.n") + "\n" + q.get("b.a"), new ArrayList<Chapter>());
		if (name.equals("catalog")) {
			StringBuilder sb = new StringBuilder();
			for (Chapter c : chapters) {
				sb.append(sb.length() == 0 ? "" : ",").append("{\"md5\":\"").append(c.md5).append("\",\"name\":\"")
						.append(c.name.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " "))
						.append("\"}");
			}
			return Reply.of("application/json", "{\"chapter\":[" + sb + "]}");
		}
		if (!name.equals("download")) {
			return null;
		}
		int from = 0;
		while (from < chapters.size() && !chapters.get(from).md5.equals(q.get("md5"))) {
			from++;
		}
		if (from == chapters.size()) {
			throw new Fail(1002, "No such chapter");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Chapter c : chapters.subList(from, Math.min(chapters.size(), from + Math.max(1, Store.number(q.get("count")))))) {
				zip.putNextEntry(new ZipEntry(c.md5 + ".txt"));
				zip.write(c.text.getBytes(Charset.forName("GBK")));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "application/zip", out.toByteArray());
	}

	/** The newest version for the os, or an empty package when there is none. */
	private static Reply version(String os) {
		Store.Version v = Store.versions.get(os == null ? "" : os.trim());
		if (v == null) {
			return xml("<package></package>");
		}
		return xml("<package><version>" + esc(v.version) + "</version><alias>" + esc(v.alias) + "</alias><build>" + v.build
				+ "</build><change_log>" + esc(v.changeLog) + "</change_log><download_url>" + Store.BASE + "/apk/" + v.build
				+ ".apk</download_url><release_date>" + esc(v.releaseDate) + "</release_date><size>" + v.apk.length
				+ "</size><alert>" + (v.alert ? 1 : 0) + "</alert></package>");
	}

	/** The splash images not yet expired, each with the address of its image sized to the screen. */
	private static Reply splash(String width, String height) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		StringBuilder sb = new StringBuilder("<package>");
		for (Store.Splash s : Store.splashes.values()) {
			if (s.expireDate.compareTo(today) >= 0) {
				sb.append("<splash id=\"").append(s.id).append("\"><release_date>").append(s.releaseDate)
						.append("</release_date><expire_date>").append(s.expireDate).append("</expire_date><download_url>")
						.append(Store.BASE).append("/splash/").append(s.id).append(".png?width=").append(Store.number(width))
						.append("&amp;height=").append(Store.number(height)).append("</download_url></splash>");
			}
		}
		return xml(sb + "</package>");
	}

	/** Plain GET downloads: resource images, splash images, app packages, public pages. */
	private static Reply download(String kind, String name, Request q) {
		if (kind.equals("api/2/res") && Store.resources.containsKey(name)) {
			return image(Store.resources.get(name).bytes, q.get("width"), q.get("height"));
		}
		Store.Splash s = Store.splashes.get(Store.number(name));
		if (kind.equals("splash") && s != null) {
			return image(s.image, q.get("width"), q.get("height"));
		}
		for (Store.Version v : Store.versions.values()) {
			if (kind.equals("apk") && name.equals(String.valueOf(v.build))) {
				return new Reply(200, "application/vnd.android.package-archive", v.apk);
			}
		}
		for (Bookmark b : Store.bookmarks.values()) {
			if (kind.equals("s") && !b.deleted && name.equals(b.shortCode)) {
				return Reply.of("text/html", b.html.replaceAll("<img src=\"(\\w+)\">", "<img src=\"/api/2/res/$1.png\">"));
			}
		}
		return null;
	}

	/** The image scaled down to fit the width and height given (never up), or as stored. */
	private static Reply image(byte[] bytes, String width, String height) {
		BufferedImage img = read(bytes);
		int w = Store.number(width), h = Store.number(height);
		double scale = img == null ? 1 : Math.min(w > 0 ? (double) w / img.getWidth() : 1, h > 0 ? (double) h / img.getHeight() : 1);
		String type = null;
		try {
			type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
			if (scale < 1) {
				BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * scale)),
						Math.max(1, (int) (img.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = small.createGraphics();
				g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(small, "png", out);
				bytes = out.toByteArray();
				type = "image/png";
			}
		} catch (IOException e) {
			// sent as stored
		}
		return new Reply(200, type == null ? "image/png" : type, bytes);
	}

	/** The image the bytes hold, or null. */
	private static BufferedImage read(byte[] bytes) {
		try {
			return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
	}

	/** The user's live bookmark; fails with 1002 when there is none. */
	private static Bookmark live(Account a, String id) {
		Bookmark b = Store.bookmark(a, id);
		if (b == null) {
			throw new Fail(1002, "No such bookmark");
		}
		return b;
	}

	/** A package listing elements of one kind by id (fictions name it fiction_id). */
	private static Reply ids(String element, Object... ids) {
		StringBuilder sb = new StringBuilder("<package>");
		for (Object id : ids) {
			sb.append('<').append(element).append(element.equals("fiction") ? " fiction_id=\"" : " id=\"").append(id)
					.append("\"/>");
		}
		return xml(sb + "</package>");
	}

	/** The first of the named parameters that is given. */
	private static String first(Request q, String name, String other) {
		return q.get(name) != null ? q.get(name) : q.get(other);
	}

	/** Reading progress in whole percent. */
	private static int percent(Bookmark b) {
		return Math.round(b.readProgress * 100);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Reply xml(String xml) {
		return Reply.of("text/xml", xml);
	}

	/** The text escaped for XML and HTML. */
	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
