package com.velsadex.persistence.provider;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name. Every getter returns null when the value is
 * SQL NULL or the cursor has no such column.
 */
public class CursorReader {

	public static String getString(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		// getColumnIndex gives -1 for an unknown column. The cursor must already be on a row.
		return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
	}

	public static Integer getInt(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index == -1 || cursor.isNull(index) ? null : cursor.getInt(index);
	}

	public static Long getLong(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index == -1 || cursor.isNull(index) ? null : cursor.getLong(index);
	}

	public static Float getFloat(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index == -1 || cursor.isNull(index) ? null : cursor.getFloat(index);
	}

	/**
	 * Booleans are stored as integers: 0 is false, anything else true.
	 */
	public static Boolean getBoolean(Cursor cursor, String columnName) {
		Integer value = getInt(cursor, columnName);
		// e.g. 2 gives true; NULL gives null, not false.
		return value == null ? null : value != 0;
	}

	public static Long getId(Cursor cursor) {
		// "_id" is the Android row id column.
		return getLong(cursor, "_id");
	}
}
