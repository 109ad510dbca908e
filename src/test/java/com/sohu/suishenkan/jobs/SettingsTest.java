/*
 * Exercises the Settings screen: account labels, the push, download and picture choices, moving
 * stored articles between ROM and SD, clearing the cache and the save-by-mail address. settings()
 * signs in once, keeps the reading list in the list field and opens Settings from its options
 * menu. leave() backs out and returns the user row saved on pause, which is where the choices are
 * checked. send() and sharedAndStored() share a page with one picture and wait until its text is
 * downloaded. The @Before and @After methods reset the static and looper state that a new Phone
 * does not reset.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.constants.DownloadNet;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.ImageFlag;
import com.sohu.suishenkan.constants.PushFlag;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Resource;
import com.sohu.suishenkan.db.model.User;

import readingservice.ReadingService;

/** The Settings screen. */
public class SettingsTest extends JobBase {

	static final String USER = "settings@mail.example", PASSWORD = "secret1";

	/** A new process has no address cached in memory (Phone does not clear this global). */
	@Before
	public void newProcess() {
		// Cleared so the waits on the mail address label see a fresh lookup and not a value from
		// an earlier test.
		Global.verifyCredentials = null;
	}

	/** Lets the app finish reloading its screens before the next install (Phone keeps the looper). */
	@After
	public void quiet() {
		// Lets work the app still has queued finish before the next test installs a new app on the
		// same looper.
		phone.settle(1500);
	}

	/** The reading list the user signed in to. */
	Activity list;

	/** Signs in unless signed in already, and opens Settings from the reading list's options menu. */
	Activity settings() {
		// Tests that sign in themselves set list first, so this does not sign in a second time.
		if (list == null) {
			list = signIn(USER, PASSWORD);
		}
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		return phone.follow(5000);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user leaves Settings with back; the system pauses it. Returns the user row then saved. */
	User leave(Activity setting) {
		setting.onBackPressed();
		phone.settle(1000);
		// The one-second settle lets the pause-time save finish before the row is read.
		return AbstractAC1.userDao.getCurrentUser();
	}

	/** Taps a row of the settings dialog now showing (messageone, messagetow, messagethree). */
	static void choose(int item) {
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/** A 4×4 red PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==");

	/**
	 * Another app shares a page with one picture to the app; once it is saved the user taps
	 * refresh on the reading list (the push stream may not be open yet).
	 */
	void send(String url) {
		// The image src is the page URL plus ".png" and is registered with the PNG bytes, so the
		// stored article has exactly one picture resource.
		ReadingService.putPage(url, "Shared page", "<html><body><p>Shared text</p><img src=\"" + url + ".png\"></body></html>");
		ReadingService.putImage(url + ".png", PNG);
		share(url);
		assertTrue(toast("收藏成功!"));
		// A refresh is tapped so the new bookmark arrives even if the push stream is not open yet.
		list.findViewById(R.id.header_left).performClick();
	}

	/** Signs in, shares a page and returns once its text is stored. */
	Bookmark sharedAndStored(String url) {
		list = signIn(USER, PASSWORD);
		send(url);
		Bookmark[] b = new Bookmark[1];
		// The assignment inside the check keeps the bookmark found on the poll that succeeded.
		assertTrue(phone.until(() -> (b[0] = stored(url)) != null, 30000));
		return b[0];
	}

	/** The user's bookmark of the URL when its text is downloaded, or null. */
	static Bookmark stored(String url) {
		for (Bookmark b : AbstractAC1.bookmarkDao.getBookmarkList(USER)) {
			// Comparing through Integer.valueOf(1).equals handles a null download flag without an
			// unboxing exception.
			if (url.equals(b.getUrl()) && Integer.valueOf(1).equals(b.getIsDownload())) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void accountInfoShowsIdSaveByMailAddressAndVersion() throws Exception {
		Activity setting = settings();
		assertEquals("帐号:" + USER, text(setting, R.id.setting_user_name));
		// The mail address arrives after a service call, so its label is polled.
		assertTrue(phone.until(() -> text(setting, R.id.setting_email_name).endsWith("@reader.example"), 10000));
		String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
		assertEquals("（当前版本" + version + "）", text(setting, R.id.setting_now_version));
	}

	@Test
	public void pushSwitchFlipsAndIsSaved() {
		Activity setting = settings();
		setting.findViewById(R.id.setting_push_title_bt).performClick();
		// A single click is expected to end at OFF, so the starting value is not OFF.
		assertEquals(PushFlag.OFF, leave(setting).getPushFlag());
	}

	@Test
	public void downloadNetworkAndPictureChoicesAreSaved() {
		Activity setting = settings();
		setting.findViewById(R.id.setting_readlist_push).performClick();
		// In these dialogs messagetow is the Wi-Fi-only row and messagethree the no-pictures row,
		// as the asserts below show.
		choose(R.id.messagetow);
		setting.findViewById(R.id.setting_category_push_bt).performClick();
		choose(R.id.messagetow);
		setting.findViewById(R.id.setting_picture_download).performClick();
		choose(R.id.messagethree);
		// The labels show the enum's getComments() text.
		assertEquals(DownloadNet.ONLYWIFY.getComments(), text(setting, R.id.seting_readlist_push_net));
		assertEquals(ImageFlag.NONE.getComments(), text(setting, R.id.setting_picture_download_net));
		User u = leave(setting);
		assertEquals(DownloadNet.ONLYWIFY, u.getReadlistload());
		assertEquals(DownloadNet.ONLYWIFY, u.getCategoryload());
		assertEquals(ImageFlag.NONE, u.getImageFlag());
	}

	@Test
	public void backgroundDownloadFollowsTheChoices() {
		Activity setting = settings();
		setting.findViewById(R.id.setting_readlist_push).performClick();
		choose(R.id.messagetow);
		setting.findViewById(R.id.setting_picture_download_bt).performClick();
		choose(R.id.messagethree);
		leave(setting);
		// On mobile data the bookmark row arrives but its text is not downloaded; switching to
		// Wi-Fi then triggers the download.
		phone.network(ConnectivityManager.TYPE_MOBILE);
		String url = "http://obey.example/a";
		send(url);
		assertTrue(phone.until(() -> AbstractAC1.bookmarkDao.getBookmarkList(USER).stream().anyMatch(b -> url.equals(b.getUrl())), 30000));
		phone.settle(5000);
		assertNull(stored(url));
		phone.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(phone.until(() -> stored(url) != null, 30000));
		phone.settle(5000);
		List<Resource> pictures = AbstractAC1.resourceDao.getResourceListByBookmarkId(stored(url).getBookmarkId(), USER);
		// The picture rows must exist, yet each keeps its download flag at 0 because the
		// no-pictures choice is set.
		assertFalse(pictures.isEmpty());
		for (Resource r : pictures) {
			assertEquals(0, (int) r.getIsDownload());
		}
	}

	@Test
	public void storedArticlesMoveToSdCardAndBack() {
		// The card is marked mounted so the move to SD can run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bookmark b = sharedAndStored("http://move.example/a");
		Activity setting = settings();
		// The same relative path is used under both the ROM and SD roots.
		String file = USER + "/" + b.getBookmarkId() + ".html";
		assertTrue(new File(StoreType.ROM.getRootPath() + file).isFile());
		setting.findViewById(R.id.setting_resource_turn).performClick();
		assertTrue(phone.until(() -> "转储成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(new File(StoreType.SD.getRootPath() + file).isFile());
		assertFalse(new File(StoreType.ROM.getRootPath() + file).exists());
		// The _bt control moves the articles back to ROM.
		setting.findViewById(R.id.setting_resource_turn_bt).performClick();
		assertTrue(phone.until(() -> new File(StoreType.ROM.getRootPath() + file).isFile(), 10000));
		assertEquals(StoreType.ROM, leave(setting).getStoreType());
		// a file that can't be written on the card stops the move, and the article stays
		new File(StoreType.SD.getRootPath() + file).mkdirs();
		settings().findViewById(R.id.setting_resource_turn).performClick();
		assertTrue(phone.until(() -> "转储失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(new File(StoreType.ROM.getRootPath() + file).isFile());
	}

	@Test
	public void clearCacheDeletesArticlesAndNextSyncStartsOver() {
		Bookmark b = sharedAndStored("http://clear.example/a");
		Activity setting = settings();
		setting.findViewById(R.id.setting_resource_delete).performClick();
		// On the clear-cache dialog the nagetiveButton id confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		assertTrue(phone.until(() -> "清除缓存完毕".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(setting.isFinishing());
		assertTrue(AbstractAC1.bookmarkDao.getBookmarkList(USER).isEmpty());
		assertFalse(new File(StoreType.ROM.getRootPath() + USER).exists());
		// The sync record is reset to -1, so the refresh below downloads everything again and
		// recreates the file under the same bookmark id.
		assertEquals(-1, (int) leave(setting).getLastSyncRecord());
		list.findViewById(R.id.header_left).performClick();
		assertTrue(phone.until(() -> stored("http://clear.example/a") != null, 30000));
		assertTrue(new File(StoreType.ROM.getRootPath() + USER + "/" + b.getBookmarkId() + ".html").isFile());
	}

	@Test
	public void saveByMailAddressGoesToContacts() {
		Activity setting = settings();
		assertTrue(phone.until(() -> text(setting, R.id.setting_email_name).endsWith("@reader.example"), 10000));
		setting.findViewById(R.id.setting_email_button).performClick();
		Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(insert);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		// The insert targets new raw contacts and carries the shown address as the email extra.
		assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
		assertEquals(text(setting, R.id.setting_email_name), insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	@Test
	public void offlineSettingsSayNoMailAddress() {
		list = signIn(USER, PASSWORD);
		// Going offline before Settings opens makes the address lookup fail, so the label shows
		// the network message and the button only shows a toast.
		phone.network(-1);
		Activity setting = settings();
		assertTrue(phone.until(() -> "无法添加，请检查网络".equals(text(setting, R.id.setting_email_name)), 10000));
		setting.findViewById(R.id.setting_email_button).performClick();
		assertEquals("无邮箱地址", ShadowToast.getTextOfLatestToast());
	}
}
