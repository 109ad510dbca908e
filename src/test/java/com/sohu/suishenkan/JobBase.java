package com.sohu.suishenkan;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sohu.kan.R;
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
		ShadowLog.stream = System.out;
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
