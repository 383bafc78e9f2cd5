/*
 * Package-private static readers for a content row. Plain text columns go straight to
 * CursorReader, and object type, access and access data are parsed by IllicoCursorReader. Link
 * fields are delegated to LinkCursorReader, so the link_ column names are defined in one class.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;

import java.util.Set;

class ContentCursorReader {

	public static Content.ObjectType getObjectType(Cursor cursor) {
		return IllicoCursorReader.getObjectType(cursor,
				"object_type");
	}

	public static String getTitle(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_title");
	}

	public static String getDescription(Cursor cursor) {
		return CursorReader.getString(cursor, "description");
	}

	public static String getLang(Cursor cursor) {
		return CursorReader.getString(cursor, "lang");
	}

	public static String getOrderUri(Cursor cursor) {
		return CursorReader.getString(cursor, "orderUri");
	}

	/**
	 * Gives null when access_data is null or the text "null", and an empty set when it is an empty
	 * string.
	 */
	public static Set<AccessInfo.AccessData> getAccessData(Cursor cursor) {
		return IllicoCursorReader.getAccessData(cursor,
				"access_data");
	}

	public static AccessInfo.Access getAccess(Cursor cursor) {
		return IllicoCursorReader
				.getAccess(cursor, "access");
	}

	/**
	 * Reads link_title through LinkCursorReader, not content_title as getTitle does.
	 */
	public static String getLinkTitle(Cursor cursor) {
		return LinkCursorReader.getTitle(cursor);
	}

	public static Link.Template getLinkTemplate(Cursor cursor) {
		return LinkCursorReader.getTemplate(cursor);
	}

	public static String getLinkUri(Cursor cursor) {
		return LinkCursorReader.getUri(cursor);
	}
}
