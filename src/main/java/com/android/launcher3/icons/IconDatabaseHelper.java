/*
 * Defines the icon_table schema in icons.db, version 1, for IconCache: one row per component name,
 * which is the primary key, holding title, type and the image blob, all NOT NULL.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class IconDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "icons.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_ICONS = "icon_table";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IMAGE = "bitmap";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TYPE = "type";
	public static final String TYPE_APPLICATION = "1";
	/**
	 * IconCache.loadIcons reads columns by index 0, 1 and 2, so this order must stay.
	 */
	public static final String[] QUERY_COLUMNS = { COLUMN_NAME, COLUMN_TITLE, COLUMN_IMAGE };

	private static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_ICONS + " (" + COLUMN_NAME + " TEXT NOT NULL, " + COLUMN_TITLE + " TEXT NOT NULL, " + COLUMN_TYPE + " TEXT NOT NULL, " + COLUMN_IMAGE + " BLOB NOT NULL, " + "PRIMARY KEY (" + COLUMN_NAME + ") );";

	public IconDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			// A version change empties the table but keeps its schema, so cached icons are
			// discarded rather than migrated.
			database.execSQL("DELETE FROM " + TABLE_ICONS);
		}
	}
}
