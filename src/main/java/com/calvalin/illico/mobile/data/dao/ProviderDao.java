/*
 * Maps a Provider to the "provider" table by adding its own columns to the base column mapping.
 * insertOrUpdate writes the provider row and then the same element's content row through a
 * ContentDao. clear empties the content rows before the provider rows.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.media.Provider;

public class ProviderDao extends Dao<Provider> {

	private ContentDao contentDao = new ContentDao();

	@Override
	protected ContentValues getValues(Provider element) {
		// Starts from the base class's columns for the element and appends the provider-specific
		// fields.
		ContentValues values = super.getValues(element);
		addValue("has_linear_feed", element.hasLinearFeed(), values);
		addValue("public_diffusion", element.isDiffusionGrandPublic(), values);
		addValue("small_logo", element.getSmallLogo(), values);
		addValue("large_logo", element.getLargeLogo(), values);
		addValue("default_channel", element.getDefaultChannel(), values);
		return values;
	}

	@Override
	protected String getTableName() {
		return "provider";
	}

	@Override
	protected String getViewName() {
		return "providerView";
	}

	@Override
	public void insertOrUpdate(Provider element) {
		super.insertOrUpdate(element);
		// The same object is written twice, once as a provider row and once as a content row.
		contentDao.insertOrUpdate(element);
	}

	@Override
	public int clear() {
		contentDao.clear();
		return super.clear();
	}
}
