/*
 * Starts the temperature dialog's icon animation once the dialog is shown, using the drawable the
 * fragment stored in dialogAnimation.
 */
package smart.battery;

import android.content.DialogInterface;

class TemperatureAlertShowListener implements DialogInterface.OnShowListener {

	final BatteryInfoFragment fragment;

	TemperatureAlertShowListener(BatteryInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		fragment.startAnimation(fragment.dialogAnimation);
	}
}
