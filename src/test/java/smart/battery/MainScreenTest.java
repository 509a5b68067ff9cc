package smart.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import smart.battery.utils.CircularProgressBar;

/**
 * MainActivity's readout, source toggles, level colours and pager, plus the splash hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void end() throws Exception {
		Host.end();
	}

	/**
	 * getDeclaredField sees only the object's own class, not inherited fields.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static int barColour(MainActivity main) throws Exception {
		// The name must match CircularProgressBar's private Paint field.
		return ((Paint) field(main.chargingLevelBar, "progressPaint")).getColor();
	}

	private static int colour(int id) {
		return ContextCompat.getColor(Host.context(), id);
	}

	private static String checkedSource(MainActivity main) {
		// Labels are concatenated, so two checked toggles show up as for example "ACUSB" and fail
		// the assert.
		String checked = "";
		for (int id : new int[] { R.id.tbDischarging, R.id.tbAC, R.id.tbUSB, R.id.tbWireless }) {
			ToggleButton toggle = (ToggleButton) main.findViewById(id);
			if (toggle.isChecked())
				checked += toggle.getTextOn();
		}
		return checked;
	}

	@Test
	public void splashStartsMainActivityAndFinishes() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Exact equality, so any extra flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void readoutShowsLevelTimeAndSource() throws Exception {
		Host.charging(64);
		MainActivity main = Host.launch();
		// 2 s outlasts the 1.5 s level animation.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		CircularProgressBar bar = main.chargingLevelBar;
		assertEquals(64, bar.getProgress());
		assertEquals("64%", field(bar, "title"));
		assertEquals(colour(R.color.circular_progress_default_progress), barColour(main));
		// Whole hours and minutes, with no zero padding required.
		assertTrue(main.chargingLifeText.getText().toString().matches("\\d+ hrs \\d+ mins"));
		assertEquals("AC", checkedSource(main));

		Host.discharging(10);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(10, bar.getProgress());
		assertEquals("10%", field(bar, "title"));
		assertEquals(colour(R.color.circular_progress_low_charge), barColour(main));
		// no estimate from the device: a time from the level's band, 1 hour under 15 %
		assertEquals("1 hrs 0 mins", main.chargingLifeText.getText().toString());
		assertEquals("Battery", checkedSource(main));
	}

	@Test
	public void levelColourFollowsTheBands() throws Exception {
		Host.discharging(50);
		MainActivity main = Host.launch();
		// Each edge is checked on both sides: below 15 low, 15 to 24 medium low, 25 to 34 medium,
		// 35 and up default.
		int[][] bands = { { 14, R.color.circular_progress_low_charge },
				{ 15, R.color.circular_progress_medium_low_charge },
				{ 24, R.color.circular_progress_medium_low_charge },
				{ 25, R.color.circular_progress_medium_charge },
				{ 34, R.color.circular_progress_medium_charge },
				{ 35, R.color.circular_progress_default_progress } };
		for (int[] band : bands) {
			Host.discharging(band[0]);
			assertEquals("level " + band[0], colour(band[1]), barColour(main));
		}
	}

	@Test
	public void exactlyOneSourceIsChecked() {
		Host.discharging(50);
		MainActivity main = Host.launch();
		Host.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 300, 4000);
		assertEquals("USB", checkedSource(main));
		Host.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS, 300, 4000);
		assertEquals("Wireless", checkedSource(main));
		// Full while on AC still shows AC.
		Host.battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 300, 4000);
		assertEquals("AC", checkedSource(main));
		// NOT_CHARGING shows Battery even with USB plugged in, so the status decides before the
		// plug does.
		Host.battery(50, BatteryManager.BATTERY_STATUS_NOT_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 300, 4000);
		assertEquals("Battery", checkedSource(main));
	}

	@Test
	public void pagerHoldsTwoPagesWithIndicatorAndDepthTransformer() throws Exception {
		Host.discharging(50);
		MainActivity main = Host.launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// mViewPager is the indicator's private field holding the pager it follows.
		assertSame(pager, field(main.findViewById(R.id.circle_indicator), "mViewPager"));
		assertTrue(((MainPagerAdapter) pager.getAdapter()).getItem(0) instanceof FirstPageFragment);
		assertTrue(((MainPagerAdapter) pager.getAdapter()).getItem(1) instanceof BatteryInfoFragment);

		pager.setCurrentItem(1, false);
		Host.idle();
		// the page that left moves its boost image half a page against the swipe
		assertTrue(pager.getWidth() > 0);
		// The 0.5 px tolerance absorbs rounding when the width is odd.
		assertEquals(pager.getWidth() / 2, main.findViewById(R.id.fp_boost).getTranslationX(), 0.5f);
		// The current page is not translated.
		assertEquals(0f, main.findViewById(R.id.sp_ivStats).getTranslationX(), 0.5f);
	}
}
