/*
 * Holds the details of one linear program as recording content, including the recording actions
 * that can be taken on it. Most fields are private with no accessor here. Getters expose only the
 * provider, title, description, actions, start time, length and HD flag. As a Persistable it
 * stores its id as a primitive long.
 */
package com.calvalin.illico.mobile.business.enp;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;
import com.calvalin.illico.mobile.business.media.Provider;

import java.util.List;

public class EnpRecordingContent implements Persistable {

	/**
	 * Object type
	 */
	public enum ObjectType {
		LINEAR;
	}
	
	private long id;
	private Link link;
	private AccessInfo accessInfo;
	private String channelName;
	private String currentStartTime;
	private int seasonNo;
	private int episodeNo;
	private String title;
	private ObjectType objectType;
	private boolean selection;
	private String lang;
	private String image;
	private String genre;
	private String code;
	private Provider provider;
	private String description;
	private String rating;
	private boolean cc;
	private boolean hd;
	private List<EnpRecordingAction> actions;
	private int lengthInMinutes;
	
	@Override
	public Long getId() {
		// Boxes the primitive id, so it never returns null and gives 0 when unset; setId unboxes
		// and expects a non-null Long.
		return Long.valueOf(this.id);
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	@Override
	public Link getLink() {
		return link;
	}

	public Provider getProvider() {
		return provider;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<EnpRecordingAction> getActions() {
		return actions;
	}

	public String getCurrentStartTime() {
		return currentStartTime;
	}

	public int getLengthInMinutes() {
		return lengthInMinutes;
	}

	public boolean isHd() {
		return hd;
	}
}
