package readingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the reading service the app syncs with (http://reader.example, http://kan.example) and
 * for the passport sign-in (https://passport.example, see {@link Passport}): one server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:80 and, with TLS, on 127.0.0.1:443. The run's name
 * resolution points those host names here. Every reply is computed from the state in {@link Store};
 * what the real service gets from elsewhere is put in through the public methods of this class.
 */
public final class ReadingService {
	/** Seconds between two heartbeats (empty lines) of the push stream; the app waits 70. */
	static final int HEARTBEAT_SECONDS = 30;
	/** Put on a push stream's queue to end it. */
	static final String END = new String("end");

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService pool;

	private ReadingService() {
	}

	/**
	 * Starts listening on 127.0.0.1:80 and 127.0.0.1:443; does nothing when already started.
	 * @param keystore the TLS key of passport.example (alias passport, password changeit), made by the build
	 */
	public static synchronized void start(File keystore) throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "reading-service");
			t.setDaemon(true);
			return t;
		});
		// the address the run's name resolution gives the app's hosts (stubs/hosts: 127.0.0.1)
		InetAddress local = InetAddress.getByName("reader.example");
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		try {
			char[] pass = "changeit".toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(keystore, pass), pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (GeneralSecurityException e) {
			tls.stop(0);
			throw new IOException(e);
		}
		servers.add(tls);
		try {
			servers.add(HttpServer.create(new InetSocketAddress(local, 80), 50));
		} catch (IOException e) {
			tls.stop(0);
			servers.clear();
			throw e;
		}
		for (HttpServer s : servers) {
			s.createContext("/", ReadingService::handle);
			s.setExecutor(pool);
			s.start();
		}
	}

	/** Stops listening and ends the open push streams; the state stays. Does nothing when not started. */
	public static synchronized void stop() {
		synchronized (Store.class) {
			for (Store.Account a : Store.accounts.values()) {
				for (BlockingQueue<String> q : a.streams) {
					q.offer(END);
				}
			}
		}
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	/** Forgets all state: accounts, tokens, bookmarks, folders, novels, pages, versions, splashes; ids are not reused. */
	public static void reset() {
		synchronized (Store.class) {
			Store.clear();
		}
	}

	/**
	 * Signs a user in as the passport and the access-token exchange do: the first use creates the
	 * account with this password. Returns a new access token, or null when the password differs.
	 */
	public static String signIn(String userId, String password) {
		synchronized (Store.class) {
			Store.Account a = Store.account(userId, password);
			return a.password.equals(password) ? Store.newToken(a) : null;
		}
	}

	/**
	 * Puts the page the service finds behind a URL; a null title is taken from the HTML. A URL on one of
	 * the service's hosts is also answered with the page on a plain request.
	 */
	public static void putPage(String url, String title, String html) {
		synchronized (Store.class) {
			Store.pages.put(url, new String[] { title, html });
		}
	}

	/** Puts the image the service finds behind a URL (as a page's img src names it). */
	public static void putImage(String url, byte[] image) {
		synchronized (Store.class) {
			Store.images.put(url, image);
		}
	}

	/** Adds the next chapter of a novel to the novel store. */
	public static void putChapter(String title, String author, String name, String text) {
		synchronized (Store.class) {
			List<Store.Chapter> chapters = Store.books.computeIfAbsent(title + "\n" + author, k -> new ArrayList<Store.Chapter>());
			Store.Chapter c = new Store.Chapter();
			c.md5 = Store.md5(title + "\n" + author + "\n" + chapters.size() + "\n" + name);
			c.name = name;
			c.text = text;
			chapters.add(c);
		}
	}

	/**
	 * The user follows a novel on the web site: the next sync brings it to the app. Returns the
	 * fiction id.
	 */
	public static int followNovel(String userId, String title, String author) {
		synchronized (Store.class) {
			Store.Account a = Store.accounts.get(userId);
			if (a == null) {
				throw new IllegalArgumentException("no account " + userId);
			}
			Store.Fiction f = new Store.Fiction();
			f.id = ++Store.lastId;
			f.owner = a;
			f.title = title;
			f.author = author;
			f.uniqueId = Store.md5(title + "\n" + author);
			f.createTime = Store.now();
			Store.fictions.put(f.id, f);
			Store.touch(f);
			return f.id;
		}
	}

	/** Puts the newest app version for an os ("android"), offered by the update check. */
	public static void putVersion(String os, String version, String alias, int build, String changeLog,
			String releaseDate, byte[] apk, boolean alert) {
		synchronized (Store.class) {
			Store.Version v = new Store.Version();
			v.version = version;
			v.alias = alias;
			v.build = build;
			v.changeLog = changeLog;
			v.releaseDate = releaseDate;
			v.apk = apk;
			v.alert = alert;
			Store.versions.put(os, v);
		}
	}

	/** Puts a splash image shown from releaseDate to expireDate (yyyyMMdd). Returns its id. */
	public static int putSplash(String releaseDate, String expireDate, byte[] image) {
		synchronized (Store.class) {
			Store.Splash s = new Store.Splash();
			s.id = ++Store.lastId;
			s.releaseDate = releaseDate;
			s.expireDate = expireDate;
			s.image = image;
			Store.splashes.put(s.id, s);
			return s.id;
		}
	}

	/** The contents of the feedback the app has sent, oldest first. */
	public static List<String> feedback() {
		synchronized (Store.class) {
			return new ArrayList<String>(Store.feedback);
		}
	}

	/** An application error: answered with 403 and an error element. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply: status, content type and body, and the address a redirect leads to. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply of(String type, String body) {
			return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A request: its path, its parameters (query and form body, the last one wins), cookie token and body. */
	static final class Request {
		final String path;
		final byte[] body;
		final Map<String, String> params = new HashMap<String, String>();
		String cookieToken;

		Request(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getPath();
			body = ex.getRequestBody().readAllBytes();
			read(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || !type.contains("xml")) {
				read(new String(body, StandardCharsets.UTF_8));
			}
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
				for (String pair : c.split(";")) {
					if (pair.trim().startsWith("access_token=")) {
						cookieToken = pair.trim().substring("access_token=".length());
					}
				}
			}
		}

		private void read(String form) {
			for (String pair : form == null ? new String[0] : form.split("&")) {
				int i = pair.indexOf('=');
				try {
					if (!pair.isEmpty()) {
						params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
								i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
					}
				} catch (IllegalArgumentException e) {
					// a malformed pair is left out
				}
			}
		}

		/** A parameter, or null. */
		String get(String name) {
			return params.get(name);
		}

		/** The account of the form token, else of the cookie token, or null. Hold the Store lock. */
		Store.Account account() {
			Store.Account a = Store.tokens.get(get("access_token"));
			return a != null ? a : Store.tokens.get(cookieToken);
		}

		/** The signed-in account; fails with error 1000 for an unknown token. Hold the Store lock. */
		Store.Account user() {
			Store.Account a = account();
			if (a == null) {
				throw new Fail(1000, "User verification failed");
			}
			return a;
		}
	}

	/** Answers one exchange: the push stream holds it open, everything else is one reply. */
	private static void handle(HttpExchange ex) throws IOException {
		try {
			Request q = new Request(ex);
			if (q.path.matches("/api/2/sync/stream/?")) {
				stream(ex, q);
				return;
			}
			Reply r;
			synchronized (Store.class) {
				try {
					r = q.path.startsWith("/mobile/") ? Passport.serve(q) : Api.serve(q);
					// a page put with putPage, asked for at its own address on one of the service's hosts
					String[] page = Store.pages.get((ex instanceof HttpsExchange ? "https://" : "http://")
							+ ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
					if (r == null && page != null) {
						r = Reply.of("text/html", page[1]);
					}
				} catch (Fail f) {
					r = new Reply(403, "text/xml; charset=utf-8", ("<error><code>" + f.code + "</code><message>"
							+ Api.esc(f.getMessage()) + "</message></error>").getBytes(StandardCharsets.UTF_8));
				}
			}
			if (r == null) {
				r = new Reply(404, "text/plain; charset=utf-8", new byte[0]);
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			if (r.location != null) {
				ex.getResponseHeaders().set("Location", r.location);
			}
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			if (r.body.length > 0) {
				ex.getResponseBody().write(r.body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/**
	 * The push stream: an empty line every {@link #HEARTBEAT_SECONDS}, and the sync line after each
	 * change of the user's data. An unknown token gets 403 with an empty body.
	 */
	private static void stream(HttpExchange ex, Request q) throws IOException {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Store.Account a;
		synchronized (Store.class) {
			a = q.account();
			if (a != null) {
				a.streams.add(lines);
			}
		}
		if (a == null) {
			ex.sendResponseHeaders(403, -1);
			return;
		}
		try {
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			for (String line = ""; line != END; line = lines.poll(HEARTBEAT_SECONDS, TimeUnit.SECONDS)) {
				out.write(((line == null ? "" : line) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the app went away or the server stops
		} finally {
			a.streams.remove(lines);
		}
	}
}
