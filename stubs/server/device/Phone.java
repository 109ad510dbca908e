package device;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sohu.suishenkan.activity.AbstractAC1;
import com.sohu.suishenkan.background.BackgroundService;
import com.sohu.suishenkan.constants.Global;
import com.sohu.suishenkan.constants.NetworkState;
import com.sohu.suishenkan.db.util.DBHelper;

/**
 * Plays the Android system's part under Robolectric: creates and binds the services the app starts
 * and binds, runs the main looper while the app's background threads work, and starts the activities
 * the app asks for. It holds no app logic.
 */
public class Phone {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	private int startId = 0;
	/** The screens launched and not yet destroyed, the top last; those in stopped are in the background. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();
	/** The screens started for a result, each with the screen that asked for it and its request code. */
	private final Map<Activity, Map.Entry<Activity, Integer>> resultTo = new HashMap<Activity, Map.Entry<Activity, Integer>>();

	/**
	 * A freshly started app process on a phone online through Wi-Fi: the app's static state is
	 * empty; BackgroundService is created and its real binder handed to every bindService call.
	 */
	public Phone() {
		freshProcess();
		network(ConnectivityManager.TYPE_WIFI);
		Service background = Robolectric.buildService(BackgroundService.class).create().get();
		services.put(BackgroundService.class, background);
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
				background.onBind(new Intent(app, BackgroundService.class)));
	}

	/** The app's static state as a new process has it: no screens' shared state, no open database. */
	private static void freshProcess() {
		List<Field> fields = new ArrayList<Field>(Arrays.asList(AbstractAC1.class.getDeclaredFields()));
		fields.addAll(Arrays.asList(DBHelper.class.getDeclaredFields()));
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				try {
					field.setAccessible(true);
					field.set(null, null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Global.user = null;
		Global.apkSetting = null;
		Global.networkState = NetworkState.NONE;
		Global.tokenUnExpired = true;
		Global.offLineDo = false;
		Global.verifyCredentials = null;
	}

	/**
	 * Connects the phone through the given ConnectivityManager network type, or disconnects it
	 * (type -1), and tells the app at once, as the system does.
	 */
	public void network(int type) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runLooper();
	}

	/** Runs the services the app has started since the last call, each created once. */
	public void runStartedServices() {
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				Service service = services.get(cls);
				if (service == null) {
					service = (Service) Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
					services.put(cls, service);
				}
				service.onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper and started services until the condition holds or the time runs out. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			runLooper();
			runStartedServices();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the main looper's due messages one by one, destroying each screen as soon as it has finished. */
	private void runLooper() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		destroyFinished();
		while (!looper.isIdle()) {
			looper.runOneTask();
			destroyFinished();
		}
	}

	private void destroyFinished() {
		for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (screen.get().isDestroyed()) {
				screens.remove(screen);
			} else if (screen.get().isFinishing()) {
				Map.Entry<Activity, Integer> to = resultTo.remove(screen.get());
				if (to != null) {
					shadowOf(to.getKey()).callOnActivityResult(to.getValue(), shadowOf(screen.get()).getResultCode(),
							shadowOf(screen.get()).getResultIntent());
				}
				destroy(screen);
				screens.remove(screen);
			}
		}
	}

	/** Pauses and stops the screen unless it is in the background already, then destroys it. */
	private void destroy(ActivityController<? extends Activity> screen) {
		if (!stopped.remove(screen)) {
			screen.pause().stop();
		}
		screen.destroy();
	}

	/**
	 * The app's process ends: its screens are destroyed, and BackgroundService with its threads;
	 * messages still queued for the main thread are never handled.
	 */
	public void shutdown() {
		for (ActivityController<? extends Activity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				destroy(screen);
			}
		}
		services.remove(BackgroundService.class).onDestroy();
	}

	/** Lets the app work for the given time. */
	public void settle(long millis) {
		until(() -> false, millis);
	}

	/** The user turns the screen off and on again: the top screen is paused and resumed. */
	public void screenOffAndOn() {
		screens.get(screens.size() - 1).pause().resume();
		runLooper();
	}

	/** Launches an activity as the system does for the intent; the screen it covers is paused and stopped. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (!screens.isEmpty() && stopped.add(screens.get(screens.size() - 1))) {
			screens.get(screens.size() - 1).pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.add(controller);
		runLooper();
		return controller.get();
	}

	/**
	 * Waits for the next activity the app starts, then launches it; null when none comes in time. A
	 * screen started for a result hands it to the screen that asked when it finishes.
	 */
	public Activity follow(long millis) {
		final Intent[] next = new Intent[1];
		if (!until(() -> (next[0] = shadowApp.getNextStartedActivity()) != null, millis)) {
			return null;
		}
		Activity caller = screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
		IntentForResult request = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
		try {
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity screen = launch(cls, next[0]);
			if (request != null && request.requestCode >= 0) {
				resultTo.put(screen, new AbstractMap.SimpleEntry<Activity, Integer>(caller, request.requestCode));
			}
			return screen;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
