/*
 * Maps media entities to the media table and passes each write and clear on to a ContentDao for
 * the same entity, so saving a media item touches both stores. Actor and director lists are
 * flattened to comma-separated strings, and the optional provider link is split into provider_*
 * columns. The selection methods toggle an item's selection flag in both viewerTable and the media
 * table inside one transaction. Reads use mediaView.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Media;

import java.util.Arrays;
import java.util.List;

public class MediaDao<M extends Media> extends Dao<M> {
	
	/**
	 * Each MediaDao owns its ContentDao; EpisodeDao in turn owns a MediaDao, so an episode write
	 * cascades from episode to media to content.
	 */
	private ContentDao contentDao = new ContentDao();
	
	@Override
	protected ContentValues getValues(M media){
		ContentValues values = super.getValues(media);

		// Null lists are skipped entirely, because join would fail on them.
		if ( media.getActors() != null ) {
			addValue("actors", this.join(media.getActors()), values);
		}
		addValue("channel_Name", media.getChannelName(), values);
		addValue("channel_Logo", media.getChannelLogo(), values);
		if ( media.getDirectors() != null ) {
			addValue("directors", this.join(media.getDirectors()), values);
		}
		addValue("expires", media.getExpires(), values);
		addValue("genre", media.getGenre(), values);
		addValue("lang_original", media.getLangOriginal(), values);
		addValue("length", media.getLengthInMinutes(), values);
		addValue("price", media.getPrice(), values);
		addValue("publication", media.getPublication(), values);
		addValue("rating", media.getRating(), values);
		addValue("rental_duration", media.getRentalDuration(), values);
		addValue("rented", media.isRented(), values);
		addValue("released", media.getReleased(), values);
		addValue("selection", media.isSelection(), values);
		addValue("three_Platform", media.isThreePlatforms(), values);
		addValue("previewUri", media.getPreviewURI(), values);
		// Provider columns are written only when a provider exists; its link, and that link's
		// template, are each optional too.
		if(media.getProvider() != null) {
			Link linkProvider = media.getProvider().getLink();
			if(linkProvider != null) {
				if(linkProvider.getTemplate() != null)
					addValue("provider_template", linkProvider.getTemplate().name(), values);
				addValue("provider_title", linkProvider.getTitle(), values);
				addValue("provider_uri", linkProvider.getUri(), values);
				addValue("provider_analytic_page_value", linkProvider.getAnalyticPageValue(), values);
			}
			addValue("provider_image", media.getProvider().getImage(), values);
		}
		addValue("rental_expiration", media.getRentalExpiration(), values);
		return values;
	}
	
	@Override
	protected String getTableName(){
		return "media";
	}

	@Override
	protected String getViewName(){
		return "mediaView";
	}

	@Override
	public void insertOrUpdate(M media){
		super.insertOrUpdate(media);
		contentDao.insertOrUpdate(media);
	}
	
	@Override
	public int clear() {
		int result = super.clear();
		contentDao.clear();
		return result;
	}
	
	String join(List<String> strings){
		// Arrays.toString gives "[a, b]", and dropping the first and last characters leaves "a,
		// b"; an empty list gives "[]" and so an empty string.
		String returned = Arrays.toString(strings.toArray());
		return returned.substring(1,returned.length()-1);
	}
	
	public void removeFromSelection(long id){
		// Both flags change inside one transaction, keyed by the same id in viewerTable and in the
		// media table.
		mDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("content_viewer_selection", false);
		mDb.update("viewerTable",
				values, "_id = ?",
				new String[] {""+id});

	
		// update media itself
		values = new ContentValues();
		values.put("selection", false);
		mDb.update(getTableName(), values, "_id = ?", new String[] { "" + id });
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}
	
	public void addToSelection(long id){
		mDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("content_viewer_selection", true);
		mDb.update("viewerTable",
				values, "_id = ?",
				new String[] {""+id});

		// update media itself
		values = new ContentValues();
		values.put("selection", true);
		mDb.update(getTableName(), values, "_id = ?", new String[] { "" + id });
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}
}
