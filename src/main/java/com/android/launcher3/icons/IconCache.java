/*
 * Keeps icon titles and bitmaps keyed by component name in a HashMap mirrored into the icon_table
 * SQLite table. The constructor first copies a legacy icons.db from the cache directory when the
 * database file is missing, then opens IconDatabaseHelper and reads every row into the map, so the
 * copy must come before the helper opens the file. Lookups read only the map; addIcon and clear
 * change both the map and the table.
 */
package com.android.launcher3.icons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher3.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public final class IconCache {
	private HashMap<String, IconEntry> cache;
	private IconDatabaseHelper helper;
	private Context context;

	public IconCache(Context context) {
		this.context = context;
		copyLegacyDatabase();
		this.helper = new IconDatabaseHelper(this.context);
		this.cache = new HashMap<>();
		loadIcons();
	}

	private void copyLegacyDatabase() {
		File databaseFile = context.getDatabasePath("icons.db");
		File legacyFile = new File(context.getCacheDir(), "icons.db");
		// Copies only when no database file exists yet, so an existing one is never overwritten;
		// any I/O error is swallowed.
		if (databaseFile == null || !databaseFile.exists()) {
			if (legacyFile.exists()) {
				try (FileInputStream i = new FileInputStream(legacyFile); FileOutputStream o = new FileOutputStream(databaseFile)) {
					byte[] buffer = new byte[1024];
					int len;
					// read returns -1 at end of file, which ends the loop.
					while ((len = i.read(buffer)) > 0) {
						o.write(buffer, 0, len);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void loadIcons() {

		// query
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor c = db.query(IconDatabaseHelper.TABLE_ICONS, IconDatabaseHelper.QUERY_COLUMNS, null, null, null, null, null, null);
		// read
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				IconEntry icon = new IconEntry();
				// Indexes 0, 1 and 2 follow QUERY_COLUMNS: name, title, image.
				icon.name = c.getString(0);
				icon.title = c.getString(1);
				byte[] blob = c.getBlob(2);
				// Stored bitmaps pass through the configured icon processor on load, so rows read
				// here enter the map processed.
				icon.bitmap = AppConfig.getInstance().iconProcessor.processIcon(BitmapFactory.decodeByteArray(blob, 0, blob.length), this.context);
				this.cache.put(icon.name, icon);
			}
		}
		// close
		c.close();
	}

	public final boolean hasIcon(String componentName) {
		return cache.containsKey(componentName);
	}

	public final String getTitle(String componentName) {
		if (cache.containsKey(componentName)) {
			return cache.get(componentName).title;
		} else {
			return null;
		}
	}

	public final Bitmap getBitmap(String componentName) {
		if (cache.containsKey(componentName)) {
			return cache.get(componentName).bitmap;
		} else {
			return null;
		}
	}

	public final void addIcon(String componentName, String title, Bitmap bitmap) {
		// cache
		IconEntry icon = new IconEntry();
		icon.name = componentName;
		icon.title = title;
		// The bitmap is kept in the map as given; it passes through the icon processor only when a
		// later load reads it back.
		icon.bitmap = bitmap;
		synchronized (cache) {
			this.cache.put(icon.name, icon);
		}
		// database
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// The delete keeps the primary key unique for the insert.
		db.delete(IconDatabaseHelper.TABLE_ICONS, IconDatabaseHelper.COLUMN_NAME + " = ?", new String[] { componentName });
		ContentValues cv = new ContentValues();
		cv.put(IconDatabaseHelper.COLUMN_NAME, componentName);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the stored bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		cv.put(IconDatabaseHelper.COLUMN_IMAGE, os.toByteArray());
		cv.put(IconDatabaseHelper.COLUMN_TITLE, title);
		cv.put(IconDatabaseHelper.COLUMN_TYPE, IconDatabaseHelper.TYPE_APPLICATION);
		db.insert(IconDatabaseHelper.TABLE_ICONS, null, cv);
	}

	public final void clear() {

		synchronized (cache) {
			cache.clear();
		}
		helper.getWritableDatabase().delete(IconDatabaseHelper.TABLE_ICONS, null, null);
	}
}
