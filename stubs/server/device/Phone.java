package device;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sohu.suishenkan.background.BackgroundService;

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

	/** Creates BackgroundService and hands its real binder to every bindService call. */
	public Phone() {
		Service background = Robolectric.buildService(BackgroundService.class).create().get();
		services.put(BackgroundService.class, background);
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
				background.onBind(new Intent(app, BackgroundService.class)));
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
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Lets the app work for the given time. */
	public void settle(long millis) {
		until(() -> false, millis);
	}

	/** Launches an activity as the system does for the intent. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Waits for the next activity the app starts, then launches it; null when none comes in time. */
	public Activity follow(long millis) {
		final Intent[] next = new Intent[1];
		if (!until(() -> (next[0] = shadowApp.getNextStartedActivity()) != null, millis)) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class);
			return launch(cls, next[0]);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
