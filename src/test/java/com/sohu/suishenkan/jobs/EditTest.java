/*
 * Exercises editing a saved article's title and folder, deleting articles and a followed novel,
 * batch delete, batch move and sharing. Each is checked online against the server and, where the
 * network is cut, through the local queue of pending operations. Pages are registered with
 * ReadingService and shared into the app. List rows are found through ReadListTest's titles and
 * rows, with positions shifted past the header views. Server state comes from the account's sync
 * list, where a bookmark is found by its url; queued work is read from the operation table.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.db.model.Operation;
import com.sohu.suishenkan.util.FileUtil;

import readingservice.ReadingService;

/** Edit, delete, batch delete, batch move and share saved articles. */
public class EditTest extends JobBase {

	/**
	 * server and queued read this account, so each test signs in with it.
	 */
	static final String USER = "edit@mail.example", PW = "secret1";

	static String url(String title) {
		return "http://" + title.replace(' ', '-').toLowerCase() + ".example/";
	}

	/** Another app shares the pages to the app; waits until the list shows them. */
	void shareAll(Activity list, String... titles) {
		for (String t : titles) {
			// The page is registered before its url is shared, so the app's fetch finds the title
			// and body text.
			ReadingService.putPage(url(t), t, "<html><body><p>" + t + " text</p></body></html>");
			share(url(t));
		}
		// Every title must be listed within 20000 ms; their order is not checked.
		assertTrue(phone.until(() -> ReadListTest.titles(list).containsAll(Arrays.asList(titles)), 20000));
	}

	static int id(Activity list, String title) {
		// titles and rows are parallel lists. A missing title gives index -1, and get then throws.
		return ReadListTest.rows(list).get(ReadListTest.titles(list).indexOf(title)).getBookmarkId();
	}

	/** Long-presses the row of this title and taps an icon of the operation bar it opens. */
	static void operate(Activity list, String title, int icon) {
		ListView view = (ListView) list.findViewById(R.id.list);
		// Adapter positions count the header views, so the title index is shifted by their number.
		// The listener is called directly with a null view, using the same value for position and
		// id.
		int p = ReadListTest.titles(list).indexOf(title) + view.getHeaderViewsCount();
		view.getOnItemLongClickListener().onItemLongClick(view, null, p, p);
		icon(list, title, icon);
	}

	/** Taps an icon of the open operation bar of the row of this title. */
	static void icon(Activity list, String title, int icon) {
		ListView view = (ListView) list.findViewById(R.id.list);
		int p = ReadListTest.titles(list).indexOf(title) + view.getHeaderViewsCount();
		// A null convert view makes the adapter build a fresh row, so the click reaches whatever
		// the row binds in its current state.
		view.getAdapter().getView(p, null, view).findViewById(icon).performClick();
	}

	/** Taps the rows of these titles on the list. */
	static void tap(Activity list, String... titles) {
		ListView view = (ListView) list.findViewById(R.id.list);
		for (String t : titles) {
			int p = ReadListTest.titles(list).indexOf(t) + view.getHeaderViewsCount();
			view.performItemClick(view.getAdapter().getView(p, null, view), p, p);
		}
	}

	/** On an edit screen, the user creates a folder with the new-folder panel. */
	void newFolder(Activity edit, String name) {
		// Opens the new-folder panel, fills in the name and submits, then waits for a row with
		// exactly that name.
		edit.findViewById(R.id.brAddCategoryB).performClick();
		((EditText) edit.findViewById(R.id.teCLCategoryContent)).setText(name);
		edit.findViewById(R.id.riCLNewSubmitE).performClick();
		assertTrue(phone.until(() -> folderRow(edit, name) >= 0, 5000));
	}

	/** The row of the folder list showing this name, or -1. */
	static int folderRow(Activity edit, String name) {
		ListView view = (ListView) edit.findViewById(R.id.category_list_view_c2);
		// The adapter can be null before the folder list loads; it is checked on every pass, and
		// the method then returns -1.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			TextView t = (TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.category_name_c);
			// A row shows its name in category_name_c, or in category_name_ct otherwise; chosen
			// treats the ct view as the selected style. If a row has neither, t is null and
			// getText throws.
			t = t != null ? t : (TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.category_name_ct);
			if (name.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Whether the folder's row shows as chosen. */
	static boolean chosen(Activity edit, String name) {
		ListView view = (ListView) edit.findViewById(R.id.category_list_view_c2);
		// Selection is read only from which of the two name views the row holds.
		return view.getAdapter().getView(folderRow(edit, name), null, view).findViewById(R.id.category_name_ct) != null;
	}

	/** Taps the folder's row. */
	static void tapFolder(Activity edit, String name) {
		ListView view = (ListView) edit.findViewById(R.id.category_list_view_c2);
		int i = folderRow(edit, name);
		view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
	}

	/** The user's data on the server as its sync lists it: live bookmarks carry their url. */
	static String server() {
		return server("bookmarks");
	}

	/** The server's sync list of bookmarks or fictions. */
	static String server(String kind) {
		// The sync list is read from record 0 with a limit of 200, which covers the whole list for
		// accounts with up to 200 items.
		return web(USER, PW, kind + "/sync", "last_sync_record=0&limit=200");
	}

	/** The server's live bookmark of this page, from its url on, or null. */
	static String onServer(String title) {
		String s = server();
		// The slice starts at the exact url element and runs up to the next </bookmark>. The title
		// and folder_name checks therefore look only at elements that come after url. When the url
		// is absent, as after a delete, the result is null.
		int i = s.indexOf("<url>" + url(title) + "</url>");
		return i < 0 ? null : s.substring(i, s.indexOf("</bookmark>", i));
	}

	/**
	 * Scans the account's pending operations for this method and key. Keys are strings, so callers
	 * pass ids through String.valueOf.
	 */
	static boolean queued(OperationType method, String key) {
		for (Operation o : AbstractAC1.operationDao.loadAllOperation(USER)) {
			if (o.getMethod() == method && key.equals(o.getKey())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void renameAndMoveToNewFolder() {
		Activity list = signIn(USER, PW);
		shareAll(list, "Edit me");
		int id = id(list, "Edit me");
		operate(list, "Edit me", R.id.collect);
		Activity edit = phone.follow(5000);
		EditText title = (EditText) edit.findViewById(R.id.teArticleContent);
		// The title field fills in later, so the test waits before changing it.
		assertTrue(phone.until(() -> "Edit me".equals(title.getText().toString()), 5000));
		title.setText(" ");
		edit.findViewById(R.id.riSubmitTitle).performClick();
		// A title of a single space must be refused, so the check trims the input.
		assertTrue(phone.until(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()), 5000));
		title.setText("Edited");
		newFolder(edit, "Kept");
		// A new folder may already be chosen, and tapping a chosen folder clears it, so the tap
		// happens only when the folder is not chosen.
		if (!chosen(edit, "Kept")) {
			tapFolder(edit, "Kept");
		}
		edit.findViewById(R.id.riSubmitTitle).performClick();
		// Filed into a folder, the article leaves the list, and the local row holds the new title
		// and folder.
		assertTrue(phone.until(edit::isFinishing, 5000));
		assertEquals("文章已整理至Kept", ShadowToast.getTextOfLatestToast());
		assertFalse(ReadListTest.titles(list).contains("Edit me"));
		Bookmark b = AbstractAC1.bookmarkDao.getBookmarkById(id, USER);
		assertEquals("Edited", b.getTitle());
		assertEquals("Kept", b.getFolderName());
		// The url does not change, so the server bookmark is still found under the old title's
		// url, now carrying the new title and folder.
		assertTrue(phone.until(() -> onServer("Edit me").contains("<title>Edited</title>")
				&& onServer("Edit me").contains("<folder_name>Kept</folder_name>"), 10000));
	}

	@Test
	public void editOfflineQueuesOperation() {
		Activity list = signIn(USER, PW);
		shareAll(list, "Offline edit");
		int id = id(list, "Offline edit");
		// Network type -1 stands for no connection in the offline tests here; the settle gives the
		// app time to react.
		phone.network(-1);
		phone.settle(500);
		operate(list, "Offline edit", R.id.collect);
		Activity edit = phone.follow(5000);
		EditText title = (EditText) edit.findViewById(R.id.teArticleContent);
		assertTrue(phone.until(() -> "Offline edit".equals(title.getText().toString()), 5000));
		title.setText("Edited offline");
		// a page's download finishes while the user types, and the folder list is read again
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("TRUNK_CACHE"));
		phone.settle(1000);
		edit.findViewById(R.id.riSubmitTitle).performClick();
		assertTrue(phone.until(edit::isFinishing, 5000));
		// Offline, the new title is stored locally and an UpdateArtcle operation is queued under
		// the id, while the server keeps the old title.
		assertEquals("Edited offline", AbstractAC1.bookmarkDao.getBookmarkById(id, USER).getTitle());
		assertTrue(queued(OperationType.UpdateArtcle, String.valueOf(id)));
		assertTrue(onServer("Offline edit").contains("<title>Offline edit</title>"));
	}

	@Test
	public void deleteRemovesFileRowAndServerCopyOrQueuesOffline() {
		Activity list = signIn(USER, PW);
		shareAll(list, "Delete me", "Delete offline");
		int id = id(list, "Delete me"), other = id(list, "Delete offline");
		File html = new File(FileUtil.ROOT_PATH + USER + "/" + id + ".html");
		// The page file has to exist first so its absence afterwards proves the delete removed it.
		assertTrue(phone.until(html::exists, 20000));
		operate(list, "Delete me", R.id.delete);
		// nagetiveButton is the button that confirms a delete in every delete dialog here.
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		assertTrue(phone.until(() -> !ReadListTest.titles(list).contains("Delete me"), 5000));
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(id, USER));
		assertFalse(html.exists());
		assertTrue(phone.until(() -> onServer("Delete me") == null, 10000));

		phone.network(-1);
		phone.settle(500);
		operate(list, "Delete offline", R.id.delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		// Offline, a DeleteArticle is queued under the id and the row disappears at once, but the
		// server copy stays.
		assertTrue(phone.until(() -> queued(OperationType.DeleteArticle, String.valueOf(other)), 5000));
		assertFalse(ReadListTest.titles(list).contains("Delete offline"));
		assertTrue(onServer("Delete offline") != null);
	}

	@Test
	public void deleteNovelRemovesItsChapters() {
		// The account is signed in on the service before a one-chapter novel is published and
		// followed, so the app's sync brings the novel in.
		ReadingService.signIn(USER, PW);
		ReadingService.putChapter("删除小说", "王五", "第1章", "正文");
		ReadingService.followNovel(USER, "删除小说", "王五");
		Activity list = signIn(USER, PW);
		assertTrue(phone.until(() -> ReadListTest.titles(list).contains("删除小说"), 20000));
		// Taking the first novel relies on this being the only novel of the account.
		NovelInfo novel = AbstractAC1.novelDao.getAllNovelByUser(USER).values().iterator().next();
		// Chapters are stored in a folder named by the novel's md5 value under the account
		// directory.
		File chapters = new File(FileUtil.ROOT_PATH + USER + "/" + novel.getNovelMd5());
		assertTrue(phone.until(chapters::exists, 30000));
		operate(list, "删除小说", R.id.novel_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		assertTrue(phone.until(() -> !ReadListTest.titles(list).contains("删除小说"), 5000));
		assertFalse(chapters.exists());
		assertTrue(phone.until(() -> !server("fictions").contains("<title>删除小说</title>"), 10000));
	}

	@Test
	public void batchDeleteSelected() {
		Activity list = signIn(USER, PW);
		shareAll(list, "Batch a", "Batch b", "Batch keep");
		// header_right and then batch open the selection mode that tap and delete_selected rely
		// on.
		list.findViewById(R.id.header_right).performClick();
		list.findViewById(R.id.batch).performClick();
		tap(list, "Batch a", "Batch b");
		list.findViewById(R.id.delete_selected).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.nagetiveButton).performClick();
		// Only the two selected bookmarks leave the server; the unselected one stays both in the
		// list and on the server.
		assertTrue(phone.until(() -> onServer("Batch a") == null && onServer("Batch b") == null, 10000));
		assertTrue(ReadListTest.titles(list).contains("Batch keep"));
		assertFalse(ReadListTest.titles(list).contains("Batch a"));
		assertTrue(onServer("Batch keep") != null);
	}

	@Test
	public void batchMoveToFolderAfterChoosingOne() {
		Activity list = signIn(USER, PW);
		shareAll(list, "Move a", "Move b");
		int a = id(list, "Move a");
		list.findViewById(R.id.header_right).performClick();
		list.findViewById(R.id.batch).performClick();
		tap(list, "Move a", "Move b");
		list.findViewById(R.id.collect_selected).performClick();
		Activity batch = phone.follow(5000);
		phone.settle(500);
		newFolder(batch, "Moved");
		// This is the reverse of renameAndMoveToNewFolder: a preselected new folder is tapped to
		// clear it, so submitting with no folder chosen must be refused with a toast.
		if (chosen(batch, "Moved")) {
			tapFolder(batch, "Moved");
		}
		batch.findViewById(R.id.riSubmitTitle).performClick();
		assertTrue(phone.until(() -> "请选择收藏分类".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Once the folder is chosen, the move goes through and the toast counts the 2 articles.
		tapFolder(batch, "Moved");
		batch.findViewById(R.id.riSubmitTitle).performClick();
		assertTrue(phone.until(batch::isFinishing, 5000));
		assertEquals("已将2篇文章整理到Moved", ShadowToast.getTextOfLatestToast());
		assertFalse(ReadListTest.titles(list).contains("Move a"));
		assertEquals("Moved", AbstractAC1.bookmarkDao.getBookmarkById(a, USER).getFolderName());
		assertTrue(phone.until(() -> onServer("Move a").contains("<folder_name>Moved</folder_name>")
				&& onServer("Move b").contains("<folder_name>Moved</folder_name>"), 10000));
	}

	@Test
	public void shareHandsPublicLinkOnOrSaysOffline() throws Exception {
		Activity list = signIn(USER, PW);
		shareAll(list, "Share me");
		operate(list, "Share me", R.id.share);
		// A one-slot array lets the lambda keep the started intent, because locals used in a
		// lambda must be effectively final.
		Intent[] chooser = new Intent[1];
		assertTrue(phone.until(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The text must be the title, a space and a public link on the service. The link is then
		// fetched to show that it serves the page body.
		String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Share me http://reader.example/s/"));
		// substring drops exactly the title and its trailing space, leaving only the link.
		try (InputStream in = new URL(text.substring("Share me ".length())).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Share me text"));
		}
		phone.network(-1);
		phone.settle(500);
		// icon taps share directly, without a second long press, and an offline toast is expected.
		icon(list, "Share me", R.id.share);
		assertTrue(phone.until(() -> "网络连接失败, 请检查网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
