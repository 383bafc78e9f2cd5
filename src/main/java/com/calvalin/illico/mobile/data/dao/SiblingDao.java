/*
 * Associates sibling links with one numeric request id in the "sibling" table. replace stores each
 * link through LinkDao, copies the returned id back onto the link and then writes the association
 * row. Every generic insert method throws. clean deletes the rows of the request.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvalin.illico.mobile.business.Link;

import java.util.List;

public class SiblingDao extends Dao<Link> {

	private long requestId;
	private LinkDao linkDao;

	public SiblingDao(long requestId) {
		this.requestId = requestId;
		linkDao = new LinkDao();
	}

	public Cursor getSiblingsForRequest() {
		// The long id is boxed for the Long overload of where() and passed as text.
		return new QueryBuilder("siblingView").where("request_fk_id=?", requestId).orderBy("link_title").query();
	}

	public static Cursor getSiblingsForRemoteUri(String remoteUri) {
		return new QueryBuilder("siblingView").where("content_uri LIKE ?", "%" + remoteUri).query();
	}

	@Override
	protected ContentValues getValues(Link element) {
		ContentValues values = new ContentValues();
		addValue("request_fk_id", requestId, values);
		addValue("link_fk_id", element.getId(), values);
		return values;
	}

	@Override
	protected String getTableName() {
		return "sibling";
	}

	@Override
	protected String getViewName() {
		return "siblingView";
	}

	public int clean() {
		return mDb.delete(getTableName(), "request_fk_id=?", new String[] { String.valueOf(requestId) });
	}

	// On interdit ces méthodes
	// Ne fonctionne pas tel quel

	@Override
	public void insertOrUpdate(Link element) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	void insert(Link element) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	void insert(List<Link> elements) {
		throw new RuntimeException("Use replace method instead!");
	}

	@Override
	public void insertOrUpdate(List<Link> elements) {
		throw new RuntimeException("Use replace method instead!");
	}

	public void replace(List<Link> contenus) {
		// The loop's writes run between beginTransaction and endTransaction, and if a write
		// throws, endTransaction is not reached.
		beginTransaction();
		for (Link link : contenus) {
			Long idLink = linkDao.replace(link);
			// The id must be set before replace(link), because getValues reads element.getId() for
			// link_fk_id.
			link.setId(idLink);
			// Puis on associe le link à la bonne liste
			replace(link);
		}
		endTransaction();
	}
}
