/*
 * Package-private static readers for the link columns of a row. ContentCursorReader and
 * MenuCursorReader use it, so the column names are defined once. Template and grouping type are
 * parsed by IllicoCursorReader.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.GroupingMethod;
import com.calvalin.illico.mobile.business.Link;

class LinkCursorReader {

	public static String getTitle(Cursor cursor) {
		return CursorReader.getString(cursor, "link_title");
	}

	public static Link.Template getTemplate(Cursor cursor) {
		return IllicoCursorReader.getTemplate(cursor,
				"link_template");
	}

	public static String getUri(Cursor cursor) {
		return CursorReader.getString(cursor, "link_uri");
	}

	public static String getUriWeb(Cursor cursor) {
		return CursorReader.getString(cursor, "link_uri_web");
	}

	/**
	 * Returns the Boolean as given, so a null column stays null; MenuCursorReader passes it to
	 * Link without a default.
	 */
	public static Boolean getRequiresLogin(Cursor cursor) {
		return CursorReader.getBoolean(cursor,
				"requires_login");
	}

	public static GroupingMethod.GroupingType getGroupingType(Cursor cursor) {
		return IllicoCursorReader.getGroupingType(cursor,
				"grouping_type");
	}

	public static String getAnalyticPageValue(Cursor cursor) {
		return CursorReader.getString(cursor, "link_analyticPageValue");
	}

	public static Long getId(Cursor cursor) {
		return CursorReader.getLong(cursor, "_id");
	}

}
