/*
 * Reads section fields from the current row by unprefixed column names such as title, link_title
 * and _id, where PageCursorReader uses section_ prefixed names. This suits a cursor over section
 * rows directly, and none of the getters moves the cursor.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import static com.velsadex.persistence.provider.CursorReader.getInt;
import static com.velsadex.persistence.provider.CursorReader.getLong;
import static com.velsadex.persistence.provider.CursorReader.getString;

import android.database.Cursor;

import com.calvalin.illico.mobile.business.Link.Template;
import com.calvalin.illico.mobile.business.Section.WidgetType;

public class SectionCursorReader {

	/**
	 * There is no guard here. A null value makes valueOf throw NullPointerException, and text
	 * matching no constant throws IllegalArgumentException. PageCursorReader.getSectionWidgetType
	 * maps null or empty to null instead.
	 */
	public static WidgetType getWidgetType(Cursor sectionsCursor) {
		return WidgetType.valueOf(getString(sectionsCursor, "widget_type"));
	}

	public static String getLinkTitle(Cursor sectionsCursor) {
		return getString(sectionsCursor, "link_title");
	}

	public static Template getLinkTemplate(Cursor sectionsCursor) {
		return IllicoCursorReader.getTemplate(sectionsCursor, "link_template");
	}

	public static String getLinkUri(Cursor sectionsCursor) {
		return getString(sectionsCursor, "link_uri");
	}
	
	public static String getLinkAnalyticPageValue(Cursor sectionsCursor) {
		return getString(sectionsCursor, "link_analyticPageValue");
	}
	
	public static String getTitle(Cursor sectionsCursor) {
		return getString(sectionsCursor, "title");
	}

	public static String getContentDownloadURL(Cursor sectionsCursor) {
		return getString(sectionsCursor, "content_download_url");
	}

	public static Integer getNumberOfContents(Cursor sectionsCursor) {
		return getInt(sectionsCursor, "number_of_contents");
	}

	/**
	 * The key comes from _id, the usual Android row-key column, not from a section_ prefixed one.
	 */
	public static Long getId(Cursor sectionsCursor) {
		return getLong(sectionsCursor, "_id");
	}
}
