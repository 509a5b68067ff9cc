package smart.battery.utils;

/**
 * Holds one battery snapshot; level is a percent from 0 to 100, or -1 when unknown.
 */
public class BatteryInfo {

	int health;

	int level;

	int plugged;

	boolean present;

	/**
	 * The maximum raw level, used as the divisor for level.
	 */
	int scale;

	int status;

	String technology;

	int temperature;

	int voltage;

	public int getPlugged() {
		return plugged;
	}

	public void setPlugged(int plug) {
		this.plugged = plug;
	}

	public int getLevel() {
		return level;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVoltage() {
		return voltage;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getStatus() {
		return status;
	}

	public int getScale() {
		return scale;
	}

}
