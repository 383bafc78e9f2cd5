/*
 * Maps channel entities to rows of the enp_channel table.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.enp.EnpChannel;

public class EnpChannelDao extends Dao<EnpChannel> {

	@Override
	protected ContentValues getValues (EnpChannel entity) {
		ContentValues values = super.getValues(entity);
		
		// A non-null id field is put as _id again, replacing the value that the base mapping took
		// from getId().
		addValue("_id", entity.id, values);
		addValue("name", entity.name, values);
		addValue("small_logo", entity.smallLogo, values);
		addValue("image", entity.image, values);
		
		return values;
	}
	
	@Override
	protected String getTableName() {
		return "enp_channel";
	}
	
	@Override
	protected String getViewName() {
		return null;
	}
	
	@Override
	public void insertOrUpdate(EnpChannel element) {
		// Checks the id field before the base write, which in turn requires getId() to be
		// non-null.
		if (element.id == null) throw new NullPointerException("Channel Id cannot be null");
		super.insertOrUpdate(element);
	}
	
	@Override
	public int clear() {
		return super.clear();
	}	
}
