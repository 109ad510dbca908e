/*
 * Tests the ReadList screen with pages shared into the app from ReadingService. rows, titles and
 * more read the list adapter directly rather than the visible children, so off-screen items count
 * too. ordered checks the direction of the rows' createTime values, and syncStarts counts
 * SYNC_START broadcasts. The package-visible static helpers are reused by ReaderTest. The tests
 * cover paging with a "more" footer and thumbnails, sorting through a popup menu, searching by
 * title or site, deleting from search results, and pull to refresh, both offline and online.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.db.model.Bookmark;

import readingservice.ReadingService;

/** The reading list, its sort, search and pull to refresh. */
public class ReadListTest extends JobBase {

	static final String USER = "list@mail.example", PASSWORD = "secret1";

	/** Another app shares a page's URL to the app, the server having the page. */
	private void share(String url, String title, String body) {
		// The server page holds a paragraph of the title plus " text", followed by the given body;
		// share(url) then hands the URL to the app.
		ReadingService.putPage(url, title, "<html><body><p>" + title + " text</p>" + body + "</body></html>");
		share(url);
	}

	/** A PNG image. */
	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 300 by 200 RGB image left at its default black pixels; only its encoding as PNG
		// matters.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The bookmarks on the list screen, top first. */
	static List<Bookmark> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		List<Bookmark> r = new ArrayList<Bookmark>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Adapter items that are not Bookmarks are skipped, so positions in the returned list
			// can differ from adapter positions.
			if (view.getAdapter().getItem(i) instanceof Bookmark) {
				r.add((Bookmark) view.getAdapter().getItem(i));
			}
		}
		return r;
	}

	/** The "load more" text of the list's footer. */
	static View more(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		// The footer is the adapter's last item, and getView with a null convertView inflates a
		// fresh copy of it.
		return view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).findViewById(R.id.more);
	}

	static List<String> titles(Activity list) {
		List<String> r = new ArrayList<String>();
		for (Bookmark b : rows(list)) {
			r.add(b.getTitle());
		}
		return r;
	}

	@Test
	public void listShowsSyncedPagesWithThumbAndLoadsMore() throws Exception {
		Activity list = signIn(USER, PASSWORD);
		ReadingService.putImage("http://paging.example/pic.png", png());
		// Twenty pages are shared first. A twenty-first follows a second later, so it sorts to the
		// top while the first page of the list still holds only 20 rows and shows the "more"
		// footer.
		for (int i = 0; i < 20; i++) {
			share("http://paging.example/p" + i, "Paging " + i, "");
		}
		assertTrue(phone.until(() -> titles(list).contains("Paging 19"), 30000));
		Thread.sleep(1100); // saved a second later: the newest
		share("http://paging.example/p20", "Paging 20", "<img src=\"pic.png\">");
		assertTrue(phone.until(() -> rows(list).size() >= 20 && more(list).getVisibility() == View.VISIBLE
				&& "Paging 20".equals(rows(list).get(0).getTitle()), 30000));
		assertEquals(20, rows(list).size());
		ListView view = (ListView) list.findViewById(R.id.list);
		// Adapter position 1 is checked for the thumbnail after Paging 20, the page with the
		// image, was shared.
		assertTrue(phone.until(() -> view.getAdapter().getView(1, null, view).findViewById(R.id.thumb).getVisibility() == View.VISIBLE, 20000));
		more(list).performClick();
		// Tapping "more" must load the remaining page and hide the footer, leaving both the oldest
		// and newest titles listed.
		assertTrue(phone.until(() -> more(list).getVisibility() == View.GONE, 10000));
		assertTrue(titles(list).containsAll(Arrays.asList("Paging 0", "Paging 19", "Paging 20")));
	}

	/** Shares the pages a second apart, oldest first, and waits until the list shows them. */
	void shareApart(Activity list, String... titles) throws InterruptedException {
		for (String t : titles) {
			share("http://" + t.replace(' ', '-').toLowerCase() + ".example/", t, "");
			assertTrue(phone.until(() -> titles(list).contains(t), 20000));
			// Sleeping 1100 ms after each page appears gives successive pages distinct save times,
			// which ordered relies on.
			Thread.sleep(1100);
		}
	}

	/** Opens the secondary header (sort, search, batch). */
	static void header(Activity list) {
		list.findViewById(R.id.header_right).performClick();
	}

	@Test
	public void sortEarliestThenNewest() throws Exception {
		Activity list = signIn(USER, PASSWORD);
		shareApart(list, "Sort old", "Sort new");
		header(list);
		list.findViewById(R.id.list_sort).performClick();
		// The popup's content view is kept and reused for the second sort choice, after the menu
		// button is clicked again.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		box.findViewById(R.id.earliest_menu).performClick();
		assertEquals("最早收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.until(() -> ordered(list, 1), 5000));
		list.findViewById(R.id.list_sort).performClick();
		box.findViewById(R.id.newest_menu).performClick();
		assertTrue(phone.until(() -> ordered(list, -1), 5000));
	}

	/** Whether the rows' save times ascend (1) or descend (-1), not all equal. */
	static boolean ordered(Activity list, int direction) {
		List<Bookmark> rows = rows(list);
		boolean differ = false;
		for (int i = 1; i < rows.size(); i++) {
			// c compares each row's time with the one above it. With direction 1, a c of -1 means
			// a descent and fails at once. Times 5, 5, 7 give c values 0 then 1, so differ becomes
			// true and the list counts as ascending. Times that are all equal return false.
			int c = Long.compare(Long.parseLong(rows.get(i).getCreateTime()), Long.parseLong(rows.get(i - 1).getCreateTime()));
			if (c == -direction) {
				return false;
			}
			differ |= c != 0;
		}
		return differ;
	}

	@Test
	public void searchByTitleOrSite() throws Exception {
		Activity list = signIn(USER, PASSWORD);
		shareApart(list, "Search Apple pie", "Search Banana");
		header(list);
		list.findViewById(R.id.list_search).performClick();
		EditText input = (EditText) list.findViewById(R.id.search_input);
		input.setText("apple");
		assertEquals(Arrays.asList("Search Apple pie"), titles(list));
		// Mixed-case text matching the page's host must find it, so search also covers the site
		// and ignores case.
		input.setText("search-banana.EXAMPLE");
		assertEquals(Arrays.asList("Search Banana"), titles(list));
		input.setText("no such words");
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_result).getVisibility());
		list.findViewById(R.id.search_cancel).performClick();
		assertTrue(titles(list).containsAll(Arrays.asList("Search Apple pie", "Search Banana")));
		// a page deleted from the search results leaves the others in the list
		list.findViewById(R.id.list_search).performClick();
		input.setText("apple");
		EditTest.operate(list, "Search Apple pie", R.id.delete);
		// After the dialog button, the only search hit is gone. Cancelling the search must still
		// show Search Banana, and no longer the deleted page.
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		assertTrue(phone.until(() -> titles(list).isEmpty(), 5000));
		list.findViewById(R.id.search_cancel).performClick();
		assertTrue(titles(list).contains("Search Banana") && !titles(list).contains("Search Apple pie"));
		EditTest.tap(list, "Search Banana");
		// After the tap, Global.bookmarkList must hold the same bookmark at the index the title
		// has in the list.
		assertEquals("Search Banana", Global.bookmarkList.get(titles(list).indexOf("Search Banana")).getTitle());
	}

	@Test
	public void pullToRefreshSyncsAndOfflineSaysSo() throws Exception {
		Activity list = signIn(USER, PASSWORD);
		shareApart(list, "Refresh one");
		// With the network set to -1, tapping header_left must show the connection-failure toast
		// rather than syncing.
		phone.network(-1);
		phone.settle(500);
		list.findViewById(R.id.header_left).performClick();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
		phone.network(ConnectivityManager.TYPE_WIFI);
		phone.settle(2000);
		// The baseline count is taken before the gesture, so only a sync started by the pull
		// passes the later check.
		int syncs = syncStarts();
		ListView view = (ListView) list.findViewById(R.id.list);
		// The drag goes from y 0 to y 6000 at a fixed x of 10 (down, two moves, up), far enough to
		// trigger the list's pull-to-refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 3000 },
				{ MotionEvent.ACTION_MOVE, 6000 }, { MotionEvent.ACTION_UP, 6000 } }) {
			view.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		assertTrue(phone.until(() -> syncStarts() > syncs, 10000));
		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		// The refresh label must start with its prefix and contain today's date in MM-dd form.
		String time = new SimpleDateFormat("MM-dd").format(new Date());
		assertTrue(phone.until(() -> updated.getText().toString().startsWith("更新时间：") && updated.getText().toString().contains(time), 10000));
	}

	static int syncStarts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Every SYNC_START broadcast since the application started is counted, which is why
			// callers compare against an earlier count.
			n += "SYNC_START".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}
}
