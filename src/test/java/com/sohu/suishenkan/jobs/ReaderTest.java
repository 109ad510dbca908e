package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Read;
import com.sohu.suishenkan.db.model.Bookmark;

import readingservice.ReadingService;

/** Reading articles the user saved by sharing, synced and downloaded by the app. */
public class ReaderTest extends JobBase {
	static final String USER = "reader@mail.example", PW = "secret1";
	static final String A = "http://news.example/a.html", B = "http://news.example/b.html";

	/** A fresh install has no files of the app's earlier runs (its files dir is a fixed path). */
	@Before
	public void noStoredFiles() throws IOException {
		clearFiles(USER);
	}

	static void clearFiles(String user) throws IOException {
		File dir = new File("/data/data/com.sohu.kan/files/" + user);
		if (dir.exists()) {
			try (Stream<Path> files = Files.walk(dir.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/** The downloaded copies are shown offline with the app's stylesheet; swiping both ways shows each in turn. */
	@Test
	public void readsSavedArticleOfflineAndSwipes() throws Exception {
		Activity list = saveAndSync(false, "第四篇", "第五篇");
		phone.network(-1);
		ListView rows = (ListView) list.findViewById(R.id.list);
		List<String> titles = ReadListTest.titles(list);
		Read read = open(list, titles.get(0));
		ViewPager pager = (ViewPager) read.findViewById(R.id.viewPager);
		int[] order = {0, 1, 2, 3, 2, 1, 0};
		for (int k = 0; k < order.length; k++) {
			if (k > 0) {
				pager.setCurrentItem(pager.getCurrentItem() + order[k] - order[k - 1]);
			}
			String title = titles.get(order[k]);
			assertTrue(shows(read, "<h1>" + title + "</h1>"));
			assertTrue(html(read).contains("file:///android_asset/defaultAndroid.css"));
			assertEquals(title.equals("第一篇"), html(read).contains("<p>苹果</p>"));
			if (k == 1) {
				// the user scrolls the second article down; swiping on keeps its place
				page(read).scrollTo(0, 300);
				page(read).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
				page(read).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
			}
			if (k == 2) {
				int second = ReadListTest.rows(list).get(1).getBookmarkId();
				assertTrue(phone.until(() -> Integer.valueOf(300).equals(AbstractAC1.bookmarkDao.getBookmarkById(second, USER).getY()), 5000));
			}
		}
		read.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
		assertEquals(row(rows, titles.get(0)) - 1, shadowOf(read).getResultIntent().getIntExtra("position", -1));
	}

	/**
	 * An article synced but not downloaded (reading list set to download on
	 * Wi-Fi only, phone on mobile data) opened offline gives the network message, as does refresh;
	 * back online, refresh downloads and shows it.
	 */
	@Test
	public void refreshDownloadsArticleNotYetStored() {
		String url = "http://news.example/c.html";
		ReadingService.putPage(url, "第三篇", "<html><body><p>樱桃</p></body></html>");
		Activity list = signIn(USER, PW);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		Activity setting = phone.follow(5000);
		setting.findViewById(R.id.setting_readlist_push).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.messagetow).performClick();
		setting.onBackPressed();
		phone.network(ConnectivityManager.TYPE_MOBILE);
		shareSaved(url);
		list.findViewById(R.id.header_left).performClick();
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(phone.until(() -> row(rows, "第三篇") >= 0, 20000));
		phone.network(-1);
		Read read = open(list, "第三篇");
		assertTrue(phone.until(() -> "网络连接失败, 请检查网络".equals(ShadowToast.getTextOfLatestToast()), 5000));
		ShadowToast.reset();
		read.findViewById(R.id.refresh_read).performClick();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
		phone.network(ConnectivityManager.TYPE_MOBILE);
		phone.settle(200);
		read.findViewById(R.id.refresh_read).performClick();
		assertTrue(phone.until(() -> "刷新文章...".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(shows(read, "<p>樱桃</p>"));
	}

	/** The original page opens live in the reader; reading tools are off until switched back. */
	@Test
	public void originalPageInsideReader() throws Exception {
		Read read = open(saveAndSync(false), "第二篇");
		assertTrue(shows(read, "<p>香蕉</p>"));
		WebView page = page(read);
		read.findViewById(R.id.more).performClick();
		read.findViewById(R.id.streamline_original).performClick();
		phone.settle(300);
		assertEquals(B, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageStarted(page, B, null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在打开原网页...", ((ShadowProgressDialog) shadowOf(dialog)).getMessage());
		shadowOf(page).getWebViewClient().onPageFinished(page, B);
		assertFalse(dialog.isShowing());
		assertFalse(read.findViewById(R.id.increaserelative).isClickable() || read.findViewById(R.id.day_mode).isClickable());
		Object stored = shadowOf(page).getLastLoadDataWithBaseURL();
		read.findViewById(R.id.streamline_original).performClick();
		assertTrue(phone.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != stored, 5000));
		assertTrue(html(read).contains("<p>香蕉</p>"));
		assertTrue(read.findViewById(R.id.increaserelative).isClickable());
	}

	/** A small icon opens nothing; the picture opens full-screen and a copy is saved to the phone's pictures. */
	@Test
	public void pictureFullScreenAndSave() throws Exception {
		Read read = open(saveAndSync(true), "第一篇");
		assertTrue(shows(read, "<p>苹果</p>"));
		Matcher src = Pattern.compile("<img src=\"(file://[^\"]+)\">").matcher(html(read));
		src.find();
		String picture = src.group(1);
		src.find();
		tap(page(read), src.group(1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		tap(page(read), picture);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("1/1", ((TextView) popup.getContentView().findViewById(R.id.display_img_No)).getText().toString());
		popup.getContentView().findViewById(R.id.save_picture).performClick();
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(picture).getName());
		assertEquals("保存成功" + copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(new File(picture.substring("file://".length())).toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
		popup.getContentView().findViewById(R.id.back_webview).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Puts two pages (the first with a picture and an icon) on the web, shares them, syncs and waits for
	 * the texts (and the pictures) to be downloaded in the background.
	 */
	private Activity saveAndSync(boolean pictures, String... more) throws Exception {
		ReadingService.putImage("http://news.example/pic.png", png(200, 120));
		ReadingService.putImage("http://news.example/icon.png", png(40, 40));
		ReadingService.putPage(A, "第一篇", "<html><body><p>苹果</p><img src=\"pic.png\"><img src=\"icon.png\"></body></html>");
		ReadingService.putPage(B, "第二篇", "<html><body><p>香蕉</p></body></html>");
		List<String> urls = new ArrayList<String>(Arrays.asList(A, B));
		for (int i = 0; i < more.length; i++) {
			urls.add("http://news.example/" + (i + 4) + ".html");
			ReadingService.putPage(urls.get(i + 2), more[i], "<html><body><p>" + more[i] + "</p></body></html>");
		}
		Activity list = signIn(USER, PW);
		for (String url : urls) {
			Thread.sleep(1100); // saved a second apart, so the list's order is that of saving
			shareSaved(url);
		}
		// every article the user has saved, earlier tests' too, is downloaded
		BooleanSupplier all = () -> downloaded("第一篇", pictures) && downloaded("第二篇", false) && Stream.of(more).allMatch(title -> downloaded(title, false))
				&& AbstractAC1.bookmarkDao.getBookmarkList(USER).stream().allMatch(b -> b.getIsDownload() == 1);
		// the user refreshes the list again while the pictures have not come yet
		for (int i = 0; i < 6 && !all.getAsBoolean(); i++) {
			list.findViewById(R.id.header_left).performClick();
			phone.until(all, 15000);
		}
		assertTrue(all.getAsBoolean());
		return list;
	}

	/** Another app shares a text with the URL into the app, which says it is saved. */
	private void shareSaved(String url) {
		int shown = ShadowToast.shownToastCount();
		share("看看 " + url);
		assertTrue(phone.until(() -> ShadowToast.shownToastCount() > shown + 1, 10000));
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
	}

	private static boolean downloaded(String title, boolean pictures) {
		for (Bookmark b : AbstractAC1.bookmarkDao.getBookmarkList(USER)) {
			if (title.equals(b.getTitle())) {
				return b.getIsDownload() == 1 && (!pictures || AbstractAC1.resourceDao.getUnDownloadResourceCount(b.getBookmarkId(), USER) == 0);
			}
		}
		return false;
	}

	/** Taps the row with the title; returns the reader once its page is built. */
	private Read open(Activity list, String title) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(phone.until(() -> row(rows, title) >= 0, 10000));
		rows.performItemClick(null, row(rows, title), 0);
		Read read = (Read) phone.follow(5000);
		assertTrue(phone.until(() -> read.webViews != null, 10000));
		return read;
	}

	/** Whether the current page comes to show HTML with the part. */
	private boolean shows(Read read, String part) {
		return phone.until(() -> html(read) != null && html(read).contains(part), 20000);
	}

	/** The user taps the picture the WebView shows at that point. */
	private void tap(WebView page, String imageSrc) {
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageSrc));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0));
		phone.settle(200);
	}

	private static WebView page(Read read) {
		return read.webViews.get(((ViewPager) read.findViewById(R.id.viewPager)).getCurrentItem());
	}

	/** The HTML the current page was given, or null. */
	private static String html(Read read) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(page(read)).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	private static int row(ListView rows, String title) {
		for (int i = 0; i < rows.getCount(); i++) {
			Object o = rows.getItemAtPosition(i);
			if (o instanceof Bookmark && title.equals(((Bookmark) o).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
