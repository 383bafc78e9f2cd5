/*
 * Maps linear content entities to rows of the enp_linear_content table.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.enp.EnpLinearContent;

public class EnpLinearContentDao extends Dao<EnpLinearContent> {
	
	@Override
	protected ContentValues getValues(EnpLinearContent entity) {
		// Starts from an empty map instead of super.getValues, so no _id is written and
		// insertOrUpdate always takes its plain insert path, copying the generated row id back
		// into the entity.
		ContentValues values = new ContentValues();
		
		addValue("current_program_id", entity.currentProgramId, values);
		addValue("channel_name", entity.channelName, values);
		addValue("current_start_time", entity.currentStartTime, values);
		addValue("length_in_minutes", entity.lengthInMinutes, values);
		// getLink() is dereferenced here, so every entity saved must carry a link.
		addValue("uri", entity.getLink().getUri(), values);
		addValue("title", entity.title, values);
		
		return values;
	}
	
	@Override
	protected String getTableName() {
		return "enp_linear_content";
	}
	
	@Override
	protected String getViewName() {
		return null;
	}
	
	@Override
	public void insertOrUpdate(EnpLinearContent element) {
		super.insertOrUpdate(element);
	}
	
	@Override
	public int clear() {
		return super.clear();
	}
}
