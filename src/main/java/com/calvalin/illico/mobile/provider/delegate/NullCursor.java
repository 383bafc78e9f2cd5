package com.calvalin.illico.mobile.provider.delegate;

import android.database.MatrixCursor;

/**
 * An empty cursor with no columns, wrapped by CacheAwareCursorDecorator in place of a missing
 * data cursor.
 */
public class NullCursor extends MatrixCursor {
	public NullCursor() {
		// No columns and no rows, so getCount returns 0.
		super(new String[0]);
	}
}
