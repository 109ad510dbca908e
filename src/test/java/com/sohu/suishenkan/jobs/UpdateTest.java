/*
 * Tests the app's update check against builds the reading service publishes for android. serverHas
 * registers version 2.<build> with the same small APK bytes; the installed build is 2, so build 2
 * means nothing newer while 3 or 4 is newer. dialog() waits for a shown alert with a given title.
 * The tests tap its buttons to check the download link, the saved choice to update later, and the
 * up-to-date and offline messages.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;

import readingservice.ReadingService;

/** Checking for a newer version by hand and at launch. The installed build is 2. */
public class UpdateTest extends JobBase {

	static final String USER = "update@mail.example", PASSWORD = "secret1";
	/**
	 * Compared byte for byte with what the offered download URL serves.
	 */
	static final byte[] APK = { 'P', 'K', 3, 4, 'n', 'e', 'w' };

	/** The service holds this build of the app for android. */
	static void serverHas(int build, boolean alert) {
		// The version name is 2.<build>, so build 3 gives 2.3, which the offer's message must
		// start with.
		ReadingService.putVersion("android", "2." + build, "next", build, "修复问题", "20240101", APK, alert);
	}

	/**
	 * Signs in (nothing newer than the installed build on the service then), the build is
	 * released, and the user taps "check for a new version" in Settings; returns Settings.
	 */
	Activity checkByHand(int build) {
		// Publishing build 2 first gives the sign-in nothing newer to offer; the newer build is
		// set only once Settings is open, so only the tap can find it.
		serverHas(2, true);
		Activity list = signIn(USER, PASSWORD);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		Activity setting = phone.follow(5000);
		serverHas(build, true);
		setting.findViewById(R.id.setting_check_version).performClick();
		return setting;
	}

	/** Waits for a shown alert dialog with the title; null when none comes. */
	AlertDialog dialog(String title) {
		// A one-element array lets the lambda keep the dialog it saw; the checks run again after
		// the wait, so a timeout returns null rather than a hidden or differently titled dialog.
		AlertDialog[] d = new AlertDialog[1];
		phone.until(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& title.equals(shadowOf(d[0]).getTitle().toString()), 10000);
		return d[0] != null && d[0].isShowing() && title.equals(shadowOf(d[0]).getTitle().toString()) ? d[0] : null;
	}

	@Test
	public void checkByHandOffersTheNewerBuildForDownload() throws Exception {
		checkByHand(3);
		AlertDialog offer = dialog("检查到新版本");
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("最新版本：2.3"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		// Tapping download must start a VIEW intent whose data URL serves exactly the APK bytes.
		assertTrue(phone.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		Intent view = started[0];
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		try (InputStream in = new URL(view.getDataString()).openStream()) {
			assertArrayEquals(APK, in.readAllBytes());
		}
	}

	@Test
	public void launchCheckOffersUpdateAndRemembersLater() {
		serverHas(4, true);
		start();
		AlertDialog offer = dialog("检查到新版本");
		((CheckBox) offer.findViewById(R.id.update_notify)).setChecked(true);
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		phone.settle(500);
		assertFalse(offer.isShowing());
		assertEquals("4.0", AbstractAC1.settingDao.getCurrentSetting(RuntimeEnvironment.getApplication()).getUpdateMode());
	}

	@Test
	public void noNewerBuildSaysLatestAndOfflineSaysNoNetwork() {
		// Build 2 equals the installed build, so the check must report it is current; offline, the
		// same button must toast the network failure instead.
		Activity setting = checkByHand(2);
		assertTrue(dialog("当前已是最新版本") != null);
		phone.network(-1);
		phone.settle(500);
		setting.findViewById(R.id.setting_check_version).performClick();
		assertEquals("网络连接失败, 请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
