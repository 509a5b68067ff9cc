package smart.battery.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import smart.battery.R;

/**
 * A shared helper that reads and changes radios and brightness. Failures are caught and logged or
 * ignored, so callers get no exception.
 */
public class ServiceToggler {

	private final String TAG = "ActivateDeactivateServices";
	private static ServiceToggler instance;
	private Context context;

	public ServiceToggler(Context context) {
		this.context = context;
	}

	/**
	 * Lazy and not synchronized. The context passed on the first call is kept for every later
	 * caller.
	 */
	public static ServiceToggler getInstance(Context context) {
		if (instance == null)
			instance = new ServiceToggler(context);
		return instance;
	}

	private NetworkInfo getActiveNetworkInfo() {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo();

	}

	/**
	 * Exact float comparison against the level values; anything else shows the auto icon.
	 */
	public int getBrightnessIcon(float val) {
		int resId = R.drawable.ff_brigthness_auto;
		if (val == BrightnessLevel.MINIMUM.getValue()) {
			resId = R.drawable.ff_brigthness_ten;
		} else if (val == BrightnessLevel.DEFAULT.getValue()) {
			resId = R.drawable.ff_brigthness_half;
		} else if (val == BrightnessLevel.MAXIMUM.getValue()) {
			resId = R.drawable.ff_brigthness_full;
		} else if (val == BrightnessLevel.AUTO.getValue()) {
			resId = R.drawable.ff_brigthness_auto;
		}
		return resId;
	}

	/**
	 * Clamps to 0.1..1.0, applies it to the window, then writes the setting scaled to 0..255 and
	 * rounded: 0.5 is stored as 128. The auto level turns automatic mode on, any other manual mode.
	 */
	public void setBrightness(Activity activity, float val) {
		if (val < BrightnessLevel.MINIMUM.getValue()) {
			val = BrightnessLevel.MINIMUM.getValue();
		} else if (val > BrightnessLevel.MAXIMUM.getValue()) {
			val = BrightnessLevel.MAXIMUM.getValue();
		}
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = val;
			activity.getWindow().setAttributes(lp);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, val == BrightnessLevel.AUTO.getValue() ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(val * 255));
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * WIFI_STATE_UNKNOWN counts as enabled; the enabling and disabling states count as disabled.
	 * Any exception reports false.
	 */
	public boolean isWifiEnabled() {
		boolean result = false;
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
			case WifiManager.WIFI_STATE_UNKNOWN:
				result = true;
				break;
			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_DISABLED:
			case WifiManager.WIFI_STATE_ENABLING:
			default:
				result = false;
				break;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Cycles minimum, then default, then maximum, then auto, then minimum again. Any other start
	 * value jumps to auto. Returns the icon for the new level.
	 */
	public int cycleBrightness(Activity activity, float start) {

		float val = start;
		int resId = R.drawable.ff_brigthness_auto;
		try {
			if (start == BrightnessLevel.MINIMUM.getValue()) {
				val = BrightnessLevel.DEFAULT.getValue();
				resId = R.drawable.ff_brigthness_half;
			} else if (start == BrightnessLevel.DEFAULT.getValue()) {
				val = BrightnessLevel.MAXIMUM.getValue();
				resId = R.drawable.ff_brigthness_full;
			} else if (start == BrightnessLevel.MAXIMUM.getValue()) {
				val = BrightnessLevel.AUTO.getValue();
				resId = R.drawable.ff_brigthness_auto;
			} else if (start == BrightnessLevel.AUTO.getValue()) {
				val = BrightnessLevel.MINIMUM.getValue();
				resId = R.drawable.ff_brigthness_ten;
			} else {
				val = BrightnessLevel.AUTO.getValue();
				resId = R.drawable.ff_brigthness_auto;
			}
			setBrightness(activity, val);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public void enableWifi() {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);
		} catch (Exception e) {

		}

	}

	public void disableWifi() {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
		} catch (Exception e) {

		}
	}

	/**
	 * Does nothing when GPS is already off, since the widget broadcast toggles it. Otherwise tries
	 * that broadcast first; the GPS_ENABLED_CHANGE broadcast is sent only if GPS is still reported on
	 * afterwards.
	 */
	public void disableGpsProvider() {
		if (!isGpsEnabled())
			return;

		try {
			Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			context.sendBroadcast(poke);
		} catch (Exception e) {
			Log.d(TAG, "GPS Method com.android.settings did not worked");
		}

		if (isGpsEnabled()) {
			try {
				Intent gpsOptionsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
				gpsOptionsIntent.putExtra("enabled", false);
				context.sendBroadcast(gpsOptionsIntent);

			} catch (Exception e) {
				Log.d(TAG, "GPS Method GPS_ENABLED_CHANGE did not worked");
			}
		}
	}

	/**
	 * The reverse order of disabling: the GPS_ENABLED_CHANGE broadcast goes first, and the widget
	 * broadcast is sent only if GPS is still off.
	 */
	public void enableGpsProvider() {
		try {
			Intent gpsOptionsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
			gpsOptionsIntent.putExtra("enabled", true);
			context.sendBroadcast(gpsOptionsIntent);
		} catch (Exception e) {
		}
		if (!isGpsEnabled()) {
			try {

				Intent poke = new Intent();
				poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
				poke.setData(Uri.parse("3"));
				context.sendBroadcast(poke);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false when there is no location service or the check throws.
	 */
	public boolean isGpsEnabled() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		} catch (Exception e) {
		}

		return false;
	}

	public void openLocationSettings() {
		try {
			/*** calling an Activity to handle the settings ***/
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK is needed because the stored context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Exception e) {
			Log.d(TAG, "Exception " + e.getMessage());
		}
	}

	public void enableMobileData() {
		try {
			ConnectivityManager dataManager;

			dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// the toggle lives on the hidden connectivity service behind the manager
			Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");

			serviceField.setAccessible(true);

			Object service = serviceField.get(dataManager);

			Method dataMtd = Class.forName(service.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);

			dataMtd.setAccessible(true);

			dataMtd.invoke(service, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the active network is mobile and it is connected or connecting; no active
	 * network gives false.
	 */
	@SuppressWarnings("deprecation")
	public boolean isMobileConnected() {
		try {
			NetworkInfo networkInfo = getActiveNetworkInfo();
			if (networkInfo != null)
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return networkInfo.isConnectedOrConnecting();
				}
			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public void disableMobileData() {
		try {
			ConnectivityManager dataManager;

			dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// the toggle lives on the hidden connectivity service behind the manager
			Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");

			serviceField.setAccessible(true);

			Object service = serviceField.get(dataManager);

			Method dataMtd = Class.forName(service.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);

			dataMtd.setAccessible(true);

			dataMtd.invoke(service, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0.3 is returned if reading fails. Otherwise the 0..255 setting is scaled back to one decimal
	 * place: 127.5 gives 0.5.
	 */
	public float getScreenBrightness() {
		float brightness = BrightnessLevel.AUTO.getValue();
		try {
			float setting = Settings.System.getFloat(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			brightness = Float.valueOf(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(setting / 255f));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}

	public void enableBluetooth() {

		try {
			BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Only calls enable when the adapter is off. A device without an adapter ends in the
			// caught exception.
			if (blueToothAdapter.isEnabled() == false)
				blueToothAdapter.enable();
		} catch (Exception e) {
		}
	}

	public void disableBluetooth() {

		try {
			BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (blueToothAdapter.isEnabled())
				blueToothAdapter.disable();
		} catch (Exception e) {
		}
	}

	public boolean isBluetoothEnabled() {

		boolean enabled = false;
		try {
			BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Reports false when there is no adapter or reading it throws.
			enabled = blueToothAdapter.isEnabled();
		} catch (Exception e) {
		}
		return enabled;
	}

}
