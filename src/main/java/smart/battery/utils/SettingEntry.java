package smart.battery.utils;

/**
 * One row of the settings table.
 */
public class SettingEntry {

	/**
	 * Mirrors one row's id, key and value columns.
	 */
	private long id;
	private String key;
	private String value;

	public void setId(long id) { this.id = id; }
	public void setKey(String key) { this.key = key; }
	public void setValue(String value) { this.value = value; }
	public String getValue() { return value; }
}
