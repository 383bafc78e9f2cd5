/*
 * Maps recording entities to the enp_recording table, flattening the nested provider into
 * provider_* columns and storing status and view status as their string forms.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.enp.EnpRecording;

public class EnpRecordingDao extends Dao<EnpRecording> {
	
	@Override
	protected ContentValues getValues (EnpRecording entity) {
		ContentValues values = super.getValues(entity);
		
		// Replaces the _id taken from getId() with the id field when that field is non-null.
		addValue("_id", entity.id, values);
		addValue("recording_id", entity.recordingId, values);
		addValue("terminal_id", entity.terminalId, values);
		// provider, status and viewStatus are dereferenced directly, so all three must be non-null
		// for the mapping to succeed.
		addValue("provider_id", entity.provider.id, values);
		addValue("provider_image", entity.provider.image, values);
		addValue("provider_name", entity.provider.name, values);
		addValue("start_time", entity.startTime, values);
		addValue("end_time", entity.endTime, values);
		addValue("channel_position", entity.channelPosition, values);
		addValue("title", entity.title, values);
		addValue("status", entity.status.toString(), values);
		addValue("view_status", entity.viewStatus.toString(), values);
		
		return values;
	}	

	@Override
	protected String getTableName() {
		return "enp_recording";
	}
	
	@Override
	protected String getViewName() {
		return null;
	}
	
	@Override
	public void insertOrUpdate(EnpRecording element) {
		// Requires recordingId, on top of the non-null getId() that the base mapping demands.
		if (element.recordingId == null) throw new NullPointerException("Recording Id cannot be null");
		super.insertOrUpdate(element);
	}
	
	@Override
	public int clear() {
		return super.clear();
	}

}
