/*
 * Static readers for a content-viewer row, where most columns carry a content_viewer_ prefix;
 * channel_name, request_fk_id, analytic_page_value and uri_web do not. Enum and set columns are
 * parsed by IllicoCursorReader. getLink combines the template, uri, title, analytic page value and
 * web uri columns into one Link.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;

import java.util.Set;

public class ContentViewerCursorReader {

	/**
	 * The Integer from getInt is unboxed, so _id must hold a value; the int is then widened to the
	 * long return type.
	 */
	public static long getId(Cursor cursor) {
		return CursorReader.getInt(cursor, "_id").intValue();
	}

	public static Content.ObjectType getObjectType(Cursor cursor) {
		return IllicoCursorReader.getObjectType(cursor,
				"content_viewer_object_type");
	}

	public static String getTitle(Cursor cursor) {
		return CursorReader
				.getString(cursor, "content_viewer_title");
	}
	
	public static String getChannelName(Cursor cursor) {
		return CursorReader
				.getString(cursor, "channel_name");
	}

	public static String getDescription(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_description");
	}

	public static String getImage(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_image");
	}

	public static String getLang(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_lang");
	}

	public static AccessInfo.Access getAccess(Cursor cursor) {
		return IllicoCursorReader.getAccess(cursor,
				"content_viewer_access");
	}

	public static String getUri(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_uri");
	}

	public static Integer getEpisodeNo(Cursor cursor) {
		return CursorReader.getInt(cursor,
				"content_viewer_episod_no");
	}

	public static Integer getSeasonNo(Cursor cursor) {
		return CursorReader.getInt(cursor,
				"content_viewer_season_no");
	}

	/**
	 * Used only by getLink; an empty or null column gives null, which makes getLink return null.
	 */
	private static Link.Template getTemplate(Cursor cursor) {
		return IllicoCursorReader.getTemplate(cursor,
				"content_viewer_template");
	}

	public static Float getPrice(Cursor cursor) {
		return CursorReader.getFloat(cursor,
				"content_viewer_price");
	}
	
	/**
	 * A Link is built only when both template and uri are non-null, and otherwise null is returned
	 * even if the other columns hold values. The title comes from content_viewer_title and is not
	 * checked, so a row with a template and uri but no title still yields a Link.
	 */
	public static Link getLink(Cursor cursor) {
		Link.Template template = getTemplate(cursor);
		String uri = getUri(cursor);
		Link link = template != null && uri != null
				? new Link(
							template,
							getTitle(cursor),
							uri,
							getAnalyticPageValue(cursor),
							getUriWeb(cursor)
						)
				: null;
		return link;
	}
	
	private static String getAnalyticPageValue(Cursor cursor) {
		return CursorReader.getString(cursor, "analytic_page_value");
	}
	
	private static String getUriWeb(Cursor cursor) {
		return CursorReader.getString(cursor, "uri_web");
	}

	public static Boolean isSelection(Cursor cursor) {
		return CursorReader.getBoolean(cursor,
				"content_viewer_selection");
	}

	public static String getRating(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_rating");
	}

	public static Integer getLengthInMinutes(Cursor cursor) {
		return CursorReader.getInt(cursor,
				"content_viewer_length_in_minute");
	}

	public static Integer getReleasedYear(Cursor cursor) {
		return CursorReader.getInt(cursor,
				"content_viewer_released_year");
	}

	public static String getGenre(Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_genre");
	}

	/**
	 * The content uri comes from request_fk_id, not from content_viewer_uri, which getUri reads.
	 */
	public static String getContentUri(Cursor cursor) {
		return CursorReader.getString(cursor,
				"request_fk_id");
	}

	/**
	 * Reads the same column as getAccess and is true only when it parses to LOCKED; an empty or
	 * null column gives false.
	 */
	public static boolean isAccessLocked(Cursor cursor) {
		return IllicoCursorReader.isAccessLocked(cursor,
				"content_viewer_access");
	}

	public static boolean hasLinearFeed(Cursor cursor) {
		Boolean hasLinearFeed = CursorReader.getBoolean(cursor,
				"content_viewer_linear_feed");
		// A null column is reported as false, so callers cannot tell a missing flag from an
		// explicit false; isHd and isSd follow the same rule.
		return hasLinearFeed == null ? false : hasLinearFeed.booleanValue();
	}

	public static boolean isHd(Cursor cursor) {
		Boolean isHd = CursorReader.getBoolean(cursor,
				"content_viewer_is_hd");
		return isHd == null ? false : isHd.booleanValue();
	}

	public static boolean isSd(Cursor cursor) {
		Boolean isSd = CursorReader.getBoolean(cursor,
				"content_viewer_is_sd");
		return isSd == null ? false : isSd.booleanValue();
	}
	
	public static Set<AccessInfo.AccessData> getAccessData(Cursor cursor) {
		return IllicoCursorReader.getAccessData(cursor, "content_viewer_access_data");
	}

	/**
	 * Returns the raw definition group text; IllicoCursorReader.getDefinitions is what splits such
	 * text on commas into a set.
	 */
	public static String getDefinitions(final Cursor cursor) {
		return CursorReader.getString(cursor,
				"content_viewer_definition_group");
	}

}
