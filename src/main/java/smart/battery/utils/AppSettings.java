package smart.battery.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import smart.battery.db.SettingsDao;

/**
 * The app's settings and boost flags, each a key and value row of the settings table in bty.db.
 * One shared instance, like the other helpers.
 */
public class AppSettings {

	private static final String KEY_BRIGHTNESS = "brightness";
	private static final String KEY_FIRST_OPENED = "first_opened";
	private static final String KEY_REMINDER_DISABLED = "reminder_disabled";
	private static final String KEY_REMINDER_START = "reminder_start";
	private static final String KEY_REMINDER_END = "reminder_end";
	private static final String KEY_THRESHOLD = "threshold";
	/**
	 * Long factors keep the product exact: a day is 86,400,000 ms, and 30 days (2,592,000,000 ms)
	 * would overflow an int.
	 */
	private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
	/** The reminder window opens at the first run and stays open this long. */
	private static final long REMINDER_DAYS = 30;
	/**
	 * Stored as millis, so 7 days is saved as "604800000".
	 */
	private static final long THRESHOLD_DAYS = 7;

	private static AppSettings instance = null;
	private final SettingsDao dao;
	/**
	 * Minute precision, so stored times lose their seconds. Locale.US keeps the digits ASCII, so
	 * stored text parses under any default locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	private AppSettings(Context context) {
		dao = new SettingsDao(context);
	}

	public static AppSettings getInstance(Context context) {
		// Only the first caller's application context is kept; later contexts are ignored.
		if (instance == null)
			instance = new AppSettings(context.getApplicationContext());
		return instance;
	}

	/**
	 * The fallback is used only when no row exists for the key.
	 */
	private String getValue(String key, String fallback) {
		SettingEntry entry = dao.findByKey(key);
		return entry == null ? fallback : entry.getValue();
	}

	public void putBoolean(String key, boolean value) {
		dao.updateValue(key, String.valueOf(value));
	}

	/**
	 * A key never stored reads false.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getValue(key, "false"));
	}

	public void saveBrightness(float brightness) {
		dao.updateValue(KEY_BRIGHTNESS, String.valueOf(brightness));
	}

	public float getBrightness() {
		// With no saved value this reads 0.5, DEFAULT's value.
		return Float.parseFloat(getValue(KEY_BRIGHTNESS, String.valueOf(BrightnessLevel.DEFAULT.getValue())));
	}

	/**
	 * Default settings: the reminder on, its window from now for REMINDER_DAYS, and the threshold.
	 */
	public void resetSettings() {
		long now = System.currentTimeMillis();
		dao.updateValue(KEY_REMINDER_DISABLED, "false");
		dao.updateValue(KEY_REMINDER_START, dateFormat.format(new Date(now)));
		dao.updateValue(KEY_REMINDER_END, dateFormat.format(new Date(now + REMINDER_DAYS * DAY_MILLIS)));
		// The threshold is written as a millis count, not as a date.
		dao.updateValue(KEY_THRESHOLD, String.valueOf(THRESHOLD_DAYS * DAY_MILLIS));
	}

	public void resetDeviceStates() {
		// Writes every boost flag, including IS_FAST_CHARGING, as "false".
		for (StateKey key : StateKey.values())
			putBoolean(key.toString(), false);
	}

	/**
	 * This formatter is shared: every parse and format in this class goes through it.
	 */
	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Text that does not parse gives 0.
	 */
	public long parseDateToMillis(String text) {
		try {
			return dateFormat.parse(text).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	/**
	 * Records the first opening only; later calls keep it.
	 */
	public void markOpened() {
		// The check comes before the insert, so the first timestamp is never overwritten.
		if (!dao.exists(KEY_FIRST_OPENED))
			dao.insert(KEY_FIRST_OPENED, dateFormat.format(new Date()));
	}

	public boolean isReminderDisabled() {
		return getBoolean(KEY_REMINDER_DISABLED);
	}

	public long getReminderStart() {
		// With no stored start the fallback "" does not parse, so this reads 0.
		return parseDateToMillis(getValue(KEY_REMINDER_START, ""));
	}

	public long getReminderEnd() {
		return parseDateToMillis(getValue(KEY_REMINDER_END, ""));
	}

	/**
	 * Millis from the recorded first opening to the given time.
	 */
	public long toMillis(String text) {
		// If no first opening is recorded, the text itself is the fallback and the result is 0.
		// Text one hour after the first opening gives 3,600,000.
		return parseDateToMillis(text) - parseDateToMillis(getValue(KEY_FIRST_OPENED, text));
	}

	public long getThreshold() {
		// With no stored threshold this reads 0.
		return Long.parseLong(getValue(KEY_THRESHOLD, "0"));
	}
}
