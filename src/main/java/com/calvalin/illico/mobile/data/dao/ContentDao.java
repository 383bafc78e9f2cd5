/*
 * Turns a Content into column values for the content table. On insertOrUpdate it also writes the
 * same element to the viewer table through ContentViewerDao, after its own write. Link, access and
 * definition-group columns are added only when those parts are present; otherwise they are left
 * out of the ContentValues.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.util.Utils;

public class ContentDao extends Dao<Content> {
	private ContentViewerDao contentViewerDao = new ContentViewerDao();

	@Override
	protected ContentValues getValues(Content element) {
		ContentValues result = super.getValues(element);
		addValue("lang", element.getLang(), result);
		
		addValue("orderUri", element.getOrderURI(), result);
		addValue("content_title", element.getTitle(), result);
		addValue("description", element.getDescription(), result);
		// The object type is required here, since name() is called on it, and it is stored by its
		// enum constant name.
		addValue("object_type", element.getObjectType().name(), result);
		addValue("image", element.getImage(), result);
		Link link = element.getLink();
		if (link != null) {
			addValue("link_title", link.getTitle(), result);
			addValue("link_uri", link.getUri(), result);
			addValue("link_uri_web", link.getUriWeb(), result);
			// When a link is present, its template must be non-null, since name() is called on it.
			addValue("link_template", link.getTemplate().name(), result);
			addValue("requires_login", link.isRequiresLogin(), result);
			addValue("requires_login", link.isRequiresLogin(), result);
			addValue("link_analyticPageValue", link.getAnalyticPageValue(), result);
			// grouping_type is written only when the link has one, so that column stays absent
			// from the values otherwise.
			if(link.getGroupingType() != null )
				addValue("grouping_type", link.getGroupingType().name(), result);
		}

		if (element.getAccessInfo() != null) {
			if(element.getAccessInfo().getAccess() != null)
				addValue("access", element.getAccessInfo().getAccess().name(),result);
			if (element.getAccessInfo().getAccessData() != null)
				addValue("access_data", TextUtils.join("&", element.getAccessInfo().getAccessData()), result);
		}

		if (element.getDefinitionGroup() != null)
			addValue("definition_group", Utils.joinDefinition(element.getDefinitionGroup()), result);
		return result;
	}

	@Override
	protected String getTableName() {
		return "content";
	}

	@Override
	public void insertOrUpdate(Content element) {
		// The content row is written first, then the viewer row for the same element.
		super.insertOrUpdate(element);
		contentViewerDao.insertOrUpdate(element);

	}

}
