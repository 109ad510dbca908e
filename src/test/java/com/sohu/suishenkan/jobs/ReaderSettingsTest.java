package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Read;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NightModeFlag;
import com.sohu.suishenkan.constants.SeeMode;
import com.sohu.suishenkan.db.model.ApkSetting;
import com.sohu.suishenkan.db.model.Bookmark;

import readingservice.ReadingService;

/** The reader's brightness, font, spacing and colour themes, and the night switch in Settings. */
public class ReaderSettingsTest extends JobBase {
	static final String USER = "settings@mail.example", PW = "secret2";
	static final String GUIDE = "http://kan.example/help/guide-android.html";

	@Before
	public void noStoredFiles() throws IOException {
		ReaderTest.clearFiles(USER);
	}

	/** The slider sets the window's brightness. */
	@Test
	public void brightness() {
		Read read = openGuide();
		read.findViewById(R.id.setting).performClick();
		SeekBar bar = (SeekBar) read.findViewById(R.id.light_adjust_day);
		assertEquals(View.VISIBLE, bar.getVisibility());
		for (int i = 0; i < 30; i++) {
			bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertTrue(bar.getProgress() > 15);
		assertEquals(bar.getProgress() / 255f, read.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	/** A bigger font on the page, kept in the settings when the reader is left. */
	@Test
	public void fontSize() {
		Read read = openGuide();
		read.findViewById(R.id.setting).performClick();
		read.findViewById(R.id.increaserelative).performClick();
		assertEquals(17, page(read).getSettings().getDefaultFontSize());
		read.findViewById(R.id.back).performClick();
		assertEquals(17, saved(read).getFont().intValue());
	}

	/** The font stays within 14 to 20. */
	@Test
	public void fontSizeBounds() {
		Read read = openGuide();
		for (int i = 0; i < 8; i++) {
			read.findViewById(R.id.increaserelative).performClick();
		}
		assertEquals(20, page(read).getSettings().getDefaultFontSize());
		for (int i = 0; i < 8; i++) {
			read.findViewById(R.id.reducerelative).performClick();
		}
		assertEquals(14, page(read).getSettings().getDefaultFontSize());
	}

	/** Wider line spacing and wider margins run on the page and are kept in the settings. */
	@Test
	public void spacingAndMargins() {
		Read read = openGuide();
		read.findViewById(R.id.setting).performClick();
		read.findViewById(R.id.updownspaceincrease).performClick();
		assertTrue(shadowOf(page(read)).getLastLoadedUrl().contains("1.8"));
		read.findViewById(R.id.leftrightspaceincrease).performClick();
		assertTrue(shadowOf(page(read)).getLastLoadedUrl().contains("32"));
		read.findViewById(R.id.back).performClick();
		ApkSetting saved = saved(read);
		assertEquals("VERTICALFOUR", saved.getVerticalGap());
		assertEquals("HORIZONTALFOUR", saved.getHorizontalGap());
	}

	/** Eye-protection colours on the page, kept in the settings and told to the other screens. */
	@Test
	public void colourTheme() {
		Read read = openGuide();
		read.findViewById(R.id.setting).performClick();
		read.findViewById(R.id.seductive_show).performClick();
		assertEquals("javascript:document.body.className=\"eyeMode\"", shadowOf(page(read)).getLastLoadedUrl());
		assertEquals(SeeMode.EYESHIELD, AbstractAC1.settingDao.getSeeMode());
		assertTrue(broadcast("NIGHT_MODE"));
	}

	/**
	 * Night mode from the reader is not stored; the Settings night switch turns
	 * the eye colours off, and turning it off brings back the stored ones.
	 */
	@Test
	public void nightIsNotStoredAndRestoresColours() {
		Read read = openGuide();
		read.findViewById(R.id.setting).performClick();
		read.findViewById(R.id.cold_mode).performClick();
		read.findViewById(R.id.dark_mode).performClick();
		assertEquals("javascript:document.body.className=\"nightMode\"", shadowOf(page(read)).getLastLoadedUrl());
		assertEquals(SeeMode.COLD, AbstractAC1.settingDao.getSeeMode());
		read.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		Activity setting = phone.follow(5000);
		setting.findViewById(R.id.setting_night_type).performClick();
		setting = phone.follow(5000);
		assertEquals(NightModeFlag.OFF, Global.apkSetting.getNightMode());
		assertEquals(SeeMode.COLD, Global.apkSetting.getSeeMode());
		setting.findViewById(R.id.setting_night_type).performClick();
		assertEquals(SeeMode.OFF, Global.apkSetting.getSeeMode());
	}

	/** The night switch in Settings restyles the whole app: the list behind it and the reader's page. */
	@Test
	public void nightSwitchInSettings() {
		Read read = openGuide();
		read.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		Activity setting = phone.follow(5000);
		setting.findViewById(R.id.setting_night_type).performClick();
		Activity again = phone.follow(5000);
		assertTrue(again.getIntent().hasExtra("yline"));
		assertEquals(NightModeFlag.ON, Global.apkSetting.getNightMode());
		assertEquals("javascript:document.body.className=\"nightMode\"", shadowOf(page(read)).getLastLoadedUrl());
		assertTrue(broadcast("NIGHT_MODE_FROMMENU"));
		assertEquals(R.drawable.repeat_bg_night, shadowOf(list.findViewById(R.id.list).getBackground()).getCreatedFromResId());
	}

	private Activity list;

	/**
	 * Signs in (the service saves its guide page for a new user), waits for the download and opens it;
	 * the system pauses the list under the reader.
	 */
	private Read openGuide() {
		ReadingService.putPage(GUIDE, "使用指南", "<html><body><p>怎样收藏文章</p></body></html>");
		list = signIn(USER, PW);
		assertTrue(phone.until(() -> AbstractAC1.bookmarkDao.getBookmarkList(USER).stream()
				.anyMatch(b -> "使用指南".equals(b.getTitle()) && b.getIsDownload() == 1), 30000));
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(phone.until(() -> rows.getCount() > 1 && rows.getItemAtPosition(1) instanceof Bookmark, 10000));
		rows.performItemClick(null, 1, 0);
		Read read = (Read) phone.follow(5000);
		assertTrue(phone.until(() -> AbstractAC1.settingDao.getCurrentSetting(list).getId() > 0, 10000));
		assertTrue(phone.until(() -> read.webViews != null && shadowOf(page(read)).getLastLoadDataWithBaseURL() != null, 20000));
		return read;
	}

	private static WebView page(Read read) {
		return read.webViews.get(((ViewPager) read.findViewById(R.id.viewPager)).getCurrentItem());
	}

	/** The settings stored once the system has paused the finished screen. */
	private ApkSetting saved(Activity activity) {
		phone.settle(500);
		return AbstractAC1.settingDao.getCurrentSetting(activity);
	}

	private static boolean broadcast(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
