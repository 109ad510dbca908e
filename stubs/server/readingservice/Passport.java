package readingservice;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Stands in for the passport sign-in (https://passport.example/mobile/gettoken). The app posts
 * {@code <info><userid>…</userid><password>…</password></info>}; the reply is
 * {@code <result><status>S</status><token>T</token></result>}: status 0 and a new passport token when the
 * password is the one the account was first used with (the first use creates the account), 1 for another
 * password, 2 for a request without user id or password. The reading service's access-token exchange
 * takes each passport token once, for the user it was issued to.
 */
final class Passport {
	private Passport() {
	}

	/** Answers a passport request; null for a path it does not serve. Hold the Store lock. */
	static ReadingService.Reply serve(ReadingService.Request q) {
		if (!q.path.matches("/mobile/gettoken/?")) {
			return null;
		}
		String user = null, password = null;
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(new String(q.body, StandardCharsets.UTF_8).trim())));
			user = d.getElementsByTagName("userid").item(0).getTextContent().trim();
			password = d.getElementsByTagName("password").item(0).getTextContent();
		} catch (Exception e) {
			// a request that is no such XML gets status 2
		}
		int status = 2;
		String token = "";
		if (user != null && !user.isEmpty() && password != null && !password.isEmpty()) {
			status = Store.account(user, password).password.equals(password) ? 0 : 1;
			if (status == 0) {
				token = Store.md5("passport:" + user + ":" + System.nanoTime());
				Store.passportTokens.put(token, user);
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><result><status>" + status + "</status><token>" + token
				+ "</token></result>";
		return new ReadingService.Reply(200, "text/xml; charset=GBK", xml.getBytes(Charset.forName("GBK")));
	}
}
