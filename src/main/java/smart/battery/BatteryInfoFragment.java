/*
 * Shows battery temperature, voltage and capacity, and reacts to taps on their icons. A
 * BatteryReceiver fills the view fields, batteryInfo, temperature and voltage while registered
 * between onResume and onPause. onClick reads those same fields to decide whether to show a
 * warning dialog. Small listener classes share the dialogAnimation and statsAnimation fields to
 * start and stop icon animations. Views and the converter are bound in onCreateView, which runs
 * before onResume, so they exist before the first battery broadcast arrives. Activity results
 * arrive through ActivityResultBus only while the subscriber is registered between onStart and
 * onStop.
 */
package smart.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import smart.battery.estimate.BatteryEstimator;
import smart.battery.receiver.ActivityResultBus;
import smart.battery.utils.AppSettings;
import smart.battery.utils.BatteryInfo;

public class BatteryInfoFragment extends Fragment implements
		View.OnClickListener {

	private final String logTag = "PA";
	FragmentActivity activity = null;
	private static BatteryInfoFragment instance = null;
	TextView capacityText = null;
	TextView temperatureText = null;
	TextView voltageText = null;
	ImageView capacityIcon = null;
	ImageView temperatureIcon = null;
	private ImageView statsIcon = null;
	int temperature;
	private Drawable icon = null;
	AnimationDrawable statsAnimation = null;
	AnimationDrawable dialogAnimation = null;
	/**
	 * Request code that PowerUsageLauncher sends when it opens the power usage summary.
	 */
	final int usagePowerRequestCode = 12345;
	int voltage;

	BatteryEstimator converter = null;
	BatteryInfo batteryInfo = null;

	/**
	 * Compared with the value returned by converter.scaleDownByTen for the raw temperature, both
	 * here and in BatteryReceiver.
	 */
	final double highTempThreshold = 40.0;
	/**
	 * Compared directly with BatteryInfo.getLevel(), so a level of 14 is low and a level of 15 is
	 * not.
	 */
	final double lowCapacityThreshold = 15.0;

	/**
	 * Created once per fragment and reused by each onResume/onPause register and unregister pair.
	 */
	private smart.battery.utils.BatteryReceiver batteryReceiver = new BatteryReceiver(this);

	private Object busSubscriber = new ActivityResultSubscriber(this);

	/**
	 * Returns a fresh, endlessly repeating shake each call, so an icon keeps shaking until
	 * clearAnimation is called on it.
	 */
	final Animation createShakeAnimation() {
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.shake);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	/**
	 * Null-safe and does nothing when the animation is already stopped, so listeners may call it
	 * repeatedly.
	 */
	void stopAnimation(AnimationDrawable animation) {
		if (animation != null) {
			if (animation.isRunning())
				animation.stop();
		}
	}

	/**
	 * The stats icon background must be an AnimationDrawable or the cast throws. The converter
	 * fetched here is used later by onClick and BatteryReceiver.
	 */
	private void bindViews(View view) {
		capacityText = view.findViewById(R.id.sp_txtCapacityValue);
		temperatureText = view
				.findViewById(R.id.sp_txtTemperatureValue);
		voltageText = view.findViewById(R.id.sp_txtVoltageValue);
		capacityIcon = view.findViewById(R.id.sp_ivCapacityIcon);
		temperatureIcon = view
				.findViewById(R.id.sp_ivTemperatureIcon);
		statsIcon = view.findViewById(R.id.sp_ivStats);
		capacityIcon.setOnClickListener(this);
		temperatureIcon.setOnClickListener(this);
		statsIcon.setOnClickListener(this);
		statsAnimation = (AnimationDrawable) statsIcon.getBackground();
		converter = BatteryEstimator.getInstance(activity);
	}

	/**
	 * Null-safe, and skips start when already running so a second show does not restart the
	 * frames.
	 */
	final void startAnimation(AnimationDrawable animation) {
		if (animation != null) {
			if (!animation.isRunning())
				animation.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public BatteryInfoFragment() {
		super();
	}

	/**
	 * Picks a branch by comparing view ids. Each dialog stores its animated icon in
	 * dialogAnimation so its show and click listeners can start and stop it. The dialogs cannot be
	 * cancelled, so the OK button is the only exit and it stops the animation.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == capacityIcon.getId()) {
			// Example: level 10 < 15 opens the charging dialog, while level 15 or above ignores
			// the tap.
			if (batteryInfo.getLevel() < lowCapacityThreshold) {
				icon = ContextCompat.getDrawable(activity, R.drawable.fast_charger_animation);
				dialogAnimation = (AnimationDrawable) icon;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(), R.style.MyAlertDialogStyle);
				builder.setTitle(getString(R.string.low_charging_title))
						.setIcon(icon)
						.setMessage(getString(R.string.low_charging_msg))
						.setCancelable(false)
						.setNeutralButton("OK",
								new ChargingAlertClickListener(this));
				AlertDialog alert = builder.create();
				alert.setOnShowListener(new ChargingAlertShowListener(this));
				alert.show();
			}
		} else if (v.getId() == temperatureIcon.getId()) {
			double currTemperature = converter
					.scaleDownByTen(temperature);
			// Strictly greater, so a scaled value of exactly 40.0 shows no dialog even though
			// BatteryReceiver already shakes the icon at that value.
			if (currTemperature > highTempThreshold) {
				icon = ContextCompat.getDrawable(activity, R.drawable.save_battery_animation);
				dialogAnimation = (AnimationDrawable) icon;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(), R.style.MyAlertDialogStyle);
				builder.setTitle(getString(R.string.high_temp_title))
						.setIcon(icon)
						.setMessage(getString(R.string.high_temp_msg))
						.setCancelable(false)
						.setNeutralButton("OK",
								new TemperatureAlertClickListener(this));
				AlertDialog alert = builder.create();
				alert.setOnShowListener(new TemperatureAlertShowListener(this));
				alert.show();
			}
		} else if (v.getId() == statsIcon.getId()) {
			// The stats animation plays for 250 ms before PowerUsageLauncher stops it and opens
			// the summary.
			startAnimation(statsAnimation);
			(new Handler()).postDelayed(new PowerUsageLauncher(this), 250L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		AppSettings settings = AppSettings.getInstance(activity);
		SimpleDateFormat format = settings.getDateFormat();
		Calendar cal = Calendar.getInstance();
		String dateStr = format.format(cal.getTime());
		double diff = settings.toMillis(dateStr);
		if (diff > settings.getThreshold()) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent container; binding right away makes the views ready for the
		// receiver.
		View view = inflater.inflate(R.layout.second_page, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		try {
			// Paired with registration in onResume. The exception is caught and logged when the
			// receiver is not currently registered.
			activity.unregisterReceiver(this.batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(logTag, "Receiver was already unregistered");
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
			// battery state right after registering.
			activity.registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(logTag, "battery info already registered");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityResultBus.getInstance().register(busSubscriber);
	}

	@Override
	public void onStop() {
		ActivityResultBus.getInstance().unregister(busSubscriber);
		super.onStop();
	}
}
