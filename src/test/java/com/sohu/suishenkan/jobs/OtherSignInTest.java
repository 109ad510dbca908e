package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.db.model.User;

import readingservice.ReadingService;

/** Register a Sohu account; log in with Sina Weibo and with QQ. */
public class OtherSignInTest extends JobBase {
	private static final String USER = "writer@mail.example";
	private static final String PW = "secret6";

	/** The user fills in the Register form and taps confirm. */
	private void register(Activity reg, String mail, String pwd, String confirm) {
		((EditText) reg.findViewById(R.id.mail)).setText(mail);
		((EditText) reg.findViewById(R.id.pwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.confirm_pwd)).setText(confirm);
		reg.findViewById(R.id.confirm).performClick();
	}

	private void assertUser(String userId, UserType type) {
		User user = AbstractAC1.userDao.getCurrentUser();
		assertEquals(userId, user.getUserId());
		assertEquals(type, user.getUserType());
	}

	@Test
	public void registerSignsInAndOpensReadingList() {
		start().findViewById(R.id.sohu_reg).performClick();
		register(phone.follow(5000), USER, PW, PW);
		assertEquals(ReadList.class, phone.follow(20000).getClass());
		assertUser(USER, UserType.SOHU);
	}

	/** Each rule of the form, in screen order, then a mail someone already registered. */
	@Test
	public void registerFormRules() {
		start().findViewById(R.id.sohu_reg).performClick();
		Activity reg = phone.follow(5000);
		String[][] cases = { { " ", PW, PW, "account_blank" }, { "writer", PW, PW, "account_rule" },
				{ USER, "", "", "pwd_blank" }, { USER, "ab1", "ab1", "pwd_rule" },
				{ USER, "ab c12", "ab c12", "not_contain_char" }, { USER, "!@#$%^", "!@#$%^", "not_is_special_char" },
				{ USER, PW, PW + "x", "not_same" } };
		for (String[] c : cases) {
			register(reg, c[0], c[1], c[2]);
			int id = reg.getResources().getIdentifier(c[3], "string", RuntimeEnvironment.getApplication().getPackageName());
			assertTrue(c[3], toast(reg.getString(id)));
		}
		ReadingService.signIn("taken@mail.example", "other1");
		register(reg, "taken@mail.example", PW, PW);
		assertTrue(toast("该邮箱已被注册"));
		assertNull(AbstractAC1.userDao.getCurrentUser());
	}

	/**
	 * From the app's start the user taps a sign-in button and signs in on the provider's page as uid.
	 * A WebView loads nothing under Robolectric, so the test is the browser: it submits the page's form,
	 * and hands the redirect it gets to the WebViewClient as the WebView would. Returns the next screen.
	 */
	private Activity otherSignIn(int button, String uid) throws Exception {
		start().findViewById(button).performClick();
		WebView web = (WebView) phone.follow(5000).findViewById(R.id.other_login);
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&uid=" + uid).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
		return phone.follow(20000);
	}

	@Test
	public void sinaSignInOpensReadingList() throws Exception {
		assertEquals(ReadList.class, otherSignIn(R.id.sina_login, "1001").getClass());
		assertUser("sina_1001", UserType.SINA);
	}

	/** The token the service handed over is a real one: the new user's guide article comes with the next sync. */
	@Test
	public void qqSignInOpensReadingList() throws Exception {
		Activity list = otherSignIn(R.id.qq_login, "2002");
		assertEquals(ReadList.class, list.getClass());
		assertUser("qq_2002", UserType.QQ);
		list.findViewById(R.id.header_left).performClick();
		assertTrue(phone.until(() -> AbstractAC1.bookmarkDao.getBookmarkList("qq_2002").stream()
				.anyMatch(b -> "http://kan.example/help/guide-android.html".equals(b.getUrl())), 20000));
	}
}
