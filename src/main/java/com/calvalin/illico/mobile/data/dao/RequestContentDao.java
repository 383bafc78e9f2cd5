/*
 * Keeps the ordered link between one request id and its content rows in request_content. Rows are
 * written only through replace, which derives sort_order from the scroll page number and the list
 * index. Every generic insert method throws. clean deletes all rows of the request, and
 * getContentsForRequest reads them back from the view ordered by sort_order.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvalin.illico.mobile.business.media.Content;

import java.util.List;

public class RequestContentDao extends Dao<Content> {

	private static final int SORTER = 100000;

	private String requestId;

	public RequestContentDao(String requestId) {
		this.requestId = requestId;
	}

	public Cursor getContentsForRequest() {
		// Reads from the view rather than the table, filtered to this request and sorted by the
		// order assigned in replace.
		return new QueryBuilder("requestContentView").where("request_fk_id=?", requestId).orderBy("sort_order").query();
	}

	@Override
	protected ContentValues getValues(Content element) {
		ContentValues values = new ContentValues();

		addValue("request_fk_id", requestId, values);
		// Only the content id is stored here, so the content row itself has to be saved by another
		// DAO.
		addValue("content_fk_id", element.getId(), values);
		addValue("sort_order", element.getSortOrder(), values);

		return values;
	}

	@Override
	protected String getTableName() {
		return "request_content";
	}

	@Override
	protected String getViewName() {
		return "requestContentView";
	}

	public void clean() {
		mDb.delete(getTableName(), "request_fk_id=?", new String[] { "" + requestId });
	}

	// On interdit ces méthodes
	// Ne fonctionne pas tel quel

	@Override
	public void insertOrUpdate(Content element) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	void insert(Content element) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	void insert(List<Content> elements) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	public void insertOrUpdate(List<Content> elements) {
		throw new RuntimeException("Use replace method instead!");
	}

	/**
	 * Util. pour préserver l'ordre des éléments, même avec les "scroll"
	 */
	public void replace(List<Content> contenus, Integer pageNb) {
		// A missing page number is treated as the first page, giving sort orders 0, 1, 2 and so
		// on.
		if (pageNb == null)
			pageNb = 0;

		for (int i = 0; i < contenus.size(); i++) {
			Content element = contenus.get(i);

			// Page 2, index 5 gives 200005, so each later page sorts after the earlier ones while
			// every page holds fewer than 100000 items.
			element.setSortOrder(100000 * pageNb + i);
			// Each row is written through the inherited single-element replace, since the insert
			// methods here all throw.
			replace(element);
		}
	}

	public void replace(List<Content> contenus) {
		replace(contenus, null);
	}
}
