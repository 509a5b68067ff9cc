/*
 * Creates and versions the SQLite database that holds the settings table read and written by
 * SettingsDao. Upgrading to a higher version drops and recreates the table, so all stored settings
 * are lost.
 */
package smart.battery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "bty.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The key column has no unique constraint, so one row per key holds only as long as
	 * SettingsDao.updateValue checks for an existing key before inserting.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ SettingsDao.TABLE_SETTINGS + "(" + SettingsDao.COLUMN_ID
			+ " integer primary key autoincrement, " + SettingsDao.COLUMN_KEY
			+ " text not null, " + SettingsDao.COLUMN_VALUE + " text not null "
			+ ");";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The table is dropped before onCreate runs, because the create statement has no IF NOT
		// EXISTS and would fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS " + SettingsDao.TABLE_SETTINGS);
		onCreate(db);
	}

}
