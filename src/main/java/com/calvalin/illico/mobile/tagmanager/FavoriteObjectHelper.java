/*
 * Copies the media fields of a cursor's current row into final fields, so the values stay fixed
 * after the cursor moves or closes. The getters only return those copies.
 */
package com.calvalin.illico.mobile.tagmanager;

import android.database.Cursor;

import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;

public class FavoriteObjectHelper {
	private final String title;
	private final long mediaId;
	private final Boolean isSelection;
	private final String channelName;
	private final Integer seasonNo;
	private final Integer episodeNo;
	private final String lang;
	private final String definitions;

	/**
	 * Reads each field through MediaCursorReader from the row the cursor is on, so the cursor must
	 * already sit on a valid row.
	 */
	public FavoriteObjectHelper(Cursor cursor) {
		title = MediaCursorReader.getTitle(cursor);
		mediaId = MediaCursorReader.getId(cursor);
		isSelection = MediaCursorReader.isSelection(cursor);
		channelName = MediaCursorReader.getChannelName(cursor);
		seasonNo = MediaCursorReader.getSeasonNo(cursor);
		episodeNo = MediaCursorReader.getEpisodeNo(cursor);
		lang = MediaCursorReader.getLang(cursor);
		definitions = MediaCursorReader.getDefinitions(cursor);
	}

	public String getTitle() {
		return title;
	}

	public long getMediaId() {
		return mediaId;
	}

	public Boolean isSelection() {
		return isSelection;
	}

	public String getChannelName() {
		return channelName;
	}

	public Integer getSeasonNo() {
		return seasonNo;
	}

	public Integer getEpisodeNo() {
		return episodeNo;
	}

	public String getLang() {
		return lang;
	}

	public String getDefinitions() {
		return definitions;
	}
}
