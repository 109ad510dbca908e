/*
 * Drives the ways a URL becomes a saved article: an incoming share, the edited text of
 * ShareArticle, the clipboard prompt on the collection screen and a link tapped inside an article
 * in Read. Each test registers pages with ReadingService, signs in through the JobBase helpers,
 * triggers one save path and then checks the toast and whether the article shows up in the reading
 * list through row(). noOldFiles runs before every test and wipes the user's article folder, so
 * stored files from one run can't satisfy the next. The app's DAOs are static fields on
 * AbstractAC1, and the tests read them directly to check what was queued.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Read;
import com.sohu.suishenkan.activity.ShareArticle;
import com.sohu.suishenkan.constants.OperationType;
import com.sohu.suishenkan.constants.StoreType;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.Operation;

import readingservice.ReadingService;

/** Saving a URL from a share, the edited share text, the clipboard and a link in an article. */
public class SaveTest extends JobBase {
	/**
	 * Fixed credentials for every test here; the folder wiped in noOldFiles and the offline
	 * operation query are both keyed on USER.
	 */
	private static final String USER = "saver@mail.example";
	private static final String PW = "secret13";

	/** A fresh install has none of the article files an earlier run left on the host's /data. */
	@Before
	public void noOldFiles() throws IOException {
		Path dir = Paths.get(StoreType.ROM.getRootPath(), USER);
		if (Files.isDirectory(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order puts every path after its own children, because a child path sorts
				// after its parent prefix, so each folder is already empty when its own delete
				// runs; a failed delete only returns false and is ignored.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** The user refreshes the reading list; the list position of the row with this title, or -1. */
	private int row(Activity list, String title) {
		// header_left is the refresh control; the rows can arrive after the sync finishes, which
		// is why the lookup below polls instead of reading the list once.
		list.findViewById(R.id.header_left).performClick();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// A one-slot array lets the polling lambda hand the found position back, since a lambda
		// can only capture effectively final locals.
		int[] at = { -1 };
		phone.until(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				Object item = rows.getItemAtPosition(i);
				// Only Bookmark items are compared, so header or placeholder rows are skipped; the
				// first row with an equal title wins.
				if (item instanceof Bookmark && title.equals(((Bookmark) item).getTitle())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}, 20000);
		// If the title never shows up within the 20000 ms wait, the slot keeps -1, and the
		// callers' ">= 0" assertion fails.
		return at[0];
	}

	@Test
	public void sharedUrlIsSavedAndListedAfterSync() {
		ReadingService.putPage("http://kan.example/news/spring.html", "春天的消息", "<p>春天来了</p>");
		Activity list = signIn(USER, PW);
		// The text holds two URLs and only the first one has a registered page, so the expected
		// title shows the first URL is the one saved.
		share("快看 http://kan.example/news/spring.html 和 http://kan.example/other.html");
		assertTrue(toast("收藏成功!"));
		assertTrue(row(list, "春天的消息") >= 0);
	}

	@Test
	public void shareNeedsUserAndUrlAndQueuesOffline() {
		share("http://kan.example/a.html");
		// String.valueOf turns a missing toast into the text "null", so the startsWith check can't
		// throw while it is still waiting.
		assertTrue(phone.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请先登录"), 30000));
		signIn(USER, PW);
		share("只有一段文字");
		assertTrue(phone.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("不支持段落分享！"), 30000));
		// an app that shares no text at all gets the same answer
		ShadowToast.reset();
		share(null);
		assertTrue(phone.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("不支持段落分享！"), 30000));
		// With the network set to -1 the share can't reach the service; the expected toast says it
		// will be visible once the phone is back online.
		phone.network(-1);
		phone.settle(200);
		share("http://kan.example/offline.html");
		assertTrue(toast("收藏成功，下次联网时即可查看！"));
		// Exactly one queued operation is expected: the two refused shares added nothing, and the
		// offline one became a create whose params hold the bare URL.
		List<Operation> queued = AbstractAC1.operationDao.loadAllOperation(USER);
		assertEquals(1, queued.size());
		assertEquals(OperationType.CreateArticlec, queued.get(0).getMethod());
		assertEquals("http://kan.example/offline.html", queued.get(0).getParams());
	}

	/** ShareArticle as started with the shared text; the user edits it to the given text and submits. */
	private Activity editAndSubmit(String edited) {
		// The extra carries a different URL than the edited text, so finding the edited page's
		// title in the list shows the edited text is what gets saved.
		Activity screen = phone.launch(ShareArticle.class,
				new Intent().putExtra("title", "分享 http://kan.example/wrong.html"));
		((EditText) screen.findViewById(R.id.feedback_content)).setText(edited);
		screen.findViewById(R.id.riSubmitTitle).performClick();
		return screen;
	}

	@Test
	public void editedShareTextIsSaved() {
		ReadingService.putPage("http://kan.example/news/edited.html", "改过的链接", "<p>正文</p>");
		Activity list = signIn(USER, PW);
		// The spaces around the text must not stop the save; isFinishing being true means the
		// screen accepted the input and closed.
		assertTrue(editAndSubmit("  看 http://kan.example/news/edited.html  ").isFinishing());
		assertTrue(toast("收藏成功!"));
		assertTrue(row(list, "改过的链接") >= 0);
	}

	@Test
	public void blankLongOrUrlFreeTextIsRefused() {
		signIn(USER, PW);
		// A blank entry keeps the screen open and only shows a toast.
		assertTrue(!editAndSubmit("   ").isFinishing());
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		StringBuilder longText = new StringBuilder("http://kan.example/long.html ");
		// Appends two characters per pass until the length passes 100; the URL plus its space is
		// 29 characters, so 36 passes give 101 and the loop stops.
		while (longText.length() <= 100) {
			longText.append("很长");
		}
		assertTrue(!editAndSubmit(longText.toString()).isFinishing());
		assertEquals("意见反馈不能超过100汉字", ShadowToast.getTextOfLatestToast());
		// Text without a URL passes the length checks and closes the screen, but the save is still
		// refused with the invalid-URL toast.
		assertTrue(editAndSubmit("没有链接").isFinishing());
		assertEquals("抱歉，你的url无效！", ShadowToast.getTextOfLatestToast());
	}
	/** The user copies a URL in another app. */
	private void copy(String url) {
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", url));
	}

	/** The clipboard prompt showing now, or null. */
	private Dialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog counts as the prompt only while it is showing and holds the clipboard_content
		// view, so other dialogs or a dismissed prompt give null.
		return d != null && d.isShowing() && d.findViewById(R.id.clipboard_content) != null ? d : null;
	}

	@Test
	public void clipboardUrlIsOfferedAndSaved() {
		String url = "http://kan.example/news/from-the-clipboard-of-the-phone.html";
		ReadingService.putPage(url, "剪贴板里的文章", "<p>正文</p>");
		Activity list = signIn(USER, PW);
		copy(url);
		// guide opens the collection screen, where the clipboard check runs; follow returns the
		// screen it started.
		list.findViewById(R.id.guide).performClick();
		phone.follow(5000);
		assertTrue(phone.until(() -> prompt() != null, 15000));
		// The URL is long on purpose: the prompt shows only its beginning, and this checks that
		// prefix.
		assertEquals(url.substring(0, 37), ((TextView) prompt().findViewById(R.id.clipboard_content)).getText());
		prompt().findViewById(R.id.positiveButton).performClick();
		// the save runs beside the prompt's own timers
		assertTrue(phone.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(row(list, "剪贴板里的文章") >= 0);
	}

	@Test
	public void dismissedOrDeadUrlIsNotOfferedAgain() {
		String url = "http://kan.example/news/dismissed.html";
		// The page is registered with a null title.
		ReadingService.putPage(url, null, "<p>正文</p>");
		Activity list = signIn(USER, PW);
		copy(url);
		list.findViewById(R.id.guide).performClick();
		Activity collection = phone.follow(5000);
		assertTrue(phone.until(() -> prompt() != null, 15000));
		Dialog first = prompt();
		// Cancelling the prompt dismisses this URL; the trip to the help screen and back, with a
		// URL that has no page now on the clipboard, gives the app two more chances to offer
		// something.
		first.cancel();
		collection.findViewById(R.id.collect_method_content_box_zero).performClick();
		Activity help = phone.follow(5000);
		copy("http://kan.example/news/no-such-page.html");
		help.findViewById(R.id.riBack).performClick();
		phone.follow(5000);
		phone.settle(5000);
		// After a 5000 ms settle the latest dialog is still the cancelled one, so neither the
		// dismissed URL nor the dead one brought up a new prompt.
		assertSame(first, ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkInArticleIsSavedOrOpenedInBrowser() {
		String target = "http://kan.example/news/target.html";
		ReadingService.putPage("http://kan.example/news/links.html", "带链接的文章",
				"<p>请看<a href=\"" + target + "\">目标</a></p>");
		ReadingService.putPage(target, "链接目标", "<p>目标正文</p>");
		Activity list = signIn(USER, PW);
		share("http://kan.example/news/links.html");
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The article's list position comes from row(), which also refreshes the list first.
		rows.performItemClick(null, row(list, "带链接的文章"), 0);
		Read read = (Read) phone.follow(5000);
		WebView[] page = new WebView[1];
		assertTrue(phone.until(() -> {
			// Read holds several web views; the one whose last loaded HTML contains the target
			// link is taken as the article page.
			for (WebView w : read.webViews) {
				ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
				if (data != null && data.data.contains(target)) {
					page[0] = w;
				}
			}
			return page[0] != null;
		}, 20000));
		// Item 0 of the link dialog saves the link; for a javascript:void(0) link it only shows
		// the empty-link toast. Item 1 hands the URL to the browser as ACTION_VIEW.
		tap(page[0], "javascript:void(0)", 0);
		assertTrue(toast("该链接为空，请尝试其它链接"));
		tap(page[0], target, 1);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(target, browser.getDataString());
		tap(page[0], target, 0);
		assertTrue(toast("收藏成功"));
		assertTrue(row(list, "链接目标") >= 0);
	}

	/** The user taps a link in the article and picks an item of the dialog that comes up. */
	private void tap(WebView page, String url, int item) {
		// The faked hit test makes the tap look like an anchor with this URL;
		// shouldOverrideUrlLoading must return true, meaning the app takes over the link, and the
		// short settle lets its dialog appear before an item is picked.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
		phone.settle(100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
