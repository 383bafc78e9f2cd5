/*
 * Static helpers that each read one column of a cursor's current row for a channel entry. Text
 * columns come back as CursorReader gives them, and the object type column is parsed through
 * IllicoCursorReader.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.media.Content;

public class ChannelCursorReader {
	
	public static String getTitle(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_title");
	}
	
	public static String getDescription(Cursor cursor) {
		return CursorReader.getString(cursor, "description");
	}

	public static String getChannelOrderUri(Cursor cursor) {
		return CursorReader.getString(cursor, "orderUri");
	}

	/**
	 * The object type is parsed rather than returned as text, and an empty or null object_type
	 * gives null.
	 */
	public static Content.ObjectType getObjectType(Cursor cursor) {
		return IllicoCursorReader.getObjectType(cursor,
				"object_type");
	}

	public static String getLinkUri(Cursor cursor) {
		return CursorReader.getString(cursor,
				"link_uri");
	}
	
}
