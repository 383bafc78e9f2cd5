/*
 * Writes a season row, then its episodes through an EpisodeDao that is given the series and season
 * uris, then the season's media row through a MediaDao. The series uri comes from setSerieUri when
 * that was called, otherwise from the season itself. clear removes seasons, episodes and media
 * rows.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.media.Season;

public class SeasonDao extends Dao<Season> {

	/**
	 * Once set, it overrides the uri carried by every season written afterwards by this instance.
	 */
	private String serieUri;

	private MediaDao<Season> mediaDao = new MediaDao<Season>();
	private EpisodeDao episodeDao = new EpisodeDao();

	@Override
	protected ContentValues getValues(Season season) {
		ContentValues values = super.getValues(season);

		addValue("season_no", season.getSeasonNo(), values);
		addValue("serie_uri", getSerieUri(season), values);
		values.put("episode_count", season.getEpisodeCount());

		return values;
	}

	private String getSerieUri(Season season) {
		return serieUri == null ? season.getSerieUri() : this.serieUri;
	}

	@Override
	protected String getTableName() {
		return "season";
	}

	@Override
	protected String getViewName() {
		// Seasons are read through the shared media view, not a season-specific one.
		return "mediaView";
	}

	@Override
	public void insertOrUpdate(Season season) {
		super.insertOrUpdate(season);

		// Set before the episode insert so that call sees this season's series and season uris.
		episodeDao.setSerieUri(getSerieUri(season));
		episodeDao.setSeasonUri(season.getUri());

		episodeDao.insertOrUpdate(season.getEpisodes());

		mediaDao.insertOrUpdate(season);
	}

	@Override
	public int clear() {
		int deleted = super.clear();

		// On efface les enfants
		episodeDao.clear();
		mediaDao.clear();

		return deleted;
	}

	public void setSerieUri(String uri) {
		this.serieUri = uri;
	}

}
