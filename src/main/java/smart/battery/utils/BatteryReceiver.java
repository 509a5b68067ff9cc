package smart.battery.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Reads each battery-changed broadcast into a fresh BatteryInfo and into display strings that
 * later readers take from the public fields.
 */
public class BatteryReceiver extends BroadcastReceiver {

	public BatteryInfo batteryInfo;

	public String healthStatus = "";
	public String plugText = "";
	public String chargeStatus = "";

	/**
	 * called when broadcasting intent has been received
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new object on every broadcast, so no value carries over from an earlier intent.
		this.batteryInfo = new BatteryInfo();
		batteryInfo.setHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
		intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
		batteryInfo.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
		int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// -1 marks the level as unknown when the raw level or the scale is missing or zero; the
		// check below also stops a divide by zero.
		batteryInfo.setLevel(-1);
		if(rawlevel >0 && batteryInfo.getScale() > 0){
			// Integer percent, rounded down: raw level 45 on a scale of 200 gives 22.
			batteryInfo.setLevel(rawlevel * 100/ batteryInfo.getScale());
		}
		Log.i("health",
				"raw_level: " + rawlevel + ", scale: " + batteryInfo.getScale()
						+ ", level: " + batteryInfo.getLevel());
		batteryInfo.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
		// Reads through getExtras, unlike the getIntExtra calls around it.
		batteryInfo.present = intent.getExtras().getBoolean(	BatteryManager.EXTRA_PRESENT);
		batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		Log.i("health", "status: " + intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
		batteryInfo.technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
		batteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		
		switch (batteryInfo.health) {
		case BatteryManager.BATTERY_HEALTH_COLD:
			healthStatus="Cold";
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			healthStatus="Dead";
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			healthStatus="Good";
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			healthStatus="Warning: Over Heating";
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			healthStatus="Warning: Over Voltage";
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			healthStatus="Unknown";
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
		default:
			healthStatus="Unspecified";
			break;
		}
		
		// Not plugged (0) or an unlisted value clears the text.
		switch (batteryInfo.getPlugged()) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			plugText="Power source is an AC charger. ";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			plugText="Power source is a USB port.";
			break;
		case BatteryManager.BATTERY_PLUGGED_WIRELESS:
			plugText="Power source is wireless.";
			break;
		default:
			plugText="";
			break;
		}
		
		// Any unlisted status code falls through to "Unknown".
		switch (batteryInfo.getStatus()) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			chargeStatus="Charging";
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			chargeStatus="Discharging";
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			chargeStatus="Full";
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			chargeStatus="Not charging";
			break;
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
		default:
			chargeStatus="Unknown";
			break;
		
		}
		
		
	}

}
