/*
 * Drives the app through three jobs: a saved page and its image are fetched in the background,
 * after which the list shows a thumbnail and a done notification opens Start; a mobile-data prompt
 * appears once and leads to Setting; and a missing SD card shows the SDOUT toast and finishes both
 * the settings and list activities. Bookmarks are posted over HTTP with the same account the app
 * signs in as, so they reach the app as if another client saved them.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Setting;
import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.constants.RomAndSDState;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Resource;

import readingservice.ReadingService;

/** Background download, the mobile-data warning and a removed SD card. */
public class DownloadTest extends JobBase {
	private static final String USER = "download@mail.example", PW = "secret4";

	/** Another client of the same account saves a URL; returns the bookmark id. */
	private static int save(String url) throws Exception {
		// setDoOutput must come before getOutputStream, or HttpURLConnection refuses to send a
		// request body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://reader.example/api/2/bookmarks/create").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Each call signs in again for a fresh token, and the page URL is URL-encoded so an &
			// or ? inside it cannot split the form fields.
			out.write(("access_token=" + ReadingService.signIn(USER, PW) + "&url=" + URLEncoder.encode(url, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		// With DOTALL and a greedy leading .*, the regex keeps the digits of the last id="…" in
		// the reply, so a reply of <bookmark id="42"> gives 42. If the reply has no such
		// attribute, the text is left whole and parseInt throws NumberFormatException.
		return Integer.parseInt(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.replaceAll("(?s).*id=\"(\\d+)\".*", "$1"));
	}

	/** From the reading list's title menu, the user taps a menu item. */
	private void menu(Activity list, int item) {
		list.findViewById(R.id.middle_layout).performClick();
		// The item is looked up in the most recent popup window, so the title menu must be the
		// last popup opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void downloadsArticleAndImageThenShowsThumbAndDone() throws Exception {
		BufferedImage img = new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ReadingService.putImage("http://photo.example/cat.png", png.toByteArray());
		ReadingService.putPage("http://photo.example/cat", "Cat", "<html><body><p>A cat</p><img src=\"cat.png\"></body></html>");
		int id = save("http://photo.example/cat");
		for (int i = 0; i < 20; i++) {
			save("http://photo.example/" + i); // a batch the status bar counts: more than one worker takes at once
		}
		// Files for this account go under the ROM root plus the account name: the page as
		// <id>.html and each image as <key>.png.
		File dir = new File(StoreType.ROM.getRootPath() + USER);
		Activity list = signIn(USER, PW);
		File html = new File(dir, id + ".html");
		NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the bookmark and its first resource must be flagged downloaded (1) within 40000 ms.
		// An empty resource list keeps the check false.
		assertTrue(phone.until(() -> {
			Bookmark b = AbstractAC1.bookmarkDao.getBookmarkById(id, USER);
			List<Resource> r = AbstractAC1.resourceDao.getResourceListByBookmarkId(id, USER);
			return b != null && b.getIsDownload() == 1 && !r.isEmpty() && r.get(0).getIsDownload() == 1;
		}, 40000));
		assertTrue(html.exists());
		Resource r = AbstractAC1.resourceDao.getResourceListByBookmarkId(id, USER).get(0);
		assertTrue(new File(dir, r.getKey() + ".png").exists());
		ListView rows = list.findViewById(R.id.list);
		// Each row is built fresh from the adapter. A thumb whose background is a BitmapDrawable
		// shows that the image reached the list, and rows without a thumb view are skipped.
		assertTrue(phone.until(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View t = rows.getAdapter().getView(i, null, rows).findViewById(R.id.thumb);
				if (t != null && t.getBackground() instanceof BitmapDrawable) {
					return true;
				}
			}
			return false;
		}, 5000));
		// The null check runs first because nothing may have been posted under id 0 yet.
		assertTrue(phone.until(() -> shadowOf(nm).getNotification(0) != null
				&& shadowOf(nm).getNotification(0).icon == android.R.drawable.stat_sys_download_done, 20000));
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals(Start.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void mobileDataWarnsOnceAndLeadsToSettings() {
		Activity list = signIn(USER, PW);
		phone.settle(2000);
		Dialog before = ShadowDialog.getLatestDialog();
		assertFalse(before != null && before.isShowing());
		phone.network(ConnectivityManager.TYPE_MOBILE);
		list.findViewById(R.id.header_left).performClick();
		// The wait lasts only until a dialog other than the earlier one appears, and the next line
		// takes that dialog as the prompt.
		phone.until(() -> ShadowDialog.getLatestDialog() != before, 10000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.positiveButton).performClick();
		assertEquals(Setting.class, phone.follow(5000).getClass());
		list.findViewById(R.id.header_left).performClick();
		phone.settle(3000);
		// A second tap must not bring up a new visible dialog: the latest dialog is either still
		// the old prompt or is not showing.
		assertFalse(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cardRemovedWhileStoreOnItClosesApp() throws Exception {
		Activity list = signIn(USER, PW);
		menu(list, R.id.setting_menu);
		Activity setting = phone.follow(5000);
		eject(setting);
		assertFalse(setting.isFinishing());
		setting.findViewById(R.id.setting_resource_turn).performClick();
		// Waiting for the success toast after tapping setting_resource_turn puts the store on the
		// card. The second eject then has to close both activities.
		phone.until(() -> "转储成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		eject(setting);
		assertEquals(RomAndSDState.SDOUT.getName(), ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertTrue(list.isFinishing());
	}

	@Test
	public void moveToMissingCardClosesApp() throws Exception {
		Activity list = signIn(USER, PW);
		menu(list, R.id.setting_menu);
		Activity setting = phone.follow(5000);
		// The card is marked absent without a broadcast, so only the check made when the button is
		// tapped can close the app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		setting.findViewById(R.id.setting_resource_turn).performClick();
		phone.settle(100);
		assertEquals(RomAndSDState.SDOUT.getName(), ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertTrue(list.isFinishing());
	}

	/** The system reports the SD card gone. */
	private void eject(Activity any) throws Exception {
		// The state is set to removed before the broadcast so receivers that query Environment see
		// the card as gone. It is then restored to mounted so later steps start with a card
		// present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		any.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		phone.settle(100);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

}
