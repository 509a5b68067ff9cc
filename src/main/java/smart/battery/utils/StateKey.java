package smart.battery.utils;

/**
 * Keys of the boost flags kept in the settings table; toString() is the stored key.
 */
public enum StateKey {
	/**
	 * Renaming a constant changes its stored key, so flags saved under the old name are no longer
	 * read.
	 */
	IS_FAST_CHARGING, IS_BRIGHTNESS, IS_MOBILE, IS_WIFI, IS_BLUETOOTH, IS_GPS
}
