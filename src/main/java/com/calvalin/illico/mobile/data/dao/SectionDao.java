/*
 * Stores page sections in the "section" table and refuses a section that has no id or no page uri.
 * Before a section is written, its link is replaced through LinkDao and the returned id is copied
 * onto the link, so getValues can write link_id_fk. deleteForPage removes every section of one
 * page; PageDao calls it before re-inserting the current list.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.util.Log;

import com.calvalin.illico.mobile.business.Section;

public class SectionDao extends Dao<Section> {

	private LinkDao linkDao;

	public SectionDao() {
		linkDao = new LinkDao();
	}

	@Override
	protected ContentValues getValues(Section section) {
		ContentValues values = new ContentValues();

		if (section.getId() == null) {
			throw new IllegalArgumentException("id element cannot be null");
		}

		// The id is written explicitly, so a re-inserted section keeps the id it arrived with; a
		// null id is rejected just above.
		values.put("_id", section.getId());
		addValue("title", section.getTitle(), values);
		addValue("number_of_contents", section.getNumberOfContents(), values);
		addValue("widget_type", section.getWidgetType().name(), values);
		addValue("timestamp", section.getTimestamp(), values);
		addValue("content_download_url", section.getContentDownloadURL(), values);
		addValue("page_uri", section.getPageUri(), values);
		addValue("use_content_for_player_pisplay", section.isUseContentForPlayerDisplay(), values);
		addValue("sort_order", section.getSortOrder(), values);
		if (section.getLink() != null) {
			addValue("link_id_fk", section.getLink().getId(), values);
		}

		return values;
	}

	@Override
	public void insertOrUpdate(Section element) {

		// Une section est VALIDE seulement si elle a un pageUri et un ID
		if (element.getPageUri() == null) {
			throw new IllegalArgumentException("pageUri cannot be null");
		}

		Log.i(getClass().getSimpleName(), "Insertion de la section <" + element.getId() + "> pour la page <" + element.getPageUri() + ">");

		if (element.getLink() != null) {
			// The link is stored first because getValues reads getLink().getId() for the foreign
			// key.
			Long idLink = linkDao.replace(element.getLink());
			element.getLink().setId(idLink);
		}

		super.insertOrUpdate(element);

	}

	@Override
	protected String getTableName() {
		return "section";
	}

	@Override
	protected String getViewName() {
		return "sectionView";
	}

	public boolean deleteForPage(String pageUri) {
		int deleted = mDb.delete(getTableName(), "page_uri=?", new String[] { pageUri });
		// Returns true when at least one row was deleted, and false for a page with no sections.
		return deleted != 0;
	}
}
