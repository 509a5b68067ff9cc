package smart.battery.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;

import smart.battery.R;

/**
 * Reminds the user to plug in a charger when the battery is low and not charging.
 */
public class ChargeReminder {

	/**
	 * Strictly below, so 15 % is not low and 14 % is.
	 */
	private static final int LOW_LEVEL = 15;
	private final Activity activity;

	public ChargeReminder(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the sticky battery broadcast as it stands now.
	 */
	public boolean isDue() {
		// A null receiver registers nothing. It only returns the current sticky battery intent, or
		// null if none has been sent.
		Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return false;
		BatteryReceiver reader = new BatteryReceiver();
		// Reuses the receiver's parsing by calling it directly with the sticky intent.
		reader.onReceive(activity, battery);
		int status = reader.batteryInfo.getStatus();
		// Only charging and full count as plugged in, so NOT_CHARGING at a low level is still due.
		return reader.batteryInfo.getLevel() < LOW_LEVEL
				&& status != BatteryManager.BATTERY_STATUS_CHARGING
				&& status != BatteryManager.BATTERY_STATUS_FULL;
	}

	public void show() {
		new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
				.setTitle(R.string.low_charging_title)
				.setMessage(R.string.low_charging_msg)
				.setPositiveButton("OK", null)
				.show();
	}
}
