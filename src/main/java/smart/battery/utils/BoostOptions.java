package smart.battery.utils;

/**
 * Items of the boost dialog, in DeviceType order.
 */
public class BoostOptions {

	/**
	 * The order must match DeviceType's ordinals and the parameters of getSelections.
	 */
	public static String[] getLabels() {
		return new String[] { "Brightness", "Mobile data", "Wi-Fi", "Bluetooth", "GPS" };
	}

	public static boolean[] getSelections(boolean brightness, boolean mobile, boolean wifi,
			boolean bluetooth, boolean gps) {
		return new boolean[] { brightness, mobile, wifi, bluetooth, gps };
	}
}
