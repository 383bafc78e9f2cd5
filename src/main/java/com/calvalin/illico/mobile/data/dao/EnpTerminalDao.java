/*
 * Maps terminal entities to the enp_terminal table, converting each boolean flag to a 1 or 0
 * integer before storing it.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;

import com.calvalin.illico.mobile.business.enp.EnpTerminal;

public class EnpTerminalDao extends Dao<EnpTerminal> {
	
	@Override
	protected ContentValues getValues (EnpTerminal entity) {
		ContentValues values = super.getValues(entity);
		
		// As in the other Enp DAOs, a non-null id field replaces the _id put by the base mapping.
		addValue("_id", entity.id, values);
		// Each flag becomes an Integer, for example locked true is stored as 1; because the
		// ternary always produces a value, addValue never skips these columns, so every update
		// rewrites them.
		addValue("defaultTerminal", entity.defaultTerminal?1:0, values);
		addValue("image", entity.image, values);
		addValue("locked", entity.locked?1:0, values);
		addValue("mac_address", entity.macAddress, values);
		addValue("model", entity.model, values);
		addValue("name", entity.name, values);
		addValue("quarantine", entity.quarantine?1:0, values);
		addValue("recorder", entity.recorder?1:0, values);
		addValue("user_profile_id", entity.userProfileId, values);
		addValue("zoom_image", entity.zoomImage, values);

		return values;
	}	
	
	@Override
	protected String getTableName() {
		return "enp_terminal";
	}
	
	@Override
	protected String getViewName() {
		return null;
	}
	
	@Override
	public void insertOrUpdate(EnpTerminal element) {
		if (element.id == null) throw new NullPointerException("Terminal Id cannot be null");
		super.insertOrUpdate(element);
	}
	
	@Override
	public int clear() {
		return super.clear();
	}
}
