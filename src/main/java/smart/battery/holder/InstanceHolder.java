/*
 * Exposes one process-wide Otto Bus through the static getInstance method.
 */
package smart.battery.holder;

import com.squareup.otto.Bus;

public class InstanceHolder extends Bus {
	private static final Bus instance = new Bus();
	
	public static Bus getInstance() { return instance; }
}
