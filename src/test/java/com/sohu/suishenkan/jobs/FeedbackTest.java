/*
 * Checks the feedback form and the reading list's first-use hint. A padded message must reach the
 * service even after a screen off-and-on; blank text or text over 100 characters gets a toast and
 * nothing is sent. The hint must hide on tap, be saved as used for the current user, and stay
 * hidden after the next start.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.constants.GuideFlag;

import readingservice.ReadingService;

/** Sending feedback, and the first-use hint overlays. */
public class FeedbackTest extends JobBase {

	static final String USER = "feedback@mail.example", PASSWORD = "secret1";

	/** Signs in and opens the feedback form from the reading list's options menu. */
	Activity feedbackForm() {
		// The feedback item is handed straight to onOptionsItemSelected as a fake menu item.
		signIn(USER, PASSWORD).onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
		return phone.follow(5000);
	}

	/** Types the text and taps submit. */
	static void submit(Activity form, String text) {
		((EditText) form.findViewById(R.id.feedback_content)).setText(text);
		form.findViewById(R.id.riSubmitTitle).performClick();
	}

	@Test
	public void feedbackReachesTheServer() {
		Activity form = feedbackForm();
		((EditText) form.findViewById(R.id.feedback_content)).setText("  列表能按网站排序吗  ");
		// the screen goes off and on before the user taps submit
		phone.screenOffAndOn();
		form.findViewById(R.id.riSubmitTitle).performClick();
		// The form finishes on submit, but the confirming toast may come later, hence the wait.
		assertTrue(form.isFinishing());
		assertTrue(phone.until(() -> "感谢您的宝贵意见，我们会及时跟进！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// contains passes whether the service stores the text trimmed or with its padding.
		assertTrue(ReadingService.feedback().contains("列表能按网站排序吗"));
	}

	@Test
	public void blankOrTooLongFeedbackIsRefused() {
		Activity form = feedbackForm();
		int before = ReadingService.feedback().size();
		submit(form, "   ");
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		// 101 copies of one character, made by replacing each \0 of a 101-char array, is one over
		// the 100 limit; the counter must read 0.
		String tooLong = new String(new char[101]).replace('\0', '长');
		submit(form, tooLong);
		assertEquals("还可以输入0个字", ((TextView) form.findViewById(R.id.trChangeContent)).getText().toString());
		assertEquals("意见反馈不能超过100汉字", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		phone.settle(1000);
		// After a pause the feedback count must be unchanged, so neither refused submit was sent.
		assertEquals(before, ReadingService.feedback().size());
	}

	@Test
	public void hintOverlayIsShownOnceThenRemembered() {
		Activity list = signIn(USER, PASSWORD);
		phone.settle(1000);
		View hint = list.findViewById(R.id.unreadlist_guide);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(phone.until(() -> AbstractAC1.userDao.getCurrentUser().getReadListGuide() == GuideFlag.USED, 5000));
		assertEquals(View.GONE, start().findViewById(R.id.unreadlist_guide).getVisibility());
	}
}
