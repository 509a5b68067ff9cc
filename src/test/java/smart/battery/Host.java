package smart.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import smart.battery.estimate.BatteryEstimator;
import smart.battery.utils.AppSettings;
import smart.battery.utils.ServiceToggler;

/**
 * The host's part, as Android does it: the sticky battery broadcast, and the app's start from
 * SplashActivity. Also drops the app's shared helpers between tests, since each test gets a new
 * application while the classes stay loaded.
 */
final class Host {
	/**
	 * Controllers of the activities launched in the current test, for end() to destroy.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** temperature in tenths of a degree, voltage in mV. */
	static void battery(int level, int status, int plugged, int temperature, int voltage) {
		// Scale 100 makes the level read directly as a percent.
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
				.putExtra(BatteryManager.EXTRA_PRESENT, true);
		// Sticky, so live receivers get it and later registerReceiver(null, ...) calls see it as
		// the current state.
		context().sendStickyBroadcast(intent);
		// Runs the receivers before returning, so callers can assert at once.
		idle();
	}

	static void charging(int level) {
		// AC plugged in, 30.0 °C and 4.1 V.
		battery(level, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300, 4100);
	}

	static void discharging(int level) {
		// Plugged 0 means running on battery.
		battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300, 3900);
	}

	/** Launches SplashActivity and starts MainActivity with the intent it started. */
	static MainActivity launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// MainActivity is built from the intent the splash started, flags included.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		// The splash is torn down before MainActivity is built, so only one activity stays alive.
		splash.pause().stop().destroy();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		started.add(main);
		idle();
		return main.get();
	}

	/** The dialog that the action opened, or null when it opened none. */
	static Dialog dialogOpenedBy(Runnable action) {
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		Dialog after = ShadowDialog.getLatestDialog();
		// The same instance as before means the action opened no new dialog.
		return after == before ? null : after;
	}

	/** Taps the view as the user does; returns the dialog the tap opened, or null. */
	static Dialog tap(View view) {
		return dialogOpenedBy(() -> {
			view.performClick();
			idle();
		});
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static void idle() {
		// Runs only tasks due now; delayed tasks need idleMainLooper with a duration.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends every started activity, so nothing stays registered on the shared buses. */
	static void end() throws Exception {
		// Pause, stop, destroy, in the order Android would run them.
		for (ActivityController<?> controller : started)
			controller.pause().stop().destroy();
		started.clear();
		// Each class needs a static field named exactly "instance"; renaming it makes
		// getDeclaredField throw.
		for (Class<?> type : new Class<?>[] { AppSettings.class, ServiceToggler.class, BatteryEstimator.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			// The receiver is null because the field is static.
			instance.set(null, null);
		}
	}
}
