package readingservice;

import readingservice.ReadingService.Fail;
import readingservice.ReadingService.Reply;
import readingservice.ReadingService.Request;

/**
 * Stands in for the reading service's sign-in with a QQ or Sina Weibo account
 * (/api/2/oauth/authorize?type=QQ|SINA). The provider's own sign-in is outside; its page here asks
 * only for the account id there (uid). Given one, the service redirects to
 * /api/2/oauth/done?userid=…&access_token=…: the reading-service account of that provider account
 * (user id "qq_&lt;uid&gt;" or "sina_&lt;uid&gt;", made on its first sign-in) and a new access token of it.
 */
final class OAuth {
	private OAuth() {
	}

	/** Answers the authorize page: the provider's form without a uid, the redirect with one. Hold the Store lock. */
	static Reply authorize(Request q) {
		String type = q.get("type"), uid = q.get("uid");
		if (!"QQ".equals(type) && !"SINA".equals(type)) {
			throw new Fail(1001, "Invalid type");
		}
		if (uid == null || !uid.matches("\\w+")) {
			return Reply.of("text/html", "<html><body><form action=\"authorize\"><input type=\"hidden\" name=\"type\" value=\""
					+ type + "\"><input name=\"uid\"><input type=\"submit\"></form></body></html>");
		}
		String userId = type.toLowerCase() + "_" + uid;
		Store.Account a = Store.account(userId, Store.md5("oauth:" + userId + ":" + System.nanoTime()));
		Reply r = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
		r.location = Store.BASE + "/api/2/oauth/done?userid=" + userId + "&access_token=" + Store.newToken(a);
		return r;
	}
}
