/*
 * Exercises the help screens reached from the reading list and from the walkthrough guide. From
 * the list's guide button, visitAll clicks each of the six boxes on the Collection screen, checks
 * the page class and title it opens, then returns by the back button or the back key. In the
 * guide, ViewPager pages 1 to 4 each open a help screen. Page 5 opens Entrance for a user who has
 * not signed in and ReadList for one who has, and the first case must also leave the "walkthrough"
 * preference "used" set to true.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.BrowserCollection;
import com.sohu.suishenkan.activity.Collection;
import com.sohu.suishenkan.activity.Email;
import com.sohu.suishenkan.activity.Entrance;
import com.sohu.suishenkan.activity.OtherCollection;
import com.sohu.suishenkan.activity.PhoneCollection;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.activity.Reader;
import com.sohu.suishenkan.activity.Share;
import com.sohu.suishenkan.activity.WalkThroughNew;

/** The help screens on ways to collect, and the guide pages. */
public class HelpTest extends JobBase {
	private static final String USER = "helper@mail.example";
	private static final String PW = "secret16";

	/**
	 * BOXES, PAGES and TITLES are parallel arrays: index i of each describes the same box.
	 * visitAll loops over BOXES.length and indexes the other two arrays with it, so all three must
	 * keep the same length and order.
	 */
	private static final int[] BOXES = { R.id.collect_method_content_box_zero, R.id.collect_method_content_box_one,
			R.id.collect_method_content_box_tow, R.id.collect_method_content_box_three,
			R.id.collect_method_content_box_four, R.id.collect_method_content_box_five };
	private static final Class<?>[] PAGES = { PhoneCollection.class, OtherCollection.class, Share.class, Reader.class,
			Email.class, BrowserCollection.class };
	private static final String[] TITLES = { "安卓应用收藏", "网页收藏", "第三方分享收藏", "阅读器收藏", "邮件收藏", "浏览器扩展收藏" };

	/**
	 * Reads the header text that every help screen and the Collection screen show in
	 * R.id.head_title.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.head_title)).getText().toString();
	}

	/** From Collection the user opens every help page and goes back, by the back button or the back key. */
	private Activity visitAll(Activity collection) {
		for (int i = 0; i < BOXES.length; i++) {
			collection.findViewById(BOXES[i]).performClick();
			Activity page = phone.follow(5000);
			assertEquals(PAGES[i], page.getClass());
			assertEquals(TITLES[i], title(page));
			// Even indexes (0, 2, 4) leave by the on-screen riBack button and odd ones (1, 3, 5)
			// by the system back key, so each way back is tried three times.
			if (i % 2 == 0) {
				page.findViewById(R.id.riBack).performClick();
			} else {
				page.onBackPressed();
			}
			assertTrue(page.isFinishing());
			// The Collection activity that follow returns replaces the loop variable, so the next
			// box is clicked on the screen actually shown.
			collection = phone.follow(5000);
			assertEquals(Collection.class, collection.getClass());
		}
		return collection;
	}

	@Test
	public void helpPagesFromTheEmptyListAndBack() {
		Activity list = signIn(USER, PW);
		list.findViewById(R.id.guide).performClick();
		Activity collection = phone.follow(5000);
		assertEquals("收藏方法", title(collection));
		collection = visitAll(collection);
		collection.findViewById(R.id.riBack).performClick();
		assertTrue(collection.isFinishing());
	}

	/** The user swipes the guide to a page and taps its button. */
	private void tapOnPage(Activity guide, int page) {
		((ViewPager) guide.findViewById(R.id.viewBigPage)).setCurrentItem(page);
		guide.findViewById(R.id.goto_detail).performClick();
	}

	@Test
	public void guidePagesOpenTheirHelpThenEntrance() {
		start();
		Activity guide = phone.launch(WalkThroughNew.class,
				new Intent(RuntimeEnvironment.getApplication(), WalkThroughNew.class));
		// On page 0 the detail button is invisible, which is why the loop starts at page 1.
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.goto_detail).getVisibility());
		Class<?>[] help = { PhoneCollection.class, Email.class, Share.class, BrowserCollection.class };
		// help[page - 1] maps pages 1 to 4 onto the array; for example, page 3 gives help[2],
		// Share.
		for (int page = 1; page <= 4; page++) {
			tapOnPage(guide, page);
			assertEquals(help[page - 1], phone.follow(5000).getClass());
		}
		// Only start() has run, with no signIn, so page 5 must lead to Entrance.
		tapOnPage(guide, 5);
		assertEquals(Entrance.class, phone.follow(5000).getClass());
		assertTrue(guide.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("walkthrough", Context.MODE_PRIVATE)
				.getBoolean("used", false));
	}

	@Test
	public void guideTakesSignedInUserToReadingList() {
		// The same page-5 tap as above, but after signIn, must open ReadList with the "type" extra
		// "READ" instead of Entrance.
		signIn(USER, PW);
		Activity guide = phone.launch(WalkThroughNew.class,
				new Intent(RuntimeEnvironment.getApplication(), WalkThroughNew.class));
		tapOnPage(guide, 5);
		Activity next = phone.follow(5000);
		assertEquals(ReadList.class, next.getClass());
		assertEquals("READ", next.getIntent().getStringExtra("type"));
	}
}
