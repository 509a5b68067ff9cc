package smart.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import smart.battery.receiver.ActivityResult;

/**
 * The second pager page: readings, warning icons and their dialogs, and the stats icon's round
 * trip.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {
	private MainActivity main;

	/**
	 * Captured at construction so end() can undo a test's change of default locale for the tests
	 * that follow.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void end() throws Exception {
		Locale.setDefault(locale);
		Host.end();
	}

	/**
	 * Unplugged and discharging, so only level and temperature vary between tests. Page index 1 is
	 * the info page.
	 */
	private MainActivity launchOnInfoPage(int level, int temperature) {
		Host.battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, temperature, 3900);
		main = Host.launch();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
		Host.idle();
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private ImageView icon(int id) {
		return (ImageView) main.findViewById(id);
	}

	private void assertIcon(int id, int drawable, boolean shaking) {
		// Compares the resource the drawable was created from, not the drawable instance.
		assertEquals(drawable, shadowOf(icon(id).getDrawable()).getCreatedFromResId());
		// An animation set on the view stands for the shaking.
		assertEquals(shaking, icon(id).getAnimation() != null);
	}

	@Test
	public void pageShowsTemperatureVoltageAndCapacity() {
		launchOnInfoPage(10, 415);
		// 415 tenths read as 41.5 °C and 3900 mV as 3.9 V.
		assertEquals("41.5 \u00b0C", text(R.id.sp_txtTemperatureValue));
		assertEquals("3.9 V", text(R.id.sp_txtVoltageValue));
		assertTrue(text(R.id.sp_txtCapacityValue).matches("\\d+\\.\\d mAh"));
		assertIcon(R.id.sp_ivTemperatureIcon, R.drawable.sf_temperature_high, true);
		assertIcon(R.id.sp_ivCapacityIcon, R.drawable.sf_capacity_low, true);

		// the same readings where the decimal separator is a comma
		Locale.setDefault(Locale.GERMANY);
		// The resent battery re-renders the open page under the new locale; the dot must stay a
		// dot.
		Host.battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 415, 3900);
		assertEquals("41.5 \u00b0C", text(R.id.sp_txtTemperatureValue));
		assertEquals("3.9 V", text(R.id.sp_txtVoltageValue));
	}

	@Test
	public void iconsTurnAtFortyDegreesAndFifteenPercent() {
		// 39.9 °C and 15 % are fine; 40.0 °C and 14 % warn, so temperature turns inclusively and
		// level strictly below 15.
		launchOnInfoPage(15, 399);
		assertIcon(R.id.sp_ivTemperatureIcon, R.drawable.sf_temperature_good, false);
		assertIcon(R.id.sp_ivCapacityIcon, R.drawable.sf_capacity_good, false);
		Host.battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 400, 3900);
		assertIcon(R.id.sp_ivTemperatureIcon, R.drawable.sf_temperature_high, true);
		assertIcon(R.id.sp_ivCapacityIcon, R.drawable.sf_capacity_low, true);
	}

	@Test
	public void warningDialogsOpenOnlyPastTheirThresholds() {
		// At 40.0 °C the icon already shakes but its dialog stays shut; 40.1 °C is needed to open
		// it.
		launchOnInfoPage(15, 400);
		assertNull(Host.tap(icon(R.id.sp_ivCapacityIcon)));
		assertNull(Host.tap(icon(R.id.sp_ivTemperatureIcon)));

		Host.battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 401, 3900);
		Dialog low = Host.tap(icon(R.id.sp_ivCapacityIcon));
		assertEquals(main.getString(R.string.low_charging_msg),
				Host.message(low));
		low.dismiss();
		Dialog hot = Host.tap(icon(R.id.sp_ivTemperatureIcon));
		assertEquals(main.getString(R.string.high_temp_msg),
				Host.message(hot));
	}

	/** Records what reaches the fragment's onActivityResult. */
	@Implements(BatteryInfoFragment.class)
	public static class ResultRecorder {
		/**
		 * Static so the shadow instance and the test share it; it is reset before each use.
		 */
		static ActivityResult received;

		@Implementation
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			received = new ActivityResult(requestCode, resultCode, data);
		}
	}

	@Test
	@Config(instrumentedPackages = "smart.battery.BatteryInfoFragment", shadows = ResultRecorder.class)
	public void statsIconOpensPowerUsageAndTheResultReachesTheFragment() {
		launchOnInfoPage(50, 300);
		AnimationDrawable stats = (AnimationDrawable) icon(R.id.sp_ivStats).getBackground();
		icon(R.id.sp_ivStats).performClick();
		assertTrue(stats.isRunning());
		// The tap animation stops within 250 ms, and only then is the power usage screen started.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertFalse(stats.isRunning());
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started.intent.getAction());
		assertEquals(12345, started.requestCode);

		Intent data = new Intent();
		ResultRecorder.received = null;
		// Nothing arrives until the main looper runs, because the bus queues the result.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertNull(ResultRecorder.received);
		Host.idle();
		assertNotNull(ResultRecorder.received);
		assertEquals(12345, ResultRecorder.received.getRequestCode());
		assertEquals(Activity.RESULT_OK, ResultRecorder.received.getResultCode());
		// The same Intent instance reaches the fragment, not a copy.
		assertSame(data, ResultRecorder.received.getData());
	}
}
