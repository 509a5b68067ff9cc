package smart.battery.utils;

import android.content.Context;

/**
 * One request to FeatureChangeTask: which feature to switch, and on or off.
 */
public class DeviceToggleParams {

	/**
	 * All fields are final and set once, so a request cannot change after it is handed to the
	 * task.
	 */
	private final Context context;
	private final DeviceType deviceType;
	private final boolean enabled;

	public DeviceToggleParams(Context context, DeviceType deviceType, boolean enabled) {
		this.context = context;
		this.deviceType = deviceType;
		this.enabled = enabled;
	}

	public Context getContext() { return context; }
	public DeviceType getDeviceType() { return deviceType; }
	public boolean isEnabled() { return enabled; }
}
