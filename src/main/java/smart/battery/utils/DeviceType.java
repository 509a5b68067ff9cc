package smart.battery.utils;

/**
 * Features the boost can switch; the ordinals index the boost dialog's items.
 */
public enum DeviceType {
	/**
	 * Reordering changes the dialog indices; keep this in step with the BoostOptions arrays.
	 */
	BRIGHTNESS, MOBILE, WIFI, BLUETOOTH, GPS
}
