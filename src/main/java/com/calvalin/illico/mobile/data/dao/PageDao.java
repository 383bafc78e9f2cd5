/*
 * Saves a Page under the uri given to the constructor into the "page" table, then rewrites its
 * sections and stores its provider through the matching DAO. insertOrUpdate first tries an insert
 * and switches to an update keyed on page_uri when the insert throws. It then stamps each section
 * with the page uri and its list position, deletes the page's old section rows and inserts the
 * current list. Finally it hands the provider to the DAO for its object type. Lookup by numeric id
 * always throws, and clear also empties the section table.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.calvalin.illico.mobile.business.Page;
import com.calvalin.illico.mobile.business.Section;
import com.calvalin.illico.mobile.business.media.Channel;
import com.calvalin.illico.mobile.business.media.Network;

public class PageDao extends Dao<Page> {

	/**
	 * Replaces whatever uri the Page carries, so every page written by this instance gets this
	 * value.
	 */
	private String uri;
	private SectionDao sectionDao;
	private ChannelDao channelDao;
	private ProviderDao providerDao;
	private NetworkDao networkDao;

	public PageDao(String uri) {
		this.uri = uri;
		sectionDao = new SectionDao();
		channelDao = new ChannelDao();
		providerDao = new ProviderDao();
		networkDao = new NetworkDao();
	}

	@Override
	protected ContentValues getValues(Page page) {
		ContentValues values = new ContentValues();

		addValue("label", page.getLabel(), values);
		addValue("page_template", page.getTemplate().name(), values);
		addValue("background_url", page.getBackgroundURL(), values);
		addValue("page_uri", page.getUri(), values);

		if (page.getProvider() != null)
			addValue("provider_id_fk", page.getProvider().getId(), values);

		return values;
	}

	@Override
	public Cursor getCursor(Long id) {
		// Pages are keyed here by page_uri, so id-based lookup always throws IllegalStateException
		// instead of returning a cursor.
		throw new IllegalStateException("Do not use this method, use getCursor(pageUri) instead");
	}

	@Override
	public void insertOrUpdate(Page page) {
		Log.i(getClass().getSimpleName(), "insertOrUpdate " + getTableName() + " with uri=<" + uri + "> , page.getProvider():" + page.getProvider() + ", nombre de sections ajoutées : "
				+ page.getSections().size());
		// Set before getValues so that the page_uri column and the section stamping below both use
		// this DAO's uri.
		page.setUri(uri);

		// First: the page
		ContentValues pageValues = getValues(page);
		try {
			// insertOrThrow raises SQLException on a conflict such as an existing page_uri, and
			// the catch turns that into an update; on that path page.setId is not called.
			long pageId = mDb.insertOrThrow(getTableName(), null, pageValues);
			page.setId(pageId); // In case somebody needs to know the created ID
			Log.d(getClass().getSimpleName(), "Insertion de la " + getTableName() + " " + page.getUri());
		} catch (SQLException e) {
			// la page existe déjà
			Log.w(getClass().getSimpleName(), e.getMessage(), e);
			// Update them
			mDb.update(getTableName(), pageValues, "page_uri = ?", new String[] { page.getUri() });
		}

		// Then: the sections
		for (int i = 0; i < page.getSections().size(); i++) {
			Section section = page.getSections().get(i);

			// On garde cet ordre tel qu'il a été reçu par le service!
			section.setPageUri(page.getUri());
			// The sort order is the list index, so the third section received gets 2, which keeps
			// the order the service sent.
			section.setSortOrder(i);
		}

		// On efface les anciennes sections
		sectionDao.deleteForPage(page.getUri());

		// On ajoute les nouvelles, possiblement mises à jour
		sectionDao.insertOrUpdate(page.getSections());

		// Then: the provider
		if (page.getProvider() != null) {

			// Only CHANNEL, NETWORK and SPONSORSHIP are handled; a provider of any other object
			// type is not written.
			switch (page.getProvider().getObjectType()) {
				case CHANNEL:
					channelDao.insertOrUpdate((Channel) page.getProvider());
					break;
				case NETWORK:
					networkDao.insertOrUpdate((Network) page.getProvider());
					break;
				case SPONSORSHIP:
					// Le provider n'a pas de linear feed
					providerDao.insertOrUpdate(page.getProvider());
					break;
			}
		}

	}

	@Override
	protected String getTableName() {
		return "page";
	}

	@Override
	protected String getViewName() {
		return "pageView";
	}

	@Override
	public int clear() {
		int deleted = super.clear();
		// On efface les enfants
		sectionDao.clear();
		return deleted;
	}

}
