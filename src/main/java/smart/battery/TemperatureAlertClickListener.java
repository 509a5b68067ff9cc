/*
 * Stops the temperature dialog's icon animation when its OK button is pressed, using the drawable
 * the fragment stored in dialogAnimation.
 */
package smart.battery;

import android.content.DialogInterface;

class TemperatureAlertClickListener implements DialogInterface.OnClickListener {

	final BatteryInfoFragment fragment;

	TemperatureAlertClickListener(BatteryInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.stopAnimation(fragment.dialogAnimation);
	}
}
