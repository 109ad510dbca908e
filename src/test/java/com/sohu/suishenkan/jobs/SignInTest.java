package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.constants.UserType;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.User;

import readingservice.ReadingService;

/** Log in with a Sohu account. */
public class SignInTest extends JobBase {
	private static final String USER = "reader@mail.example";
	private static final String PW = "secret1";

	/** An id without "@" gets the mail suffix; the new user is saved, gets the guide article, and the list opens. */
	@Test
	public void signInOpensReadingListAndSavesUser() {
		Activity next = signIn("reader", PW);
		assertEquals(ReadList.class, next.getClass());
		User user = AbstractAC1.userDao.getCurrentUser();
		assertEquals(USER, user.getUserId());
		assertEquals(UserType.SOHU, user.getUserType());
		next.findViewById(R.id.header_left).performClick();
		assertTrue(phone.until(() -> {
			for (Bookmark b : AbstractAC1.bookmarkDao.getBookmarkList(USER)) {
				if ("http://kan.example/help/guide-android.html".equals(b.getUrl())) {
					return true;
				}
			}
			return false;
		}, 20000));
	}

	/** The Login screen reached from the app's start. */
	private Activity loginScreen() {
		start().findViewById(R.id.sohu_login).performClick();
		return phone.follow(5000);
	}

	/** The user fills in the form, taps login and waits for the toast. */
	private boolean refused(Activity login, String userId, String password, String toast) {
		((EditText) login.findViewById(R.id.userid)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.to_login).performClick();
		return phone.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 15000);
	}

	@Test
	public void wrongPasswordIsRefused() {
		ReadingService.signIn(USER, PW);
		Activity login = loginScreen();
		assertTrue(refused(login, "reader", "wrong12", "帐号或者密码有误，请核对后重新输入"));
		assertNull(AbstractAC1.userDao.getCurrentUser());
		assertFalse(login.isFinishing());
	}

	/** Blank fields and no network are refused before any request. */
	@Test
	public void blankFieldsAndNoNetworkAreRefused() {
		Activity login = loginScreen();
		assertTrue(refused(login, " ", PW, login.getString(R.string.account_blank)));
		assertTrue(refused(login, "reader", "", login.getString(R.string.pwd_blank)));
		phone.network(-1);
		phone.settle(300);
		assertTrue(refused(login, "reader", PW, "网络连接失败, 请检查网络"));
		assertNull(AbstractAC1.userDao.getCurrentUser());
	}
}
