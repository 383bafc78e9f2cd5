/*
 * Builds a Link for a sibling entry from the cursor's current row, using the link_ columns plus
 * requires_login and grouping_type. Only the title and uri readers and getLink are public; the
 * other readers just feed getLink.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import static com.velsadex.persistence.provider.CursorReader.getBoolean;
import static com.velsadex.persistence.provider.CursorReader.getString;

import android.database.Cursor;

import com.calvalin.illico.mobile.business.GroupingMethod;
import com.calvalin.illico.mobile.business.Link;

public class SiblingsCursorReader {

	public static String getTitle(Cursor cursor) {
		return getString(cursor, "link_title");
	}

	private static Link.Template getTemplate(Cursor cursor) {
		return IllicoCursorReader.getTemplate(cursor, "link_template");
	}

	public static String getUri(Cursor cursor) {
		return getString(cursor, "link_uri");
	}

	private static Boolean getRequiresLogin(Cursor cursor) {
		return getBoolean(cursor, "requires_login");
	}
	
	private static GroupingMethod.GroupingType getGroupingType(Cursor cursor) {
		return IllicoCursorReader.getGroupingType(cursor,"grouping_type");
	}
	
	private static String getAnalyticPageValue(Cursor cursor) {
		return getString(cursor,"link_analyticPageValue");
	}

	/**
	 * Template and uri are the required fields: if either is null the result is null. Title, login
	 * flag, grouping type and analytic value may be null and go to the seven-argument constructor
	 * as read, so unlike PageCursorReader a missing title still yields a Link.
	 */
	public static Link getLink(Cursor cursor) {
		Link.Template template = getTemplate(cursor);
		String uri = getUri(cursor);

		return (template != null && uri != null) ?
					new Link(template, SiblingsCursorReader.getTitle(cursor), uri,
						SiblingsCursorReader.getRequiresLogin(cursor),getGroupingType(cursor),
						SiblingsCursorReader.getAnalyticPageValue(cursor), null)
						: null;
	}
}
