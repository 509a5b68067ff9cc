/*
 * Stores string settings as key and value rows through a writable database opened in the
 * constructor. Lookups by id or key turn the first matching row into a SettingEntry, or return
 * null when no row matches. updateValue works as an upsert: it checks exists, then updates or
 * inserts, and reads the row back by key. close shuts the helper, which also closes the cached
 * database handle.
 */
package smart.battery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.sql.SQLException;

import smart.battery.utils.SettingEntry;

public class SettingsDao {
	public final String TAG = "SettingsDAO";
	public static final String TABLE_SETTINGS = "settings";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";

	private String[] columns = { COLUMN_ID, COLUMN_KEY, COLUMN_VALUE };
	private SQLiteDatabase database;

	private DatabaseHelper helper;
	private Context context;

	public SettingsDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		try {
			open();
		} catch (SQLException e) {
			Log.e(this.TAG, "SQLException on openning database " + e.getMessage());
			e.printStackTrace();
		}
	}

	public SettingEntry findById(long id) {
		SettingEntry entry = null;
		String selection = COLUMN_ID + " = ?";
		String[] selectionArgs = { String.valueOf(id) };
		Cursor cursor = database.query(TABLE_SETTINGS, columns,
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// With no matching row, fromCursor returns null, so callers must handle null.
			entry = fromCursor(cursor);
			cursor.close();
		}
		return entry;
	}

	protected SettingEntry fromCursor(Cursor cursor) {
		SettingEntry entry = null;
		// moveToFirst on an empty cursor leaves no current row, so this count check keeps the
		// getters from reading past the end.
		if (cursor.getCount() > 0) {
			entry = new SettingEntry();
			entry.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
			entry.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));
			entry.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
		}
		return entry;
	}

	public SettingEntry insert(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_KEY, key);
		values.put(COLUMN_VALUE, value);
		// insert returns -1 on failure. No row has that id, so findById then returns null.
		return findById(database.insert(TABLE_SETTINGS, null, values));
	}

	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}

	public boolean exists(String key) {
		boolean exists = false;
		// The key is passed as a bound argument rather than joined into the SQL text.
		String query = "Select * from " + TABLE_SETTINGS + " where " + COLUMN_KEY
				+ " = ?";
		try {
			Cursor cursor = database.rawQuery(query, new String[] { key });
			// Any number of rows above zero counts as a match, including duplicate keys.
			if (cursor.getCount() > 0) {
				cursor.close();
				exists = true;
			} else {
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return exists;
	}

	public SettingEntry findByKey(String key) {
		SettingEntry entry = null;
		String selection = COLUMN_KEY + " = ?";
		String[] selectionArgs = { key };
		Cursor cursor = database.query(TABLE_SETTINGS, columns,
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// When several rows share the key, only the first row the query returns is mapped.
			entry = fromCursor(cursor);
			cursor.close();
		}
		return entry;
	}

	public SettingEntry updateValue(String key, String value) {
		ContentValues values = new ContentValues();
		if (exists(key)) {
			values.put(COLUMN_VALUE, value);
			// Updates every row with this key, which keeps any duplicates consistent.
			database.update(TABLE_SETTINGS, values,
					COLUMN_KEY + " = ?", new String[] { key });
		} else {
			insert(key, value);
		}
		// Reads the stored row back by key, so the caller gets the row as stored, or null if the
		// insert failed.
		return findByKey(key);
	}

	public void close() {
		helper.close();
	}

}
