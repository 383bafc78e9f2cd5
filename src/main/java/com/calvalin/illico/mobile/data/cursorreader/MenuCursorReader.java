/*
 * Static readers for a menu row: its ids, type, label, image and counter settings. getLink gathers
 * the link columns through LinkCursorReader into one Link.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.GroupingMethod;
import com.calvalin.illico.mobile.business.Link;

public class MenuCursorReader {

	public MenuCursorReader() {

	}

	public static String getLabel(Cursor cursor) {
		return CursorReader.getString(cursor, "label");
	}

	private static Link.Template getLinkTemplate(Cursor cursor) {
		return LinkCursorReader.getTemplate(cursor);
	}

	private static String getLinkUri(Cursor cursor) {
		return LinkCursorReader.getUri(cursor);
	}

	private static String getLinkAnalyticPageValue(Cursor cursor) {
		return LinkCursorReader.getAnalyticPageValue(cursor);
	}

	public static Long getMenuId(Cursor cursor) {
		return CursorReader.getLong(cursor, "menu_id");
	}

	public static Integer getMenuType(Cursor cursor) {
		return CursorReader.getInt(cursor, "menu_type");
	}

	public static Long getParentMenuId(Cursor cursor) {
		return CursorReader.getLong(cursor, "parent_menu_id_fk");
	}

	/**
	 * The menu label becomes the link title. A Link is built only when template and uri are both
	 * non-null. requiresLogin and groupingType may be null and are passed as is, and the last
	 * constructor argument is null.
	 */
	public static Link getLink(Cursor cursor) {
		Link.Template template = getLinkTemplate(cursor);
		String label = getLabel(cursor);
		String uri = getLinkUri(cursor);
		String analyticPageValue = getLinkAnalyticPageValue(cursor);
		Boolean requiresLogin = LinkCursorReader.getRequiresLogin(cursor);
		GroupingMethod.GroupingType groupingType = LinkCursorReader.getGroupingType(cursor);
		Link link = template != null && uri != null ? new Link(template,
				label, uri, requiresLogin, groupingType, analyticPageValue,
				null) : null;
		return link;
	}

	public static String getImage(Cursor cursor) {
		return CursorReader.getString(cursor,
				"image");
	}
	
	/**
	 * The Boolean from getBoolean is unboxed into the boolean return type, so counter_active must
	 * hold a value.
	 */
	public static boolean getCounterActive(Cursor cursor) {
		return CursorReader.getBoolean(cursor,
				"counter_active");
	}
	
	public static Integer getTotalElementCount(Cursor cursor) {
		Integer totalElementCount = CursorReader.getInt(cursor,
				"total_element_count");
		// A null count is turned into 0, so callers get a number even when the column is empty.
		if (totalElementCount == null)
			totalElementCount = 0;
		return totalElementCount;
	}

}
