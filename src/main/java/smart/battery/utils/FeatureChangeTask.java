package smart.battery.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

/**
 * Toggles one radio off the UI thread; the result is true only when the change was made or, for
 * mobile data and GPS, confirmed.
 */
public class FeatureChangeTask extends AsyncTask<DeviceToggleParams, Integer, Boolean> {
	final String TAG = "ChangeFeature";
	private DeviceType feature;

	private boolean enable;

	private ServiceToggler toggler = null;
	private Context context = null;

	/**
	 * Waits three seconds before checking, so the state can settle. If mobile is still not
	 * connected, it opens the roaming settings and reports false.
	 */
	private boolean enableMobileData() {
		try {

			toggler.enableMobileData();
			Thread.sleep(3000);
			if (toggler.isMobileConnected()) {
				return true;
			} else {
				try {

					context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same as enabling, reversed: it reports true only when mobile is no longer the connected
	 * network after the wait.
	 */
	private boolean disableMobileData() {
		try {
			toggler.disableMobileData();
			Thread.sleep(3000);
			if (toggler.isMobileConnected()) {
				try {

					context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * If GPS is still off after the wait, it hands the user to the location settings and reports
	 * false.
	 */
	private boolean enableGps() {
		try {

			toggler.enableGpsProvider();
			Thread.sleep(3000);
			if (toggler.isGpsEnabled()) {
				return true;
			} else {
				toggler.openLocationSettings();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean disableGps() {
		try {

			toggler.disableGpsProvider();
			Thread.sleep(3000);
			if (toggler.isGpsEnabled()) {
				toggler.openLocationSettings();
			} else {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Only the first parameter is read; any further ones are ignored.
	 */
	protected Boolean runFeature(DeviceToggleParams... devices) {
		context = devices[0].getContext();
		feature = devices[0].getDeviceType();
		enable = devices[0].isEnabled();
		// Passes the application context, because the shared toggler keeps the first context it is
		// given.
		toggler = ServiceToggler.getInstance(context.getApplicationContext());
		if (enable) {
			// enable
			if (feature == DeviceType.MOBILE) {
				// enable Mobile data

				return enableMobileData();

			}
			// Wi-Fi and Bluetooth report true straight away, without checking the new state.
			if (feature == DeviceType.WIFI) {
				toggler.enableWifi();
				return true;
			}
			if (feature == DeviceType.BLUETOOTH) {
				toggler.enableBluetooth();
				return true;
			}
			if (feature == DeviceType.GPS) {
				// enable gps
				return enableGps();

			}
		} else {
			// disable
			if (feature == DeviceType.MOBILE) {
				// disable Mobile data

				return disableMobileData();
			}

			if (feature == DeviceType.WIFI) {
				toggler.disableWifi();
				return true;
			}
			if (feature == DeviceType.BLUETOOTH) {
				toggler.disableBluetooth();
				return true;
			}
			if (feature == DeviceType.GPS) {
				// disable gps
				return disableGps();

			}

		}
		// Reached when the device type matches none of the branches.
		return false;
	}

	/**
	 * Called with the result once the task has finished.
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	protected void logResult(Boolean success) {
		Log.i(TAG, "onPostExecute");
	}

	@Override
	protected Boolean doInBackground(DeviceToggleParams... params) {
		return runFeature(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		logResult(result);
	}

}
