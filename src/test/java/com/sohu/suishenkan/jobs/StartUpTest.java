/*
 * Exercises the app's launch path end to end: each test starts the app through the base class's
 * start() and checks the screen it lands on, the toast it shows, state kept in Global, and the
 * splash images. Splash tests register a dated PNG with ReadingService and poll the phone helper
 * until the app has written it as id_release_expire.png in the splash folder under the SD path.
 * They then relaunch Start to see whether that image became the start page background. Dates come
 * from day(), so every validity window is relative to the current day.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.Entrance;
import com.sohu.suishenkan.activity.Login;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.util.FileUtil;

import readingservice.ReadingService;

/** Launch, the holiday splash and the welcome screen. */
public class StartUpTest extends JobBase {
	/**
	 * One day in milliseconds: 24 * 3600 is int 86400, and the 1000L factor makes the product a
	 * long 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * Formats the current time shifted by offset days as yyyyMMdd, the form passed to putSplash
	 * and used in splash file names; day(-1) is yesterday and day(1) tomorrow. offset * DAY is
	 * long arithmetic, so large offsets do not overflow int.
	 */
	private static String day(int offset) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * DAY));
	}

	/**
	 * Encodes a blank RGB image of the given size as PNG bytes; the 40-pixel width is what the
	 * tests later read back to recognise the downloaded splash.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Where the app is expected to keep a downloaded splash: id 7 released on day R and expiring
	 * on day E gives splash/7_R_E.png under the SD path.
	 */
	private static File splash(int id, String release, String expire) {
		return new File(FileUtil.getSdPath() + "splash/" + id + "_" + release + "_" + expire + ".png");
	}

	/** The user opens the app again; returns the splash background Start shows. */
	private Drawable splashBackground() {
		// Launches Start directly with a MAIN intent rather than through start(), so the returned
		// activity is Start itself and its start_page background can be read before it routes
		// onward.
		Activity start = phone.launch(Start.class, new Intent(Intent.ACTION_MAIN).setClass(
				RuntimeEnvironment.getApplication(), Start.class));
		return start.findViewById(R.id.start_page).getBackground();
	}

	@Test
	public void launchWithoutUserOpensEntrance() throws Exception {
		// a gallery tool has hidden the app's splash folder
		new File(FileUtil.getSdPath() + "splash/").mkdirs();
		new File(FileUtil.getSdPath() + "splash/.nomedia").createNewFile();
		// A .nomedia file already in the splash folder must not disturb startup; with no signed-in
		// user the app routes to Entrance, records the display width in Global.screenWidth and
		// loads apkSetting.
		Activity next = start();
		assertEquals(Entrance.class, next.getClass());
		assertEquals(next.getWindowManager().getDefaultDisplay().getWidth(), Global.screenWidth);
		assertNotNull(Global.apkSetting);
	}

	@Test
	public void launchOfflineWarnsAndSignedInUserGetsReadingList() {
		// Signing in first leaves a current user, so the launch routes to ReadList with type READ;
		// dropping the network before start() means the same launch must also toast the network
		// failure.
		signIn("starter@mail.example", "secret1");
		phone.network(-1);
		Activity next = start();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(ReadList.class, next.getClass());
		assertEquals("READ", next.getIntent().getStringExtra("type"));
	}

	@Test
	public void splashIsDownloadedAndShownNextLaunch() throws Exception {
		// The window runs from yesterday to tomorrow, so the splash is current; putSplash returns
		// the id that names its file.
		String from = day(-1), to = day(1);
		int id = ReadingService.putSplash(from, to, png(40, 60));
		// the splash is fetched through the signed-in user's connection
		signIn("splash@mail.example", "secret1");
		start();
		// The download happens in the background, so poll up to 10 s for the file; the next launch
		// must then show it, recognised by its 40-pixel width.
		assertTrue(phone.until(() -> splash(id, from, to).isFile(), 10000));
		assertEquals(40, ((BitmapDrawable) splashBackground()).getBitmap().getWidth());
	}

	@Test
	public void unlistedSplashIsDeletedAndFutureOneNotShown() throws Exception {
		int old = ReadingService.putSplash(day(-1), day(1), png(40, 60));
		signIn("splash@mail.example", "secret1");
		start();
		assertTrue(phone.until(() -> splash(old, day(-1), day(1)).isFile(), 10000));
		// After reset the service no longer lists the old splash, so the next sync must delete its
		// file, while the new one, starting in two days, is downloaded.
		ReadingService.reset();
		int next = ReadingService.putSplash(day(2), day(3), png(40, 60));
		start();
		assertTrue(phone.until(() -> splash(next, day(2), day(3)).isFile()
				&& !splash(old, day(-1), day(1)).exists(), 10000));
		// The future splash is on disk but not yet valid, so the background must not be a
		// 40-pixel-wide bitmap.
		Drawable shown = splashBackground();
		assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40);
	}

	@Test
	public void pagerMovesDotAndSohuButtonOpensLogin() {
		Activity entrance = start();
		ViewPager pager = (ViewPager) entrance.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) entrance.findViewById(R.id.viewGroup);
		// Three welcome pages with one indicator dot each; selecting page 2 must give the third
		// dot the slider_select drawable and leave the first dot without it.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2);
		// Drawables loaded from the same resource share one ConstantState, so comparing identities
		// tells which image a dot shows.
		Drawable.ConstantState selected = entrance.getDrawable(R.drawable.slider_select).getConstantState();
		assertSame(selected, dots.getChildAt(2).getBackground().getConstantState());
		assertFalse(selected == dots.getChildAt(0).getBackground().getConstantState());
		entrance.findViewById(R.id.sohu_login).performClick();
		// Robolectric records the intent instead of starting Login, so the next started activity
		// names the target screen.
		assertEquals(Login.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinaSignInOfflineWarns() {
		// The network drops after Entrance is up, and settle gives the connectivity broadcast time
		// to reach the app before the Sina button is tapped.
		Activity entrance = start();
		phone.network(-1);
		phone.settle(100);
		entrance.findViewById(R.id.sina_login).performClick();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
