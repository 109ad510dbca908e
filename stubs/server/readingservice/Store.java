package readingservice;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading service's stored state, kept in memory for the run: accounts and their tokens, bookmarks,
 * folders and followed novels, and what the real service gets from elsewhere (saved pages and their
 * images, the novel store, the newest app version, splash images). Every reply is computed from it.
 * Callers hold the lock of this class while they read or change it.
 */
final class Store {
	/** The address every absolute URL the service hands out starts with. */
	static final String BASE = "http://reader.example";
	/** The line the push stream sends when a user's data changed (background/PushCMD.SYNC). */
	static final String SYNC_LINE = "{\"message\": \"sync\", \"type\": \"command\"}";
	/** Folder names that mean the read list, i.e. no folder. */
	static final List<String> READ_LIST = Arrays.asList("", "_", "None", "read_list", "阅读清单");

	/** A user of the service. */
	static final class Account {
		String userId, password, mailIn;
		int bookmarkSeq, fictionSeq;
		/** Folder name to folder id. */
		final Map<String, Integer> folders = new LinkedHashMap<String, Integer>();
		/** Open push streams; each gets the lines to send. */
		final List<BlockingQueue<String>> streams = new CopyOnWriteArrayList<BlockingQueue<String>>();
	}

	/** A saved page. A deleted one stays as a tombstone so that sync tells clients about it. */
	static final class Bookmark {
		int id, version = 1, textVersion = 1, seq, status;
		Account owner;
		String url, title, description, folder, html, shortCode;
		long createTime, readTs;
		float readProgress;
		boolean deleted;
		final List<Resource> resources = new ArrayList<Resource>();
	}

	/** An image of a saved page, named in its HTML by its key. */
	static final class Resource {
		String key;
		int width, height;
		byte[] bytes;
	}

	/** A novel a user follows. */
	static final class Fiction {
		int id, seq;
		Account owner;
		String uniqueId, title, author, nickname, folder;
		long createTime;
		boolean deleted;
	}

	/** A chapter of a novel in the novel store. */
	static final class Chapter {
		String md5, name, text;
	}

	/** The newest app version for one os. */
	static final class Version {
		String version, alias, changeLog, releaseDate;
		int build;
		byte[] apk;
		boolean alert;
	}

	/** A splash image shown at start between two dates (yyyyMMdd). */
	static final class Splash {
		int id;
		String releaseDate, expireDate;
		byte[] image;
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Access token to account; older tokens stay valid. */
	static final Map<String, Account> tokens = new HashMap<String, Account>();
	/** Passport token to the user id it was issued for; each is exchanged once. */
	static final Map<String, String> passportTokens = new HashMap<String, String>();
	static final Map<Integer, Bookmark> bookmarks = new LinkedHashMap<Integer, Bookmark>();
	static final Map<String, Resource> resources = new HashMap<String, Resource>();
	static final Map<Integer, Fiction> fictions = new LinkedHashMap<Integer, Fiction>();
	/** Pages behind URLs: url to {title, html}. */
	static final Map<String, String[]> pages = new HashMap<String, String[]>();
	/** Images behind URLs. */
	static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Novel store: title + "\n" + author to its chapters in order. */
	static final Map<String, List<Chapter>> books = new HashMap<String, List<Chapter>>();
	static final Map<String, Version> versions = new HashMap<String, Version>();
	static final Map<Integer, Splash> splashes = new LinkedHashMap<Integer, Splash>();
	static final List<String> feedback = new ArrayList<String>();
	/** Last id handed out (bookmarks, folders, fictions, splashes, feedback share it). */
	static int lastId;

	private Store() {
	}

	/** Clears everything but the id counter, so no id is handed out twice, and ends the open push streams. */
	static void clear() {
		for (Account a : accounts.values()) {
			for (BlockingQueue<String> q : a.streams) {
				q.offer(ReadingService.END);
			}
		}
		for (Map<?, ?> m : Arrays.asList(accounts, tokens, passportTokens, bookmarks, resources, fictions, pages,
				images, books, versions, splashes)) {
			m.clear();
		}
		feedback.clear();
	}

	/** The account of a user id, created with this password on first use. */
	static Account account(String userId, String password) {
		Account a = accounts.get(userId);
		if (a == null) {
			a = new Account();
			a.userId = userId;
			a.password = password;
			a.mailIn = userId.replaceAll("@.*", "").replaceAll("[^A-Za-z0-9._-]", "") + "."
					+ md5(userId + System.nanoTime()).substring(0, 6) + "@reader.example";
			accounts.put(userId, a);
		}
		return a;
	}

	/** A new access token for the account. */
	static String newToken(Account a) {
		String t = md5(a.userId + ":" + System.nanoTime() + ":" + tokens.size());
		tokens.put(t, a);
		return t;
	}

	/** Null for the read list, otherwise the folder, created when the user has none of that name. */
	static String folder(Account a, String name) {
		if (name == null || READ_LIST.contains(name.trim())) {
			return null;
		}
		if (!a.folders.containsKey(name)) {
			a.folders.put(name, ++lastId);
		}
		return name;
	}

	/** Records a change of the bookmark: next sync sequence, metadata version, push to the user. */
	static void touch(Bookmark b) {
		b.seq = ++b.owner.bookmarkSeq;
		b.version++;
		changed(b.owner);
	}

	/** Records a change of the fiction and tells the user. */
	static void touch(Fiction f) {
		f.seq = ++f.owner.fictionSeq;
		changed(f.owner);
	}

	/** Sends the sync line on each of the user's push streams that has none waiting. */
	static void changed(Account a) {
		for (BlockingQueue<String> q : a.streams) {
			if (q.isEmpty()) {
				q.offer(SYNC_LINE);
			}
		}
	}

	/** The user's live bookmark with this id, or null. */
	static Bookmark bookmark(Account a, String id) {
		Bookmark b = bookmarks.get(number(id));
		return b == null || b.owner != a || b.deleted ? null : b;
	}

	/** The user's live fictions whose id or unique id is in the list. */
	static List<Fiction> fictions(Account a, String ids, boolean byUniqueId) {
		List<String> wanted = split(ids);
		List<Fiction> r = new ArrayList<Fiction>();
		for (Fiction f : fictions.values()) {
			if (f.owner == a && !f.deleted && wanted.contains(byUniqueId ? f.uniqueId : String.valueOf(f.id))) {
				r.add(f);
			}
		}
		return r;
	}

	/** The items of a comma list, blank ones left out. */
	static List<String> split(String list) {
		List<String> r = new ArrayList<String>();
		for (String s : (list == null ? "" : list).split(",")) {
			if (!s.trim().isEmpty()) {
				r.add(s.trim());
			}
		}
		return r;
	}

	/** The number a text holds, or -1. */
	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Now in Unix seconds. */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
