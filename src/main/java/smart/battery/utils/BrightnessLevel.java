package smart.battery.utils;

/**
 * Screen brightness steps as window brightness values of one decimal.
 */
public enum BrightnessLevel {
	/**
	 * All values lie in the 0 to 1 window brightness range.
	 */
	MINIMUM(0.1f), DEFAULT(0.5f), MAXIMUM(1.0f), AUTO(0.3f);

	private final float value;

	BrightnessLevel(float value) {
		this.value = value;
	}

	public float getValue() { return value; }
}
