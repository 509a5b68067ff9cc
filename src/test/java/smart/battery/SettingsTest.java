package smart.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import smart.battery.db.DatabaseHelper;
import smart.battery.db.SettingsDao;
import smart.battery.utils.AppSettings;
import smart.battery.utils.StateKey;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void end() throws Exception {
		Host.end();
	}

	private static Map<String, String> rows() {
		Map<String, String> rows = new HashMap<>();
		SQLiteDatabase db = new DatabaseHelper(Host.context()).getReadableDatabase();
		Cursor cursor = db.rawQuery("select key, value from settings", null);
		while (cursor.moveToNext())
			assertEquals("one row a key", null, rows.put(cursor.getString(0), cursor.getString(1)));
		cursor.close();
		return rows;
	}

	private static void store(String key, String value) {
		new SettingsDao(Host.context()).updateValue(key, value);
	}

	/** Ends the running app and launches it again; returns the dialog the launch opened, or null. */
	private static Dialog relaunch() throws Exception {
		Host.end();
		return Host.dialogOpenedBy(Host::launch);
	}

	private static String minutesFromNow(long minutes) {
		// Uses the app's own date format so the stored strings parse back.
		return AppSettings.getInstance(Host.context()).getDateFormat()
				.format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	@Test
	public void firstLaunchWritesDefaultsAndLaterLaunchesKeepThem() throws Exception {
		Host.charging(50);
		Host.launch();
		Map<String, String> rows = rows();
		assertEquals("false", rows.get("reminder_disabled"));
		assertTrue(rows.containsKey("reminder_start") && rows.containsKey("reminder_end"));
		// One week in milliseconds: 604,800,000.
		assertEquals(String.valueOf(7L * 24 * 3600 * 1000), rows.get("threshold"));
		for (StateKey key : StateKey.values())
			assertEquals(key.toString(), "false", rows.get(key.toString()));

		// These changed values must survive the relaunch, so launching must not overwrite values
		// that are already stored.
		store("threshold", "5");
		store(StateKey.IS_FAST_CHARGING.toString(), "true");
		relaunch();
		assertEquals("5", rows().get("threshold"));
		assertEquals("true", rows().get(StateKey.IS_FAST_CHARGING.toString()));
	}

	@Test
	public void reminderShowsAtLaunchWhenDue() throws Exception {
		Host.discharging(10);
		Host.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Host.context().getString(R.string.low_charging_msg),
				Host.message(dialog));
	}

	@Test
	public void reminderStaysAwayWhenDisabledOutsideItsWindowOrNotDue() throws Exception {
		Host.discharging(10);
		Host.launch();
		store("reminder_disabled", "true");
		assertNull(relaunch());
		store("reminder_disabled", "false");
		// A start two minutes ahead puts now outside the window; a start of now, just below, puts
		// it inside.
		store("reminder_start", minutesFromNow(2));
		assertNull(relaunch());
		store("reminder_start", minutesFromNow(0));
		assertNotNull(relaunch());
		store("reminder_end", minutesFromNow(-2));
		assertNull(relaunch());
		// The end goes an hour ahead, so the checks below turn only on the battery.
		store("reminder_end", minutesFromNow(60));

		// Levels 10 and 14 while discharging are due, while 15 discharging and 10 charging are
		// not.
		Host.discharging(15);
		assertNull(relaunch());
		Host.charging(10);
		assertNull(relaunch());
		Host.discharging(14);
		assertNotNull(relaunch());
	}

	@Test
	public void settingsRoundTripThroughSqlite() throws Exception {
		AppSettings settings = AppSettings.getInstance(Host.context());
		assertFalse(settings.getBoolean("never stored"));
		settings.putBoolean(StateKey.IS_WIFI.toString(), true);
		settings.saveBrightness(0.7f);
		store("first_opened", "2026-01-01 08:00");
		Host.end();

		settings = AppSettings.getInstance(Host.context());
		assertTrue(settings.getBoolean(StateKey.IS_WIFI.toString()));
		// A delta of zero demands the exact float back.
		assertEquals(0.7f, settings.getBrightness(), 0f);
		settings.putBoolean(StateKey.IS_WIFI.toString(), false);
		assertFalse(settings.getBoolean(StateKey.IS_WIFI.toString()));
		// the first opening is kept, and times are measured from it
		settings.markOpened();
		// From 08:00 on one day to 20:00 the next is 24 + 12 = 36 hours, which holds only if
		// markOpened left the stored first opening in place.
		assertEquals(36L * 3600 * 1000, settings.toMillis("2026-01-02 20:00"));
	}
}
