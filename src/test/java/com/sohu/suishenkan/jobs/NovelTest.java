/*
 * Tests novels the user follows on ReadingService. follow puts numbered chapters on the server and
 * follows the novel for USER. downloaded polls novelDao until that novel's isDownload is 1. open
 * signs in, waits for the download, clicks the novel's row, and builds Read from the intent the
 * click started. shown and shows read the text that the reader's WebViews were given, so the tests
 * can step through chapters with the reader's buttons and slider, and can check the stored files,
 * the bookmark and the end-of-novel toasts.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Read;
import com.sohu.suishenkan.constants.NovelList;
import com.sohu.suishenkan.db.model.Bookmark;
import com.sohu.suishenkan.db.model.NovelInfo;
import com.sohu.suishenkan.util.FileUtil;

import readingservice.ReadingService;

/** Novels followed on the server arrive and download; reading a novel. */
public class NovelTest extends JobBase {

	private static final String USER = "novels@mail.example", PW = "secret1";

	/** The user follows a novel on the web site; the novel store has its chapters. */
	private static void follow(String title, int chapters) {
		ReadingService.signIn(USER, PW);
		// Chapter i is named with i and has the body title + "正文" + i. For example, follow("星河",
		// 3) gives the bodies 星河正文1 to 星河正文3, which the reading tests expect verbatim.
		for (int i = 1; i <= chapters; i++) {
			ReadingService.putChapter(title, "李四", "第" + i + "章", title + "正文" + i);
		}
		ReadingService.followNovel(USER, title, "李四");
	}

	/** The app's novel of this title once its chapters are downloaded, or null. */
	private NovelInfo downloaded(String title) {
		// The lambda can capture only effectively final locals, so the match is passed out through
		// a one-element array.
		final NovelInfo[] found = new NovelInfo[1];
		phone.until(() -> {
			for (NovelInfo n : AbstractAC1.novelDao.getAllNovelByUser(USER).values()) {
				// Comparing with Integer.valueOf(1).equals avoids unboxing a null isDownload
				// value.
				if (title.equals(n.getNovelName()) && Integer.valueOf(1).equals(n.getIsDownload())) {
					found[0] = n;
				}
			}
			// The result of until is not checked, so if no downloaded novel appears within 30000
			// the method returns null.
			return found[0] != null;
		}, 30000);
		phone.settle(1000);
		return found[0];
	}

	/** The reading list's row showing the novel of this title, or null. */
	private static View novelRow(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.novelName);
			// Rows without a novelName view are skipped by the null check.
			if (name != null && name.getText().toString().equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Signs in, waits for the novel to download and taps its row; the system starts Read. */
	private ActivityController<Read> open(String title) {
		ListView list = signIn(USER, PW).findViewById(R.id.list);
		downloaded(title);
		View row = novelRow(list, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Under Robolectric the item click only records an intent. The test builds Read from
		// getNextStartedActivity, and setup() runs it through create, start and resume.
		return Robolectric.buildActivity(Read.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** The text the reader's pages show. */
	private static String shown(View v) {
		// A WebView contributes the data of its last loadDataWithBaseURL, or "" if it has none.
		if (v instanceof WebView) {
			return shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? ""
					: shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
		}
		StringBuilder sb = new StringBuilder();
		// The instanceof test in the loop condition makes views that are neither WebViews nor
		// ViewGroups contribute "". ViewGroups concatenate their children depth-first.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Whether the reader comes to show this text once the chapter has loaded. */
	private boolean shows(Activity read, String text) {
		return phone.until(() -> shown(read.findViewById(R.id.viewPager)).contains(text), 10000);
	}

	/** The user taps a button of the reader; whether it then shows this text. */
	private boolean tap(Activity read, int id, String text) {
		read.findViewById(id).performClick();
		return shows(read, text);
	}

	/** The chapter name the reader's slider panel shows. */
	private boolean chapter(Activity read, String name) {
		return phone.until(() -> name.equals(((TextView) read.findViewById(R.id.chpterinfo)).getText().toString()), 10000);
	}

	@Test
	public void followedNovelArrivesAndDownloadsInBatches() throws Exception {
		follow("山海", 51);
		ListView list = signIn(USER, PW).findViewById(R.id.list);
		NovelInfo n = downloaded("山海");
		NovelList chapters = AbstractAC1.novelChapterDao.getChapterList(n.getNovelMd5());
		assertEquals(51, chapters.getNovelChapterMd5ALL().length);
		for (int i = 0; i < 51; i++) {
			// Each chapter file is ROOT_PATH/USER/novelMd5/chapterMd5.txt and is decoded as GBK.
			// Index 0 must hold 山海正文1, index 50 山海正文51.
			File f = new File(FileUtil.ROOT_PATH + USER + "/" + n.getNovelMd5() + "/" + chapters.getNovelChapterMd5ALL()[i] + ".txt");
			assertEquals("山海正文" + (i + 1), new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK")));
		}
		assertTrue(novelRow(list, "山海") != null);
	}

	@Test
	public void chapterNamesMayHoldTheWordChapter() throws Exception {
		ReadingService.signIn(USER, PW);
		// Both English chapter names contain the word "chapter", yet exactly two chapters must be
		// stored.
		ReadingService.putChapter("Tales", "李四", "The first chapter", "Tales正文1");
		ReadingService.putChapter("Tales", "李四", "The last chapter", "Tales正文2");
		ReadingService.followNovel(USER, "Tales", "李四");
		signIn(USER, PW);
		NovelInfo n = downloaded("Tales");
		assertEquals(2, AbstractAC1.novelChapterDao.getChapterList(n.getNovelMd5()).getNovelChapterMd5ALL().length);
	}

	@Test
	public void novelUnfollowedOnServerLeavesTheApp() throws Exception {
		follow("残卷", 2);
		signIn(USER, PW);
		NovelInfo n = downloaded("残卷");
		// The unfollow is sent to the server's fictions/delete endpoint with the novel's md5 as
		// unique_id. The app must then drop both the novel and its bookmark.
		web(USER, PW, "fictions/delete", "unique_id=" + n.getNovelMd5());
		assertTrue(phone.until(() -> AbstractAC1.novelDao.getNovelByMd5(n.getNovelMd5()) == null, 15000));
		assertNull(AbstractAC1.bookmarkDao.getBookmarkById(n.getBookmarkLink(), USER));
	}

	@Test
	public void readNovelByChapterAndSlider() throws Exception {
		follow("星河", 3);
		ActivityController<Read> c = open("星河");
		Read read = c.get();
		assertTrue(shows(read, "星河正文1"));
		assertTrue(tap(read, R.id.downnextchapter, "星河正文2"));
		assertTrue(tap(read, R.id.downnextchapter, "星河正文3"));
		assertTrue(tap(read, R.id.upnextchapter, "星河正文2"));
		read.findViewById(R.id.rapidchapter).performClick();
		assertTrue(chapter(read, "第2章"));
		assertTrue(tap(read, R.id.upchapter, "星河正文1"));
		SeekBar bar = read.findViewById(R.id.rapidchapterBar);
		// setProgress alone does not call the listener's stop callback, so the test invokes
		// onStopTrackingTouch itself. A progress of 1400 must land on the second of the three
		// chapters.
		bar.setProgress(1400);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(shows(read, "星河正文2"));
		assertTrue(chapter(read, "第2章"));
		read.findViewById(R.id.back_novel).performClick();
		// Running the controller through pause, stop and destroy is what must store the reading
		// position: the bookmark's isReady becomes 2 and its description becomes the md5 of
		// chapter index 1.
		c.pause().stop().destroy();
		phone.settle(800);
		NovelInfo n = downloaded("星河");
		String second = AbstractAC1.novelChapterDao.getChapterList(n.getNovelMd5()).getNovelChapterMd5ALL()[1];
		assertTrue(phone.until(() -> {
			Bookmark b = AbstractAC1.bookmarkDao.getBookmarkById(n.getBookmarkLink(), USER);
			return Integer.valueOf(2).equals(b.getIsReady()) && second.equals(b.getDescription());
		}, 10000));
	}

	@Test
	public void chapterEndsGiveMessages() throws Exception {
		follow("孤章", 1);
		Read read = open("孤章").get();
		assertTrue(shows(read, "孤章正文1"));
		// With a single chapter, going back gives the first-chapter toast, and going forward keeps
		// chapter 1 shown and gives the last-chapter toast.
		read.findViewById(R.id.upnextchapter).performClick();
		assertTrue(toast("已经到小说第一章"));
		assertTrue(tap(read, R.id.downnextchapter, "孤章正文1"));
		assertTrue(toast("已经到小说最后一章"));
	}
}
