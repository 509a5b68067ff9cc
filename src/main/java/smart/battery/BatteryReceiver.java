/*
 * Extends the utils battery receiver so each battery broadcast updates the fragment. It copies the
 * parsed BatteryInfo into the fragment's shared fields. It then refreshes the temperature, voltage
 * and capacity texts and switches each icon between a normal and a warning image. Warning icons
 * shake until the value recovers.
 */
package smart.battery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

class BatteryReceiver extends smart.battery.utils.BatteryReceiver {

	final BatteryInfoFragment fragment;

	BatteryReceiver(final BatteryInfoFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Base handling runs before the inherited batteryInfo field is read and copied.
		super.onReceive(context, intent);
		fragment.batteryInfo = batteryInfo;
		if (fragment.batteryInfo != null) {
			fragment.temperature = fragment.batteryInfo.getTemperature();
			double temp = fragment.converter
					.scaleDownByTen(fragment.temperature);
			fragment.temperatureText.setText(String.valueOf(temp) + " "
					+ '\u00b0'
					+ "C");
			// Example: a scaled 39.9 shows the good icon and stops any shake, while 40.0 falls to
			// the else branch and shakes.
			if (temp < fragment.highTempThreshold) {
				fragment.temperatureIcon.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
						R.drawable.sf_temperature_good));
				fragment.temperatureIcon.clearAnimation();
			} else {
				fragment.temperatureIcon.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
						R.drawable.sf_temperature_high));
				fragment.temperatureIcon.startAnimation(fragment.createShakeAnimation());
			}
			fragment.voltage = fragment.batteryInfo.getVoltage();
			// A reading of 0 or below leaves the previous voltage text unchanged.
			if (fragment.voltage > 0) {
				fragment.voltageText.setText(String
						.valueOf(fragment.converter.normalizeCurrent(fragment.voltage))
						+ " V");
			}
			double chg = fragment.converter.getChargeFromPercent(fragment.batteryInfo
					.getLevel());
			fragment.capacityText.setText(String.valueOf(chg) + " mAh");
			// Same strict comparison as onClick, so the shaking icon and the tap dialog agree on
			// which levels count as low.
			if (fragment.batteryInfo.getLevel() < fragment.lowCapacityThreshold) {
				fragment.capacityIcon.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
						R.drawable.sf_capacity_low));
				fragment.capacityIcon.startAnimation(fragment.createShakeAnimation());
			} else {
				fragment.capacityIcon.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
						R.drawable.sf_capacity_good));
				fragment.capacityIcon.clearAnimation();
			}
		}
	}
}
