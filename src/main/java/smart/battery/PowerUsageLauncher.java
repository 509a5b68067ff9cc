/*
 * Runs 250 ms after the stats icon is tapped. It stops the stats icon animation and asks the
 * activity to open the system power usage summary with the fragment's request code.
 */
package smart.battery;

import android.content.Intent;

class PowerUsageLauncher implements Runnable {

	final BatteryInfoFragment fragment;
	PowerUsageLauncher(BatteryInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.stopAnimation(fragment.statsAnimation);
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		fragment.activity.startActivityForResult(intent, fragment.usagePowerRequestCode);
	}
}
