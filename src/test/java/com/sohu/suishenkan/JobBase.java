package com.sohu.suishenkan;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sohu.kan.R;
import com.sohu.suishenkan.activity.ReadItLater;
import com.sohu.suishenkan.activity.Start;
import com.sohu.suishenkan.constants.StoreType;

import device.Phone;
import readingservice.ReadingService;

/**
 * Base of the job tests: a phone with the app freshly installed, and the replacement reading
 * service running. Each test class runs in its own JVM, so the service starts empty for each class
 * and keeps its state across the class's tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

	protected Phone phone;

	@Before
	public void boot() throws Exception {
		// a fresh install: no files in the app's store in phone memory
		File store = new File(StoreType.ROM.getRootPath());
		if (store.exists()) {
			try (Stream<Path> files = Files.walk(store.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		ReadingService.start(new File(System.getProperty("javax.net.ssl.trustStore")));
		phone = new Phone();
	}

	@After
	public void end() {
		phone.shutdown();
	}

	/** The user taps the app's icon; returns the screen it lands on after the splash. */
	protected Activity start() {
		phone.launch(Start.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Start.class));
		return phone.follow(20000);
	}

	/** Another app shares this text with the app. */
	protected void share(String text) {
		phone.launch(ReadItLater.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
	}

	/** Waits for a toast with this text. */
	protected boolean toast(String text) {
		return phone.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Another client of the account, such as the web site, posts the form to the reading service's API path; returns the reply. */
	protected static String web(String userId, String password, String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://reader.example/api/2/" + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("access_token=" + ReadingService.signIn(userId, password) + "&" + form).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** From the app's start, the user signs in on the Login screen; returns the screen the app opens then. */
	protected Activity signIn(String userId, String password) {
		start().findViewById(R.id.sohu_login).performClick();
		Activity login = phone.follow(5000);
		((EditText) login.findViewById(R.id.userid)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.to_login).performClick();
		return phone.follow(20000);
	}
}
