/*
 * Checks that the app mirrors one account's bookmarks and folders on the reading service. Changes
 * are made as another client through web(), then each test polls the phone helper until the local
 * DAOs reached through AbstractAC1 agree. SYNC_DONE broadcasts are counted to tell when a sync has
 * finished. The last test creates a folder offline and checks that it waits in operationDao until
 * Wi-Fi returns with the service reachable, and is then replayed and removed from the queue.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.constants.CreateCategoryType;
import com.sohu.suishenkan.db.model.Bookmark;

import readingservice.ReadingService;

/** Sync, the push stream and new-article notification, and offline changes replayed. */
public class SyncTest extends JobBase {
	private static final String USER = "sync@mail.example", PW = "secret3";

	/** Another client saves a URL; returns the bookmark id. */
	private static int save(String url) throws Exception {
		// The create reply is read as text containing id="N"; (?s) lets the pattern span line
		// breaks and keeps only the digits, so a reply containing id="42" yields 42. A reply
		// without that attribute is returned whole and parseInt throws.
		return Integer.parseInt(web(USER, PW, "bookmarks/create", "url=" + URLEncoder.encode(url, "UTF-8")).replaceAll("(?s).*id=\"(\\d+)\".*", "$1"));
	}

	/** Local rows of pages saved elsewhere (the app adds its own guide page at sign-in). */
	private int rows() {
		// Only URLs under news.example count, so the guide bookmark added at sign-in does not
		// shift the expected totals of 51 and 50.
		int n = 0;
		for (Bookmark b : AbstractAC1.bookmarkDao.getBookmarkList(USER)) {
			n += b.getUrl().startsWith("http://news.example/") ? 1 : 0;
		}
		return n;
	}

	private static long syncsDone() {
		// Counts every SYNC_DONE broadcast the application has sent so far; callers compare
		// against a count taken beforehand, so only later syncs are noticed.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "SYNC_DONE".equals(i.getAction())).count();
	}

	@Test
	public void syncPagesInAllAndRemovesDeleted() throws Exception {
		// The account is signed in on the service first; 51 pages (0 to 50) and one folder are
		// then saved there before the app signs in, so the first sync must bring in all of them.
		ReadingService.signIn(USER, PW);
		int first = save("http://news.example/0");
		for (int i = 1; i <= 50; i++) {
			save("http://news.example/" + i);
		}
		web(USER, PW, "folders/create", "name=Later");
		Activity list = signIn(USER, PW);
		phone.until(() -> rows() == 51 && !AbstractAC1.categoryDao.loadAllCategory(USER).isEmpty(), 30000);
		assertEquals(51, rows());
		assertEquals("Later", AbstractAC1.categoryDao.loadAllCategory(USER).get(0).getCategoryName());
		// Deleting page 0 elsewhere and tapping header_left on the list starts another sync, which
		// must drop the local row and leave 50.
		web(USER, PW, "bookmarks/delete", "bookmark_id=" + first);
		list.findViewById(R.id.header_left).performClick();
		phone.until(() -> rows() == 50, 30000);
		assertEquals(50, rows());
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(first, USER));
	}

	@Test
	public void pushedChangeSyncsAndNotifiesAfterExit() throws Exception {
		long before = syncsDone();
		Activity list = signIn(USER, PW);
		// Waits for the first sync to finish and fill the list, then backs out and confirms the
		// exit dialog with nagetiveButton, so the app is no longer on screen when the pushed save
		// arrives.
		phone.until(() -> syncsDone() > before && !AbstractAC1.bookmarkDao.getBookmarkList(USER).isEmpty(), 30000);
		phone.settle(2000);
		list.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		phone.settle(100);
		save("http://news.example/pushed");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The pushed change must raise notification id 1 counting one new bookmark, whose tap
		// opens Start.
		phone.until(() -> shadowOf(nm).getNotification(1) != null, 60000);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("您有1篇新收藏", shadowOf(n).getContentText().toString());
		assertEquals(Start.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void folderMadeOfflineReachesServerOnWifi() throws Exception {
		Activity list = signIn(USER, PW);
		// The header's popup menu leads to the folder screen; submitting with an empty name
		// offline must toast the NULL message.
		list.findViewById(R.id.middle_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.collection_menu).performClick();
		Activity folders = phone.follow(5000);
		phone.network(-1);
		phone.settle(300);
		folders.findViewById(R.id.header_right).performClick();
		folders.findViewById(R.id.riCLNewSubmit).performClick();
		phone.settle(1000);
		assertEquals(CreateCategoryType.NULL.getName(), ShadowToast.getTextOfLatestToast());
		((EditText) folders.findViewById(R.id.teCLCategoryContent)).setText("Trip");
		folders.findViewById(R.id.riCLNewSubmit).performClick();
		phone.settle(1000);
		// The folder was created offline, so the service must not have it yet.
		assertTrue(web(USER, PW, "folders/list", "").indexOf("Trip") < 0);
		// Wi-Fi with the service out of reach: the folder stays queued for the next replay.
		ReadingService.stop();
		phone.network(ConnectivityManager.TYPE_WIFI);
		phone.settle(3000);
		assertEquals(1, AbstractAC1.operationDao.loadAllOperation(USER).size());
		// Restarting the service and switching offline then to Wi-Fi sends a fresh connectivity
		// broadcast, which must replay the folder; web() can throw while the service comes up, so
		// the poll treats that as not done yet.
		ReadingService.start(new File(System.getProperty("javax.net.ssl.trustStore")));
		phone.network(-1);
		phone.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(phone.until(() -> {
			try {
				return web(USER, PW, "folders/list", "").contains("<name>Trip</name>");
			} catch (Exception e) {
				return false;
			}
		}, 20000));
		assertTrue(AbstractAC1.operationDao.loadAllOperation(USER).isEmpty());
	}

}
