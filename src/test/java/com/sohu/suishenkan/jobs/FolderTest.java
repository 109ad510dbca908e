/*
 * Checks the folder screens against both the local database and the server. Bookmarks are first
 * filed into folders through the web API. The test then signs in, opens CategoryList from the
 * title menu and drives it by scrolling rows into view, long-pressing them for edit or delete
 * icons, and submitting panels. Each result is checked in the local categories, the bookmark rows
 * and the server's folder list and sync output. One test cuts the network so that a create has to
 * wait for Wi-Fi.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.CategoryList;

/** Browse, create, rename and delete folders. */
public class FolderTest extends JobBase {

	private static final String USER = "folders@mail.example", PW = "secret1";

	/** The user saves a page into a folder on the web site; returns the bookmark id. */
	private static int save(String url, String title, String folder) throws Exception {
		// The first id="…" in the reply is taken. If there is none, find returns false and group
		// throws IllegalStateException.
		Matcher m = Pattern.compile("id=\"(\\d+)\"").matcher(web(USER, PW, "bookmarks/create", "url=" + URLEncoder.encode(url, "UTF-8")
				+ "&title=" + URLEncoder.encode(title, "UTF-8") + "&folder_name=" + URLEncoder.encode(folder, "UTF-8")));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** The server's folder list and its bookmarks. */
	private static String server() {
		// The two replies are concatenated, so a name check passes if the name appears in either
		// one.
		return web(USER, PW, "folders/list", "") + web(USER, PW, "bookmarks/sync", "last_sync_record=0&limit=200");
	}

	/** The folder the server files the live bookmark of this title in ("None" for none), or null. */
	private static String serverFolder(String title) throws Exception {
		// The title goes into the pattern unquoted, so it must hold no regex metacharacters.
		// Without DOTALL, the title and its folder_name must sit on one line; the lazy .*? takes
		// the first folder_name after the title.
		Matcher m = Pattern.compile("<title>" + title + "</title>.*?<folder_name>(.*?)</folder_name>")
				.matcher(web(USER, PW, "bookmarks/sync", "last_sync_record=0&limit=200"));
		return m.find() ? m.group(1) : null;
	}

	/** Signs in and opens the folder list from the reading list's title menu. */
	private CategoryList openFolders() {
		Activity list = signIn(USER, PW);
		// The settle lets the sign-in finish before the title menu is opened and collection_menu
		// is clicked in the latest popup.
		phone.settle(3000);
		list.findViewById(R.id.middle_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.collection_menu).performClick();
		CategoryList folders = (CategoryList) phone.follow(5000);
		phone.settle(500);
		return folders;
	}

	/** The user scrolls the list to the row whose view of this id shows the text; returns the row or null. */
	private View row(ListView list, int id, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			// Only attached children can be searched, so each position is scrolled into view in
			// turn. The result is the first match, or null once the last position is passed.
			list.setSelection(p);
			phone.settle(50);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(id);
				if (t != null && t.getText().toString().equals(text)) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** The user long-presses the folder's row and taps the icon (edit or delete) it then shows. */
	private void press(CategoryList folders, String name, int icon) {
		ListView list = folders.findViewById(R.id.categorylist_l2);
		// The found child is mapped back to its adapter position. Its child index is that position
		// minus the first visible position.
		int p = list.getPositionForView(row(list, R.id.category_name_l, name));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
		// Idling the main looper lets the long press show the icons before the same child is
		// searched for one.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(icon).performClick();
	}

	/** The user types a name into the field and taps the submit button. */
	private void submit(Activity a, int field, String name, int button) {
		((EditText) a.findViewById(field)).setText(name);
		a.findViewById(button).performClick();
		phone.settle(1500);
	}

	private static boolean local(String folder) {
		// A positive count means the account has a local folder of that name.
		return AbstractAC1.categoryDao.checkCategoryUnique(folder, USER) > 0;
	}

	@Test
	public void browseFolderAndOpenIt() throws Exception {
		save("http://news.example/a1", "Alpha", "工作");
		save("http://news.example/a0", "Zulu", "");
		CategoryList folders = openFolders();
		ListView list = folders.findViewById(R.id.categorylist_l2);
		View row = row(list, R.id.category_name_l, "工作");
		assertEquals("1", ((TextView) row.findViewById(R.id.category_num_l)).getText().toString());
		// The opened folder must list the article filed there and not the one saved with an empty
		// folder name.
		list.performItemClick(row, list.getPositionForView(row), 0);
		ListView items = phone.follow(5000).findViewById(R.id.list);
		phone.settle(1000);
		assertTrue(row(items, R.id.title, "Alpha") != null);
		assertNull(row(items, R.id.title, "Zulu"));
	}

	@Test
	public void createFolder() throws Exception {
		CategoryList folders = openFolders();
		folders.findViewById(R.id.header_right).performClick();
		submit(folders, R.id.teCLCategoryContent, "读书", R.id.riCLNewSubmit);
		assertTrue(local("读书"));
		assertTrue(row(folders.findViewById(R.id.categorylist_l2), R.id.category_name_l, "读书") != null);
		assertTrue(server().contains("<name>读书</name>"));
	}

	@Test
	public void blankOrDuplicateNameGivesMessageOfflineCreateWaitsForNetwork() throws Exception {
		save("http://news.example/a5", "Echo", "Books");
		save("http://news.example/a6", "Foxtrot", "Films");
		CategoryList folders = openFolders();
		folders.findViewById(R.id.header_right).performClick();
		submit(folders, R.id.teCLCategoryContent, "  ", R.id.riCLNewSubmit);
		assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
		// The duplicate check ignores case: "books" clashes with Books, and renaming Books to
		// "FILMS" clashes with Films, which leaves Books in place.
		submit(folders, R.id.teCLCategoryContent, "books", R.id.riCLNewSubmit);
		assertEquals("分类已存在", ShadowToast.getTextOfLatestToast());
		press(folders, "Books", R.id.category_edit_l);
		submit(folders, R.id.teCLEditCategoryContent, "FILMS", R.id.riCLEditSubmit);
		assertEquals("分类已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(local("Books"));
		phone.network(-1);
		folders.findViewById(R.id.header_right).performClick();
		// With network -1 the folder is created only locally; after Wi-Fi returns it must reach
		// the server within 15000 ms.
		submit(folders, R.id.teCLCategoryContent, "Offline", R.id.riCLNewSubmit);
		assertTrue(local("Offline"));
		assertFalse(server().contains("<name>Offline</name>"));
		phone.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(phone.until(() -> server().contains("<name>Offline</name>"), 15000));
	}

	@Test
	public void renameFolderMovesItsArticles() throws Exception {
		int id = save("http://news.example/a2", "Bravo", "旅行");
		CategoryList folders = openFolders();
		press(folders, "旅行", R.id.category_edit_l);
		submit(folders, R.id.teCLEditCategoryContent, "游记", R.id.riCLEditSubmit);
		assertTrue(local("游记"));
		assertFalse(local("旅行"));
		assertEquals("游记", AbstractAC1.bookmarkDao.getBookmarkById(id, USER).getFolderName());
		String server = server();
		// The old name must not appear anywhere in the folder list or the sync output.
		assertTrue(server.contains("<name>游记</name>") && !server.contains("旅行"));
		assertEquals("游记", serverFolder("Bravo"));
	}

	@Test
	public void deleteFolderKeepingOrDeletingArticles() throws Exception {
		int kept = save("http://news.example/a3", "Charlie", "音乐");
		int gone = save("http://news.example/a4", "Delta", "电影");
		int keptToo = save("http://news.example/a7", "Golf", "书籍");
		CategoryList folders = openFolders();
		press(folders, "音乐", R.id.category_delete_l);
		// Submitting the panel as it opens keeps the folder's articles without a folder. Tapping
		// teCLDeleteArticle first deletes them as well.
		folders.findViewById(R.id.riCLDeleteSubmit).performClick();
		phone.settle(3000);
		press(folders, "电影", R.id.category_delete_l);
		folders.findViewById(R.id.teCLDeleteArticle).performClick();
		folders.findViewById(R.id.riCLDeleteSubmit).performClick();
		phone.settle(1500);
		// the panel opens unticked again, and so it keeps the next folder's articles
		press(folders, "书籍", R.id.category_delete_l);
		folders.findViewById(R.id.riCLDeleteSubmit).performClick();
		phone.settle(1500);
		assertFalse(local("音乐") || local("电影") || local("书籍"));
		// Kept articles have a null folder locally and show None on the server, while the deleted
		// one is gone from both.
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(kept, USER).getFolderName());
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(keptToo, USER).getFolderName());
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(gone, USER));
		String server = server();
		assertFalse(server.contains("音乐") || server.contains("电影") || server.contains("Delta"));
		assertEquals("None", serverFolder("Charlie"));
	}
}
