package smart.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import smart.battery.utils.AppSettings;
import smart.battery.utils.StateKey;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
	/**
	 * Built per test instance, after Robolectric has created that test's application.
	 */
	private final Application app = (Application) Host.context();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	private final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private MainActivity main;

	/**
	 * A known radio state before each launch: Wi-Fi and Bluetooth on, GPS off.
	 */
	@Before
	public void radios() {
		// FeatureChangeTask runs at once on the calling thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		wifi.setWifiEnabled(true);
		shadowOf(bluetooth).setEnabled(true);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	@After
	public void end() throws Exception {
		Host.end();
	}

	private ToggleButton toggle(int id) {
		return (ToggleButton) main.findViewById(id);
	}

	/** The system setting is an integer from 0 to 255. */
	private int systemBrightness() throws Exception {
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	}

	private boolean flag(StateKey key) {
		return AppSettings.getInstance(app).getBoolean(key.toString());
	}

	private AlertDialog tapBoost() {
		// The boost icon opens an AlertDialog both when plugged in and when not, so the cast holds
		// in both cases.
		return (AlertDialog) Host.tap(main.findViewById(R.id.fp_boost));
	}

	/** The dialog hands the click to its listener through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void brightnessIconCyclesTheLevels() throws Exception {
		Host.discharging(50);
		main = Host.launch();
		ImageView icon = (ImageView) main.findViewById(R.id.fp_ivScreenBrightness);
		// Before any tap the icon shows the auto level.
		assertEquals(R.drawable.ff_brigthness_auto, shadowOf(icon.getDrawable()).getCreatedFromResId());
		int[] icons = { R.drawable.ff_brigthness_ten, R.drawable.ff_brigthness_half,
				R.drawable.ff_brigthness_full, R.drawable.ff_brigthness_auto, R.drawable.ff_brigthness_ten };
		// The cycle wraps from auto back to minimum. System values: 0.1 gives 26, 0.5 gives 128,
		// 1.0 gives 255 and 0.3 gives 77.
		float[] levels = { 0.1f, 0.5f, 1.0f, 0.3f, 0.1f };
		for (int i = 0; i < icons.length; i++) {
			icon.performClick();
			assertEquals(levels[i], main.getWindow().getAttributes().screenBrightness, 0f);
			assertEquals(Math.round(levels[i] * 255), systemBrightness());
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			// only the auto level turns the system's automatic brightness on
			assertEquals(levels[i] == 0.3f ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
					Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		}
	}

	@Test
	public void radioTogglesShowAndSwitchTheRadios() {
		Host.discharging(50);
		// Bluetooth off and no active network, so only Wi-Fi starts on.
		shadowOf(bluetooth).setEnabled(false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = Host.launch();
		assertTrue(toggle(R.id.fp_tbWifi).isChecked());
		assertFalse(toggle(R.id.fp_tbBluetooth).isChecked());
		assertFalse(toggle(R.id.fp_tbGPS).isChecked());
		assertFalse(toggle(R.id.fp_tbMobileData).isChecked());

		// These switch at once because of the inline executor set in radios().
		toggle(R.id.fp_tbBluetooth).performClick();
		assertTrue(bluetooth.isEnabled());
		toggle(R.id.fp_tbWifi).performClick();
		assertFalse(wifi.isWifiEnabled());
		// the mobile toggle follows the connection 3 s after a Wi-Fi change
		toggle(R.id.fp_tbMobileData).setChecked(true);
		// At 2.9 s the hand-set state still stands; the last 0.1 s reaches 3 s and the toggle
		// follows the missing network.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertTrue(toggle(R.id.fp_tbMobileData).isChecked());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(toggle(R.id.fp_tbMobileData).isChecked());

		// GPS and mobile data can't be switched by the app: after the wait it sends the user to
		// their settings
		shadowOf(app).clearNextStartedActivities();
		toggle(R.id.fp_tbGPS).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		boolean asked = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			asked |= "android.location.GPS_ENABLED_CHANGE".equals(sent.getAction()) && sent.getBooleanExtra("enabled", false);
		assertTrue(asked);
		// turning GPS off while it is off sends nothing that would toggle it on
		int sent = shadowOf(app).getBroadcastIntents().size();
		toggle(R.id.fp_tbGPS).performClick();
		for (Intent poke : shadowOf(app).getBroadcastIntents().subList(sent, shadowOf(app).getBroadcastIntents().size()))
			assertEquals(null, poke.getComponent());
		toggle(R.id.fp_tbMobileData).performClick();
		// This one is started from the activity, not the application, so it is read from main's
		// shadow.
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void boostYesStoresTheFlagsAndAppliesTheChosenBoosts() throws Exception {
		// Boost offers its list only while charging.
		Host.charging(50);
		main = Host.launch();
		main.findViewById(R.id.fp_ivScreenBrightness).performClick(); // auto to minimum
		main.findViewById(R.id.fp_ivScreenBrightness).performClick(); // minimum to default
		AlertDialog dialog = tapBoost();
		ListView items = dialog.getListView();
		assertEquals("Brightness", items.getItemAtPosition(0));
		assertEquals("GPS", items.getItemAtPosition(4));
		// preselected: brightness always, then the radios that are on
		boolean[] preselected = { true, true, true, true, false };
		for (int i = 0; i < preselected.length; i++)
			assertEquals("item " + i, preselected[i], items.isItemChecked(i));
		// Clicking item 1 unchecks mobile data, so it is not boosted.
		items.performItemClick(items.getChildAt(1), 1, 1); // leave mobile data on
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertTrue(flag(StateKey.IS_FAST_CHARGING));
		assertTrue(flag(StateKey.IS_BRIGHTNESS) && flag(StateKey.IS_WIFI) && flag(StateKey.IS_BLUETOOTH));
		assertFalse(flag(StateKey.IS_MOBILE) || flag(StateKey.IS_GPS));
		// The stored level stays at the user's 0.5 while the system drops to 26 (0.1 × 255,
		// rounded).
		assertEquals(0.5f, AppSettings.getInstance(app).getBrightness(), 0f);
		assertEquals(Math.round(0.1f * 255), systemBrightness());
		assertFalse(wifi.isWifiEnabled() || bluetooth.isEnabled());
		assertFalse(toggle(R.id.fp_tbWifi).isChecked() || toggle(R.id.fp_tbBluetooth).isChecked());
		// Mobile data was not chosen, so its toggle keeps the state it had.
		assertTrue(toggle(R.id.fp_tbMobileData).isChecked());
	}

	@Test
	public void boostNoChangesNothingAndUnpluggedShowsTheNotice() throws Exception {
		Host.charging(50);
		main = Host.launch();
		int brightness = systemBrightness();
		// No stores no flags and switches no radio.
		press(tapBoost(), DialogInterface.BUTTON_NEGATIVE);
		for (StateKey key : StateKey.values())
			assertFalse(key.toString(), flag(key));
		assertTrue(wifi.isWifiEnabled() && bluetooth.isEnabled());

		Host.discharging(50);
		// Unplugging after No leaves the system brightness as it was.
		assertEquals(brightness, systemBrightness());
		AlertDialog notice = tapBoost();
		assertEquals(app.getString(R.string.boost_no_chager_plugged_in),
				Host.message(notice));
		// Unplugged, boost shows only a message with no item list.
		assertEquals(null, notice.getListView());
	}

	@Test
	public void unpluggingRestoresTheBoostedFeatures() throws Exception {
		Host.charging(50);
		main = Host.launch();
		AnimationDrawable boostIcon = (AnimationDrawable) main.findViewById(R.id.fp_boost).getBackground();
		// The boost icon animates only while charging.
		assertTrue(boostIcon.isRunning());
		press(tapBoost(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(wifi.isWifiEnabled() || bluetooth.isEnabled());

		Host.discharging(50);
		assertFalse(boostIcon.isRunning());
		assertTrue(wifi.isWifiEnabled() && bluetooth.isEnabled());
		assertTrue(toggle(R.id.fp_tbWifi).isChecked() && toggle(R.id.fp_tbBluetooth).isChecked());
		// Brightness comes back to the stored level times 255, rounded.
		assertEquals(Math.round(AppSettings.getInstance(app).getBrightness() * 255), systemBrightness());
		for (StateKey key : StateKey.values())
			assertFalse(key.toString(), flag(key));

		// a later charge without a boost restores nothing: Wi-Fi turned off by the user stays off
		toggle(R.id.fp_tbWifi).performClick();
		Host.charging(50);
		Host.discharging(50);
		assertFalse(wifi.isWifiEnabled());
	}
}
