/*
 * Holds one linear channel program in public fields: its channel, start time, episode numbers,
 * language, image, program guide id and length. It acts as a Persistable by boxing its primitive
 * id.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;

public class EnpLinearContent implements Persistable {

	/**
	 * Object type
	 */
	public enum ObjectType {
		LINEAR;
	}

	public AccessInfo accessInfo;
	public long id;
	public String channelName;
	public String currentStartTime;
	public int seasonNo;
	public int episodeNo;
	public String title;
	public ObjectType objectType;
	public boolean selection;
	public String selectionUrl;
	public String lang;
	public String image;
	public String epgId;
	public int lengthInMinutes;
	public String genre;
	public String currentProgramId;
	
	public Link link;
	
	@Override
	public Long getId() {
		// Never returns null; an unset id gives 0. setId unboxes its argument, so it expects a
		// non-null Long.
		return Long.valueOf(id);
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	@Override
	public Link getLink() {
		return link;
	}
}
