/*
 * Holds one on/off flag fixed when the object is constructed.
 */
package smart.battery.holder;

public class FeatureToggle {
	
	private boolean enabled;

	public FeatureToggle(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean getEnabled() { return enabled; }
}
