/*
 * Writes a series through the MediaDao base class, then its seasons through a SeasonDao that is
 * given the series uri. list filters the view to rows whose object_type is SERIE. clear also
 * removes the seasons.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.business.media.Serie;

public class SerieDao extends MediaDao<Serie> {

	private SeasonDao seasonDao = new SeasonDao();

	@Override
	public void insertOrUpdate(Serie serie) {
		super.insertOrUpdate(serie);

		seasonDao.setSerieUri(serie.getUri());
		// Setting the uri before the insert makes every season row point at this series, even if a
		// season carries a different uri.
		seasonDao.insertOrUpdate(serie.getSeasons());

	}

	@Override
	public int clear() {
		int deleted = super.clear();
		// On efface les enfants
		seasonDao.clear();
		return deleted;
	}

	@Override
	public Cursor list() {
		return new QueryBuilder(getViewName()).where("object_type=?", Content.ObjectType.SERIE.name()).query();
	}

	@Override
	protected ContentValues getValues(Serie serie) {
		ContentValues values = super.getValues(serie);
		// Derived from the list size, so a series holding 3 seasons is stored with season_count 3.
		addValue("season_count", serie.getSeasons().size(), values);
		return values;
	}

}
