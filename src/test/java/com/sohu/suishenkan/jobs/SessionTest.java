/*
 * Covers the session from start-up to exit: the forgotten-password link, the token check when the
 * app starts, logging out from Settings, and the exit and back dialogs. restart() stands for a
 * killed process: it installs a new Phone and clears Global.verifyCredentials but keeps the user
 * rows stored through AbstractAC1.userDao, so a later start reads the earlier sign-in. A non-null
 * verifyCredentials is what the tests wait on as the sign that the start-up check finished.
 * ReadingService.reset() makes the service refuse the token the app holds.
 */
package com.sohu.suishenkan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sohu.kan.R;
import com.sohu.suishenkan.JobBase;
import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.activity.Entrance;
import com.sohu.suishenkan.activity.Login;
import com.sohu.suishenkan.activity.ReadList;
import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.constants.Global;

import device.Phone;
import readingservice.ReadingService;

/** Forgotten password, the token check at start-up, log out and exit. */
public class SessionTest extends JobBase {
	private static final String USER = "session@mail.example", PW = "secret2";

	/** The app process is killed and the user taps the icon again; returns the screen after the splash. */
	private Activity restart() {
		phone = new Phone();
		// A real new process would not have this static set; clearing it also keeps the later
		// waits from passing on the earlier value.
		Global.verifyCredentials = null;
		return start();
	}

	/** Taps a button of the custom dialog now showing. */
	private static void tap(int button) {
		// These are custom dialogs, so their buttons are found by view id instead of through
		// AlertDialog buttons.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void forgottenPasswordOpensRecoveryPage() {
		// sohu_login on the first screen opens Login.
		start().findViewById(R.id.sohu_login).performClick();
		Activity login = phone.follow(5000);
		login.findViewById(R.id.forget_password).performClick();
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://passport.example/web/RecoverPwdInput.action", browse.getDataString());
	}

	@Test
	public void expiredTokenLogsOutAndAsksToSignInAgain() {
		signIn(USER, PW);
		// The old token is kept so that, after signing in again, the test can check that a
		// different token was stored.
		String expired = AbstractAC1.userDao.getCurrentUser().getAccessToken();
		ReadingService.reset();
		restart();
		assertTrue(phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("帐号身份已过期，请重新登录一次！", shadowOf(dialog).getTitle().toString());
		// The user row is already gone while the expiry dialog is still showing.
		assertNull(AbstractAC1.userDao.getCurrentUser());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity login = phone.follow(5000);
		assertEquals(Login.class, login.getClass());
		// signing in again keeps the new token: the next start finds the session valid
		((EditText) login.findViewById(R.id.userid)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText(PW);
		login.findViewById(R.id.to_login).performClick();
		assertEquals(ReadList.class, phone.follow(20000).getClass());
		assertEquals(ReadList.class, restart().getClass());
		assertTrue(phone.until(() -> Global.verifyCredentials != null, 10000));
		// The newest alert dialog must not carry the expiry title, so the valid restart did not
		// raise that dialog again.
		assertNotEquals(shadowOf(dialog).getTitle(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNotEquals(expired, AbstractAC1.userDao.getCurrentUser().getAccessToken());
	}

	@Test
	public void validOrOfflineSessionContinues() {
		signIn(USER, PW);
		assertEquals(ReadList.class, restart().getClass());
		assertTrue(phone.until(() -> Global.verifyCredentials != null, 10000));
		// A successful check stores a mail address on the service's domain in this global.
		assertTrue(Global.verifyCredentials.endsWith("@reader.example"));
		// After reset and with the network set to -1, the token can't be checked; start-up still
		// goes to ReadList and the user is kept.
		ReadingService.reset();
		phone = new Phone();
		phone.network(-1);
		assertEquals(ReadList.class, start().getClass());
		phone.settle(2000);
		assertEquals(USER, AbstractAC1.userDao.getCurrentUser().getUserId());
	}

	@Test
	public void logOutFromSettingsShowsEntrance() {
		signIn(USER, PW).onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		Activity setting = phone.follow(5000);
		setting.findViewById(R.id.settings_exit).performClick();
		// On this dialog the nagetiveButton id confirms logging out.
		tap(R.id.nagetiveButton);
		assertEquals(Entrance.class, phone.follow(10000).getClass());
		assertTrue(setting.isFinishing());
		assertNull(Global.user);
		assertNull(AbstractAC1.userDao.getCurrentUser());
		// The current user is cleared but the last user is kept.
		assertEquals(USER, AbstractAC1.userDao.getLastUser().getUserId());
	}

	@Test
	public void settingsWithoutUserAsksToSignIn() {
		// With nobody signed in, Settings does not open; a toast asks for sign-in instead.
		start().onOptionsItemSelected(new RoboMenuItem(R.id.menu_seting));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitFromMenuClosesEveryScreen() {
		// Starting from Start builds the real chain of splash, Entrance and Login, so exit has
		// more than one screen to close.
		Activity start = phone.launch(Start.class, new Intent(RuntimeEnvironment.getApplication(), Start.class));
		Activity entrance = phone.follow(20000);
		entrance.findViewById(R.id.sohu_login).performClick();
		Activity login = phone.follow(5000);
		login.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
		tap(R.id.nagetiveButton);
		phone.settle(100);
		assertTrue(login.isDestroyed());
		assertTrue(entrance.isDestroyed());
	}

	@Test
	public void backOnEntranceThenCancelStays() {
		Activity entrance = start();
		entrance.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// On the back dialog the positiveButton id is the cancel choice, the reverse of the exit
		// dialog above.
		tap(R.id.positiveButton);
		phone.settle(500);
		assertFalse(dialog.isShowing());
		assertFalse(entrance.isFinishing());
		// The app's shared DAO is still set, so cancelling did not tear the app down.
		assertNotNull(AbstractAC1.userDao);
	}
}
