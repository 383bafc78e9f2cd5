/*
 * Stores an episode in two rows: the episode-specific columns go to the episode table, then the
 * general media columns go through a MediaDao, both keyed by the same id. Reads go through
 * mediaView. The setters can fix the season and series URIs for a whole batch, overriding each
 * episode's own values until they are set back to null.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.media.Episode;

public class EpisodeDao extends Dao<Episode> {
	private MediaDao<Episode> mediaDao = new MediaDao<Episode>();
	private String serieUri;
	private String seasonUri;

	@Override
	protected ContentValues getValues(Episode episode){
		ContentValues values = super.getValues(episode);

		addValue("season_no", episode.getSeasonNo(), values);
		addValue("episode_no", episode.getEpisodeNo(), values);
		addValue("season_uri", getSeasonUri(episode), values);
		addValue("serie_uri", getSerieUri(episode), values);
		addValue("is_bundle", episode.isBundle(), values);
		addValue("expires", episode.getExpires(), values);
		// Written only when true, so a false value leaves the stored column unchanged on update.
		if(episode.isEpisodeBundled()) {
			values.put("is_episode_bundled", episode.isEpisodeBundled());
		}
		addValue("episode_order", episode.getSortOrder(), values);
		return values;
	}

	private String getSeasonUri(Episode episode) {
		// Null means no override is set, so the episode's own season URI is used.
		if ( seasonUri == null ) {
			return episode.getSeasonUri(); 			
		} else {
			return seasonUri;
		}
	}

	private String getSerieUri(Episode episode) {
		if ( serieUri == null ) {
			return episode.getSerieUri(); 			
		} else {
			return serieUri;
		}
	}
	
	@Override
	protected String getTableName() {
		return "episode";
	}

	@Override
	protected String getViewName(){
		return "mediaView";
	}

	@Override
	public void insertOrUpdate(Episode episode){
		super.insertOrUpdate(episode);
		mediaDao.insertOrUpdate(episode);
	}

	@Override
	public int clear() {
		int result = super.clear();
		mediaDao.clear();
		return result;
	}
	
	public void setSerieUri(String serieUri) {
		this.serieUri = serieUri;
	}
	
	public void setSeasonUri(String seasonUri) {
		this.seasonUri = seasonUri;
	}
}
