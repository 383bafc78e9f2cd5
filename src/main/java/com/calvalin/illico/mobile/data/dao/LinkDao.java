/*
 * Writes links to the link table only through replace; insertOrUpdate is blocked.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.Link;

import java.util.List;

public class LinkDao extends Dao<Link> {

	@Override
	protected ContentValues getValues(Link link){
		// No _id is put, so replaceOrThrow assigns the row and returns its id, which callers such
		// as MenuDao store back on the link.
		ContentValues values = new ContentValues();
		addValue("link_uri", link.getUri(), values);
		addValue("link_uri_web", link.getUriWeb(), values);
		addValue("link_template", link.getTemplate().toString(), values);
		addValue("link_title", link.getTitle(), values);
		addValue("requires_login", link.isRequiresLogin(), values);
		addValue("link_analyticPageValue", link.getAnalyticPageValue(), values);
		// The grouping type is optional and is stored by its enum name.
		if ( link.getGroupingType() != null )
			addValue("grouping_type", link.getGroupingType().name(), values);
		return values;
	}

	@Override
	protected String getTableName(){
		return "link";
	}

	@Override
	public void insertOrUpdate(Link element){
		throw new RuntimeException("Use replace instead!");
	}

	public void replace(List<Link> contenus){
		// The row ids returned by replace are discarded here.
		for (Link link  : contenus){
			replace(link);
		}
	}
}
